/*
 * Moves a trashed file back to a chosen location off the UI thread and reports the outcome with a
 * toast. restoreTrash prepares the parent directory and refuses to overwrite an existing target.
 * It then renames the trashed file into place, and only after that drops the stored trash record.
 * showResult maps each RestoreResult to its own toast, and on SUCCESS it also reloads the trash
 * list if the activity is still alive.
 */
package jp.dortelor.filemanager.trash;

import android.os.AsyncTask;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileTransfer;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

public class RestoreTrashTask extends AsyncTask<Object, Integer, RestoreResult> implements Lifecycle {

    private BrowserSession hostContext;
    private FileItem targetFile;
    private TrashActivityBase activity;
    private TrashEntry trashItem;

    public RestoreTrashTask(TrashActivityBase activity, TrashEntry trashItem, FileItem targetFile) {
        this.activity = activity;
        this.hostContext = activity.getFileManagerState();
        this.trashItem = trashItem;
        this.targetFile = targetFile;
    }

    protected RestoreResult restoreTrash(Object... params) {
        RestoreResult result;
        FileItem from = this.trashItem.getFileItem();
        FileItem parentDir = this.targetFile.parentItem();
        // Missing parent directories are created. If they are absent and mkdirs fails, nothing is
        // moved and the trash record stays.
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            return RestoreResult.FAILURE_PREPARING_DIRECTORY;
        }
        // An existing target is never overwritten. The trashed file stays where it is and its
        // record is kept.
        if (this.targetFile.exists()) {
            result = RestoreResult.FAILURE_FILE_EXISTS;
        } else {
            // The record is removed only after the rename succeeds, so a failed rename leaves the
            // entry in the trash list.
            if (FileTransfer.tryRename(from, this.targetFile)) {
                SettingStore.deleteTrashEntry(this.trashItem);
                result = RestoreResult.SUCCESS;
            } else {
                result = RestoreResult.FAILURE_RENAME;
            }
        }
        return result;
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread. Only SUCCESS touches the activity;
     * each failure code just shows its matching toast.
     */
    protected void showResult(RestoreResult result) {
        super.onPostExecute(result);
        switch (result) {
            case SUCCESS:
                if (!this.activity.isDestroyed()) {
                    this.activity.reloadContent();
                }
                FileUtils2.showToast(this.hostContext, ResourceIds.toast_operation_trash_restore_end);
                return;
            case FAILURE_PREPARING_DIRECTORY:
                FileUtils2.showToast(this.hostContext, ResourceIds.toast_operation_trash_error_restore_preparing_direcotry);
                return;
            case FAILURE_FILE_EXISTS:
                FileUtils2.showToast(this.hostContext, ResourceIds.toast_operation_trash_error_restore_file_exists);
                return;
            case FAILURE_RENAME:
                FileUtils2.showToast(this.hostContext, ResourceIds.toast_operation_trash_error_rename_failed);
                return;
            default:
                return;
        }
    }

    @Override
    protected RestoreResult doInBackground(Object... params) {
        return restoreTrash(params);
    }

    @Override
    protected void onPostExecute(RestoreResult result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        FileUtils2.showToast(this.activity, ResourceIds.toast_operation_trash_restore_start);
    }
}
