/*
 * Moves and copies FileItems, reporting each stage to a callback. move tries a rename when both
 * items are of the same class. Otherwise it copies the tree with dates preserved, checks the copy
 * and deletes the source. copyEntry dispatches to a recursive directory copy or a single-file
 * copy. copyStream moves bytes in 4096-byte chunks and checks for cancellation before each write.
 */
package jp.dortelor.filemanager.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.MoveNotSupportedException;
import jp.dortelor.filemanager.util.FileManagerErrors.OperationCancelledException;

import org.apache.commons.io.IOUtils;

public class FileTransfer {

	private static final String TAG = FileTransfer.class.getSimpleName();

	public static void move(FileItem fromFile, FileItem toFile, ExtendedFileOperationCallback callback) throws IOException, AuthException, OperationCancelledException, MoveNotSupportedException {
		// Callback order: onFileCopied, then onFileSkipped before either the rename or the delete.
		// Last come onFileDeleted and onFileMoveProgress with the destination length.
		callback.onFileCopied(fromFile, toFile);
		boolean moved = false;
		if (fromFile.isSameClass(toFile)) {
			callback.onFileSkipped(fromFile, toFile);
			// A rename across different item classes is never tried. It falls through to
			// copy-and-delete.
			moved = fromFile.renameItem(toFile);
		}
		if (!moved) {
			if (Log.isLoggable(TAG, Log.INFO))
				Log.i(TAG, "RENAME NOT ENABLED! TRY COPY.");
			callback.finish();
			copyEntry(fromFile, toFile, true, callback);
			// Throws IOException before forceDelete, so a failed copy never removes the source.
			verifyCopy(fromFile, toFile);
			callback.onFileSkipped(fromFile, toFile);
			fromFile.forceDelete();
		}
		callback.onFileDeleted(fromFile, toFile);
		callback.onFileMoveProgress(fromFile, toFile, toFile.length());
	}

	public static void copyEntry(FileItem fromFile, FileItem toFile, boolean preserveFileDate, FileOperationCallback callback) throws IOException, AuthException, OperationCancelledException {
		if (fromFile.isDirectory())
			copyDirectory(fromFile, toFile, preserveFileDate, callback);
		else
			copyFile(fromFile, toFile, preserveFileDate, callback);
	}

	/**
	 * Returns false instead of throwing. The listener never cancels and reports no progress.
	 */
	public static boolean tryRename(FileItem fromFile, FileItem toFile) {
		boolean renamed = true;
		try {
			// Any exception, including cancellation or failed verification, ends as false.
			move(fromFile, toFile, new NullTransferListener());
		} catch (Exception e) {
			if (Log.isLoggable(TAG, Log.WARN))
				Log.w(TAG, "FAILED TO RENAME DATA", e);
			renamed = false;
		}
		return renamed;
	}

	private static void verifyCopy(FileItem fromFile, FileItem toFile) throws IOException {
		if (fromFile.isFile()) {
			// Compares only existence, type and length. A 10-byte source against an 8-byte copy
			// fails, but equal lengths with different bytes pass.
			if (!toFile.exists() || !toFile.isFile() || fromFile.length() != toFile.length())
				throw new IOException("FAILED TO COPY [" + fromFile.canonicalPath() + "]");
		} else {
			if (!toFile.exists() || !toFile.isDirectory())
				throw new IOException("FAILED TO COPY [" + fromFile.canonicalPath() + "]");
			// Recurses over the source's children, so extra files in the destination are not
			// noticed.
			FileItem[] children = fromFile.listChildItems();
			if (children != null) {
				int length = (children).length;
				int i = 0;
				while (i < length) {
					FileItem file = children[i];
					verifyCopy(file, toFile.itemFor(file.getName()));
					i++;
				}
			}
		}
	}

	private static void copyDirectory(FileItem srcDir, FileItem destDir, boolean preserveFileDate, FileOperationCallback callback) throws IOException, AuthException, OperationCancelledException {
		FileItem[] srcFiles = srcDir.listChildItems();
		// An unlistable source directory copies nothing and raises nothing here.
		if (srcFiles != null) {
			// prepare dir
			if (!destDir.exists()) {
				if (!destDir.createDirectories())
					throw new IOException("FAILED TO PREPARE DIR [" + destDir.getCanonicalPath() + "]");
				// The date is set only on a directory created here, never on one that already
				// existed.
				if (preserveFileDate)
					destDir.setLastModified(srcDir.lastModified());
			} else {
				if (destDir.isFile())
					throw new IOException("FAILED TO PREPARE DIR [" + destDir.getCanonicalPath() + "] THERE IS FILE!");
			}

			for (FileItem child : srcFiles) {
				// Rebuilds each child from the parent by name, and child.isDirectory decides
				// between recursion and a file copy.
				FileItem srcFile = srcDir.itemFor(child.getName());
				FileItem destFile = destDir.itemFor(child.getName());
				if (child.isDirectory())
					copyDirectory(srcFile, destFile, preserveFileDate, callback);
				else
					copyFile(srcFile, destFile, preserveFileDate, callback);
			}
		}

	}

	private static void copyFile(FileItem srcFile, FileItem destFile, boolean preserveFileDate, FileOperationCallback callback) throws IOException, AuthException, OperationCancelledException {
		InputStream input = null;
		OutputStream output = null;
		try {
			if (destFile.exists()) {
				if (destFile.isFile()) {
					// An existing writable file is written over in place through openOutput.
					if (destFile.canWrite()) {
						// do nothing.
					} else
						throw new AuthException("THERE IS NO AUTH TO WRITE [" + destFile.getCanonicalPath() + "]");
				} else
					throw new IOException("FAILED TO PASTE FILE TO [" + destFile.getCanonicalPath() + "]");
			} else {
				if (!destFile.createNewItem())
					throw new IOException("FAILED TO PREPARE NEW FILE[" + destFile.getCanonicalPath() + "]");
			}
			if (!srcFile.exists())
				throw new IOException("THERE IS NO FILE [" + srcFile.getCanonicalPath() + "]");
			// streams are closed before a cancelled copy is deleted
			try {
				input = srcFile.openInput();
				output = destFile.openOutput();
				copyStream(srcFile, destFile, input, output, callback);
			} finally {
				IOUtils.closeQuietly(output);
				IOUtils.closeQuietly(input);
			}
		} catch (OperationCancelledException e) {
			if (destFile.exists())
				destFile.delete();
			throw e;
		} catch (jcifs.smb.SmbAuthException e) {
			throw new AuthException("THERE IS NO AUTH TO WRITE [" + destFile.getCanonicalPath() + "]");
		}
		// Runs only after a full copy, because every failure above throws first.
		if (preserveFileDate)
			destFile.setLastModified(srcFile.lastModified());
	}

	/**
	 * Returns without copying if already cancelled. Progress callbacks fire only in the
	 * reportsProgress branch; the other branch copies silently.
	 */
	private static void copyStream(FileItem srcFile, FileItem destFile, InputStream input, OutputStream output, FileOperationCallback callback) throws IOException, OperationCancelledException {
		long sum = 0L;

		byte buffer[] = new byte[4096];
		if (callback.isCancelled())
			return;
		if (callback.reportsProgress()) {

			long total = srcFile.length();
			// Reports about every 1% of the source length. For total 1,000,000, border is 10,000.
			// Chunks of 4096 bring offset to 12,288, which reports sum 12,288 and carries 2,288
			// forward.
			long border = total / 100L;
			// For files under 100 bytes, total/100 is 0, so border becomes 1 and almost every
			// chunk reports.
			if (border == 0L)
				border = 1L;
			long offset = 0L;
			callback.onFileCopied(srcFile, destFile);

			do {
				int readLength = input.read(buffer);
				if (-1 == readLength)
					break;
				// Checked after a read and before its write, so the cancelled chunk is never
				// written.
				if (callback.isCancelled())
					throw new OperationCancelledException();
				output.write(buffer, 0, readLength);
				sum += readLength;
				offset += readLength;
				if (offset > border) {
					offset %= border;
					callback.onFileCopyProgress(srcFile, destFile, sum);
				}
			} while (true);
			// A closing report with the full byte count follows the loop.
			callback.onFileMoveProgress(srcFile, destFile, sum);
			return;
		}
		int readLength;
		while (-1 != (readLength = input.read(buffer))) {
			if (callback.isCancelled())
				throw new OperationCancelledException();
			output.write(buffer, 0, readLength);
		}
	}
}
