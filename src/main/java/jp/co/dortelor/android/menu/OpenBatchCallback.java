/*
 * Download callback that passes the whole downloaded array, with the activity it was given, to
 * FileOperations.shareMultiple.
 */
package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.download.DownloadCallback;
import jp.dortelor.filemanager.util.CommonActivity;

class OpenBatchCallback implements DownloadCallback {
  @Override
  public void onFilesDownloaded(CommonActivity activity, FileItem[] files) {
    FileOperations.shareMultiple(activity, files);
  }

  OpenBatchCallback() {
  }
}
