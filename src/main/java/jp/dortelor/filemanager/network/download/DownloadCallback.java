/*
 * Called by DownloadTask on success, with the activity and the local copies of the downloaded
 * files.
 */
package jp.dortelor.filemanager.network.download;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public interface DownloadCallback {
    void onFilesDownloaded(CommonActivity activity, FileItem[] downloadedFiles);
}
