/*
 * Any touch on the view switches the activity to screen 1; returning false lets the view still
 * process the event.
 */
package jp.dortelor.filemanager;

import android.view.MotionEvent;
import android.view.View;

class ExplorerTouchOn implements View.OnTouchListener {
	final ExplorerActivityBase activity;

	ExplorerTouchOn(ExplorerActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.switchToScreen(1);
		return false;
	}

}
