/*
 * Root of the archive class chain, holding shared buffer, position, limit and flag fields.
 */
package jp.co.dortelor.android.zip;

class ZipBase {
    protected int flags = 0;
    protected int position = 0;
    protected int limit = 0;
    protected ZipSource source = null;
    protected byte buffer[] = null;
}
