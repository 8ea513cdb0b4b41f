/*
 * Starts a delete task when the confirming dialog button is clicked, keeping it in the registry
 * slot that the registry's search-task accessors read and write.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.operation.DeleteTask;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class TaskStartListener implements DialogInterface.OnClickListener {
	
	private final CommonActivity activity;
	private final int position;
	private final FileItem[] items;
	private final FileOperationListener listener;
	
	TaskStartListener(final CommonActivity activity, final int position, final FileItem[] items, final FileOperationListener listener) {
		super();
		this.activity = activity;
		this.position = position;
		this.items = items;
		this.listener = listener;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DeleteTask task;
		// Whatever task already sits in that slot is cancelled before being replaced, so the new
		// delete becomes the one the registry holds.
		task = ExplorerTaskRegistry.getSearchTask();
		if(task != null) {
			task.cancel(true);
		}
		task = new DeleteTask(activity, position, items, listener, false);
		ExplorerTaskRegistry.setSearchTask(task);
		task.execute();
		// The page change is signalled right after execute returns, using the same position handed
		// to the task.
		activity.onPageChanged(position);
	}
}
