/*
 * Runs a two-pane file browser screen: each pane's views sit in an ExplorerViewHolder in panes,
 * while the active pane, paths, history, selection mode and background tasks live in the session
 * from getFileManagerState. Navigation reaches displayItemList, which cancels running tasks,
 * records the path and fills the pane's adapter from a search result, a background load, an inline
 * sort or a background sync before calling showPaneAt. showPaneAt rebuilds the list, grid or
 * search view, carrying loaded entries over, and refreshPane starts thumbnail and child-count
 * tasks on them. onStateChanged redraws the active pane's buttons after each change, and
 * setupViews must run before anything reads panes.
 */
package jp.dortelor.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.co.dortelor.android.custom.MarqueeStartListener;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.menu.FileOpener;
import jp.co.dortelor.android.menu.FileOperationListener;
import jp.co.dortelor.android.menu.FileOperations;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.ChildCountTask;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailPreloader;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortDialog;
import jp.dortelor.filemanager.item.sort.SortSettings;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.search.SearchCondition;
import jp.dortelor.filemanager.search.ResultAccessException;
import jp.dortelor.filemanager.search.SearchDialog;
import jp.dortelor.filemanager.search.ResultFileException;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.search.SearchResultAdapter;
import jp.dortelor.filemanager.search.SearchTask;
import jp.dortelor.filemanager.util.ActivityClasses;
import jp.dortelor.filemanager.util.AnimationFactory;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.DialogUtils;
import jp.dortelor.filemanager.util.DialogViews;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.InnerIntent;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.ViewMode;
import jp.dortelor.filemanager.util.common.ListKey;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.ConnectionException;

public abstract class ExplorerActivityBase extends CommonActivity implements Lifecycle {
    /**
     * Log tag; every log call in this class first checks Log.isLoggable with it at INFO level, so
     * nothing is logged unless that level is enabled for the tag.
     */
    private static final String TAG2 = ExplorerActivityBase.class.getSimpleName();

    /**
     * Set by onSetup and cleared by the next onResumeComplete, so the first onResumeComplete after
     * setup skips its refreshPane call and later ones refresh the active pane as usual.
     */
    private boolean skipNextRestart;

    /** Whether the start hint text is still shown. */
    boolean showStartText;

    /**
     * The lamp image in the custom title bar; updatePaneVisibility picks header_lamp_1 or
     * header_lamp_2 by active pane and makes it visible only in the dual, not side-by-side layout.
     */
    private ImageView headerLamp;

    /** 二つのパネル */
    private ExplorerViewHolder[] panes = new ExplorerViewHolder[2];

    /**
     * The holders start empty; initPane fills their view references only after setupViews has set
     * the content view, so nothing may read a holder's views before that.
     */
    public ExplorerActivityBase() {
        for (int i = 0; i < 2; i++) {
            /* 各々のパネルごとのViewを準備する，初期化は後で。*/
            panes[i] = new ExplorerViewHolder();
        }
    }

    /**
     * activePanel holds the active pane index, 0 or 1. The mask drawn over the inactive pane is
     * always shown, and over the active one always hidden.
     */
    private void updatePaneVisibility() {
        // Called from setupViews, switchToScreen, toggleDualMode and onConfigurationChanged; each
        // branch sets the spacer, both headers, both file layouts, both masks and both button
        // bars, so no visibility is left over from the previous layout.
        final int activePanel = getFileManagerState().getActivePanel();

        if (activePanel == 0) {
            headerLamp.setImageResource(DrawableIds.header_lamp_1);
        } else {
            headerLamp.setImageResource(DrawableIds.header_lamp_2);
        }

        // Single Pane mode
        if (!Configuration2.isDualScreen()) {
            // In single pane mode only the active pane's header, file layout and button bar are
            // shown, the spacer and lamp are hidden, and the early return skips the dual-mode code
            // below, including the start-hint handling.
            headerLamp.setVisibility(View.GONE);
            if (activePanel == 0) {
                findViewById(ViewIds.header_explorer_spacer).setVisibility(View.GONE);
                findViewById(ViewIds.header_explorer_0).setVisibility(View.VISIBLE);
                findViewById(ViewIds.header_explorer_1).setVisibility(View.GONE);
                findViewById(ViewIds.explorer_layout_0).setVisibility(View.VISIBLE);
                findViewById(ViewIds.explorer_layout_1).setVisibility(View.GONE);
                findViewById(ViewIds.explorer_mask_0).setVisibility(View.GONE);
                findViewById(ViewIds.explorer_mask_1).setVisibility(View.VISIBLE);
                panes[0].scrollView.setVisibility(View.VISIBLE);
                panes[1].scrollView.setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.header_explorer_spacer).setVisibility(View.GONE);
                findViewById(ViewIds.header_explorer_0).setVisibility(View.GONE);
                findViewById(ViewIds.header_explorer_1).setVisibility(View.VISIBLE);
                findViewById(ViewIds.explorer_layout_0).setVisibility(View.GONE);
                findViewById(ViewIds.explorer_layout_1).setVisibility(View.VISIBLE);
                findViewById(ViewIds.explorer_mask_0).setVisibility(View.VISIBLE);
                findViewById(ViewIds.explorer_mask_1).setVisibility(View.GONE);
                panes[0].scrollView.setVisibility(View.GONE);
                panes[1].scrollView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Dual pane mode
        if (activePanel == 0) {

                // When isNarrowDisplay is true both panes are shown side by side with the spacer
                // between the headers and no lamp; otherwise only the active pane is shown, with
                // the lamp marking which one it is.
                if (isNarrowDisplay()) {
                    headerLamp.setVisibility(View.GONE);
                    findViewById(ViewIds.header_explorer_spacer).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_1).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_1).setVisibility(View.VISIBLE);
                    panes[0].scrollView.setVisibility(View.VISIBLE);
                    panes[1].scrollView.setVisibility(View.VISIBLE);
                } else {
                    headerLamp.setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_spacer).setVisibility(View.GONE);
                    findViewById(ViewIds.header_explorer_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_1).setVisibility(View.GONE);
                    findViewById(ViewIds.explorer_layout_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_1).setVisibility(View.GONE);
                    panes[0].scrollView.setVisibility(View.VISIBLE);
                    panes[1].scrollView.setVisibility(View.GONE);
                }

                // The masks follow the active index in both dual layouts exactly as in single
                // mode: mask_1 is shown while pane 0 is active and mask_0 while pane 1 is.
                findViewById(ViewIds.explorer_mask_0).setVisibility(View.GONE);
                findViewById(ViewIds.explorer_mask_1).setVisibility(View.VISIBLE);

        } else { // == 1

                if (isNarrowDisplay()) {
                    headerLamp.setVisibility(View.GONE);
                    findViewById(ViewIds.header_explorer_spacer).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_1).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_0).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_1).setVisibility(View.VISIBLE);
                    panes[0].scrollView.setVisibility(View.VISIBLE);
                    panes[1].scrollView.setVisibility(View.VISIBLE);
                } else {
                    headerLamp.setVisibility(View.VISIBLE);
                    findViewById(ViewIds.header_explorer_spacer).setVisibility(View.GONE);
                    findViewById(ViewIds.header_explorer_0).setVisibility(View.GONE);
                    findViewById(ViewIds.header_explorer_1).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.explorer_layout_0).setVisibility(View.GONE);
                    findViewById(ViewIds.explorer_layout_1).setVisibility(View.VISIBLE);
                    panes[0].scrollView.setVisibility(View.GONE);
                    panes[1].scrollView.setVisibility(View.VISIBLE);
                }

                findViewById(ViewIds.explorer_mask_0).setVisibility(View.VISIBLE);
                findViewById(ViewIds.explorer_mask_1).setVisibility(View.GONE);

            // The start hint is hidden here only when pane 1 becomes active in dual mode;
            // showStartText then turns false, so later calls skip this and setupViews no longer
            // shows the hint.
            if (showStartText) {
                showStartText = false;
                findViewById(ViewIds.explorer_files_start_txt).setVisibility(View.GONE);
            }
        }
    }

    /**
     * True in landscape, or when more than six images fit across the shorter side of the screen.
     */
    final boolean isNarrowDisplay() {
        boolean result = true;
        // Only portrait is measured, against the shorter screen side, so the result does not
        // depend on which dimension getScreenWidth reports; landscape skips the check and returns
        // true.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int width = Math.min(BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
            int imageSize = BitmapUtils.getMaxSize();

            if (Log.isLoggable(TAG2, Log.INFO)) {
                Log.i(TAG2, "DISP WIDTH [" + width + "], IMAGE SIZE [" + imageSize + "]");
            }

            // Integer division counts whole images across. For example a 720 by 1280 portrait
            // screen with a maximum size of 96 gives 720 / 96 = 7, above 6, so the result stays
            // true; with a size of 120 it gives 6 and the result is false.
            if (width / imageSize <= 6) {
                result = false;
            }
        }
        return result;
    }

    private SwipeListener createItemCallback() {
        // Each view built by showSearchResults, showGridView and showListView gets its own
        // ExplorerAutoSwitchListener around this activity, handed to its ListTouchHandler.
        return new ExplorerAutoSwitchListener(this);
    }

    /**
     * Stops the three loads that can still be filling a pane's adapter: the child-count task, the
     * sync task and the list-load task. The session's references to the last two are cleared,
     * while the child-count task is cancelled but its reference is left set. displayItemList calls
     * this right after clearing the adapter, so no earlier task keeps adding entries to the new
     * listing.
     */
    private void cancelRunningTasks() {
        ChildCountTask childCountTask = getItemLoadTask();
        if (childCountTask != null) {
            childCountTask.cancel(true);
        }

        FileListSyncTask fileListSyncTask = getFileManagerState().getListSyncTask();
        if (fileListSyncTask != null) {
            fileListSyncTask.cancel(true);
            getFileManagerState().setListSyncTask(null);
        }

        // Cancel existing task
        FileListLoadTask task = getFileManagerState().getListLoadTask();
        if (task != null) {
            task.cancel(true);
            getFileManagerState().setListLoadTask(null);
        }
    }

    /**
     * Steps the current view's size to BitmapUtils.getNextSize of the present one and redraws with
     * refresh on. Search results use the single Configuration2 search-result size, grid views the
     * per-item grid size and lists the per-item image size in SettingStore, so the three sizes are
     * kept apart. Only onButtonResizeClicked calls it, with the active pane's path.
     */
    private void openItem(final int pageIndex, final FileItem item) {
        boolean objectIsGridStyle = SettingStore.isGridStyle(item);
        if (item instanceof SearchResult) {
            // Config's search result style
            Configuration2.setSearchResultImageSize(BitmapUtils.getNextSize(Configuration2.getSearchResultImageSize()));
            showSearchResults(pageIndex, (SearchResult) item, true);
        } else if (objectIsGridStyle) {
            // grid style per-object(file/dir) thumbnail size
            SettingStore.setGridSize(item, BitmapUtils.getNextSize(SettingStore.getGridSize(item)));
            showGridView(pageIndex, item, true);
        } else {
            SettingStore.setImageSize(item, BitmapUtils.getNextSize(SettingStore.getImageSize(item)));
            showListView(pageIndex, item, true);
        }
    }

    /**
     * Picks the view type for an item: a SearchResult gets the search view, an item set to grid
     * style in SettingStore the grid, anything else the detail list. syncView is passed on as the
     * refresh flag that decides whether refreshPane runs after the view is built.
     */
    private void showItem(int pageIndex, FileItem fileItem, boolean syncView) {
        if (fileItem instanceof SearchResult) {
            showSearchResults(pageIndex, (SearchResult) fileItem, syncView);
        } else if (SettingStore.isGridStyle(fileItem)) {
            showGridView(pageIndex, fileItem, syncView);
        } else {
            showListView(pageIndex, fileItem, syncView);
        }
    }

    /**
     *
     * @param position
     *  list position to select once the content is loaded
     */
    final void displayItemList(final int panelIndex, FileItem itemToLoad, final boolean flagged, final int position,
                               boolean refresh, boolean skipCheck) {

        // Clears the listed-once mark until showPaneAt sets it again, and shows the loading view
        // in place of the empty-folder title while the listing is being built.
        panes[panelIndex].flag = false;
        panes[panelIndex].titleView.setVisibility(View.INVISIBLE);
        panes[panelIndex].toolbarView.setVisibility(View.VISIBLE);

        // getItemAt reads the adapter of the pane's current view, so this is the adapter the
        // listing is written into; showPaneAt later moves its entries into a freshly built view.
        FileListAdapter fileListAdapter = this.getItemAt(panelIndex);

        // Not instantiated for some reason
        if (fileListAdapter == null) {
            // Without an adapter nothing is cleared or loaded: showPaneAt just builds a view for
            // the path the session already holds, and itemToLoad is not recorded.
            showPaneAt(panelIndex, position);
            return;
        }

        // First visible position of the current list
        int count = panes[panelIndex].listView.getFirstVisiblePosition();

        // The adapter is cleared and tasks cancelled before any check below, so the old entries
        // are gone even when a branch ends in an alert and loads nothing.
        fileListAdapter.clear();
        cancelRunningTasks();

        // The marquee title and the session path change before any existence or Wi-Fi check, so a
        // missing directory or a Wi-Fi prompt still leaves the pane on the new path. The old first
        // visible position read just above is handed to changePath together with the path and
        // flagged.
        panes[panelIndex].marqueeView.setText(itemToLoad.canonicalPath());

        getFileManagerState().changePath(panelIndex, itemToLoad, count, flagged);
        // Updates header icon of panel
        ImageButton homeIcon = (ImageButton) findViewById(LayoutResourceTable.getHeaderIcon(panelIndex));
        // Header icon: a search icon for excluded items, a plain folder for readable ones, and a
        // network folder for the rest, which are exactly the items the FileListLoadTask branch
        // below handles.
        if (itemToLoad.isExcluded()) {
            homeIcon.setImageDrawable(getResources().getDrawable(DrawableIds.header_search));
        } else if (itemToLoad.isReadable()) {
            homeIcon.setImageDrawable(getResources().getDrawable(DrawableIds.bigheader_folder));
        } else {
            homeIcon.setImageDrawable(getResources().getDrawable(DrawableIds.bigheader_folder_network));
        }

        // Update button settings
        onStateChanged(false);

        // Network path while Wi-Fi is off: ask whether to enable it
        if(itemToLoad.isSpecial() && !skipCheck){
            // Only isSpecial items are checked, and only when skipCheck is false. Both dialog
            // listeners receive the pane, item, flagged, position and refresh values, and this
            // call returns without loading anything whichever button is pressed.
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);

            if(!wifiManager.isWifiEnabled()){
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.dialog_confirmation,
                        (ViewGroup) findViewById(ViewIds.layout_dialog_confirmation));
                TextView content = (TextView) layout.findViewById(ViewIds.layout_dialog_confirmation_content);
                content.setText(ResourceIds.network_dialog_connect_wifi);
                new AlertDialog.Builder(this).setIcon(DrawableIds.dialog_alert)
                        .setTitle(ResourceIds.dialog_title_confirm).setView(layout)
                        .setPositiveButton(ResourceIds.button_yes, new ExplorerWifiEnableClickListener(this, wifiManager, panelIndex, itemToLoad, flagged, position, refresh))
                        .setNegativeButton(ResourceIds.button_no, new ExplorerRetryClickListener(this, panelIndex, itemToLoad, flagged, position, refresh)).show();
                return;
            }
        }


        // Search result
        if (itemToLoad.isExcluded()) {
            // An excluded item is checked like a directory: it must exist and be a directory,
            // otherwise an alert names its canonical path and the pane stays cleared.
            if (!itemToLoad.exists()) {
                DialogUtils.showAlert(ExplorerActivityBase.this, this.getString(ResourceIds.err_not_exist_title),
                        this.getString(ResourceIds.err_not_exist_contnt, itemToLoad.canonicalPath()));

            } else if (!itemToLoad.isDirectory()) {
                DialogUtils.showAlert(ExplorerActivityBase.this, this.getString(ResourceIds.err_not_directory_title),
                        this.getString(ResourceIds.err_not_directory_contnt, itemToLoad.canonicalPath()));

            } else {
                // Excluded items are cast to SearchResult here, so any item reporting isExcluded
                // must be one. getInfo may throw either of two result exceptions; each shows its
                // own toast and leaves files null, which then takes the empty branch below.
                String[] files = null;
                SearchResult searchResult = (SearchResult) itemToLoad;
                try {
                    files = searchResult.getInfo();
                } catch (ResultAccessException e) {
                    // データが失われていた場合
                    FileUtils2.showToast(ExplorerActivityBase.this,
                            AppContext.getContext().getText((ResourceIds.toast_operation_search_result_data_lost)));

                } catch (ResultFileException e) {
                    // データが読み込めない場合
                    FileUtils2.showToast(ExplorerActivityBase.this,
                            AppContext.getContext().getText((ResourceIds.toast_operation_search_result_data_read_failed)));
                }
                // Stored paths are appended in stored order with no sorting. An empty or
                // unreadable result still calls showPaneAt, then swaps the loading view for the
                // no-files title.
                if (files != null && files.length != 0) {
                    final int nf = files.length;
                    for (int i = 0; i < nf; i++) {
                        fileListAdapter.addPath(files[i]);
                    }
                    showPaneAt(panelIndex, position);
                } else {
                    showPaneAt(panelIndex, position);
                    panes[panelIndex].toolbarView.setVisibility(View.INVISIBLE);
                    panes[panelIndex].titleView.setVisibility(View.VISIBLE);
                    panes[panelIndex].titleView.setText(ResourceIds.msg_no_file_data);
                }
            }

        // ネットワーク上のPATHの場合は，AsyncTaskを作成する
        } else if (!itemToLoad.isReadable()) {
            // Unreadable paths are listed in the background: the task is kept in the session so
            // cancelRunningTasks can stop it on the next navigation, and this branch itself never
            // calls showPaneAt.
            FileListLoadTask task = new FileListLoadTask(this, panelIndex, fileListAdapter, itemToLoad, position, refresh);
            getFileManagerState().setListLoadTask(task);
            task.execute();

        } else if (!itemToLoad.exists()) {
            DialogUtils.showAlert(ExplorerActivityBase.this, this.getString(ResourceIds.err_not_exist_title),
                    this.getString(ResourceIds.err_not_exist_contnt, itemToLoad.canonicalPath()));

        } else if (!itemToLoad.isDirectory()) {
            DialogUtils.showAlert(ExplorerActivityBase.this, this.getString(ResourceIds.err_not_directory_title),
                    this.getString(ResourceIds.err_not_directory_contnt, itemToLoad.canonicalPath()));

        } else {
            // The session's MIME filter narrows the listing here and is passed to the sorting code
            // as well, so both work with the same filter.
            ListKey mimeFilter = getFileManagerState().getMimeFilter();
            String[] files = null;

            files = itemToLoad.list(mimeFilter);

            // A null list and an empty one are shown the same way: the pane is built and the
            // no-files title replaces the loading view.
            if (files == null || files.length == 0) {
                showPaneAt(panelIndex, position);
                panes[panelIndex].toolbarView.setVisibility(View.INVISIBLE);
                panes[panelIndex].titleView.setVisibility(View.VISIBLE);
                panes[panelIndex].titleView.setText(ResourceIds.msg_no_file_data);

            } else {
                // SortSettings supplies the comparator configured for this directory; it is used
                // by both the inline and the background path.
                FileComparator comparator = SortSettings.getComparatorFor(itemToLoad);

                final int nf = files.length;
                // Up to 100 entries are sorted on the UI thread and shown at once; for example 80
                // files are added here before showPaneAt. With 250 files a FileListSyncTask is
                // stored in the session and started instead, and this branch does not call
                // showPaneAt, so the pane keeps its loading view meanwhile.
                if (nf <= 100) {
                    List<String> sorted = FileListSyncTask.syncFileList(itemToLoad, mimeFilter, comparator, files);
                    // When syncFileList returns null, collectPaths writes the entries into the
                    // adapter itself, with true as its last argument; otherwise the sorted paths
                    // are appended in their returned order.
                    if (sorted == null) {
                        FileListSyncTask.collectPaths(itemToLoad, mimeFilter, comparator, fileListAdapter, files, true);

                    } else {
                        for (String path : sorted) {
                            fileListAdapter.addPath(path);
                        }
                    }
                    // コンテンツの更新が完了
                    showPaneAt(panelIndex, position);

                } else {
                    FileListSyncTask callback = new FileListSyncTask(this, panelIndex, fileListAdapter, itemToLoad, files,
                            mimeFilter, comparator, position);
                    getFileManagerState().setListSyncTask(callback);
                    callback.execute();
                }
            }
        }
    }

    /**
     * Builds a ListView with a SearchResultAdapter rooted at the search condition's root directory
     * and swaps it into the pane's container. Before that it snapshots the old adapter's paths,
     * item cache and first visible position and clears it, then replays the paths into the new
     * adapter, reusing cached FileItems with their thumbnails marked stale.
     */
    private void showSearchResults(int pageIndex, SearchResult searchResult, boolean refresh) {
        int position = 0;
        Map items = null;
        String[] mediaIds = null;

        // When the pane has no view yet there is nothing to carry over: mediaIds stays null, the
        // restore step below is skipped and position stays 0.
        if (panes[pageIndex].listView != null) {
            position = panes[pageIndex].listView.getFirstVisiblePosition();
            FileListAdapter adapter = getItemAt(pageIndex);

            int count = adapter.getCount();
            mediaIds = new String[count];
            for (int i = 0; i < count; i++) {
                mediaIds[i] = (String) adapter.getItem(i);
            }

            // The cache map is read before clear() and used below to reuse the FileItem of each
            // path instead of building it again.
            items = adapter.getItemCache();
            adapter.clear();
        }

        // リスト部分のビュー
        ListView listView = new ListView(this);
        // Fast scroll on, no fading edge and no scrolling cache; the grid and detail views use the
        // same settings.
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setClickable(true);
        listView.setFastScrollEnabled(true);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);

        // UIのクリックなどをコントロールする
        ListTouchHandler touchHandler = new ListTouchHandler(this, pageIndex, listView, createItemCallback());

        // The one touch handler serves as touch, item click and long click listener, and the
        // pane's shared emptyView is both attached as empty view and added to the container after
        // the list.
        SearchResultAdapter adapter = new SearchResultAdapter(getApplicationContext(), getStatusKey(), pageIndex, listView,
                searchResult.getCondition().getRootDirectory());

        listView.setOnTouchListener(touchHandler);
        listView.setOnItemClickListener(touchHandler);
        listView.setOnItemLongClickListener(touchHandler);
        listView.setAdapter(adapter);
        listView.setEmptyView(panes[pageIndex].emptyView);

        // The container is emptied first, so afterwards it holds only the new view and the empty
        // view.
        LinearLayout container = panes[pageIndex].container;
        container.removeAllViews();
        container.addView(listView);
        container.addView(panes[pageIndex].emptyView);

        // This assignment must come before getItemAt below, which reads panes[pageIndex].listView,
        // so the restore writes into the new adapter and not into the cleared old one.
        panes[pageIndex].listView = listView;

        // Restores the previous items
        if (mediaIds != null) {
            FileListAdapter restoredAdapter = getItemAt(pageIndex);
            for (String mediaId : mediaIds) {
                FileItem cached = (FileItem) items.get(mediaId);
                if (cached == null) {
                    restoredAdapter.addPath(mediaId);
                } else {
                    // A cached item is re-added with its thumbnail marked stale; a path with no
                    // cached item is added by path alone. The saved first visible position is
                    // restored after the replay.
                    cached.markThumbnailStale();
                    restoredAdapter.addPathWithItem(mediaId, cached);
                }
            }
            panes[pageIndex].listView.setSelection(position);
        }

        // showPaneAt passes true, so refreshPane runs with clear and starts both the thumbnail
        // preloader and a child-count task on the restored entries.
        if (refresh) {
            refreshPane(pageIndex, true);
        }

    }

    /**
     * Always starts a new ThumbnailPreloader over the adapter's current paths. With clear it also
     * starts a ChildCountTask; without it, as showGridView calls it, any child-count task that is
     * not yet cancelled is cancelled and dropped instead.
     */
    private void refreshPane(int pageIndex, boolean clear) {
        FileListAdapter adapter = this.getItemAt(pageIndex);

        startLoadingList(adapter);

        if (clear) {
            startLoadingListTask(adapter);

        } else {
            ChildCountTask task = getItemLoadTask();
            if (task != null) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                    setItemLoadTask(null);
                }
            }
        }
    }

    /**
     * Shared by the copy and cut buttons; move is true for cut. Reads the items marked in the
     * pane's adapter and hands them to the session's copyFile or copyFiles together with the
     * pane's current path and a new ListActionCallback.
     */
    private void performOnSelection(int panelIndex, boolean move, int messageOnSingle, int messageOnMulti) {
        FileListAdapter adapter = this.getItemAt(panelIndex);
        // getSelectedItems -> gets all that are MARKED IN UI.
        List<FileItem> selectedItems = adapter.getSelectedItems();
        int selectionCount = selectedItems.size();

        // No Items are selected
        if (selectionCount == 0) {
            FileUtils2.showToast(getStatusKey(), this.getResources().getString(ResourceIds.toast_operation_error_no_file));

        } else {
            final ListActionCallback callback = new ListActionCallback(this);

            // Only one selected
            if (selectionCount == 1) {
                // A single item goes straight to copyFile, and the toast uses messageOnSingle with
                // the item's name as its format argument.
                FileItem selected = (FileItem) selectedItems.get(0);
                getFileManagerState().copyFile(panelIndex, getFileManagerState().getPanelPath(panelIndex), selected, move, callback);
                String message = this.getResources().getString(messageOnSingle, selected.getName());
                FileUtils2.showToast(getStatusKey(), message);

            } else {

                FileItem[] itemArray = selectedItems.toArray(new FileItem[selectedItems.size()]);

                // removeNestedItems returns a possibly shorter array; when it drops anything, for
                // example 5 selected items reduced to 3, the user confirms first and
                // ExplorerSelectionClickListener receives the reduced array, while Cancel does
                // nothing further. If nothing is dropped the reduced array is used at once.
                FileItem[] removed = FileOperations.removeNestedItems(itemArray);

                if (removed.length < itemArray.length) {
                    // A directory MIGHT exist inside selected Files.
                    // So shows an alert
                    new AlertDialog.Builder(this).setIcon(DrawableIds.dialog_alert)
                            .setTitle(ResourceIds.dialog_title_confirm).setMessage(ResourceIds.dialog_copy_directory)
                            .setPositiveButton(ResourceIds.button_ok,
                                    new ExplorerSelectionClickListener(this, panelIndex, move, messageOnMulti, removed, callback))
                            .setNegativeButton(ResourceIds.button_cancel, new ExplorerNoOpClickListener(this)).show();

                } else {
                    performOnItems(panelIndex, move, messageOnMulti, removed, callback);
                }
            }
        }
    }

    /**
     * Also reached from the confirmation dialog of performOnSelection. The messageOnMulti toast
     * appears only when copyFiles returns true.
     */
    final void performOnItems(int panelIndex, boolean move, int messageOnMulti, FileItem[] fileitems, FileOperationListener callback) {
        if (getFileManagerState().copyFiles(panelIndex, getFileManagerState().getPanelPath(panelIndex), fileitems, move, callback)) {
            String message = this.getResources().getString(messageOnMulti);
            FileUtils2.showToast(getStatusKey(), message);
        }
    }

    private void startLoadingList(FileListAdapter adapter) {

        // A null adapter only logs at INFO level and no preloader starts.
        if (adapter == null) {
            if (Log.isLoggable(TAG2, Log.INFO)) {
                Log.i(TAG2, "JUMBLE List Adapter is null!");
            }

        } else {
            // The paths are copied under the adapter lock by copyListToArray, so the task works on
            // a fixed array. The previous preloader from getFileListTask is passed to the new one
            // before the field is replaced.
            String[] previews = copyListToArray(adapter);
            ThumbnailPreloader newPreloadTask = new ThumbnailPreloader(this, adapter, getFileListTask());
            setFileListTask(newPreloadTask);
            newPreloadTask.execute(previews);
        }
    }

    /**
     * Same carry-over as showSearchResults, but builds an auto-fit GridView with a
     * ThumbnailListAdapter sized by SettingStore.getGridSize for the item. With refresh it calls
     * refreshPane without clear, so thumbnails reload and any child-count task is cancelled
     * instead of started.
     */
    private void showGridView(int pageIndex, FileItem item, boolean refresh) {
        String[] mediaIds = null;
        Map items = null;
        int position = 0;

        if (panes[pageIndex].listView != null) {
            position = panes[pageIndex].listView.getFirstVisiblePosition();
            FileListAdapter adapter = getItemAt(pageIndex);
            int count = adapter.getCount();
            mediaIds = new String[count];
            for (int i = 0; i < count; i++) {
                mediaIds[i] = (String) adapter.getItem(i);
            }
            items = adapter.getItemCache();
            adapter.clear();
        }

        int imageSize = SettingStore.getGridSize(item);

        GridView listView = new GridView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setNumColumns(GridView.AUTO_FIT);
        listView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        listView.setVerticalSpacing(0);
        listView.setHorizontalSpacing(0);
        listView.setGravity(Gravity.CENTER);
        listView.setClickable(true);
        listView.setFastScrollEnabled(true);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        // Column width is the thumbnail size plus 8, for example 104 pixels for a size of 96; with
        // AUTO_FIT and STRETCH_COLUMN_WIDTH the grid fits as many columns as the width allows and
        // stretches them to fill it.
        listView.setColumnWidth(imageSize + 8);

        ListTouchHandler panelOnTouchListener = new ListTouchHandler(this, pageIndex, listView, createItemCallback());
        ThumbnailListAdapter fileListAdapter = new ThumbnailListAdapter(getApplicationContext(), this.getStatusKey(), pageIndex, listView,
                imageSize);

        listView.setOnTouchListener(panelOnTouchListener);
        listView.setOnItemClickListener(panelOnTouchListener);
        listView.setOnItemLongClickListener(panelOnTouchListener);
        listView.setAdapter(fileListAdapter);
        listView.setEmptyView(panes[pageIndex].emptyView);

        LinearLayout container = panes[pageIndex].container;
        container.removeAllViews();
        container.addView(listView);
        container.addView(panes[pageIndex].emptyView);

        panes[pageIndex].listView = listView;

        // Restores the State
        if (mediaIds != null) {
            // Reads the adapter from the new grid directly; getItemAt would give the same one,
            // since panes[pageIndex].listView already points at this grid.
            FileListAdapter restoredAdapter = (FileListAdapter) listView.getAdapter();
            for (String mediaId : mediaIds) {
                FileItem cached = (FileItem) items.get(mediaId);
                if (cached == null) {
                    restoredAdapter.addPath(mediaId);
                } else {
                    cached.markThumbnailStale();
                    restoredAdapter.addPathWithItem(mediaId, cached);
                }
            }
            panes[pageIndex].listView.setSelection(position);
        }
        if (refresh) {
            refreshPane(pageIndex, false);
        }
    }

    /**
     * Starts a ChildCountTask over a snapshot of the adapter's paths, passing the session, true
     * and the previous task before storing the new one. A null adapter only logs.
     */
    private void startLoadingListTask(FileListAdapter listAdapter) {

        if (listAdapter == null) {
            if (Log.isLoggable(TAG2, Log.INFO)) {
                Log.i(TAG2, "JUMBLE List Adapter is null!");
            }

        } else {
            String[] ids = copyListToArray(listAdapter);

            ChildCountTask task = new ChildCountTask(listAdapter, getFileManagerState(), true, getItemLoadTask());
            setItemLoadTask(task);
            task.execute(ids);
        }
    }

    /**
     * Same carry-over as showSearchResults, but builds a ListView with a DetailListAdapter sized
     * by SettingStore.getImageSize and given the session's MIME filter. With refresh it calls
     * refreshPane with clear.
     */
    private void showListView(int pageIndex, FileItem item, boolean refresh) {
        String[] paths = null;
        Map items = null;
        int position = 0;

        if (panes[pageIndex].listView != null) {
            position = panes[pageIndex].listView.getFirstVisiblePosition();
            FileListAdapter adapter = getItemAt(pageIndex);
            int count = adapter.getCount();
            paths = new String[count];
            for (int i = 0; i < count; i++) {
                paths[i] = (String) adapter.getItem(i);
            }
            items = adapter.getItemCache();
            adapter.clear();
        }

        int imageSize = SettingStore.getImageSize(item);

        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setClickable(true);
        listView.setFastScrollEnabled(true);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);

        ListTouchHandler panelOnTouchListener = new ListTouchHandler(this, pageIndex, listView, createItemCallback());
        DetailListAdapter adapter = new DetailListAdapter(getApplicationContext(), this.getStatusKey(), pageIndex, listView,
                imageSize, getFileManagerState().getMimeFilter());

        listView.setOnTouchListener(panelOnTouchListener);
        listView.setOnItemClickListener(panelOnTouchListener);
        listView.setOnItemLongClickListener(panelOnTouchListener);
        listView.setAdapter(adapter);

        listView.setEmptyView(panes[pageIndex].emptyView);

        LinearLayout container = panes[pageIndex].container;
        container.removeAllViews();
        container.addView(listView);
        container.addView(panes[pageIndex].emptyView);

        // Set before getItemAt below, so the replay fills the new DetailListAdapter and not the
        // cleared one.
        panes[pageIndex].listView = listView;

        if (paths != null) {
            FileListAdapter restoredAdapter = getItemAt(pageIndex);
            for (String path : paths) {
                FileItem cached = (FileItem) items.get(path);
                if (cached == null) {
                    restoredAdapter.addPath(path);
                } else {
                    cached.markThumbnailStale();
                    restoredAdapter.addPathWithItem(path, cached);
                }
            }
            panes[pageIndex].listView.setSelection(position);
        }
        if (refresh) {
            refreshPane(pageIndex, true);
        }

    }

    /**
     * Holds the adapter's monitor while copying, so code synchronizing on the same adapter cannot
     * change it mid-copy. An empty adapter gives an empty array, never null, and each item is cast
     * to String, so the adapter's items must be path strings.
     */
    private String[] copyListToArray(FileListAdapter listAdapter) {
        synchronized (listAdapter) {
            String[] result = new String[listAdapter.getCount()];
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                result[i] = (String) listAdapter.getItem(i);
            }

            return result;
        }
    }

    /**
     * Looks up one pane's views by panel index through LayoutResourceTable and stores them in its
     * holder. The header buttons start in the scroll view; onStateChanged swaps in the footer for
     * selection mode. Must run after setContentView, which setupViews does first.
     */
    private ExplorerViewHolder initPane(int panelIndex) {
        ExplorerViewHolder pane = panes[panelIndex];

        pane.marqueeView = (MarqueeView)
                findViewById(LayoutResourceTable.getHeaderPath(panelIndex));

        // Each marquee path label gets its own MarqueeStartListener.
        pane.marqueeView.setOnClickListener(new MarqueeStartListener());

        pane.scrollView = (HorizontalScrollView)
                findViewById(LayoutResourceTable.getExplorerButton(panelIndex));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pane.header = inflater.inflate(LayoutResourceTable.getMainButtonRes(panelIndex),
                (ViewGroup) findViewById(LayoutResourceTable.getButtonMainRes(panelIndex)));

        pane.footer = inflater.inflate(LayoutResourceTable.getSubButtonRes(panelIndex),
                (ViewGroup) findViewById(LayoutResourceTable.getButtonSubRes(panelIndex)));

        View multiCancel = pane.footer.findViewById(LayoutResourceTable.getMultiCancelButton(panelIndex));

        // The footer's multi-cancel button gets its blink animation here, when the pane is set up.
        multiCancel.setAnimation(AnimationFactory.createBlinkAnimation(1500));
        pane.scrollView.addView(pane.header);

        pane.emptyView = findViewById(LayoutResourceTable.getEmptyFiles(panelIndex));
        pane.titleView = (TextView) findViewById(LayoutResourceTable.getEmptyText(panelIndex));

        pane.toolbarView = findViewById(LayoutResourceTable.getEmptyLoading(panelIndex));
        pane.titleView.setVisibility(View.INVISIBLE);
        pane.toolbarView.setVisibility(View.VISIBLE);

        pane.container = (LinearLayout) findViewById(LayoutResourceTable.getExplorerFiles(panelIndex));

        return pane;
    }

    /**
     * Makes screenIndex active and shows its path. A pane never listed, with flag false, such as
     * pane 1 right after onSetup, gets a full reloadContent; a listed pane only needs the layout,
     * the buttons and a refreshPane with clear.
     */
    final void switchToScreen(int screenIndex) {
        BrowserSession state = getFileManagerState();
        state.setActivePanel(screenIndex);

        panes[screenIndex].marqueeView.setText(state.getPanelPath(screenIndex).canonicalPath());

        if (!panes[screenIndex].flag) {
            reloadContent();
        } else {
            updatePaneVisibility();
            onStateChanged(false);
            refreshPane(screenIndex, true);
        }
    }

    /**
     * The four clear helpers stop the blink that onPageChanged, onScrolled, onItemChanged and
     * onPageLoaded start on the delete, paste, zip and send-to buttons; onStateChanged chooses
     * between starting and clearing each from the task flags.
     */
    private void clearDeleteAnimation(int pageIndex) {
        panes[pageIndex].footer.findViewById(LayoutResourceTable.getDeleteButton(pageIndex)).clearAnimation();
    }

    private void clearPasteAnimation(int pageIndex) {
        panes[pageIndex].header.findViewById(LayoutResourceTable.getPasteButton(pageIndex)).clearAnimation();
    }

    private void clearZipAnimation(int pageIndex) {
        panes[pageIndex].footer.findViewById(LayoutResourceTable.getZipButton(pageIndex)).clearAnimation();
    }

    private void clearSendToAnimation(int pageIndex) {
        panes[pageIndex].footer.findViewById(LayoutResourceTable.getSendToButton(pageIndex)).clearAnimation();
    }

    /**
     * Clears the adapter's selection, redraws the buttons with the bar scrolled back to its start,
     * and shows the start toast.
     */
    private void startMultiSelect(int panelIndex) {
        getItemAt(panelIndex).clearSelection();
        onStateChanged(true);

        FileUtils2.showToast(getStatusKey(), this.getResources().getString(ResourceIds.toast_operation_multi_start));
    }

    /**
     * Calls resetSelection on the adapter and redraws with the bar scrolled back; used by the back
     * key, the multi-cancel button and onSelectionChanged.
     */
    final void endMultiSelect(int panelIndex) {
        getItemAt(panelIndex).resetSelection();
        onStateChanged(true);
    }

    /**
     * Flips Configuration2's dual-screen setting with a toast naming the new mode, then re-lays
     * out the panes and refreshes the given pane. The header icon handlers set that pane active
     * first, so updatePaneVisibility already sees it.
     */
    private void toggleDualMode(int activePanel) {
        if (Configuration2.isDualScreen()) {
            FileUtils2.showToast(this, ResourceIds.toast_operation_dual_mode_end);

            Configuration2.setDualScreen(false);
        } else {
            FileUtils2.showToast(this, ResourceIds.toast_operation_dual_mode_start);

            Configuration2.setDualScreen(true);
        }

        updatePaneVisibility();

        refreshPane(activePanel, true);
    }

    /**
     * Builds the whole screen and also runs again from reloadContent. Order matters: the content
     * view and title come first, initPane needs them, updatePaneVisibility needs the holders'
     * scroll views, and showItem needs each pane's container and empty view.
     */
    private void setupViews() {
        setContentView(PaletteLayouts.getExplorerLayout());
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_explorer);

        headerLamp = (ImageView) this.findViewById(ViewIds.header_lamp);

        ImageView maskViewLeft = (ImageView) findViewById(ViewIds.explorer_mask_0);
        maskViewLeft.setImageDrawable(getResources().getDrawable(PaletteLayouts.getMaskDrawable()));
        // The left mask gets ExplorerTouchOff and the right mask ExplorerTouchOn as touch
        // listeners.
        maskViewLeft.setOnTouchListener(new ExplorerTouchOff(this));

        ImageView maskViewRight = (ImageView) findViewById(ViewIds.explorer_mask_1);
        maskViewRight.setImageDrawable(getResources().getDrawable(PaletteLayouts.getMaskDrawable()));
        maskViewRight.setOnTouchListener(new ExplorerTouchOn(this));


        // Start hint text
        if (showStartText) {
            // The hint is shown only while showStartText is true, which onSetup sets;
            // ExplorerHideViewClickListener receives the hint view itself.
            TextView tView = (TextView) findViewById(ViewIds.explorer_files_start_txt);
            tView.setVisibility(View.VISIBLE);
            tView.setOnClickListener(new ExplorerHideViewClickListener(this, tView));
        }


        // Only one of the two button areas stays in each pane's file layout: the bottom areas are
        // removed when Configuration2 says the buttons are not at the bottom, the top areas
        // otherwise.
        if (Configuration2.isButtonAreaNotBottom()) {
            LinearLayout layout = (LinearLayout) findViewById(ViewIds.explorer_button_file_layout_0);
            layout.removeView(findViewById(ViewIds.layout_explorer_bottom_area_0));
            layout = (LinearLayout) findViewById(ViewIds.explorer_button_file_layout_1);
            layout.removeView(findViewById(ViewIds.layout_explorer_bottom_area_1));
        } else {
            LinearLayout layout = (LinearLayout) findViewById(ViewIds.explorer_button_file_layout_0);
            layout.removeView(findViewById(ViewIds.layout_explorer_top_area_0));
            layout = (LinearLayout) findViewById(ViewIds.explorer_button_file_layout_1);
            layout.removeView(findViewById(ViewIds.layout_explorer_top_area_1));
        }

        // Initializes panes
        panes[0] = initPane(0);
        // Both holders are filled again each time, so after reloadContent they point at the views
        // of the new content view.
        panes[1] = initPane(1);

        updatePaneVisibility();

        // Panes without a stored path show the home directory; false skips refreshPane, so no
        // tasks start here.
        showItem(0, getItemOrHome(0), false);
        showItem(1, getItemOrHome(1), false);

        showProgress(Configuration2.isScreenRotation());
    }

    /**
     * The directory shown in the [panelIndex] pane, or the home directory if none is set.
     */
    protected FileItem getItemOrHome(int panelIndex) {
        // Reads the session's path twice; when it is null, Configuration2.getHomeFileItem is
        // returned instead.
        return getFileManagerState().getPanelPath(panelIndex) != null ? getFileManagerState().getPanelPath(panelIndex) :
                Configuration2.getHomeFileItem();
    }


    /**
     * Rebuilds the pane's view for the session's path with refresh on, which moves the adapter's
     * entries into the new view and starts its tasks, then redraws the buttons and scrolls to
     * position. displayItemList calls it after filling the adapter.
     */
    public void showPaneAt(int panelIndex, int position) {

        showItem(panelIndex, getFileManagerState().getPanelPath(panelIndex), true);

        onStateChanged(false);
        getPaneListView(panelIndex).setSelection(position);
        // Marks the pane as listed at least once; switchToScreen and onReturnFromSettings check this.
        panes[panelIndex].flag = true;
    }


    public void openPath(int panelIndex, String path, boolean flagged, int position) {
        // FileItem.fromPath builds the item; flagged and position go unchanged to displayItemList
        // through openItemAt.
        FileItem item = FileItem.fromPath(path);
        openItemAt(panelIndex, item, flagged, position);
    }

    protected void navigateTo(int panelIndex, IndexedItem historyObject, boolean refresh) {
        // The history entry's index becomes the scroll position, and refresh is passed as
        // openItemAt's ignoreStartText, which ends up as the flagged argument of displayItemList.
        openItemAt(panelIndex, historyObject.getItem(), refresh, historyObject.getIndex());
    }

    public void openItemAt(int panelIndex, final FileItem itemToLoad, final boolean ignoreStartText, final int position) {
        // This route always passes false for refresh and skipCheck, so special items always get
        // the Wi-Fi check here.
        displayItemList(panelIndex, itemToLoad, ignoreStartText, position, false, false);
    }

    /**
     * The active pane receives the chosen item: a favorites path string opened with openPath, or a
     * NetworkEntry turned into an item by createItem with an empty string. refreshPane with clear
     * runs for every result, including a cancelled one.
     */
    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        int panelIndex = getFileManagerState().getActivePanel();
        // Request code 0 comes from the favorites screen, 1 from the network screen; both return
        // their result under "ACTIVITY_RESULT_KEY".
        if (RESULT_OK == resultCode) {
            if (requestCode == 0) {
                String pathString = data.getExtras().getString("ACTIVITY_RESULT_KEY");
                openPath(panelIndex, pathString, true, 0);
            } else if (1 == requestCode) {
                // Network entries
                final NetworkEntry item = (NetworkEntry) data.getExtras().get("ACTIVITY_RESULT_KEY");
                final FileItem fileItem = item.createItem("");
                openItemAt(panelIndex, fileItem, true, 0);
            }
        }
        refreshPane(panelIndex, true);
    }

    /**
     * The message is a path to select in the pane's adapter. The flagged state is read before
     * selecting, so the start toast appears only when the pane was not yet in selection mode; the
     * buttons then redraw scrolled back to the start.
     */
    @Override
    public void onStatusMessage(int panelIndex, String message) {
        // THIS IS SELECTION MODE?
        boolean multiSelectVerdict = getFileManagerState().isPanelFlagged(panelIndex);
        getItemAt(panelIndex).selectPath(message);
        onStateChanged(true);
        if (!multiSelectVerdict) {
            FileUtils2.showToast(getStatusKey(), this.getResources().getString(ResourceIds.toast_operation_multi_start));
        }
    }

    /**
     * Adds menu items with ids 4 to 7 in order: operation, jumble, configure and quit, each with
     * its icon, and returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 4, Menu.NONE, this.getString(ResourceIds.menu_operation))
                .setIcon(DrawableIds.menu_file);
        menu.add(Menu.NONE, 5, Menu.NONE, this.getString(ResourceIds.menu_jumble))
                .setIcon(DrawableIds.menu_jumble);
        menu.add(Menu.NONE, 6, Menu.NONE, this.getString(ResourceIds.menu_configure))
                .setIcon(DrawableIds.menu_config);
        menu.add(Menu.NONE, 7, Menu.NONE, this.getString(ResourceIds.menu_quit))
                .setIcon(DrawableIds.menu_turn_off);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Redraws the active pane's buttons when the activity starts; onStopActivity below does
     * nothing.
     */
    @Override
    protected void onStartActivity() {
        onStateChanged(false);
    }

    @Override
    protected void onStopActivity() {

    }

    /**
     * Starts a blink on the pane's delete button; onStateChanged calls it while
     * ExplorerTaskRegistry reports a search task running.
     */
    @Override
    public void onPageChanged(int panelIndex) {
        View view = panes[panelIndex].footer.findViewById(LayoutResourceTable.getDeleteButton(panelIndex));
        view.setAnimation(AnimationFactory.createBlinkAnimation(1500));
    }

    /**
     * Starts a blink on the pane's send-to button; onStateChanged calls it while the session is
     * sending.
     */
    @Override
    public void onPageLoaded(int panelIndex) {
        View view = panes[panelIndex].footer.findViewById(LayoutResourceTable.getSendToButton(panelIndex));
        view.setAnimation(AnimationFactory.createBlinkAnimation(1500));
    }

    /**
     * The pane's current list or grid; the show methods replace it on each rebuild, so a reference
     * kept across them points at a view no longer in the container.
     */
    public AbsListView getPaneListView(int panelIndex) {
        return panes[panelIndex].listView;
    }

    /**
     * Starts a blink on the pane's paste button; onStateChanged calls it while
     * ExplorerTaskRegistry reports a main task running.
     */
    @Override
    public void onScrolled(int panelIndex) {
        final View pane = panes[panelIndex].header;

        View view = pane.findViewById(LayoutResourceTable.getPasteButton(panelIndex));
        view.setAnimation(AnimationFactory.createBlinkAnimation(1500));
    }

    /**
     * Cancels the session's search task and the thumbnail preloader; the search task reference
     * itself stays in the session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchTask task = getFileManagerState().getSearchTask();
        if (task != null) {
            task.cancel(true);
        }

        ThumbnailPreloader preloader = getFileListTask();
        if (preloader != null) {
            preloader.cancel(true);
        }
    }

    /**
     * The first visible position is read before setupViews replaces the list view, then the active
     * pane is listed again with refresh true. setupViews rebuilds both panes' views, but only the
     * active one is re-listed here.
     */
    @Override
    protected void reloadContent() {
        BrowserSession state = getFileManagerState();
        int panelIndex = state.getActivePanel();

        int position = panes[panelIndex].listView.getFirstVisiblePosition();
        this.setupViews();

        displayItemList(panelIndex, state.getPanelPath(panelIndex), false, position, true, false);
    }

    /**
     * Re-lists pane 0 always and pane 1 only when it has been listed before, each keeping its
     * first visible position. The refresh button takes this same path.
     */
    @Override
    public void onReturnFromSettings() {
        BrowserSession state = getFileManagerState();
        int position = panes[0].listView.getFirstVisiblePosition();
        displayItemList(0, state.getPanelPath(0), false, position, true, false);
        if (panes[1].flag) {
            int position1 = panes[1].listView.getFirstVisiblePosition();
            displayItemList(1, state.getPanelPath(1), false, position1, true, false);
        }
    }

    /**
     * The first call after onSetup only clears skipNextRestart; every later resume refreshes the
     * active pane with clear.
     */
    @Override
    protected void onResumeComplete() {
        if (skipNextRestart) {
            skipNextRestart = false;
        } else {
            int panelIndex = getFileManagerState().getActivePanel();
            refreshPane(panelIndex, true);
        }
    }

    /**
     * Returns the holder itself, so changes to its fields affect the views the activity uses.
     */
    public ExplorerViewHolder getPane(int panelIndex) {
        return panes[panelIndex];
    }

    /**
     * Cancels thumbnail preloading on pause; the next onResumeComplete starts a new preloader
     * through refreshPane.
     */
    @Override
    protected void onPauseComplete() {
        ThumbnailPreloader preloader = getFileListTask();
        if (preloader != null) {
            preloader.cancel(true);
        }
    }

    /**
     * Reads the adapter of the pane's current view, so after a show method swaps views this
     * returns the new adapter.
     */
    @Override
    public FileListAdapter getItemAt(int panelIndex) {
        return (FileListAdapter) (panes[panelIndex].listView.getAdapter());
    }

    /**
     * Always true in this class.
     */
    @Override
    public boolean isSelectionMode() {
        return true;
    }

    /**
     * Cancels any search task and clears the session reference, so startSearch and isSearchRunning
     * find no task afterwards.
     */
    public void cancelSearch() {
        SearchTask task = getFileManagerState().getSearchTask();
        if (task != null) {
            task.cancel(true);
        }

        getFileManagerState().setSearchTask(null);
    }

    /**
     * Asks the search task, if there is one, to show its progress dialog.
     */
    public void showSearchProgress() {
        SearchTask task = getFileManagerState().getSearchTask();
        if (task != null) {
            task.showProgressDialog();
        }
    }

    /**
     * True only when the session holds a search task that reports itself running.
     */
    public boolean isSearchRunning() {
        SearchTask task = getFileManagerState().getSearchTask();
        return task != null && task.isRunning();

    }

    /**
     * A search that is not yet cancelled is stopped and an alert explains it; the reference stays
     * in the session, and startSearch treats a cancelled task as free to replace.
     */
    @Override
    public void onLowMemoryCleanup() {
        // Cancel search if SearchTask is running.
        SearchTask task = getFileManagerState().getSearchTask();
        if ((task != null) && (!task.isCancelled())) {
            task.cancel(true);
            DialogUtils.showAlert(this, this.getResources().getString(ResourceIds.err_search_low_memory_title),
                    this.getResources().getString(ResourceIds.err_search_low_memory_content));
        }
    }

    /**
     * Starts a blink on the pane's zip button; onStateChanged calls it while ExplorerTaskRegistry
     * reports a thumbnail task running.
     */
    @Override
    public void onItemChanged(int panelIndex) {
        View pane = panes[panelIndex].footer;
        View view = pane.findViewById(LayoutResourceTable.getZipButton(panelIndex));
        view.setAnimation(AnimationFactory.createBlinkAnimation(1500));
    }

    /**
     * Visibility is applied again because isNarrowDisplay depends on orientation, so rotating can
     * switch dual mode between side by side and one pane at a time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePaneVisibility();
    }

    /**
     * Leaves selection mode for that pane through endMultiSelect.
     */
    @Override
    public void onSelectionChanged(int panelIndex) {
        endMultiSelect(panelIndex);
    }

    /**
     * Back in selection mode asks before dropping a non-empty selection and simply ends an empty
     * one. Otherwise it goes back in the active pane's history; with none, dual mode switches to
     * the other pane if that one has history, and failing that the app asks to exit or finishes at
     * once. Back always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            BrowserSession state = getFileManagerState();
            int panelIndex = state.getActivePanel();
            if (state.isPanelFlagged(panelIndex)) {
                if (getItemAt(panelIndex).hasSelection()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setIcon(DrawableIds.dialog_multi_cancel);
                    alertDialog.setTitle(ResourceIds.alert_operation_multi_end_title);
                    alertDialog.setMessage(ResourceIds.alert_operation_multi_end);
                    alertDialog.setPositiveButton(ResourceIds.button_ok, new ExplorerPositionClickListener(this, panelIndex));
                    alertDialog.setNegativeButton(ResourceIds.button_cancel, null);
                    alertDialog.show();
                } else {
                    endMultiSelect(panelIndex);
                    String message = this.getResources().getString(ResourceIds.toast_operation_multi_end);
                    FileUtils2.showToast(getStatusKey(), message);
                }
            } else {
                // goBack is given the current first visible position; a null result is handled
                // below as having no earlier entry to return to.
                IndexedItem currentPosition = state.goBack(panelIndex, panes[panelIndex].listView.getFirstVisiblePosition());
                if (currentPosition == null) {
                    // Example: in dual mode with pane 0 active and no history, while pane 1 has
                    // some, the back key switches to pane 1 instead of exiting.
                    if (Configuration2.isDualScreen()) {
                        if (panelIndex == 0) {
                            if (state.hasBack(1)) {
                                switchToScreen(1);
                                return false;
                            }
                        } else {
                            if (state.hasBack(0)) {
                                switchToScreen(0);
                                return false;
                            }
                        }
                    }
                    // Configuration2 chooses between a confirm dialog, whose OK goes to
                    // ExplorerDialogCancelListener, and calling finishAll at once.
                    if (Configuration2.isShowExitMessage()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setIcon(DrawableIds.dialog_icon);
                        dialog.setTitle(ResourceIds.confirm_close_title);
                        dialog.setMessage(ResourceIds.confirm_close_content);
                        dialog.setPositiveButton(ResourceIds.button_ok, new ExplorerDialogCancelListener(this));
                        dialog.setNegativeButton(ResourceIds.button_cancel, null);
                        dialog.show();
                    } else {
                        finishAll();
                    }
                } else {
                    navigateTo(panelIndex, currentPosition, false);
                }
            }
            return false;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // In dual mode only ACTION_DOWN switches panes, but the key is consumed either way and
            // onKeyUp consumes it too, so volume keys never reach the superclass; in single mode
            // both go to super.
            if (Configuration2.isDualScreen()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    final int activePanel = getFileManagerState().getActivePanel();
                    if (activePanel == 0) {
                        switchToScreen(1);
                    } else {
                        switchToScreen(0);
                    }
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Mirrors onKeyDown for volume keys: in dual mode their key-up is consumed, otherwise it goes
     * to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (Configuration2.isDualScreen()) {
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Prepares a fresh start, builds the views, then opens pane 0 according to the intent's data
     * URI. Pane 1 only gets its path recorded with changePath; it is not listed until
     * switchToScreen finds its flag unset and calls reloadContent.
     */
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        skipNextRestart = true;
        showStartText = true;
        // The active pane is set to 0 before setupViews, so updatePaneVisibility and the first
        // button redraw use pane 0.
        getFileManagerState().setActivePanel(0);
        setupViews();

        BrowserSession state = getFileManagerState();

        // Both panes are reset after setupViews, which already read their paths through
        // getItemOrHome before this reset.
        for (int pn = 0; pn < 2; pn++) {
            state.resetPanel(pn);
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Without a URI pane 0 opens getItemOrHome(0) with flagged true; each loop from 1 to below
        // 2 runs once, for pane 1.
        if (uri == null) {

            openItemAt(0, getItemOrHome(0), true, 0);
            for (int pn = 1; pn < 2; pn++) {
                FileItem panelPath = getItemOrHome(pn);
                state.changePath(pn, panelPath, 0, false);
            }
            return;
        }

        // FileItem.fromUri builds the item; an existing file opens its parent in pane 0 and then
        // the file itself through FileOpener.openItemChecked.
        FileItem uriItem = FileItem.fromUri(uri);

        if (uriItem.exists()) {

            if (uriItem.isFile()) {
                // Open file
                FileItem parent = uriItem.parentItem();
                openItemAt(0, parent, true, 0);
                for (int pn = 1; pn < 2; pn++) {
                    FileItem panelPath = getItemOrHome(pn);
                    state.changePath(pn, panelPath, 0, false);
                }
                FileOpener.openItemChecked(this, uriItem, true);
                return;
            } else {

                // A URI equal to the app's files directory opens the home directory and then the
                // favorites screen through onButtonStarClicked, whose result returns to onResult
                // with request code 0.
                if (uriItem.equals(AppContext.getFilesDir())) {
                    openItemAt(0, getItemOrHome(0), true, 0);

                    for (int pn = 1; pn < 2; pn++) {
                        FileItem panelPath = getItemOrHome(pn);
                        state.changePath(pn, panelPath, 0, false);
                    }

                    onButtonStarClicked(null);
                    return;
                }
            }
            // Open dir
            openPath(0, uriItem.getCanonicalPath(), true, 0);
            // Any other existing directory is opened by canonical path in pane 0, with pane 1
            // recorded as usual.
            for (int pn = 1; pn < 2; pn++) {
                FileItem panelPath = getItemOrHome(pn);
                state.changePath(pn, panelPath, 0, false);
            }

        } else {

            // A URI that does not exist is only recorded as pane 0's path; ensureAccess picks the
            // toast: the not-exists message when it passes, or the auth or connection message when
            // it throws. Every outcome sets selection on in the session and finishes the activity.
            state.changePath(0, uriItem, 0, false);
            for (int pn = 1; pn < 2; pn++) {
                FileItem panelPath = getItemOrHome(pn);
                state.changePath(pn, panelPath, 0, false);
            }
            try {
                uriItem.ensureAccess();
                FileUtils2.showToast(getStatusKey(), this.getResources().getString(
                        ResourceIds.toast_operation_create_shortcut_not_exists, uriItem.canonicalPath()));
                getFileManagerState().setSelectionOn(true);
                finish();
            } catch (AuthException e) {
                FileUtils2.showToast(getStatusKey(), ResourceIds.toast_operation_create_shortcut_no_auth);
                getFileManagerState().setSelectionOn(true);
                finish();

            } catch (ConnectionException e) {
                FileUtils2.showToast(getStatusKey(), ResourceIds.toast_operation_create_shortcut_no_connection);
                getFileManagerState().setSelectionOn(true);
                finish();
            }
        }
    }

    /**
     * Synchronized, so two calls cannot both pass the check and start a task. A new SearchTask
     * starts only when there is none or the previous one was cancelled; otherwise the call is only
     * logged. The task is executed before it is stored in the session.
     */
    public synchronized void startSearch(SearchCondition searchCondition) {
        SearchTask task = getFileManagerState().getSearchTask();
        if (task == null || task.isCancelled()) {
            SearchTask searchTask = new SearchTask(this);
            searchTask.execute(searchCondition);
            getFileManagerState().setSearchTask(searchTask);

        } else if (Log.isLoggable(TAG2, Log.INFO)) {
            Log.i(TAG2, "NOW ON SEARCHING!");
        }
    }

    @Override
    public void onAfterLoad() {
        onStateChanged(false);
    }

    /**
     * Redraws only the active pane's button bar; the other pane's bar keeps its state. In
     * selection mode the footer replaces the header and its buttons follow a SelectionState;
     * otherwise the header's navigation and file buttons follow the session and the current
     * directory. Each setupButton call gets an enabled flag plus an on and an off drawable.
     */
    @Override
    public void onStateChanged(boolean firstTime) {
        BrowserSession state = this.getFileManagerState();
        final int activePanel = state.getActivePanel();

        ExplorerViewHolder pane = panes[activePanel];

        // Pane layout
        if (state.isPanelFlagged(activePanel)) {

            pane.scrollView.removeAllViews();
            // Selection View
            pane.scrollView.addView(pane.footer);

            // SelectionState wraps the session and pane; check-all stays enabled until every item
            // is selected, while uncheck-all, zip, cut, copy, delete and send-to each follow one
            // SelectionState test.
            SelectionState ss = new SelectionState(getFileManagerState(), activePanel);
            // MORE BUTTONS
            DialogViews.setupButton(pane.footer, LayoutResourceTable.getCheckAllButton(activePanel),
                    !getItemAt(activePanel).isAllSelected(), DrawableIds.button_check_all, DrawableIds.button_check_all_off);

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getUncheckAllButton(activePanel),
                    ss.hasSelection(), DrawableIds.button_uncheck_all, DrawableIds.button_uncheck_all_off);

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getZipButton(activePanel),
                    ss.isDirectoryWritable(), DrawableIds.button_zip, DrawableIds.button_zip_off);

            // Each redraw either starts or clears a button's blink from the current task state, so
            // in this mode a finished task's button stops blinking at the next onStateChanged.
            if (ExplorerTaskRegistry.isThumbnailTaskRunning()) {
                this.onItemChanged(activePanel);
            } else {
                this.clearZipAnimation(activePanel);
            }

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getCutButton(activePanel),
                    ss.isWritable(), DrawableIds.button_cut, DrawableIds.button_cut_off);

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getCopyButton(activePanel),
                    ss.hasItemsFlag(), DrawableIds.button_copy, DrawableIds.button_copy_off);

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getDeleteButton(activePanel),
                    ss.canEditFiles(), DrawableIds.button_delete, DrawableIds.button_delete_off);

            if (ExplorerTaskRegistry.isSearchTaskRunning()) {
                this.onPageChanged(activePanel);
            } else {
                this.clearDeleteAnimation(activePanel);
            }

            DialogViews.setupButton(pane.footer, LayoutResourceTable.getSendToButton(activePanel),
                    ss.hasOnlyFiles(), DrawableIds.button_send_to, DrawableIds.button_send_to_off);

            if (getFileManagerState().isSending()) {
                this.onPageLoaded(activePanel);
            } else {
                this.clearSendToAnimation(activePanel);
            }

        } else {
            // imwhere is the pane's current directory; its canWrite result gates paste, new folder
            // and new file.
            final FileItem imwhere = getFileManagerState().getPanelPath(activePanel);
            final boolean dir_is_writeable = imwhere.canWrite();
            pane.scrollView.removeAllViews();
            pane.scrollView.addView(pane.header);
            // Home is disabled when the canonical path already equals the configured home
            // directory, up at the root, and previous and next follow the pane's history.
            DialogViews.setupButton(pane.header, LayoutResourceTable.getHomeButton(activePanel),
                    !state.getPanelPath(activePanel).getCanonicalPath().equals(Configuration2.getHomeDirectory()),
                    DrawableIds.button_home, DrawableIds.button_home_off);

            DialogViews.setupButton(pane.header,
                    LayoutResourceTable.getUpButton(activePanel),
                    !state.getPanelPath(activePanel).isRoot(), DrawableIds.button_up, DrawableIds.button_up_off);

            DialogViews.setupButton(pane.header,
                    LayoutResourceTable.getPrevButton(activePanel), state.hasBack(activePanel),
                    DrawableIds.button_prev, DrawableIds.button_prev_off);

            DialogViews.setupButton(pane.header, LayoutResourceTable.getNextButton(activePanel),
                    state.hasForward(activePanel), DrawableIds.button_next, DrawableIds.button_next_off);

            DialogViews.setupButton(pane.header, LayoutResourceTable.getStarButton(activePanel),
                    !imwhere.isExcluded(), DrawableIds.button_star, DrawableIds.button_star_off);

            // Paste also needs the session to report a selection; star, sort, search, paste and
            // both new buttons are disabled for excluded items.
            DialogViews.setupButton(pane.header, LayoutResourceTable.getPasteButton(activePanel),
                    !imwhere.isExcluded() && dir_is_writeable && state.hasSelection(),
                    DrawableIds.button_paste, DrawableIds.button_paste_off);

            if (ExplorerTaskRegistry.isMainTaskRunning()) {
                this.onScrolled(activePanel);
            } else {
                this.clearPasteAnimation(activePanel);
            }

            DialogViews.setupButton(pane.header,
                    LayoutResourceTable.getNewFolderButton(activePanel), !imwhere.isExcluded() && dir_is_writeable,
                    DrawableIds.button_new_folder, DrawableIds.button_new_folder_off);

            DialogViews.setupButton(pane.header, LayoutResourceTable.getNewFileButton(activePanel),
                    !imwhere.isExcluded() && dir_is_writeable, DrawableIds.button_new_file, DrawableIds.button_new_file_off);

            DialogViews.setupButton(pane.header, LayoutResourceTable.getSortButton(activePanel),
                    !imwhere.isExcluded(), DrawableIds.button_sort, DrawableIds.button_sort_off);

            DialogViews.setupButton(pane.header, LayoutResourceTable.getSearchButton(activePanel),
                    !imwhere.isExcluded(), DrawableIds.button_search, DrawableIds.button_search_off);

            // The grid button shows the list icon and label while the directory is in grid style
            // and the grid icon and label otherwise; for excluded items it is disabled with the
            // grid look.
            if (imwhere.isExcluded()) {
                DialogViews.setupButtonWithText(pane.header, LayoutResourceTable.getGridButton(activePanel),
                        false, DrawableIds.button_grid, DrawableIds.button_grid_off, ResourceIds.button_grid);

            } else {
                if (SettingStore.isGridStyle(imwhere)) {
                    DialogViews.setupButtonWithText(pane.header, LayoutResourceTable.getGridButton(activePanel),
                            true, DrawableIds.button_grid_list, DrawableIds.button_grid_list_off, ResourceIds.button_list);
                } else {
                    DialogViews.setupButtonWithText(pane.header, LayoutResourceTable.getGridButton(activePanel),
                            true, DrawableIds.button_grid, DrawableIds.button_grid_off, ResourceIds.button_grid);
                }
            }
        }

        if (firstTime) {
            // Scroll the button bar back to its start
            pane.scrollView.scrollTo(0, 0);
        }
    }

    // BUTTON HANDLERS
    public void onButtonHomeClicked(View v) {
        // Does nothing when the pane is already at home, compared by canonical path; otherwise
        // opens home with flagged true at position 0.
        final FileItem home = Configuration2.getHomeFileItem();
        int activePanel = getFileManagerState().getActivePanel();
        if (!getFileManagerState().getPanelPath(activePanel).isSamePath(home.getCanonicalPath())) {
            openItemAt(activePanel, home, true, 0);
        }
    }

    /**
     * parentItem returns null at the top, and then nothing opens; otherwise the parent opens at
     * position 0.
     */
    public void onButtonUpClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        FileItem dir = getFileManagerState().getPanelPath(activePanel).parentItem();
        if (dir != null) {
            openItemAt(activePanel, dir, true, 0);
        }
    }


    /**
     * Passes the current first visible position to goBack and navigates to the returned entry,
     * scrolled to its stored index; a null entry leaves the pane as it is.
     */
    public void onButtonPrevClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        IndexedItem panelPath = getFileManagerState().goBack(activePanel,
                panes[activePanel].listView.getFirstVisiblePosition());
        if (panelPath != null) {
            navigateTo(activePanel, panelPath, false);
        }
    }


    /**
     * Same as the previous button but with goForward; a null entry leaves the pane as it is.
     */
    public void onButtonNextClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        IndexedItem panelPath = getFileManagerState().goForward(activePanel,
                panes[activePanel].listView.getFirstVisiblePosition());
        if (panelPath != null) {
            navigateTo(activePanel, panelPath, false);
        }
    }


    /**
     * Request code 0 routes the favorites result to the path branch of onResult.
     */
    public void onButtonStarClicked(View v) {
        Intent intent = new InnerIntent(this, ActivityClasses.getFavoriteClass());
        startActivityForResult(intent, 0);
    }


    /**
     * Hands pasting to FileOperations with the active pane's path as target and a new
     * ListActionCallback.
     */
    public void onButtonPasteClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        FileOperations.pasteSelected(new OperationStrings(this), activePanel, getFileManagerState().getPanelPath(activePanel),
                new ListActionCallback(this));
    }


    public void onButtonNewFolderClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        FileOperations.showCreateFolderDialog(new OperationStrings(this), getFileManagerState().getPanelPath(activePanel),
                new ListActionCallback(this));
    }


    public void onButtonNewFileClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        FileOperations.showNewFileDialog(new OperationStrings(this), getFileManagerState().getPanelPath(activePanel),
                new ListActionCallback(this));
    }


    /**
     * Opens the sort dialog for the active pane's current directory.
     */
    public void onButtonSortClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        SortDialog dialog = new SortDialog(this);
        dialog.showDialog(getFileManagerState().getPanelPath(activePanel));
    }


    /**
     * The search dialog is given the active pane index.
     */
    public void onButtonSearchClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        SearchDialog dialog = new SearchDialog(this, activePanel);
        dialog.show();
    }

    /**
     * Flips the directory's stored style between LIST and GRID, rebuilds the view with refresh,
     * then redraws the buttons so the grid button's icon and label match.
     */
    public void onButtonGridClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        FileItem path = getFileManagerState().getPanelPath(activePanel);

        if (SettingStore.isGridStyle(path)) {
            SettingStore.setDisplayStyle(path, ViewMode.LIST);
        } else {
            SettingStore.setDisplayStyle(path, ViewMode.GRID);
        }

        showItem(activePanel, path, true);
        onStateChanged(false);
    }

    /**
     * The same pane switch that the volume keys trigger in dual mode.
     */
    public void onButtonChangeScreenClicked(View v) {
        if (getFileManagerState().getActivePanel() == 0) {
            switchToScreen(1);
        } else {
            switchToScreen(0);
        }
    }

    /**
     * Makes pane 0 active before toggling, so the new layout and the refresh apply to it; the pane
     * 1 handler below does the same for pane 1.
     */
    public void onButtonHeaderIcon0Clicked(View v) {
        getFileManagerState().setActivePanel(0);
        toggleDualMode(0);
    }

    public void onButtonHeaderIcon1Clicked(View v) {
        getFileManagerState().setActivePanel(1);
        toggleDualMode(1);
    }


    /**
     * Re-lists both panes the same way as returning from settings.
     */
    public void onButtonRefreshClicked(View v) {
        onReturnFromSettings();
    }


    /**
     * Starts selection mode on the active pane.
     */
    public void onButtonMultiClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        startMultiSelect(activePanel);
    }


    /**
     * Ends selection mode on the active pane and shows the end toast.
     */
    public void onButtonMultiCancelClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        endMultiSelect(activePanel);
        String message = this.getResources().getString(ResourceIds.toast_operation_multi_end);
        FileUtils2.showToast(getStatusKey(), message);
    }


    /**
     * Selects every item in the adapter, then redraws so check-all turns off and the selection
     * buttons update.
     */
    public void onButtonCheckAllClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        getItemAt(activePanel).selectAll();
        onStateChanged(false);
    }

    /**
     * Deselects every item, then redraws the buttons.
     */
    public void onButtonUncheckAllClicked(View v) {
        int panelIndex = getFileManagerState().getActivePanel();
        this.getItemAt(panelIndex).deselectAll();
        onStateChanged(false);
    }

    /**
     * Copy goes through performOnSelection with move false and the copy toasts.
     */
    public void onButtonCopyClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        performOnSelection(activePanel, false, ResourceIds.toast_operation_multi_copy_single, ResourceIds.toast_operation_multi_copy);
    }


    /**
     * Cut goes through performOnSelection with move true and the cut toasts.
     */
    public void onButtonCutClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        performOnSelection(activePanel, true, ResourceIds.toast_operation_multi_cut_single, ResourceIds.toast_operation_multi_cut);
    }


    /**
     * An empty selection only shows a toast; one item goes to deleteItem and several to
     * deleteItems, both with the pane's path and a new ListActionCallback.
     */
    public void onButtonDeleteClicked(View v) {
        int activePanel = getFileManagerState().getActivePanel();
        List<FileItem> selected = this.getItemAt(activePanel).getSelectedItems();

        int selectionCount = selected.size();

        if (selectionCount == 0) {
            FileUtils2.showToast(getStatusKey(), this.getResources().getString(ResourceIds.toast_operation_error_no_file));
        } else {
            OperationStrings res = new OperationStrings(this);

            final ListActionCallback callback = new ListActionCallback(this);

            final FileItem panelPath = getFileManagerState().getPanelPath(activePanel);
            if (selectionCount == 1) {
                FileOperations.deleteItem(res, activePanel, panelPath, selected.get(0), callback);
            } else {
                FileOperations.deleteItems(res, activePanel, panelPath, selected, callback);
            }
        }
    }


    /**
     * Refused with a toast while the session is still sending; otherwise an empty selection shows
     * a toast, one item goes to sendItem and several to sendItems.
     */
    public void onButtonSendToClicked(View v) {
        if (getFileManagerState().isSending()) {
            FileUtils2.showToast(getStatusKey(), ResourceIds.toast_operation_send_to_resizing);

        } else {

            final int panelIndex = getFileManagerState().getActivePanel();
            List<FileItem> selected = getItemAt(panelIndex).getSelectedItems();

            if (selected.size() == 0) {
                FileUtils2.showToast(getStatusKey(), this.getResources().getString(ResourceIds.toast_operation_error_no_file));

            } else {
                final ListActionCallback callback = new ListActionCallback(this);

                if (selected.size() == 1) {
                    FileOperations.sendItem(this, panelIndex, selected.get(0), callback);
                } else {
                    FileOperations.sendItems(this, panelIndex, selected, callback);
                }
            }
        }
    }


    /**
     * Passes the current selection and directory of the active pane to FileOperations.zipItems
     * with a new ListActionCallback.
     */
    public void onButtonZipClicked(View v) {

        final int panelIndex = getFileManagerState().getActivePanel();
        List<FileItem> selected = getItemAt(panelIndex).getSelectedItems();

        final ListActionCallback callback = new ListActionCallback(this);

        final FileItem currentPath = getFileManagerState().getPanelPath(panelIndex);
        FileOperations.zipItems(this, panelIndex, currentPath, selected, callback);
    }


    /**
     * Steps the active pane's display size through openItem.
     */
    public void onButtonResizeClicked(View v) {
        int panelIndex = getFileManagerState().getActivePanel();
        openItem(panelIndex, getFileManagerState().getPanelPath(panelIndex));
    }


    /**
     * Request code 1 routes the result to the NetworkEntry branch of onResult.
     */
    public void onButtonNetworkClicked(View v) {
        Intent intent = new InnerIntent(this, ActivityClasses.getNetworkClass());
        startActivityForResult(intent, 1);
    }


    /**
     * Opens the trash screen without waiting for a result.
     */
    public void onButtonTrashClicked(View v) {
        startActivity(new InnerIntent(this, ActivityClasses.getTrashClass()));
    }


    /**
     * The destination is the other pane: 1 when pane 0 is active and 0 otherwise. The selection
     * goes to pasteItems with null as fifth argument and false as last; the move handler below
     * differs only in passing true.
     */
    public void onButtonCopyToAnotherScreenClicked(View v) {
        BrowserSession state = getFileManagerState();
        final int panelIndex = state.getActivePanel();
        final int copyDest = (panelIndex == 0) ? 1 : 0;
        final FileItem srcPath = state.getPanelPath(panelIndex);
        final FileItem destPath = state.getPanelPath(copyDest);

        List<FileItem> selected = this.getItemAt(panelIndex).getSelectedItems();
        FileItem[] itemArray = selected.toArray(new FileItem[selected.size()]);

        FileOperations.pasteItems(this, panelIndex, srcPath, itemArray, null, destPath, new ListActionCallback(this), false);
    }


    /**
     * Same as copying to the other pane, but the last pasteItems argument is true.
     */
    public void onButtonMoveToAnotherScreenClicked(View v) {
        BrowserSession state = getFileManagerState();
        final int panelIndex = state.getActivePanel();
        final int copyDest = (panelIndex == 0) ? 1 : 0;
        final FileItem srcPath = state.getPanelPath(panelIndex);
        final FileItem destPath = state.getPanelPath(copyDest);

        List<FileItem> selected = this.getItemAt(panelIndex).getSelectedItems();
        FileItem[] itemArray = selected.toArray(new FileItem[selected.size()]);

        FileOperations.pasteItems(this, panelIndex, srcPath, itemArray, null, destPath, new ListActionCallback(this), true);
    }

}
