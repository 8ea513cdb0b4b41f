/*
 * Outcome values reported by a delete operation.
 */
package jp.co.dortelor.android.operation;

public enum DeleteResult {
    SUCCESS, FAILURE, CONTINUE, NO_RIGHT, FAILURE_CANCEL;
}
