package jp.co.dortelor.android.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Computes the CRC of the entry's bytes as they are read, and at the end throws
 * CrcMismatchException when it differs from the entry's CRC.
 */
class CheckedEntryInputStream extends FilterInputStream {
    private final ZipEntryInfo entry;
    private final CRC32 crc = new CRC32();

    CheckedEntryInputStream(ZipArchive archive, ZipEntryInfo entry, InputStream in) {
        super(in);
        this.entry = entry;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b == -1) {
            checkCrc();
        } else {
            crc.update(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n == -1) {
            checkCrc();
        } else {
            crc.update(b, off, n);
        }
        return n;
    }

    private void checkCrc() throws CrcMismatchException {
        if (crc.getValue() != entry.getCrc()) {
            throw new CrcMismatchException(crc.getValue(), entry.getCrc());
        }
    }
}
