/*
 * Routes a selection from a context-action dialog to the matching activity button handler, looking
 * up the item by the tapped position. Only COPY, CUT, ZIP and DELETE trigger anything; any other
 * action is ignored.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ExplorerActivityBase;

class ContextActionClickListener implements DialogInterface.OnClickListener {
	final MenuClickListener menu;
	private final MenuAdapter adapter;
	private final ExplorerActivityBase activity;

	ContextActionClickListener (MenuClickListener amenu, MenuAdapter aadapter, ExplorerActivityBase aactivity) {
		menu = amenu;
		adapter = aadapter;
		activity = aactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MenuItem2 action = adapter.getItem(which);

		switch (action.getAction()) {
		case COPY:
			// Null stands in for the view argument, since no button was actually pressed.
			activity.onButtonCopyClicked(null);
			break;
		case CUT:
			activity.onButtonCutClicked(null);
			break;
		case ZIP:
			activity.onButtonZipClicked(null);
			break;
		case DELETE:
			activity.onButtonDeleteClicked(null);
			break;
		default:
			break;
		}
	}

}
