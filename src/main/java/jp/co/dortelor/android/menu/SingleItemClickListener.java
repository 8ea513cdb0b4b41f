/*
 * Handles a click in a menu dialog for one file item and acts on the chosen entry. A plain send
 * opens the item through the activity, unlike MultiItemClickListener, which sends it. A resize is
 * refused while the shared BrowserSession reports one running. Otherwise it builds an
 * ImageResizeTask from the session's previous resize task, then registers it and runs it. Any
 * other action is only logged.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.co.dortelor.android.operation.ImageResizeTask;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class SingleItemClickListener implements DialogInterface.OnClickListener {
    private final MenuAdapter menu;
    private final FileItem fileItem;
    private final CommonActivity activity;

    SingleItemClickListener(MenuAdapter menu, CommonActivity activity,
            FileItem fileItem) {
        this.menu = menu;
        this.activity = activity;
        this.fileItem = fileItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's row position picks the entry from the adapter, and the result is used with
        // no null check.
        MenuItem2 item = menu.getItem(which);
        switch (item.getAction()) {
        case SEND_TO_PLAIN:
            activity.openItem(fileItem);
            break;
        case SEND_TO_RESIZE:
            {
                BrowserSession session = activity.getFileManagerState();
                // While a resize task is running, a new resize is refused with a toast instead of
                // being started.
                if (session.isResizing()) {
                    FileUtils2.showToast(activity.getStatusKey(),
                            ResourceIds.toast_operation_send_to_resizing);
                    break;
                }
                // 実行するタスクをセッションに登録してから開始する
                ImageResizeTask task = new ImageResizeTask(activity,
                        fileItem, session.getResizeTask());
                // The task was built with the session's previous resize task, which this call then
                // replaces.
                session.setResizeTask(task);
                // The empty argument array is enough, because the file item was passed to the
                // task's constructor.
                task.execute(new String[0]);
            }
            break;
        default:
            // Skips building the warning text when WARN logging is off for this tag.
            if (Log.isLoggable(FileOperations.logTag, Log.WARN)) {
                Log.w(FileOperations.logTag,
                        "UNEXPECTED OPERATION [" + item.getAction() + "]");
            }
            break;
        }
    }
}
