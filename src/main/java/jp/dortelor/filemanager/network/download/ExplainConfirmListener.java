/*
 * Handles OK on the download explanation. If the don't-show-again box is checked, the choice is
 * saved first. The listener then replaces the session's network task with a new DownloadTask for
 * the same files, activity, callback and icon, which skips the explanation, and starts it.
 */
package jp.dortelor.filemanager.network.download;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;

class ExplainConfirmListener implements DialogInterface.OnClickListener {
    final DownloadTask task;
    private final View dialogView;

    ExplainConfirmListener(DownloadTask task, View dialogView) {
        this.task = task;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (((CheckBox) this.dialogView.findViewById(ViewIds.layout_dialog_not_show_next)).isChecked()) {
            Configuration2.setDownloadExplained();
        }
        BrowserSession fileManagerState = this.task.activity.getFileManagerState();
        DownloadTask networkTask = fileManagerState.getNetworkTask();
        // Whatever task the session holds is cancelled first, so the new task is the only one the
        // session tracks.
        if (networkTask != null) {
            networkTask.cancel(true);
        }
        networkTask = new DownloadTask(this.task.activity, this.task.sourceFiles, this.task.callback, this.task.icon, false);
        fileManagerState.setNetworkTask(networkTask);
        networkTask.execute(new Object[0]);
    }
}
