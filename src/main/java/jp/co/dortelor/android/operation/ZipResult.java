package jp.co.dortelor.android.operation;

/**
 * In showResult, each failure except FAILURE_CANCEL shows its own toast.
 */
public enum ZipResult {
    SUCCESS, FAILURE, FAILURE_NO_AUTH, FAILURE_CANCEL, FAILURE_TOO_MUCH_DEEP, FAILURE_FILE_EXISTS, FAILURE_OVERRIDE;
}
