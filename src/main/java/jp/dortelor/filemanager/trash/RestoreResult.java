/*
 * Outcome of a trash restore: SUCCESS, or the step that failed.
 */
package jp.dortelor.filemanager.trash;

public enum RestoreResult {
    SUCCESS,
    FAILURE_PREPARING_DIRECTORY,
    FAILURE_FILE_EXISTS,
    FAILURE_RENAME
}
