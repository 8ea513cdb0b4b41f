package jp.dortelor.filemanager.network.download;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileOperationCallback;

/**
 * Bridges FileTransfer events to the task. Only the start of each file is reported, and byte
 * progress is ignored.
 */
class DownloadProgressListener implements FileOperationCallback {
    final DownloadTask task;

    DownloadProgressListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFileCopied(FileItem source, FileItem destination) {
        // The dialog shows the name of the file being copied.
        this.task.reportProgress(new FileItem[]{source});
    }

    @Override
    public void onFileCopyProgress(FileItem source, FileItem destination, long progressTotal) {
    }

    @Override
    public boolean isCancelled() {
        // Lets the cancel button and onCancelled stop the copy.
        return this.task.cancelled;
    }

    @Override
    public void onFileMoveProgress(FileItem source, FileItem destination, long progressTotal) {
    }

    @Override
    public boolean reportsProgress() {
        return true;
    }
}
