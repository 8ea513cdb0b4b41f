/*
 * Click handler that only cancels its own dialog; the zip task's cancelled flag is left alone, so
 * the work keeps running.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ZipTask task;

    CancelDialogListener(ZipTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface di, int arg) {
        di.cancel();
    }
}
