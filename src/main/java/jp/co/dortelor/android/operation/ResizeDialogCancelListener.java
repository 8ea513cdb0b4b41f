/*
 * Sets the resize task's cancelled flag when the dialog's cancel button is pressed; the task
 * checks it before decoding and again before opening the result.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

/**
 * リサイズダイアログ用キャンセルボタン押下時リスナー
 */
class ResizeDialogCancelListener implements DialogInterface.OnClickListener {

    final ImageResizeTask task;

    /**
     * インスタンスを生成する。
     *
     * @param task ResizeTask
     */
    ResizeDialogCancelListener(ImageResizeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancelled = true;
    }
}
