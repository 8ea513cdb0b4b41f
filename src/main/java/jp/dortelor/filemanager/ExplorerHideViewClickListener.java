/*
 * On click, clears the activity's showStartText flag, hides the given text view and switches the
 * activity to screen 1.
 */
package jp.dortelor.filemanager;

import android.view.View;
import android.widget.TextView;

class ExplorerHideViewClickListener implements View.OnClickListener {
	final ExplorerActivityBase activity;
	private final TextView view;

	ExplorerHideViewClickListener(ExplorerActivityBase activity,
			TextView text) {
		this.activity = activity;
		this.view = text;
	}

	@Override
	public void onClick(View v) {
		activity.showStartText = false;
		view.setVisibility(View.GONE);
		activity.switchToScreen(1);
	}
}
