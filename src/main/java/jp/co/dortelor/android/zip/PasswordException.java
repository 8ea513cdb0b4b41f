package jp.co.dortelor.android.zip;

import java.io.IOException;

/**
 * Thrown when the password does not match the encryption header.
 */
public class PasswordException extends IOException
{
	public PasswordException(String message)
	{
		super(message);
	}
}
