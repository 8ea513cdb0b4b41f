/*
 * Permanently removes one trash entry off the UI thread. onPreExecute shows a start toast.
 * doInBackground deletes the entry's file and then its stored record. onPostExecute reloads the
 * trash screen and shows a completion toast. The activity and its session object are captured in
 * the constructor, so the task must be built from a live TrashActivityBase.
 */
package jp.dortelor.filemanager.trash;

import android.os.AsyncTask;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

public class DeleteTrashTask extends AsyncTask<Object, Integer, RemoveResult> implements Lifecycle {

    private BrowserSession hostContext;
    private TrashActivityBase activity;
    private TrashEntry trashItem;

    public DeleteTrashTask(TrashActivityBase activity, TrashEntry trashItem) {
        this.activity = activity;
        this.hostContext = activity.getFileManagerState();
        this.trashItem = trashItem;
    }

    /**
     * Deletes the file first, then removes the SettingStore record. Returns SUCCESS whenever both
     * calls finish without throwing.
     */
    protected RemoveResult deleteTrash(Object... params) {
        this.trashItem.getFileItem().delete();
        SettingStore.deleteTrashEntry(this.trashItem);
        return RemoveResult.SUCCESS;
    }

    protected void showResult(RemoveResult result) {
        super.onPostExecute(result);
        switch (result) {
            case SUCCESS:
                // The activity may be destroyed while the task runs, so the list is reloaded only
                // if it is still alive. The toast goes through the session object captured at
                // construction instead of the activity.
                if (!this.activity.isDestroyed()) {
                    this.activity.reloadContent();
                }
                FileUtils2.showToast(this.hostContext, ResourceIds.toast_operation_trash_remove_end);
                return;
            default:
                return;
        }
    }

    @Override
    protected RemoveResult doInBackground(Object... params) {
        return deleteTrash(params);
    }

    @Override
    protected void onPostExecute(RemoveResult result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        FileUtils2.showToast(this.activity, ResourceIds.toast_operation_trash_remove_start);
    }
}
