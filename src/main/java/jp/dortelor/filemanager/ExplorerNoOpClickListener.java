/*
 * Dialog button listener that does nothing, for buttons whose only effect is what the dialog
 * itself does on click.
 */
package jp.dortelor.filemanager;

import android.content.DialogInterface;

class ExplorerNoOpClickListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;
	ExplorerNoOpClickListener(ExplorerActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
