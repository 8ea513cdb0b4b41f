/*
 * Defers a bulk operation until the user confirms. The constructor captures the mode, checked
 * state, sort order, files and a FileOperationListener, and any button click passes them unchanged
 * to performOnItems.
 */
package jp.dortelor.filemanager;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.FileOperationListener;
import jp.dortelor.filemanager.item.FileItem;

class ExplorerSelectionClickListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;
	private final int mode;
	private final boolean checked;
	private final int sortOrder;
	private final FileItem[] files;
	private final FileOperationListener callback;

	ExplorerSelectionClickListener(ExplorerActivityBase activity, int mode,
			boolean checked, int sortOrder, FileItem[] files,
			FileOperationListener callback) {
		this.activity = activity;
		this.mode = mode;
		this.checked = checked;
		this.sortOrder = sortOrder;
		// Only the array reference is kept, so changes made to the array before the click are seen
		// by performOnItems.
		this.files = files;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.performOnItems(mode, checked, sortOrder, files, callback);
	}
}
