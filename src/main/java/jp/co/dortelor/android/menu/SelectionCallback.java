/*
 * Opens a downloaded file with an intent once the download finishes, passing along the flag fixed
 * at construction.
 */
package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.download.DownloadCallback;
import jp.dortelor.filemanager.util.CommonActivity;

class SelectionCallback implements DownloadCallback {
	
	private final boolean openFlag;
	
	SelectionCallback(final boolean openFlag) {
		super();
		this.openFlag = openFlag;
	}
	
	@Override
	public void onFilesDownloaded(final CommonActivity activity, final FileItem[] items) {
		// Only the first file is opened; the array must hold at least one item.
		FileOperations.openWithIntent(activity, items[0], openFlag);
	}
}
