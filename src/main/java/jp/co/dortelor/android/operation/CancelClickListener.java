/*
 * Dialog button handler that only cancels its dialog when pressed. It holds the UnzipTask it was
 * created for.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UnzipTask task;

	CancelClickListener(final UnzipTask new_task) {
		super();
		task = new_task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
