/*
 * Handles a pick in the crop-app chooser. It stores the task's callback and output file as the
 * session's pending action, then launches the chosen row's crop intent for a result. It uses the
 * same request code as TrimmingTask's single-app path.
 */
package jp.dortelor.filemanager.trimming;

import android.content.DialogInterface;

import java.util.ArrayList;

class AppClickListener implements DialogInterface.OnClickListener {

    final TrimmingTask task;
    private final ArrayList items;

    AppClickListener(TrimmingTask task, ArrayList arrayList) {
        this.task = task;
        items = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.activity.getFileManagerState().setPendingAction(this.task.callback, this.task.outputFile);
        this.task.activity.startActivityForResult(((TrimmingAppItem) items.get(which)).getIntent(), 100000);
    }
}
