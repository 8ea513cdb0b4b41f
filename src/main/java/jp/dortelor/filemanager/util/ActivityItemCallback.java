/*
 * Opens the first downloaded file in the activity that was stored when the callback was built.
 */
package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.network.download.DownloadCallback;
import jp.dortelor.filemanager.item.FileItem;

class ActivityItemCallback implements DownloadCallback {
    final CommonActivity activity;

    ActivityItemCallback(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilesDownloaded(CommonActivity activity, FileItem[] files) {
        // Uses the stored activity, not the parameter. Needs at least one file: an empty array
        // throws ArrayIndexOutOfBoundsException.
        this.activity.openItem(files[0]);
    }
}
