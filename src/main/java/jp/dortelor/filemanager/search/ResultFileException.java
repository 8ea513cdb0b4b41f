/*
 * Checked exception that SearchResultActivityBase handles by showing its data-read-failed message.
 */
package jp.dortelor.filemanager.search;

public class ResultFileException extends Exception {
}
