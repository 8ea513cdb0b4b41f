/*
 * Thrown by the search walk once 1000 entries have matched.
 */
package jp.dortelor.filemanager.search;

public class SearchLimitException extends Exception {
}
