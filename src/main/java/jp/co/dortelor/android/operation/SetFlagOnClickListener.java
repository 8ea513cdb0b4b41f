/*
 * Dialog button handler that sets the cancelled field of the UnzipTask it holds when pressed.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class SetFlagOnClickListener implements DialogInterface.OnClickListener {
	final UnzipTask task;

	SetFlagOnClickListener(final UnzipTask new_task) {
		super();
		task = new_task;
	}

	public void onClick(DialogInterface dialog, int which) {
		task.cancelled = true;
	}
}
