/*
 * Empties the whole trash on a background thread. It reads the stored trash map from SettingStore,
 * rebuilds each pair as a TrashEntry and passes it to SettingStore.deleteTrashEntry. A toast marks
 * the start, and on SUCCESS the activity reloads its content unless it is destroyed, followed by
 * an end toast.
 */
package jp.dortelor.filemanager.trash;

import android.os.AsyncTask;

import java.util.Map;
import java.util.Set;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

public class TrashRemoveTask extends AsyncTask<Object, Object, TrashRemoveResult> implements Lifecycle {
    private TrashActivityBase activity;
    private BrowserSession fileManager;

    public TrashRemoveTask(final TrashActivityBase activity) {
        this.activity = activity;
        this.fileManager = activity.getFileManagerState();
    }

    protected TrashRemoveResult removeTrashFiles(final Object... params) {
        Map<String, String> map = SettingStore.loadTrash();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            // Each key becomes the entry's first argument, and its mapped value becomes the path
            // of its FileItem.
            TrashEntry information = new TrashEntry(key, FileItem.fromPath(map.get(key)));
            SettingStore.deleteTrashEntry(information);
        }
        // SUCCESS is returned unconditionally, without checking what the deletions did.
        return TrashRemoveResult.SUCCESS;
    }

    protected void handleResult(final TrashRemoveResult result) {
        super.onPostExecute(result);
        switch (result) {
            case SUCCESS:
                // The end toast below is still shown when the activity is destroyed, since it goes
                // through the session rather than the activity.
                if (!activity.isDestroyed()) {
                    activity.reloadContent();
                }
                FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_trash_remove_end);
                break;
        }
    }

    @Override
    protected TrashRemoveResult doInBackground(Object... _params) {
        return removeTrashFiles(_params);
    }

    @Override
    protected void onPostExecute(TrashRemoveResult result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        FileUtils2.showToast(this.activity, ResourceIds.toast_operation_trash_remove_start);
    }
}
