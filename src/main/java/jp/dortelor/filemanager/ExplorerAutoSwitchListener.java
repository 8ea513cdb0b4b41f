/*
 * Handles a swipe by switching to the other panel when dual screen and flip are both enabled and
 * the display is not narrow; the swipe direction is ignored.
 */
package jp.dortelor.filemanager;

import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.SlideDirection;

class ExplorerAutoSwitchListener extends SwipeListener {
	final ExplorerActivityBase activity;
	ExplorerAutoSwitchListener(ExplorerActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onSwipe(SlideDirection direction) {
		if (Configuration2.isDualScreen()
				&& Configuration2.isDualScreenFlip() && !activity.isNarrowDisplay()) {
			int nextScreen;
			// Panel 0 goes to 1, and any other value goes to 0.
			if (activity.getFileManagerState().getActivePanel() == 0) {
				nextScreen = 1;
			} else {
				nextScreen = 0;
			}
			activity.switchToScreen(nextScreen);
		}
	}

}
