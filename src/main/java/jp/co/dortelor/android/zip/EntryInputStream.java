package jp.co.dortelor.android.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads the stored bytes of one entry from the archive's file, starting skip bytes into the entry
 * data. The file is shared by every stream of the archive, so each read seeks under its lock.
 */
class EntryInputStream extends InputStream {
    protected final ZipArchive archive;
    protected final ZipEntryInfo entry;
    private long position;
    private long remaining;
    private boolean addDummyByte = false;

    EntryInputStream(ZipArchive archive, ZipEntryInfo entry, long skip) {
        this.archive = archive;
        this.entry = entry;
        this.position = archive.entryMap.get(entry.getName()).dataStart + skip;
        this.remaining = entry.getCompressedSize() - skip;
    }

    /**
     * A nowrap Inflater needs one extra byte after the deflated data.
     */
    void prepareForInflater() {
        addDummyByte = true;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return (n == -1) ? -1 : (one[0] & 0xff);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (remaining <= 0) {
            if (addDummyByte) {
                addDummyByte = false;
                b[off] = 0;
                return 1;
            }
            return -1;
        }
        if (len > remaining) {
            len = (int) remaining;
        }
        RandomAccessFile file = archive.file;
        int n;
        synchronized (file) {
            file.seek(position);
            n = file.read(b, off, len);
        }
        if (n == -1) {
            throw new EOFException("Unexpected end of ZIP archive");
        }
        position += n;
        remaining -= n;
        return n;
    }

    @Override
    public int available() {
        return (int) Math.min(remaining, Integer.MAX_VALUE);
    }
}
