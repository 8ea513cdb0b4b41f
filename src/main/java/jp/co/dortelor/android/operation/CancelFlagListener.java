/*
 * Click handler that raises the zip task's cancelled flag, which the worker checks between reads,
 * directories and entries.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class CancelFlagListener implements DialogInterface.OnClickListener {
    final ZipTask task;

    CancelFlagListener(ZipTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.cancelled = true;
    }
}
