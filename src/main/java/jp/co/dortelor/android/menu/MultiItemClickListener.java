/*
 * Handles a click in a menu dialog opened for one file item. The clicked row is looked up in the
 * menu adapter and dispatched on its action. A plain send is handed to FileOperations.sendFile. A
 * resize send is refused while the shared BrowserSession reports a send in progress. Otherwise it
 * reports the stored index to the activity and starts a SendToTask built from the session's
 * previous task. Any other action is only logged as a warning.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.co.dortelor.android.operation.SendToTask;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class MultiItemClickListener implements DialogInterface.OnClickListener {
    private final MenuAdapter menu;
    private final FileItem fileItem;
    private final CommonActivity activity;
    /**
     * Page index passed to activity.onPageLoaded just before a resize send starts.
     */
    private final int index;
    /**
     * This listener never calls the callback itself; it only passes it to each SendToTask it
     * creates.
     */
    private final FileOperationListener resultCallback;

    MultiItemClickListener(MenuAdapter menu, FileItem fileItem,
            CommonActivity activity, int index,
            FileOperationListener resultCallback) {
        this.menu = menu;
        this.fileItem = fileItem;
        this.activity = activity;
        this.index = index;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row position, and the returned item is used with no null check.
        MenuItem2 item = menu.getItem(which);
        switch (item.getAction()) {
        case SEND_TO_PLAIN:
            FileOperations.sendFile(activity, fileItem);
            break;
        case SEND_TO_RESIZE:
            {
                // SendToTask takes a list, so the single item is wrapped in a one-element list.
                List<FileItem> argFileItems = new ArrayList<FileItem>();
                argFileItems.add(fileItem);
                BrowserSession session = activity.getFileManagerState();
                // While a send task is running, the request is refused with a toast and nothing
                // else happens.
                if (session.isSending()) {
                    FileUtils2.showToast(activity.getStatusKey(),
                            ResourceIds.toast_operation_send_to_resizing);
                    break;
                }
                // Runs only after the busy check passes, before the session's send task is
                // replaced.
                activity.onPageLoaded(index);
                // 実行するタスクをセッションに登録してから開始する
                SendToTask task = new SendToTask(activity, argFileItems,
                        session.getSendToTask(), resultCallback);
                // The previous send task was passed to the new task's constructor and is
                // overwritten here.
                session.setSendToTask(task);
                // The task gets an empty argument array because its files and callback were
                // already given to its constructor.
                task.execute(new String[0]);
            }
            break;
        default:
            // The check skips building the message string when WARN logging is off for this tag.
            if (Log.isLoggable(FileOperations.logTag, Log.WARN)) {
                Log.w(FileOperations.logTag,
                        "UNEXPECTED OPERATION [" + item.getAction() + "]");
            }
            break;
        }
    }
}
