/*
 * Deletes or trashes a set of file items on a background thread and reports the outcome on the UI
 * thread. deleteFiles first checks write access over the whole tree, then handles the items in
 * order: forced deletion when permanent, otherwise a move to trash. When trashing fails, or an
 * unreadable item meets trash mode, items go through publishProgress to confirmDelete, which asks
 * yes or no, and the run ends with CONTINUE. showResult then runs the queued helper work, clears
 * the registry's search task, and toasts and refreshes the listener according to the result.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.dortelor.android.menu.FileOperationListener;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileOperationQueue;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MediaStoreSync;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.NotExternalStorageException;
import jp.dortelor.filemanager.util.FileManagerErrors.TrashRecursionException;

public class DeleteTask extends AsyncTask implements Lifecycle {
    private static final String TAG = DeleteTask.class.getSimpleName();

    /**
     * Set by onCancelled, or by confirmDelete when the activity is gone. It is checked before each
     * item and again in showResult.
     */
    private boolean cancelled;

    private BrowserSession context;
    CommonActivity activity;
    /**
     * Passed unchanged to listener.onListReset.
     */
    int mode;
    private FileItem[] items;
    /**
     * Collects the listing of each handled item through addExtraItems. Its execute runs in
     * showResult.
     */
    private FileOperationQueue helper;
    FileOperationListener listener;
    /**
     * Chooses the confirmation dialog's icon and message. When null, the generic failure text is
     * used.
     */
    private TrashStatus failureReason;
    /**
     * True forces deletion. False moves readable items to trash.
     */
    private boolean permanent;

    /**
     * The toast context is taken from the activity's file manager state here. Each task gets its
     * own FileOperationQueue.
     */
    public DeleteTask(CommonActivity pActivity, int pMode, FileItem[] pItems, FileOperationListener pListener, boolean perm) {
        activity = pActivity;
        context = activity.getFileManagerState();
        mode = pMode;
        items = pItems;
        listener = pListener;
        cancelled = false;
        helper = new FileOperationQueue(activity);
        permanent = perm;
    }

    /**
     * Returns SUCCESS only after every item was handled. It returns early on the first cancel,
     * denial or failure, and items handled before that point stay deleted or trashed.
     */
    protected DeleteResult deleteFiles(Object... params) {
        // The check descends into subdirectories, so one unwritable descendant aborts the run
        // before anything is touched. A null items array also gives NO_RIGHT.
        if (!canWriteAll(items)) {
            return DeleteResult.NO_RIGHT;
        }
        int len = items.length;
        for (int i = 0; i < len; ++i) {
            FileItem target = items[i];
            if (cancelled || isCancelled())
                return DeleteResult.FAILURE_CANCEL;
            if (target.isReadable()) {
                // This local list shadows the items field, which is why the code below writes
                // this.items for the task's own array. The listing is taken before the target is
                // deleted or moved.
                List<FileItem> items = MediaStoreSync.listFiles(activity, target);
                if (permanent) {
                    try {
                        target.forceDelete();
                    } catch (IOException e) {
                        if (Log.isLoggable(TAG, Log.ERROR)) {
                            Log.e(TAG, "FAILED TO DELETE FILE [" + target.getCanonicalPath() + "]", e);
                        }
                        return DeleteResult.FAILURE;
                    } catch (AuthException e) {
                        return DeleteResult.NO_RIGHT;
                    }
                } else {
                    boolean trashed = false;
                    try {
                        // A false return or either exception leaves trashed false. Only
                        // TrashRecursionException records a reason for the dialog message.
                        trashed = SettingStore.moveToTrash(target);
                    } catch (NotExternalStorageException e) {
                        if (Log.isLoggable(TAG, Log.INFO)) {
                            Log.i(TAG, "FAILED TO PREPARE TRASH DIRECTORY");
                        }
                    } catch (TrashRecursionException e) {
                        failureReason = TrashStatus.TRASH_SELF_DELETE;
                    }
                    if (!trashed) {
                        // hand the items not yet processed to the confirmation dialog
                        List<FileItem> failure = new ArrayList<FileItem>();
                        // Example: with five items and trashing failing at index 2, items 2, 3 and
                        // 4 are handed to the dialog, while items 0 and 1 are already in the
                        // trash.
                        int lenLeft = this.items.length;
                        for (int j = i; j < lenLeft; ++j) {
                            failure.add(this.items[j]);
                        }
                        publishProgress(failure.toArray(new FileItem[failure.size()]));
                        return DeleteResult.CONTINUE;
                    }
                }
                // Reached only after a successful delete or trash. It drops stored settings and
                // cache for the target and queues its listing for helper.
                SettingStore.removeSettingsFor(target);
                CacheDirectories.deleteCache(target);
                helper.addExtraItems(items);
            } else {
                // An unreadable item is not trashed. In trash mode the whole this.items array, not
                // just the remainder, goes to the dialog, with the network message selected.
                if (!permanent) {
                	failureReason = TrashStatus.DELETE_NETWORK;
                    publishProgress(this.items);
                    return DeleteResult.CONTINUE;
                } else {
                    try {
                        target.forceDelete();
                    } catch (IOException e) {
                        if (Log.isLoggable(TAG, Log.ERROR)) {
                            Log.e(TAG, "FAILED TO DELETE FILE [" + target.getCanonicalPath() + "]", e);
                        }
                        return DeleteResult.FAILURE;
                    } catch (AuthException e) {
                        return DeleteResult.NO_RIGHT;
                    }
                }
            }
        }
        return DeleteResult.SUCCESS;
    }

    /**
     * Checks every item and, for a directory, its children from listChildItems, recursively. A
     * null array counts as not writable, so a directory whose child list is null fails; an empty
     * array passes.
     */
    private static boolean canWriteAll(FileItem[] items) {
        if (items != null) {
            for (FileItem i : items) {
                if (!i.canWrite()) {
                    return false;
                } else if (i.isDirectory() && !canWriteAll(i.listChildItems()))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cancelled flag takes priority over result, so once it is set only the canceled toast is
     * shown and the list is not refreshed. Otherwise each handled case refreshes the listener
     * while the activity is alive, passing true only for SUCCESS.
     */
    protected void showResult(DeleteResult result) {
        ExplorerTaskRegistry.setSearchTask(null);
        helper.execute();
        if (cancelled) {
            FileUtils2.showToast(context, ResourceIds.toast_operation_delete_canceled);
        } else {
            List<FileItem> ls = new ArrayList<FileItem>(items.length);
            Collections.addAll(ls, items);

            switch (result) {
                case SUCCESS:
                    FileUtils2.showToast(context, ResourceIds.toast_operation_delete_end);
                    if (!activity.isDestroyed())
                        listener.onListReset(ls, mode, true);
                    break;
                case FAILURE:
                    FileUtils2.showToast(context, ResourceIds.toast_operation_delete_canceled);
                    if (!activity.isDestroyed())
                        listener.onListReset(ls, mode, false);
                    break;
                case NO_RIGHT:
                    FileUtils2.showToast(context, ResourceIds.err_operation_not_writable);
                    if (!activity.isDestroyed())
                        listener.onListReset(ls, mode, false);
                    break;
                case FAILURE_CANCEL:
                    FileUtils2.showToast(context, ResourceIds.toast_operation_delete_canceled);
                    if (!activity.isDestroyed())
                        listener.onListReset(ls, mode, false);
                    break;
                // CONTINUE lands here, so no toast or list refresh is made; the dialog from
                // confirmDelete is the next step.
                default:
                    // nuffin
            }
        }
    }

    /**
     * With the activity destroyed it only marks the task cancelled. Otherwise network items and
     * trash self-deletion get the completed-delete icon with their own message, and any other
     * reason gets the plain delete icon. Yes passes this task and the targets to RetryZipListener,
     * and No passes the task to CancelDeleteListener.
     */
    protected void confirmDelete(FileItem... targets) {
        if (activity.isDestroyed()) {
            cancelled = true;
        } else {
            Resources res = activity.getResources();
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(res.getString(ResourceIds.alert_operation_multi_delete_title));
            if (TrashStatus.DELETE_NETWORK == failureReason) {
            	dialog.setIcon(DrawableIds.dialog_delete_complete);
            	dialog.setMessage(res.getString(ResourceIds.alert_operation_trash_network_deleted));
            } else if (TrashStatus.TRASH_SELF_DELETE == failureReason) {
            	dialog.setIcon(DrawableIds.dialog_delete_complete);
            	dialog.setMessage(res.getString(ResourceIds.alert_operation_trash_backup_file_deleted));
            } else {
            	dialog.setIcon(DrawableIds.dialog_delete);
            	dialog.setMessage(res.getString(ResourceIds.alert_operation_multi_delete_failed));
            }
            dialog.setPositiveButton(res.getString(ResourceIds.button_yes), new RetryZipListener(this,
            		targets));
            dialog.setNegativeButton(res.getString(ResourceIds.button_no), new CancelDeleteListener(this));
            dialog.show();
        }
    }

    /**
     * The DeleteResult returned here reaches onPostExecute as an Object.
     */
    @Override
    protected Object doInBackground(Object... params) {
    	return deleteFiles(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs only after deleteFiles returns, which checks isCancelled() before each item.
        cancelled = true;
    }

    /**
     * The cast holds because doInBackground only returns DeleteResult values.
     */
    @Override
    protected void onPostExecute(Object result) {
    	showResult((DeleteResult) result);
    }

    /**
     * The start toast appears only for a non-empty array. An empty array still runs and ends with
     * SUCCESS, because canWriteAll passes it and the loop does nothing.
     */
    @Override
    protected void onPreExecute() {
        if (items.length > 0)
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_delete_start);
    }

    /**
     * publishProgress receives a FileItem[] directly as its varargs array, so values keeps that
     * runtime type and the cast succeeds.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        confirmDelete((FileItem[]) values);
    }

}
