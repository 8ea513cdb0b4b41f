/*
 * Dialog button listener that repeats a listing request. It keeps the constructor's arguments and
 * passes them back to displayItemList, with true as the last argument.
 */
package jp.dortelor.filemanager;

import android.content.DialogInterface;

import jp.dortelor.filemanager.item.FileItem;

class ExplorerRetryClickListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;

	/**
	 * The mode argument is stored as position and index as count, in the order displayItemList
	 * takes them.
	 */
	ExplorerRetryClickListener(ExplorerActivityBase activity, int mode,
			FileItem item, boolean keepOpen, int index, boolean force) {
		this.activity = activity;
		this.position = mode;
		this.file = item;
		this.keepOpen = keepOpen;
		this.count = index;
		this.force = force;
	}

	private final int position;
	private final FileItem file;
	private final boolean keepOpen;
	private final int count;
	private final boolean force;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.displayItemList(position, file, keepOpen, count, force, true);
	}
}
