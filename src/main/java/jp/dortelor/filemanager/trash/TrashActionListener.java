/*
 * Handles a tap in the action menu shown for one trash entry, mapping the tapped position to a
 * MenuItem2 and acting on its action. Restore and delete each start a background task guarded
 * through ExplorerTaskRegistry, so a new one is refused while the registered one is running.
 * Delete first asks for confirmation in a dialog whose positive button is a
 * TrashDeleteConfirmListener, and cut stores the entry in the BrowserSession.
 */
package jp.dortelor.filemanager.trash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;

class TrashActionListener implements DialogInterface.OnClickListener {
    /**
     * Left package-visible so TrashDeleteConfirmListener can reach the activity through
     * parent.listener.activity.
     */
    final TrashItemClickListener listener;
    private final MenuAdapter adapter;
    private final TrashEntry trashItem;
    private final BrowserSession trashManager;
    private final Resources resources;

    TrashActionListener(final TrashItemClickListener listener, final MenuAdapter adapter, final TrashEntry target, final BrowserSession trashManager, final Resources resources) {
        super();
        this.listener = listener;
        this.adapter = adapter;
        this.trashItem = target;
        this.trashManager = trashManager;
        this.resources = resources;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The which index is a position in the adapter that filled the menu, so both must hold the
        // items in the same order.
        final MenuItem2 selectedItem = this.adapter.getItem(which);

        // Actions other than the three cases below do nothing.
        switch (selectedItem.getAction()) {
            case TRASH_UNDO:
                if (!this.trashItem.exists()) {
                    FileUtils2.showToast(this.listener.activity, ResourceIds.toast_operation_trash_error_restore_nofile);
                } else {
                    RestoreTrashTask runningTask = ExplorerTaskRegistry.getTrashLoadTask();
                    // Only a task whose status is RUNNING blocks a new restore; a finished or
                    // still pending one is replaced.
                    if (runningTask != null && runningTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        FileUtils2.showToast(this.listener.activity, ResourceIds.toast_operation_trash_error_restore_running);
                    } else {
                        RestoreTrashTask task = new RestoreTrashTask(this.listener.activity, this.trashItem, this.trashItem.getOriginalFile());
                        // Registered before execute so that a second tap made while this task runs
                        // sees it and is refused.
                        ExplorerTaskRegistry.setTrashLoadTask(task);
                        task.execute();
                    }
                }
                break;

            case TRASH_CUT:
                if (!this.trashItem.exists()) {
                    FileUtils2.showToast(this.listener.activity, ResourceIds.toast_operation_trash_error_restore_nofile);
                } else {
                    // A missing entry is refused with the same no-file toast that restore uses.
                    this.trashManager.setTrashRecord(this.trashItem);
                }
                break;

            case TRASH_DELETE:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.listener.activity);
                builder.setIcon(DrawableIds.dialog_delete_complete);
                builder.setTitle(this.resources.getString(ResourceIds.alert_operation_multi_delete_title));
                builder.setMessage(this.resources.getString(ResourceIds.alert_operation_multi_delete));
                builder.setPositiveButton(this.resources.getString(ResourceIds.button_yes), new TrashDeleteConfirmListener(TrashActionListener.this, trashItem));
                // A null listener makes the No button only dismiss the dialog.
                builder.setNegativeButton(this.resources.getString(ResourceIds.button_no), null);
                builder.show();
                break;
        }
    }

}
