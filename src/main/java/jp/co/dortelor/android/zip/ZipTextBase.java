/*
 * Decodes archive name and comment bytes using charsetName, and closes resources without throwing.
 */
package jp.co.dortelor.android.zip;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class ZipTextBase extends ZipBase {

    protected String charsetName;
    private final byte chunk[] = new byte[16384];

    protected String decodeString(byte[] data) {
        try {
            // Null input returns null. With no charsetName the platform default charset is used,
            // and an unknown charset name becomes a RuntimeException.
            if (data == null) {
                return null;
            } else if (charsetName == null) {
                return new String(data);
            } else {
                return new String(data, charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null argument is ignored, and any IOException from close is swallowed.
     */
    protected void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
