/*
 * Handles the progress dialog's cancel button by setting the task's cancelled flag, which scanning
 * and copying both poll.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class PasteCancelListener implements DialogInterface.OnClickListener {

	final PasteTask task;

	PasteCancelListener(PasteTask pasteTask) {
		this.task = pasteTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.task.cancelled = true;
	}

}
