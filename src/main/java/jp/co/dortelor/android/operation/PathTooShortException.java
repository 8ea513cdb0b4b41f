/*
 * Checked exception thrown when an entry's parent path is shorter than the output root; it carries
 * that UnzipTask.
 */
package jp.co.dortelor.android.operation;

public class PathTooShortException extends Exception {
    final UnzipTask task;
    public PathTooShortException(final UnzipTask new_task) {
        super();
        task = new_task;
    }
}
