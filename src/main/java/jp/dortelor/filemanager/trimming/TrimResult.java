/*
 * Trim outcome: SUCCESS_SELF scales in-process, SUCCESS_TRIM hands off to a crop app.
 */
package jp.dortelor.filemanager.trimming;

public enum TrimResult {
    SUCCESS_SELF,
    SUCCESS_TRIM,
    FAILURE_PREPARE_TMP,
    FAILURE_OUT_OF_MEMORY,
    FAILURE
}
