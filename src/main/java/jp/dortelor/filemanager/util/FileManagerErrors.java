package jp.dortelor.filemanager.util;

import java.io.IOException;

import jp.co.dortelor.android.operation.TransferNode;
import jp.co.dortelor.android.operation.TransferResult;
import jp.dortelor.filemanager.item.FileItem;

/**
 * The exceptions the file operations throw and catch.
 */
public final class FileManagerErrors {

	private FileManagerErrors() {
	}

	/**
	 * No right to write the target, or the SMB server refused the login.
	 */
	public static class AuthException extends Exception {
		public AuthException(String message) {
			super(message);
		}

		public AuthException(Throwable cause) {
			super(cause);
		}

		public AuthException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * The SMB server could not be reached.
	 */
	public static class ConnectionException extends Exception {
		public ConnectionException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * A network item could not be created.
	 */
	public static class ItemException extends RuntimeException {
		public ItemException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * A bitmap could not be made, mostly for lack of memory.
	 */
	public static class BitmapException extends Exception {
		public BitmapException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * A cache or work directory could not be prepared.
	 */
	public static class FileCopyException extends Exception {
		private final FileItem file;

		public FileCopyException(FileItem file) {
			this.file = file;
		}

		public FileItem getFile() {
			return this.file;
		}

		public FileItem getItem() {
			return this.file;
		}
	}

	public enum ErrorType {
		ERROR, HAS_ERROR_RESULT, NO_CUT_OPERATION, FILE_EXISTS, FILE_TYPE_MISMATCH
	}

	/**
	 * A paste step failed or needs an answer from the user. Unchecked, so it passes unchanged
	 * from ExtendedFileOperationCallback.finish through FileTransfer.move.
	 */
	public static class FileOperationException extends RuntimeException {
		private final ErrorType type;
		private final TransferNode node;
		private final TransferResult result;

		public FileOperationException(ErrorType type, TransferNode node) {
			this(type, node, (TransferResult) null);
		}

		public FileOperationException(ErrorType type, TransferNode node, TransferResult result) {
			this.type = type;
			this.node = node;
			this.result = result;
		}

		public FileOperationException(ErrorType type, TransferNode node, Throwable cause) {
			super(cause);
			this.type = type;
			this.node = node;
			this.result = null;
		}

		public ErrorType getType() {
			return this.type;
		}

		public TransferNode getNode() {
			return this.node;
		}

		public TransferResult getResult() {
			return this.result;
		}
	}

	/**
	 * A directory walk was cancelled.
	 */
	public static class CancelledException extends Exception {
	}

	/**
	 * A directory walk went past its depth limit.
	 */
	public static class TooDeepException extends Exception {
	}

	/**
	 * A copy was cancelled through its callback.
	 */
	public static class OperationCancelledException extends Exception {
	}

	public static class MoveNotSupportedException extends IOException {
	}

	/**
	 * The trash directory is not on external storage.
	 */
	public static class NotExternalStorageException extends Exception {
	}

	/**
	 * The item to trash holds the trash directory or lies inside it.
	 */
	public static class TrashRecursionException extends Exception {
	}
}
