package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.item.FileItem;

/**
 * Hooks through which a copy or move reports progress, plus whether to report it and a cancel query.
 */
public interface FileOperationCallback {
	boolean reportsProgress();

	boolean isCancelled();

	void onFileMoveProgress(FileItem srcfile, FileItem destfile, long processed);
	
	void onFileCopyProgress(FileItem srcfile, FileItem destfile, long processed);
	
	void onFileCopied(FileItem srcfile, FileItem destfile);
}
