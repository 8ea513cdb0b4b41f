/*
 * Outcomes of a directory load, returned by FileListLoadTask.loadFiles for applyResult.
 */
package jp.dortelor.filemanager;

public enum LoadResult {
    SUCCESS,
    SUCCESS_NODATA,
    FAILURE_CONNECTION_NO_AUTH,
    FAILURE_CONNECTION_ERROR,
    FAILURE_FILE_NOT_EXISTS,
    FAILURE_FILE_NOT_DIRECTORY,
    FAILURE,
    ;
}
