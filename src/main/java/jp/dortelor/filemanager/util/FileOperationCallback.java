package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.item.FileItem;

/**
 * Hooks through which a copy or move reports progress, plus pause and cancel queries.
 */
public interface FileOperationCallback {
	boolean isPaused();

	boolean isCancelled();

	void onFileMoveProgress(FileItem srcfile, FileItem destfile, long processed);
	
	void onFileCopyProgress(FileItem srcfile, FileItem destfile, long processed);
	
	void onFileCopied(FileItem srcfile, FileItem destfile);
}
