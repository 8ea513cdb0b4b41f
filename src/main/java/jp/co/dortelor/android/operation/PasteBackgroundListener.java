/*
 * Handles the progress dialog's background button by clearing the task's background flag and then
 * cancelling the dialog.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class PasteBackgroundListener implements DialogInterface.OnClickListener {

	final PasteTask task;

	PasteBackgroundListener(PasteTask pasteTask) {
		this.task = pasteTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.task.background = false;
		dialog.cancel();
	}

}
