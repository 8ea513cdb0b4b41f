/*
 * Checked exception that SearchResultActivityBase handles by showing its search-data-lost message.
 */
package jp.dortelor.filemanager.search;

public class ResultAccessException extends Exception {
}
