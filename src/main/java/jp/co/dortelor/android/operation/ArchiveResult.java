/*
 * Lists the possible outcomes of an archive operation: one success value and nine distinct kinds
 * of failure.
 */
package jp.co.dortelor.android.operation;

public enum ArchiveResult {
	SUCCESS,
	FAILURE,
	FAILURE_RUNTIME,
	FAILURE_FILE_NAME,
	FAILURE_INVALID_PASSWORD,
	FAILURE_NEED_PASSWORD,
	FAILURE_INVALID_PASSWORD_OR_BROKEN_FILE,
	FAILURE_BROKEN_FILE,
	FAILURE_CANCEL,
	FAILURE_DIRECTORY_EXISTS;
}
