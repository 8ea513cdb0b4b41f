/*
 * Handles a tap in a dialog listing actions aimed at the other panel. It looks up the chosen menu
 * item by its position, checks the opposite panel, and then either shows an error toast or hands
 * off to the activity's move or copy handler. A move requires the other panel to be writable and
 * the two panels to differ; a copy requires only writability.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;

class AnotherScreenClickListener implements DialogInterface.OnClickListener {
	final MenuClickListener menu;
	private final MenuAdapter adapter;
	private final BrowserSession fileOps;
	/**
	 * Index of the panel the menu was opened from. The other panel is index 1 when this is 0, and
	 * 0 otherwise; for example, screenIndex 1 checks panel 0.
	 */
	private final int screenIndex;
	private final ExplorerActivityBase activity;

	AnotherScreenClickListener (MenuClickListener amenu, MenuAdapter aadapter, BrowserSession afileOps, int ascreenIndex, ExplorerActivityBase aactivity) {
		menu = amenu;
		adapter = aadapter;
		fileOps = afileOps;
		screenIndex = ascreenIndex;
		activity = aactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final MenuItem2 action = adapter.getItem(which);
		switch (action.getAction()) {
		case ANOTHER_SCREEN_MOVE:
			// Check if another screen is not Read-Only
			if (!fileOps.getPanelPath((screenIndex == 0 ? 1 : 0)).canWrite()) {
				FileUtils2.showToast(activity, ResourceIds.err_operation_not_writable);
				return;
			// Check if both panels are not equal
			} else if (fileOps.panelsEqual()) {
				FileUtils2.showToast(activity, ResourceIds.err_operation_cut_same);
				return;
			}
			// Both checks passed. A null view is passed because the call comes from the dialog
			// rather than a button.
			activity.onButtonMoveToAnotherScreenClicked(null);
			break;
		case ANOTHER_SCREEN_COPY:
			// Check if another screen is not Read-Only
			if (!fileOps.getPanelPath((screenIndex == 0 ? 1 : 0)).canWrite()) {
				FileUtils2.showToast(activity, ResourceIds.err_operation_not_writable);
				return;
			}
			activity.onButtonCopyToAnotherScreenClicked(null);
			break;
		default:
			break;
		}
	}

}
