/*
 * Download callback that shares only the first downloaded file through FileOperations.shareSingle.
 */
package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.download.DownloadCallback;
import jp.dortelor.filemanager.util.CommonActivity;

class OpenFirstItemCallback implements DownloadCallback {
  @Override
  public void onFilesDownloaded(CommonActivity activity, FileItem[] files) {
    // files must hold at least one element; an empty array throws ArrayIndexOutOfBoundsException.
    FileOperations.shareSingle(activity, files[0]);
  }

  OpenFirstItemCallback() {
  }
}
