/*
 * Outcome of a trash deletion, whose only value is SUCCESS.
 */
package jp.dortelor.filemanager.trash;

public enum RemoveResult {
    SUCCESS
}
