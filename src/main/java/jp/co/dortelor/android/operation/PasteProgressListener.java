/*
 * Relays file-operation callbacks to a PasteTask: copy and move progress goes to the task's
 * CopyProgressTracker, cancellation is read from its cancelled flag, and skipped or deleted files
 * are ignored.
 */
package jp.co.dortelor.android.operation;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.ExtendedFileOperationCallback;
import jp.dortelor.filemanager.util.FileManagerErrors;

class PasteProgressListener implements ExtendedFileOperationCallback {

	final PasteTask task;

	PasteProgressListener(PasteTask pasteTask) {
		this.task = pasteTask;
	}

	@Override
	public void onFileCopied(FileItem src, FileItem dest) {
		this.task.progress.beginFile(src);
	}

	@Override
	public void onFileCopyProgress(FileItem src, FileItem dest, long copiedSize) {
		this.task.progress.reportProgress(copiedSize);
	}

	@Override
	public void onFileSkipped(FileItem src, FileItem dest) {
	}

	@Override
	public void onFileDeleted(FileItem src, FileItem dest) {
	}

	@Override
	public void onFileMoveProgress(FileItem src, FileItem dest, long movedSize) {
		this.task.progress.reportProgress(movedSize);
	}

	@Override
	public boolean isCancelled() {
		return this.task.cancelled;
	}

	@Override
	public boolean reportsProgress() {
		return true;
	}

	/**
	 * Acts only while background is false, and sets it true first so that repeat calls do nothing
	 * until the flag is cleared again. It publishes NO_CUT_OPERATION, which showProgress turns
	 * into showing the dialog, and then scans. A non-null scan result is thrown as
	 * HAS_ERROR_RESULT, which pasteAll unwraps and returns.
	 */
	@Override
	public void finish() throws FileManagerErrors.FileOperationException {
		if (!this.task.background) {
			this.task.background = true;
			this.task
					.publishError(new FileManagerErrors.FileOperationException[] { new FileManagerErrors.FileOperationException(
							FileManagerErrors.ErrorType.NO_CUT_OPERATION, null) });
			TransferResult result = this.task.prepareFiles();
			if (result != null) {
				throw new FileManagerErrors.FileOperationException(
						FileManagerErrors.ErrorType.HAS_ERROR_RESULT, null, result);
			}
		}
	}

}
