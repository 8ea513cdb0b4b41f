package jp.dortelor.filemanager;

import android.content.DialogInterface;

class ExplorerDialogCancelListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;
	ExplorerDialogCancelListener(ExplorerActivityBase activity) {
		this.activity = activity;
	}

	/**
	 * The button index is ignored; every click quits through finishAll.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishAll();
	}

}
