/*
 * On any dialog button, ends multi-select in the activity at the position captured when the
 * listener was built; the button index is ignored.
 */
package jp.dortelor.filemanager;

import android.content.DialogInterface;

class ExplorerPositionClickListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;

	ExplorerPositionClickListener(ExplorerActivityBase activity,
			int position) {
		this.activity = activity;
		this.position = position;
	}

	private final int position;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.endMultiSelect(position);

	}
}
