package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.item.FileItem;

/**
 * Never cancelled, asks for no progress reports and ignores every event, so copyStream takes the
 * branch with no progress reports.
 */
class NullTransferListener implements ExtendedFileOperationCallback {
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onFileCopied(FileItem file, FileItem dest) {
    }

    @Override
    public void onFileCopyProgress(FileItem file, FileItem dest, long total) {
    }

    @Override
    public void onFileDeleted(FileItem file, FileItem trash) {
    }

    @Override
    public void onFileMoveProgress(FileItem fromFile, FileItem toFile, long total) {
    }

    @Override
    public boolean reportsProgress() {
        return false;
    }

    @Override
    public void finish() {
    }

    @Override
    public void onFileSkipped(FileItem fromFile, FileItem toFile) {
    }
}
