/*
 * Unchecked exception type whose three constructors pass straight through to RuntimeException.
 */
package jp.co.dortelor.core.exception;

public class CoreException extends RuntimeException {
	public CoreException() {
	}
	public CoreException(String pMessage) {
		super(pMessage);
	}
	public CoreException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
