package jp.co.dortelor.android.zip;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an entry encrypted with the traditional PKWARE encryption: checks the password against
 * the 12-byte encryption header and decrypts the bytes after it.
 */
class EncryptedEntryInputStream extends EntryInputStream {
    private static final int HEADER_SIZE = 12;
    private final ZipCipher cipher = new ZipCipher();

    EncryptedEntryInputStream(ZipArchive archive, ZipEntryInfo entry) throws IOException {
        super(archive, entry, HEADER_SIZE);
        if (archive.password == null) {
            throw new PasswordException("password required");
        }
        RandomAccessFile file = archive.file;
        synchronized (file) {
            file.seek(archive.entryMap.get(entry.getName()).dataStart);
            cipher.checkPassword(file, checkByte(entry), archive.password);
        }
    }

    /**
     * The last header byte is the high byte of the CRC, or of the DOS time when the CRC follows
     * the data in a data descriptor.
     */
    private static int checkByte(ZipEntryInfo entry) {
        if ((entry.getGeneralFlags() & 0x0008) != 0) {
            return (int) ((ZipArchive.javaToDosTime(entry.getTime()) >>> 8) & 0xff);
        }
        return (int) ((entry.getCrc() >>> 24) & 0xff);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) cipher.decrypt(b[off + i] & 0xff);
        }
        return n;
    }
}
