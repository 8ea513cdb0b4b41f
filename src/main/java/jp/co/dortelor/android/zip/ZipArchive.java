/*
 * Reads a ZIP file read-only through a RandomAccessFile and serves its entries. The constructor
 * scans backward for the end-of-central-directory record. It then walks the central directory,
 * keeping ZipEntryInfo objects in order in entryList and by name with their offsets in entryMap.
 * Last, it visits each local header to record where the entry's data begins, which needs the
 * offsets gathered first. getInputStream picks a plain or encrypted entry stream, inflates
 * deflated data, and in lenient mode adds a CRC-checking wrapper.
 */
package jp.co.dortelor.android.zip;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * セントラルディレクトリからエントリ情報を読み込むZIPアーカイブ
 */
public class ZipArchive extends ZipCipher implements Closeable {

    protected byte[] archiveComment;
    private static final int EOCD_SIGNATURE[] = {
        0x50, 0x4b, 0x05, 0x06
    };

    protected RandomAccessFile file;
    List entryList = createEntryList();
    EntryMap entryMap = new EntryMap();
    private boolean lenient = false;
    byte[] password;

    public ZipArchive(File zip, String enc) throws IOException {
        this.charsetName = enc;
        file = new RandomAccessFile(zip, "r");
        // A failed read closes the file before rethrowing, so a half-built archive holds no open
        // handle.
        try {
            readCentralDirectory();
            readLocalHeaders();
        } catch (IOException ioe) {
            closeQuietly(file);
            throw ioe;
        }
    }

    /**
     * Little-endian 16-bit read: bytes {0x34, 0x12} give 0x1234, always in the range 0..0xFFFF.
     */
    protected static final int readUnsignedShort(byte[] data, int start) {
        return ((data[start + 0] & 0xff) << 0) | ((data[start + 1] & 0xff) << 8);
    }

    /**
     * Little-endian 32-bit read built from two shorts, low half first; returning a long keeps
     * values up to 0xFFFFFFFF positive.
     */
    protected static final long readUnsignedInt(byte[] data, int start) {
        return (((long)readUnsignedShort(data, start)) << 0) | (((long)readUnsignedShort(data, start + 2)) << 16);
    }

    protected static final int readFirstShort(byte[] data) {
        return readUnsignedShort(data, 0);
    }

    protected static final long readFirstInt(byte[] data) {
        return readUnsignedInt(data, 0);
    }

    /**
     * Unpacks a DOS date/time word into milliseconds in the default time zone. Bits 25-31 hold
     * years since 1980, 21-24 the month 1-12 (Calendar months start at 0, hence the -1), 16-20 the
     * day, 11-15 the hour, 5-10 the minute, and 0-4 the seconds halved.
     */
    protected static long dosToJavaTime(long dosTime) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, (int)(1980 + ((dosTime >> 25) & 0x7f)));
        cal.set(Calendar.MONTH, (int)(((dosTime >> 21) & 0x0f) - 1));
        cal.set(Calendar.DATE, (int)((dosTime >> 16) & 0x1f));
        cal.set(Calendar.HOUR_OF_DAY, (int)((dosTime >> 11) & 0x1f));
        cal.set(Calendar.MINUTE, (int)((dosTime >> 5) & 0x3f));
        // Shifting left once doubles the 5-bit seconds field, so a stored 29 becomes 58 seconds.
        cal.set(Calendar.SECOND, (int)((dosTime << 1) & 0x3e));

        return cal.getTimeInMillis();
    }

    static long javaToDosTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        if (year < 1980) {
            return (1 << 21) | (1 << 16);
        }
        // Seconds are halved, so 13:45:59 stores 29 and reads back as 13:45:58.
        return ((long)(year - 1980) << 25) | ((cal.get(Calendar.MONTH) + 1) << 21)
                | (cal.get(Calendar.DATE) << 16) | (cal.get(Calendar.HOUR_OF_DAY) << 11)
                | (cal.get(Calendar.MINUTE) << 5) | (cal.get(Calendar.SECOND) >> 1);
    }

    private void readCentralDirectory() throws IOException {
        findEndOfCentralDirectory();
        final byte[] centralEntry = new byte[42];
        byte[] fixed = new byte[4];
        file.readFully(fixed);
        // The loop runs while the next four bytes are the central file header signature; the first
        // record that is not one, usually the end record, stops it.
        int intFixed = (int)readFirstInt(fixed);
        // central directory file header signature
        while (intFixed == 0x02014b50) {
            file.readFully(centralEntry);
            // internalAttributes comes from bits 8-11 of the first two-byte field, while ver below
            // reads the field at offset 32.
            int internalAttributes = (readUnsignedShort(centralEntry, 0) >> 8) & 0xf;
            int gf = readUnsignedShort(centralEntry, 4);
            int method = readUnsignedShort(centralEntry, 6);
            long timeDate = readUnsignedInt(centralEntry, 8);
            long crc = readUnsignedInt(centralEntry, 12);
            long cSize = readUnsignedInt(centralEntry, 16);
            long size = readUnsignedInt(centralEntry, 20);
            int nameLen = readUnsignedShort(centralEntry, 24);
            int extraLen = readUnsignedShort(centralEntry, 26);
            int commentLen = readUnsignedShort(centralEntry, 28);
            int ver = readUnsignedShort(centralEntry, 32);
            long offset = readUnsignedInt(centralEntry, 38);
            long externalAttributes = readUnsignedInt(centralEntry, 34);

            // The placeholder name is replaced by setRawName once the name bytes are decoded, and
            // getName then returns the decoded name.
            ZipEntryInfo entry = createEntry("_dummy_for_ZipFile_");
            entry.setInternalAttributes(internalAttributes);
            entry.setGeneralFlags(gf);
            entry.setMethod(method);
            entry.setTime(dosToJavaTime(timeDate));
            entry.setCrc(crc);
            entry.setCompressedSize(cSize);
            entry.setSize(size);
            entry.setVersion(ver);
            entry.setLocalHeaderOffset(offset);
            entryList.add(entry);

            byte[] name = new byte[nameLen];
            file.readFully(name);
            entry.setRawName(decodeString(name));
            entryMap.put(entry.getName(), entry, new EntryOffsets(offset));

            file.skipBytes(extraLen);

            byte[] commentBytes = new byte[commentLen];
            file.readFully(commentBytes);
            entry.setComment(decodeString(commentBytes));
            file.readFully(fixed);
            intFixed = (int)readFirstInt(fixed);
        }
    }

    private void readLocalHeaders() throws IOException {
        byte[] shortBytes = new byte[2];

        for (Iterator iter = entryList.iterator(); iter.hasNext();) {
            ZipEntryInfo entry = (ZipEntryInfo)iter.next();
            EntryOffsets offsets = entryMap.get(entry.getName());
            // name length field of the local file header
            file.seek(offsets.headerOffset + 26);
            int extraLen;

            file.readFully(shortBytes);
            int nameLen = readFirstShort(shortBytes);
            file.readFully(shortBytes);
            extraLen = readFirstShort(shortBytes);

            file.skipBytes(nameLen);
            byte[] extra = new byte[extraLen];
            file.readFully(extra);
            entry.setExtra(extra);

            // Data follows the 30-byte fixed local header plus the name and extra: a header at 100
            // with a name of 8 and an extra of 4 puts the data at 142.
            offsets.dataStart =
                    offsets.headerOffset + 26 + 2 + 2 + nameLen + extraLen;
        }
    }

    private void findEndOfCentralDirectory() throws IOException {
        // Starts 22 bytes before the end, the size of an end record with no comment, and steps
        // back one byte at a time until all four signature bytes match.
        long armed = file.length() - 18 - 4;
        file.seek(armed);
        int current = file.read();

        while (current != -1) {
            if (current == EOCD_SIGNATURE[0] && file.read() == EOCD_SIGNATURE[1] && file.read() == EOCD_SIGNATURE[2]
                && file.read() == EOCD_SIGNATURE[3]) {
                // Offset 16 of the end record holds where the central directory starts; seeking
                // there leaves the file positioned for readCentralDirectory.
                file.seek(armed + 16);
                byte[] cenOffBytes = new byte[4];
                file.readFully(cenOffBytes);
                long centralDirOffset = readFirstInt(cenOffBytes);
                file.seek(centralDirOffset);
                return;
            }
            file.seek(--armed);
            current = file.read();
        }
        throw new ZipException("archive is not a ZIP archive");
    }

    public InputStream getInputStream(ZipEntryInfo entry) throws IOException {
        EntryOffsets offsets = entryMap.get(entry.getName());
        if (offsets.dataStart == 0) {
            return null;
        }
        InputStream stream;
        if (!entry.isEncrypted()) {
            stream = new EntryInputStream(this, entry, 0L);
        } else {
            stream = new EncryptedEntryInputStream(this, entry);
        }
        switch (entry.getMethod()) {
        case ZipEntry.DEFLATED:
            ((EntryInputStream)stream).prepareForInflater();
            // Inflater(true) expects raw deflate data without a zlib header, which is how ZIP
            // entries store it.
            stream = new InflaterInputStream(stream, new Inflater(true));
            // In lenient mode CheckedEntryInputStream wraps the stream after inflation, so it
            // reads decompressed bytes.
            if (isLenient()) {
                stream = new CheckedEntryInputStream(this, entry, stream);
            }
            break;
        case ZipEntry.STORED:
            if (isLenient()) {
                stream = new CheckedEntryInputStream(this, entry, stream);
            }
            break;
        default:
            throw new ZipException("Found unsupported compression method " + entry.getMethod());
        }
        return stream;
    }

    /**
     * This is called from a field initializer, so an override runs before the subclass's own
     * fields and constructor body are set up.
     */
    protected List createEntryList() {
        return new LinkedList();
    }

    protected ZipEntryInfo createEntry(String name) {
        return new ZipEntryInfo(name);
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void setArchiveComment(byte[] comment) {
        this.archiveComment = comment;
    }

    public boolean isLenient() {
        return lenient;
    }

    public Enumeration entries() {
        return new ZipEntryEnumeration(this);
    }

    @Override
    public void close() {
        closeQuietly(file);
    }
}
