/*
 * Carries out a choice from the move-or-copy submenu for one file. It looks up the tapped
 * MenuItem2 and checks that the opposite panel's path is writable; a move also needs the two
 * panels to differ. A failed check only shows a toast. Otherwise the work goes to
 * FileMenu.moveToOtherScreen, with a flag that tells a move from a copy.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class AnotherScreenListener implements DialogInterface.OnClickListener {

	/**
	 * Kept package-visible so the click can reach FileMenu's listener through owner.owner.
	 */
	final OperationMenuListener2 owner;
	private final MenuAdapter items;
	private final BrowserSession browser;
	private final int screenIndex;
	private final CommonActivity activity;
	private final FileItem fileItem;

	AnotherScreenListener(OperationMenuListener2 owner, MenuAdapter items,
			BrowserSession browser, int screenIndex, CommonActivity activity,
			FileItem fileItem) {
		this.owner = owner;
		this.items = items;
		this.browser = browser;
		this.screenIndex = screenIndex;
		this.activity = activity;
		this.fileItem = fileItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row position in the dialog, so it indexes the same adapter that built the
		// submenu.
		MenuItem2 anotherIem = items.getItem(which);
		switch (anotherIem.getAction()) {
		case ANOTHER_SCREEN_MOVE:
			// The ternary picks the opposite panel: screenIndex 0 targets panel 1, and any other
			// index targets panel 0.
			if (!browser.getPanelPath(screenIndex == 0 ? 1 : 0).canWrite()) {
				FileUtils2.showToast(activity,
						ResourceIds.err_operation_not_writable);
			} else if (browser.panelsEqual()) {
				FileUtils2.showToast(activity,
						ResourceIds.err_operation_cut_same);
			} else {
				// true makes moveToOtherScreen move the file rather than copy it.
				FileMenu.moveToOtherScreen(activity, screenIndex, fileItem, owner.owner.listener, true);
			}
			break;
		case ANOTHER_SCREEN_COPY:
			// Same target panel as the move case, written the other way round; a copy is allowed
			// even when the panels are equal.
			if (!browser.getPanelPath(screenIndex != 0 ? 0 : 1).canWrite()) {
				FileUtils2.showToast(activity,
						ResourceIds.err_operation_not_writable);
			} else {
				// false requests a copy.
				FileMenu.moveToOtherScreen(activity, screenIndex, fileItem, owner.owner.listener, false);
			}
			break;
		default:
			// ignore
		}
	}
}
