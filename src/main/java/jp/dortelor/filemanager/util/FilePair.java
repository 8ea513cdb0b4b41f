/*
 * Holds one source and target pair recorded by addCopyPair, which is later reported to
 * MediaStoreSync as a rename.
 */
package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.item.FileItem;

class FilePair {
	FileOperationQueue owner;
	FileItem source;
	FileItem target;

	public FilePair(FileOperationQueue fileOperationQueue,
			FileItem source, FileItem dest) {
		this.owner = fileOperationQueue;
		this.source = source;
		this.target = dest;
	}
}
