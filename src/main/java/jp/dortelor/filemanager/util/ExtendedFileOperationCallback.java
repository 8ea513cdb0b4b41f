/*
 * Adds delete, skip and closing callbacks to the copy and move progress hooks; the closing step,
 * finish, may fail with FileOperationException.
 */
package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileManagerErrors.FileOperationException;

public interface ExtendedFileOperationCallback extends
		jp.dortelor.filemanager.util.FileOperationCallback {
	void onFileDeleted(FileItem targetFile, FileItem baseIgnoreDir);

	void onFileSkipped(FileItem fileItem, FileItem targetFile);

	void finish() throws FileOperationException;
}
