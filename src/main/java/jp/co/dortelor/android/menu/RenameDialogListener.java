/*
 * Performs a rename when the rename dialog is confirmed: the typed name is checked, a sibling
 * target is built in the source's parent, and the rename is attempted. On success it updates an
 * open search result, notifies the listener, moves stored settings and cache to the new item, then
 * queues and runs a source-to-target copy pair; each rejected or failed case ends in a toast
 * instead.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.search.ResultFileException;
import jp.dortelor.filemanager.search.ResultAccessException;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileOperationQueue;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

class RenameDialogListener implements DialogInterface.OnClickListener {
	private final EditText nameInput;
	private final CommonActivity activity;
	private final FileListDialogHelper helper;
	private final FileItem source;
	private final FileItem currentItem;
	private final FileOperationListener listener;
	
	RenameDialogListener(final EditText nameInput, final CommonActivity activity, final FileListDialogHelper helper, final FileItem source, final FileItem currentItem, final FileOperationListener listener) {
		super();
		this.nameInput = nameInput;
		this.activity = activity;
		this.helper = helper;
		this.source = source;
		this.currentItem = currentItem;
		this.listener = listener;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String s = nameInput.getText().toString();
		// Emptiness is checked on the untrimmed text, so whitespace-only input passes this test
		// and is trimmed only afterwards.
		if(org.apache.commons.lang3.StringUtils.isEmpty(s)) {
			FileUtils2.showToast(activity.getStatusKey(), helper.getEmptyNameMessage());
		}
		else {
			final String newName = s.trim();
			// Compared after trimming: for a file named notes.txt, typing " notes.txt " lands here
			// and only shows a toast.
			if(source.getName().equals(newName)) {
				FileUtils2.showToast(activity.getStatusKey(), helper.getDescription(source));
			}
			else {
				final FileItem target = source.parentItem().itemFor(newName);
				// An existing target is not overwritten; the user is told and nothing changes.
				if(target.exists()) {
					FileUtils2.showToast(activity.getStatusKey(), helper.getErrorMessage(target));
				}
				else {
					try {
						if(source.renameItem(target)) {
							// keep a search result listing pointing at the renamed file
							if(currentItem instanceof SearchResult) {
								final SearchResult result = (SearchResult)currentItem;
								// Result-file problems are only logged at WARN; the rename itself
								// has already succeeded and is still reported below.
								try {
									result.updateResultPath(source, newName);
								}
								catch(ResultAccessException e) {
									if(Log.isLoggable(FileOperations.logTag, Log.WARN)) {
										Log.w(FileOperations.logTag, "there is no result file!", e);
									}
								}
								catch(ResultFileException e) {
									if(Log.isLoggable(FileOperations.logTag, Log.WARN)) {
										Log.w(FileOperations.logTag, "failed to load result file!", e);
									}
								}
							}
							// These follow-ups run only after renameItem returns true, so on
							// failure settings and cache stay with the source.
							listener.onItemMoved(source, target, true);
							SettingStore.moveSettings(source, target);
							CacheDirectories.renameCache(source, target);
							final FileOperationQueue queue = new FileOperationQueue(activity);
							queue.addCopyPair(source, target);
							queue.execute();
						}
						else {
							if(Log.isLoggable(FileOperations.logTag, Log.WARN)) {
								Log.w(FileOperations.logTag, new StringBuilder().append("FAILED TO RENAME FILE FROM [").append(source.getCanonicalPath()).append("] TO [").append(target.getCanonicalPath()).append("]").toString());
							}
							FileUtils2.showToast(activity.getStatusKey(), helper.getRenameMessage(source, target));
							listener.onItemMoved(source, target, false);
						}
					}
					catch(AuthException e) {
						// A write-permission failure shows a fixed message and, unlike a plain
						// failed rename, does not call the listener.
						FileUtils2.showToast(activity, ResourceIds.err_operation_not_writable);
					}
				}
			}
		}
	}
}
