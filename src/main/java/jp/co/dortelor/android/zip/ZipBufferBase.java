/*
 * Adds fixed-size byte scratch buffers to the class chain below ZipCipher.
 */
package jp.co.dortelor.android.zip;

class ZipBufferBase extends ZipTextBase {

    private final byte[] centralEntry = new byte[42];
    private final byte[] entryData = new byte[4100];
    private final byte[] entryExtra = new byte[16];
}
