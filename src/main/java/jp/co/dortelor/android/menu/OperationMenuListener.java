/*
 * Handles a choice in a send-to menu dialog. The clicked row is mapped through the adapter to a
 * menu item, and its action either shares the stored items at once or starts a resize send task
 * kept on the browser session. An action the switch does not handle falls through and is logged as
 * a warning.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;

import java.util.List;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.co.dortelor.android.operation.SendToTask;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class OperationMenuListener implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final CommonActivity activity;
    private final int position;
    private final List items;
    private final FileOperationListener callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row, so the adapter must list the same entries in the same order as
        // the dialog shows them.
        MenuItem2 selection = adapter.getItem(which);
        switch(selection.getAction()) {
            case SEND_TO_PLAIN:
                FileOperations.shareItems(activity, items);
                // Returning here skips the warning below, which only actions outside the switch
                // reach.
                return;
            case SEND_TO_RESIZE:
                BrowserSession session = activity.getFileManagerState();
                // The session holds one send task at a time; while it is sending, the resize send
                // is refused with a toast.
                if(session.isSending()){
                    FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_send_to_resizing);
                }
                else {
                    // The list position stored in the constructor is reported to the activity
                    // before the new task is built.
                    activity.onPageLoaded(position);
                    // The previous send task is read before setSendToTask replaces it; swapping
                    // these lines would pass the send task itself.
                    SendToTask sendTo = new SendToTask(activity, items, session.getSendToTask(), callback);
                    session.setSendToTask(sendTo);
                    sendTo.execute(new String[0]);
                }
                return;
        }

        // The warning is written only when the shared log tag is enabled at WARN level.
        if(Log.isLoggable(FileOperations.logTag, Log.WARN)) {
            Log.w(FileOperations.logTag, "UNEXPECTED OPERATION [" + selection.getAction() + "]");
        }
    }

    OperationMenuListener(MenuAdapter adapter, CommonActivity activity, int position, List items,
            FileOperationListener callback) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
        this.items = items;
        this.callback = callback;
    }
}
