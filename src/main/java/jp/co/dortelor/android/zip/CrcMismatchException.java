/*
 * Signals a ZIP entry whose CRC differs from the expected one; both values appear in hex in the
 * message.
 */
package jp.co.dortelor.android.zip;

import java.util.zip.ZipException;

/**
 * Crcがあってないためヘンッになってる場合に投げる例外
 */
public class CrcMismatchException extends ZipException
{
	public CrcMismatchException(long crc, long entry)
	{
		super(String.format("CRC unmatch. crc=%04x entry=%04x", crc, entry));
	}
}
