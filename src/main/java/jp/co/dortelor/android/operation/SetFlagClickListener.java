/*
 * Dialog button handler that marks its UnzipTask cancelled by setting the task's cancelled field,
 * leaving the dialog alone.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class SetFlagClickListener implements DialogInterface.OnClickListener {
	final UnzipTask task;

	SetFlagClickListener(final UnzipTask new_task) {
		super();
		task = new_task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancelled = true;
	}
}
