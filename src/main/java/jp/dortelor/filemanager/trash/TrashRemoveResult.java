/*
 * Result of emptying the trash; SUCCESS is its only value.
 */
package jp.dortelor.filemanager.trash;

public enum TrashRemoveResult {
    SUCCESS,

}
