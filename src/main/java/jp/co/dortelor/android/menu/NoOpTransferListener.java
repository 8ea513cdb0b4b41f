package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileOperationCallback;

/**
 * Copy callback that ignores every progress event, asks for no progress reports and never reports
 * the transfer as cancelled, so a copy using it cannot be stopped from here.
 */
class NoOpTransferListener implements FileOperationCallback
{
    NoOpTransferListener(NewFileClickListener o)
    {
        this.owner = o;
    }

    @Override
    public void onFileCopied(FileItem source, FileItem destination)
    {
    }

    @Override
    public void onFileCopyProgress(FileItem source, FileItem destination, long transferred)
    {
        // NO OP
    }

    @Override
    public void onFileMoveProgress(FileItem source, FileItem destination, long transferred)
    {
        // NO OP
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }

    @Override
    public boolean reportsProgress()
    {
        return false;
    }

    final NewFileClickListener owner;
}
