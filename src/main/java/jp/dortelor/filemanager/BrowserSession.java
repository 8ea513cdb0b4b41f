/*
 * Keeps browsing state per status key in static maps, each key naming one BrowserSession that
 * getSession creates on first use from an intent stored earlier by putIntent, or from a blank
 * intent. A session holds two PanelState objects with back and forward history, a mark flag, a
 * highlight name and selected items. It also holds one clipboard: either selected files with a
 * copy source, or a trash record, plus a cut flag that canPaste depends on. It keeps references to
 * its background tasks and a pending trimming action. closeSession, clearAll and removeStale take
 * sessions out and cancel their tasks first.
 */
package jp.dortelor.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.android.menu.FileOperationListener;
import jp.co.dortelor.android.operation.ImageResizeTask;
import jp.co.dortelor.android.operation.SendToTask;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.ThumbnailTask;
import jp.dortelor.filemanager.network.download.DownloadTask;
import jp.dortelor.filemanager.search.SearchCondition;
import jp.dortelor.filemanager.search.SearchTask;
import jp.dortelor.filemanager.trash.TrashEntry;
import jp.dortelor.filemanager.trimming.TrimmingCallback;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.common.ListKey;

public class BrowserSession {

    private static final String TAG = BrowserSession.class.getSimpleName();

    /**
     * Status key to Intent; openSession reads it only when it creates a session for that key, so
     * putIntent must run before the first getSession for the key to take effect.
     */
    private static Map intents = new HashMap();

    /**
     * Status key to live session; raw types, so every read is cast to BrowserSession.
     */
    private static Map sessions = new HashMap();

    private SearchTask searchTask;

    private SendToTask sendToTask;

    private FileListSyncTask listSyncTask;

    private FileListLoadTask listLoadTask;

    /**
     * Cached result of getMimeFilter; null means it is rebuilt on the next call.
     */
    private ListKey mimeFilter;

    private ImageResizeTask resizeTask;

    private DownloadTask networkTask;

    /**
     * The target item passed with the last copyFile or copyFiles call.
     */
    private FileItem copySource;

    private SearchCondition searchParams;

    private Intent intent;

    private long accessedTime;

    /**
     * Set by a cut and by setTrashRecord, cleared by a copy.
     */
    private boolean cutFlag;

    private boolean favoriteSorting;

    private boolean serverSorting;

    private long createdTime;

    /**
     * Always two panels, so every panel index argument must be 0 or 1.
     */
    private PanelState[] panels;

    /**
     * Pending action and file are set together by setPendingAction and consumed together by
     * runPendingAction.
     */
    private TrimmingCallback pendingAction;

    private FileItem pendingFile;

    private Toast toast;

    private boolean selectionOn = false;

    private String key;

    private FileItem currentFile = null;

    private int activePanel = 0;

    /**
     * File clipboard; null when nothing is copied or when a trash record is held instead.
     */
    private FileItem[] selectedFiles = null;

    /**
     * Trash clipboard; the setters keep it and selectedFiles from both being set.
     */
    private TrashEntry trashRecord = null;

    private ThumbnailTask pendingTrashItem;

    private BrowserSession(Context ctx, String statusKey, Intent intent) {
        this.key = statusKey;
        this.createdTime = System.currentTimeMillis();
        // Access time starts at the creation time, so a new session is not stale.
        this.accessedTime = this.createdTime;
        this.favoriteSorting = false;
        this.intent = intent;
        this.panels = new PanelState[2];
        int i = 0;
        while (i < this.panels.length) {
            this.panels[i] = new PanelState();
            i++;
        }
    }

    // A session not accessed for 12 hours is stale.
    private boolean isStale() {
        return System.currentTimeMillis() - this.accessedTime > 43200000L;
    }

    /**
     * Cancels every task the session holds; the references stay, so getters may still return
     * cancelled tasks.
     */
    private void cancelTasks() {
        cancelTask(this.pendingTrashItem);
        cancelTask(this.listSyncTask);
        cancelTask(this.listLoadTask);
        cancelTask(this.searchTask);
        cancelTask(this.sendToTask);
        cancelTask(this.resizeTask);
        cancelTask(this.networkTask);
    }

    /**
     * Creates a session only when none exists for the key; a null or missing registered intent
     * becomes an empty Intent, so a session made here never has a null intent, which
     * isCurrentGetContent-style checks such as isGetContent rely on.
     */
    private static synchronized void openSession(Context ctx, String statusKey) {
        BrowserSession session = (BrowserSession) sessions.get(statusKey);
        if (session == null) {
            Intent intent = (Intent) intents.get(statusKey);
            if (intent == null) {
                // The message is written only when WARN logging is enabled for the tag.
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.e(TAG, "FAILED TO GET INTENT. CREATE NEW BLANK INTENT. STATUS KEY [" + statusKey + "]");
                }
                intent = new Intent();
            }
            session = new BrowserSession(ctx, statusKey, intent);
            sessions.put(statusKey, session);
        }
    }

    /**
     * Null tasks are skipped; cancel(true) also interrupts a running background thread.
     */
    private void cancelTask(AsyncTask at) {
        if (at != null) {
            at.cancel(true);
        }
    }

    /**
     * The registered intent is left in place, so a later getSession for the same key builds a new
     * session from it.
     */
    public static synchronized void closeSession(String statusKey) {
        BrowserSession session = (BrowserSession) sessions.get(statusKey);
        if (session != null) {
            session.cancelTasks();
            sessions.remove(statusKey);
        }
    }

    public static synchronized void putIntent(String statusKey, Intent intent) {
        intents.put(statusKey, intent);
    }

    /**
     * An existing session gets its access time refreshed, which keeps removeStale from dropping
     * it; a missing one is created through the synchronized openSession and read back.
     */
    public static BrowserSession getSession(String statusKey) {
        BrowserSession sess = (BrowserSession) sessions.get(statusKey);
        if (sess == null) {
            openSession(AppContext.getContext(), statusKey);
            sess = (BrowserSession) sessions.get(statusKey);
        } else {
            sess.accessedTime = System.currentTimeMillis();
        }
        return sess;
    }

    /**
     * Cancels the tasks of every session, then replaces both maps, so registered intents are
     * dropped as well.
     */
    public static void clearAll() {
        for (String key : (Set<String>) sessions.keySet()) {
            BrowserSession session = (BrowserSession) sessions.get(key);
            if (session != null) {
                session.cancelTasks();
            }
        }
        sessions = new HashMap();
        intents = new HashMap();
    }

    /**
     * Collects keys first and removes them in a second pass, because removing from the map while
     * iterating its key set would throw ConcurrentModificationException. Example: last access 13
     * hours ago gives 46,800,000 ms, above 43,200,000, so the session is removed and its tasks
     * cancelled.
     */
    public static void removeStale() {
        List removal = new ArrayList();
        for (String key : (Set<String>) sessions.keySet()) {
            BrowserSession session = (BrowserSession) sessions.get(key);
            if (session == null || session.isStale()) {
                removal.add(key);
            }
        }
        for (String key : (List<String>) removal) {
            BrowserSession session = (BrowserSession) sessions.remove(key);
            if (session != null) {
                session.cancelTasks();
            }
        }
    }

    public static boolean hasSessions() {
        return sessions != null && sessions.size() > 0;
    }

    /**
     * Drops each cached mime filter and rebuilds it at once from the session's intent.
     */
    public static void resetSessions() {
        for (String key : (Set<String>) sessions.keySet()) {
            BrowserSession session = (BrowserSession) sessions.get(key);
            if (session != null) {
                session.mimeFilter = null;
                session.getMimeFilter();
            }
        }
    }

    public ImageResizeTask getResizeTask() {
        return this.resizeTask;
    }

    /**
     * True while a resize task exists and its status is PENDING or RUNNING.
     */
    public boolean isResizing() {
        return this.resizeTask != null && !AsyncTask.Status.FINISHED.equals(this.resizeTask.getStatus());
    }

    public DownloadTask getNetworkTask() {
        return this.networkTask;
    }

    /**
     * Empties the clipboard; cutFlag is left as is, but canPaste still turns false because
     * hasSelection does.
     */
    public void clearSelection() {
        this.copySource = null;
        this.selectedFiles = null;
        this.trashRecord = null;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Returns null with no back history. Otherwise pushes the current path with the given scroll
     * position onto the forward stack and pops the newest back entry; the panel path is not
     * changed here. Example: back [B, A], path C, goBack gives forward [C], back [A] and returns
     * B.
     */
    public IndexedItem goBack(int idx, int position) {
        if (!hasBack(idx)) {
            return null;
        }
        PanelState pi = this.panels[idx];
        pi.forwardStack.addFirst(new IndexedItem(pi.path, position));
        IndexedItem ii = (IndexedItem) pi.backStack.getFirst();
        pi.backStack.removeFirst();
        return ii;
    }

    public void setActivePanel(int panel) {
        this.activePanel = panel;
    }

    /**
     * Entries are keyed by absolute path, while containsPath and removeSelected take the key their
     * caller passes.
     */
    public void addSelected(int index, FileItem fi) {
        this.panels[index].selected.put(fi.getAbsolutePath(), fi);
    }

    /**
     * newPath must not be null. The same path changes nothing. A new path with keepHistory and an
     * existing path pushes the old path with the scroll position onto the back stack and empties
     * the forward stack; the first path of a panel is just set.
     */
    public void changePath(int index, FileItem newPath, int scrollPosition, boolean keepHistory) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "PATH CHANGED TO [" + newPath + "]");
        }
        PanelState pi = this.panels[index];
        if (!newPath.equals(pi.path)) {
            if (keepHistory && pi.path != null) {
                pi.backStack.addFirst(new IndexedItem(pi.path, scrollPosition));
                pi.forwardStack = new LinkedList();
            }
            pi.path = newPath;
        }
    }

    /**
     * A cut needs a writable item; otherwise a toast is shown and neither the clipboard nor the
     * listener is touched. A success stores a one-item clipboard, drops any trash record and
     * reports the item to the listener.
     */
    public void copyFile(int panelIndex, FileItem target, FileItem currentPath, boolean cutFlag,
            FileOperationListener listener) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "COPY FILE [" + currentPath.getCanonicalPath() + "] CACHED! CUT[" + cutFlag + "]");
        }
        if (cutFlag && !currentPath.canWrite()) {
            FileUtils2.showToast(this.key, AppContext.getResources()
                    .getString(ResourceIds.err_operation_not_writable));
        } else {
            this.cutFlag = cutFlag;
            this.copySource = target;
            this.selectedFiles = new FileItem[] {
                currentPath
            };
            this.trashRecord = null;
            List newItems = new ArrayList(1);
            newItems.add(currentPath);
            listener.onListUpdated(newItems, panelIndex, cutFlag);
        }
    }

    public void setToast(Toast toast) {
        this.toast = toast;
    }

    public void setResizeTask(ImageResizeTask resizeTask) {
        this.resizeTask = resizeTask;
    }

    public void setSendToTask(SendToTask sendToTask) {
        this.sendToTask = sendToTask;
    }

    public void setListLoadTask(FileListLoadTask listLoadTask) {
        this.listLoadTask = listLoadTask;
    }

    public void setListSyncTask(FileListSyncTask listSyncTask) {
        this.listSyncTask = listSyncTask;
    }

    public void setCurrentFile(FileItem currentFile) {
        this.currentFile = currentFile;
    }

    public void setNetworkTask(DownloadTask networkTask) {
        this.networkTask = networkTask;
    }

    public void setSearchParams(SearchCondition searchParams) {
        this.searchParams = searchParams;
    }

    public void setSearchTask(SearchTask searchTask) {
        this.searchTask = searchTask;
    }

    /**
     * Replaces any file clipboard with the trash entry and sets cutFlag, so canPaste becomes true.
     */
    public void setTrashRecord(TrashEntry trashRecord) {
        this.selectedFiles = null;
        this.trashRecord = trashRecord;
        this.cutFlag = true;
    }

    public void setPendingAction(TrimmingCallback pendingAction, FileItem pendingItem) {
        this.pendingAction = pendingAction;
        this.pendingFile = pendingItem;
    }

    /**
     * Both fields are cleared before the callback runs, so an action runs at most once; it runs
     * only when both were set and the file still exists.
     */
    public void runPendingAction(CommonActivity activity) {
        FileItem pf = this.pendingFile;
        TrimmingCallback pa = this.pendingAction;
        this.pendingFile = null;
        this.pendingAction = null;
        if (pf != null && pa != null && pf.exists()) {
            pa.onTrimResult(activity, pf, true);
        }
    }

    public void setFavoriteSorting(boolean flag) {
        this.favoriteSorting = flag;
    }

    /**
     * An unmarked panel reports false even when its selection map holds the path.
     */
    public boolean containsPath(int index, String canonicalPath) {
        if (!isPanelFlagged(index)) {
            return false;
        }
        return this.panels[index].selected.containsKey(canonicalPath);
    }

    /**
     * For a cut, the first unwritable item shows a toast and returns false with the clipboard
     * unchanged. Otherwise the array itself is stored and listed to the listener and the call
     * returns true. An empty array is stored too, but hasSelection then reports false.
     */
    public boolean copyFiles(int panelIndex, FileItem target, FileItem[] paths, boolean cutFlag,
            FileOperationListener listener) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            for (FileItem path : paths) {
                Log.i(TAG, "COPY FILE [" + path.getCanonicalPath() + "] CACHED! CUT[" + cutFlag + "]");
            }
        }
        if (cutFlag) {
            for (FileItem path : paths) {
                if (!path.canWrite()) {
                    FileUtils2.showToast(this.key, AppContext.getResources().getString(
                            ResourceIds.err_operation_not_writable));
                    return false;
                }
            }
        }
        this.cutFlag = cutFlag;
        this.copySource = target;
        this.selectedFiles = paths;
        this.trashRecord = null;
        List newItems = new ArrayList(paths.length);
        Collections.addAll(newItems, paths);
        listener.onListUpdated(newItems, panelIndex, cutFlag);
        return true;
    }

    /**
     * Mirror of goBack: the current path goes onto the back stack and the newest forward entry is
     * popped and returned.
     */
    public IndexedItem goForward(int idx, int position) {
        if (!hasForward(idx)) {
            return null;
        }
        PanelState pi = this.panels[idx];
        pi.backStack.addFirst(new IndexedItem(pi.path, position));
        IndexedItem ii = (IndexedItem) pi.forwardStack.getFirst();
        pi.forwardStack.removeFirst();
        return ii;
    }

    public void removeSelected(int index, String canonicalPath) {
        this.panels[index].selected.remove(canonicalPath);
    }

    public void setServerSorting(boolean serverSorting) {
        this.serverSorting = serverSorting;
    }

    /**
     * The dirty flag marks a panel in which taps select items instead of opening them, as
     * ListTouchHandler uses it.
     */
    public boolean isPanelFlagged(int index) {
        return this.panels[index].dirty;
    }

    public void setSelectionOn(boolean selectionOn) {
        this.selectionOn = selectionOn;
    }

    public void markPanel(int index) {
        this.panels[index].dirty = true;
    }

    /**
     * ListTouchHandler reads this name as the item to move a highlight from, then clears it.
     */
    public void setPanelName(int idx, String name) {
        this.panels[idx].name = name;
    }

    /**
     * Unmarks the panel and also drops its selection and name.
     */
    public void resetPanel(int idx) {
        this.panels[idx].dirty = false;
        clearPanel(idx);
    }

    public Intent getIntent() {
        return this.intent;
    }

    public Collection getSelected(int index) {
        return this.panels[index].selected.values();
    }

    public String getPanelName(int index) {
        return this.panels[index].name;
    }

    public boolean isGetContent() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "GET CONTENT "
                    + Intent.ACTION_GET_CONTENT.equals(this.intent.getAction()));
        }
        return Intent.ACTION_GET_CONTENT.equals(this.intent.getAction());
    }

    /**
     * Built once and cached. For a GET_CONTENT intent, the extensions for the intent's type are
     * used, and a null or empty set is logged as full content; any other intent gets an empty
     * ListKey.
     */
    public ListKey getMimeFilter() {
        if (this.mimeFilter != null) {
            return this.mimeFilter;
        }
        if (isGetContent()) {
            String type = getIntent().getType();
            Set exts = MimeTypes.extensionsForMimeType(type);
            if (Log.isLoggable(TAG, Log.INFO)) {
                if (exts == null || exts.size() == 0) {
                    Log.i(TAG, "FULL CONTENT TARGET : exts is null");
                } else {
                    for (Object ext : exts) {
                        Log.i(TAG, "GET CONTENT TARGET : " + ext);
                    }
                }
            }
            this.mimeFilter = new ListKey(exts);
        } else {
            this.mimeFilter = new ListKey();
        }
        return this.mimeFilter;
    }

    /**
     * Replaces the map instead of clearing it, so a collection returned earlier by getSelected
     * keeps the old entries.
     */
    public void clearPanel(int index) {
        this.panels[index].selected = new HashMap();
        this.panels[index].name = null;
    }

    public FileItem getPanelPath(int index) {
        return this.panels[index].path;
    }

    public Toast getToast() {
        return this.toast;
    }

    public boolean hasBack(int index) {
        return this.panels[index].backStack.size() > 0;
    }

    public int getActivePanel() {
        return this.activePanel;
    }

    public boolean hasForward(int index) {
        return this.panels[index].forwardStack.size() > 0;
    }

    /**
     * Panel 0 must already have a path, or equals is called on null.
     */
    public boolean panelsEqual() {
        return this.panels[0].path.equals(this.panels[1].path);
    }

    /**
     * A missing condition yields a fresh default that is not stored, so changes made to it are
     * lost unless passed to setSearchParams.
     */
    public SearchCondition getSearchParams() {
        SearchCondition params = this.searchParams;
        if (params == null) {
            params = new SearchCondition();
        }
        return params;
    }

    public boolean isFavoriteSorting() {
        return this.favoriteSorting;
    }

    public boolean isServerSorting() {
        return this.serverSorting;
    }

    public boolean isSelectionOn() {
        return this.selectionOn;
    }

    public FileItem getCurrentFile() {
        return this.currentFile;
    }

    public boolean hasSelection() {
        return (this.selectedFiles != null && this.selectedFiles.length > 0)
                || this.trashRecord != null;
    }

    /**
     * True for a cut or a trash record (setTrashRecord sets cutFlag), not for a copy: a paste
     * takes it as its cut mode.
     */
    public boolean canPaste() {
        return hasSelection() && this.cutFlag;
    }

    public TrashEntry getTrashRecord() {
        return this.trashRecord;
    }

    public FileItem getCopySource() {
        return this.copySource;
    }

    public FileItem[] getSelectedFiles() {
        return this.selectedFiles;
    }

    public FileListSyncTask getListSyncTask() {
        return this.listSyncTask;
    }

    public FileListLoadTask getListLoadTask() {
        return this.listLoadTask;
    }

    public SearchTask getSearchTask() {
        return this.searchTask;
    }

    public SendToTask getSendToTask() {
        return this.sendToTask;
    }

    /**
     * True while a send task exists and has not reached FINISHED.
     */
    public boolean isSending() {
        return this.sendToTask != null && !AsyncTask.Status.FINISHED.equals(this.sendToTask.getStatus());
    }

    /**
     * True while an operation task of the session (resize, send, download or search) has not
     * finished. The list tasks are left out: they start the thumbnail preloader themselves.
     */
    public boolean isBusy() {
        return isResizing() || isSending() || isUnfinished(this.networkTask) || isUnfinished(this.searchTask);
    }

    /**
     * Same rule as isResizing: a task counts until its status is FINISHED.
     */
    private static boolean isUnfinished(AsyncTask at) {
        return at != null && !AsyncTask.Status.FINISHED.equals(at.getStatus());
    }
}
