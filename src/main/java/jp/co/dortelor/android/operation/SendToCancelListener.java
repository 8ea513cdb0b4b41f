/*
 * Sets the send task's cancelled flag on the dialog's cancel button; SendToTask checks it before
 * each file and after each decode.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

/**
 * 他のアプリに連携ダイアログ用キャンセルボタン押下時リスナー。
 */
class SendToCancelListener implements DialogInterface.OnClickListener {

    final SendToTask task;

    /**
     * インスタンスを生成する。
     *
     * @param task SendToTask
     */
    SendToCancelListener(SendToTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancelled = true;
    }
}
