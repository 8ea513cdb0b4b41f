/*
 * Checked exception with no message or cause; only the no-argument constructor exists.
 */
package jp.co.dortelor.android.menu;

public class FileOperationException extends Exception {
}
