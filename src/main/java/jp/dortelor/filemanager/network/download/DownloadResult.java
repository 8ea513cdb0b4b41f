/*
 * Outcome of a download run; each failure names the step that failed.
 */
package jp.dortelor.filemanager.network.download;

public enum DownloadResult {
    SUCCESS,
    FAILURE_PREPARE_TMP_DIR,
    FAILURE_CREATE_BLANK_FILE,
    FAILURE_COPY,
    FAILURE
}
