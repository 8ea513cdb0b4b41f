/*
 * Builds a ZIP archive in one forward pass over a wrapped stream that counts the bytes written, so
 * every offset the format needs comes from that count rather than from seeking. putNextEntry
 * closes any open entry, records the new one and writes its local header. write feeds bytes
 * through the CRC and a raw deflater, and through the cipher when a password is set. closeEntry
 * appends the data descriptor. Every entry is kept in a list so close can write the central
 * directory and the end record. Callers must put an entry before writing, and close must run for
 * the archive to be readable.
 */
package jp.co.dortelor.android.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.apache.commons.io.output.CountingOutputStream;

/**
 * Writes a ZIP archive to a stream: each file entry is deflated, and with a password encrypted
 * with the traditional PKWARE encryption; a name ending in "/" is a folder entry. Sizes and CRC
 * follow each file's data in a data descriptor, and close writes the central directory.
 */
public class ZipOutput extends OutputStream {
    private static final int VERSION = 20;
    private static final int FLAG_ENCRYPTED = 0x0001;
    private static final int FLAG_DATA_DESCRIPTOR = 0x0008;
    private static final int FLAG_UTF8 = 0x0800;

    /**
     * Counts every byte passed through, headers included, so getByteCount is always the current
     * archive offset.
     */
    private final CountingOutputStream out;
    private final List<ZipEntryInfo> entries = new ArrayList<ZipEntryInfo>();
    private final CRC32 crc = new CRC32();
    /**
     * nowrap true gives raw deflate data with no zlib header or checksum, the form ZIP entries
     * store.
     */
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final byte[] deflateBuffer = new byte[4096];
    private String encoding;
    private byte[] password;
    /**
     * The file entry being written; null between entries and after a folder entry, which makes
     * write throw.
     */
    private ZipEntryInfo current;
    private ZipCipher cipher;
    /**
     * Set before any encryption header is written, so the compressed size includes that header
     * too.
     */
    private long dataStart;
    private boolean closed;

    public ZipOutput(OutputStream out) {
        this.out = new CountingOutputStream(out);
    }

    /**
     * Charset of the entry names; null is the platform default.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Entries put after this are encrypted with password.
     */
    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void putNextEntry(ZipEntryInfo entry) throws IOException {
        // The previous entry's descriptor has to be written before this entry's header starts.
        closeEntry();
        boolean directory = entry.getName().endsWith("/");
        // Set only when the encoding resolves to UTF-8, so an alias such as "utf8" counts as well
        // as "UTF-8".
        int flags = isUtf8() ? FLAG_UTF8 : 0;
        // Folder entries carry no data, so they get neither the descriptor flag nor encryption.
        if (!directory) {
            flags |= FLAG_DATA_DESCRIPTOR;
            if (password != null) {
                flags |= FLAG_ENCRYPTED;
            }
        }
        entry.setGeneralFlags(flags);
        // -1 marks an unset time, and the entry then takes the current clock.
        if (entry.getTime() == -1) {
            entry.setTime(System.currentTimeMillis());
        }
        // Taken before the header is written, so it points at the header's signature, which the
        // central directory refers to.
        entry.setLocalHeaderOffset(out.getByteCount());
        if (directory) {
            entry.setMethod(ZipEntry.STORED);
            entry.setCrc(0);
            entry.setSize(0);
            entry.setCompressedSize(0);
        } else {
            entry.setMethod(ZipEntry.DEFLATED);
        }
        entries.add(entry);
        writeLocalHeader(entry, directory);
        if (directory) {
            return;
        }
        current = entry;
        crc.reset();
        deflater.reset();
        dataStart = out.getByteCount();
        if (password != null) {
            cipher = new ZipCipher();
            // The data descriptor carries the CRC, so the check byte is the high byte of the time.
            int check = (int) (ZipArchive.javaToDosTime(entry.getTime()) & 0xffff) << 16;
            cipher.writeEncryptionHeader(password, check, out);
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Refuses bytes with no open file entry: before the first putNextEntry or after a folder
        // entry.
        if (current == null) {
            throw new ZipException("no current ZIP entry");
        }
        if (len == 0) {
            return;
        }
        // The CRC and the size are both of the uncompressed bytes.
        crc.update(b, off, len);
        deflater.setInput(b, off, len);
        // Drains output until the deflater has taken all of this input, so it no longer needs the
        // caller's array after return.
        while (!deflater.needsInput()) {
            deflate();
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        // The deflater is ended and the wrapped stream closed even when writing the directory
        // fails.
        try {
            closeEntry();
            writeCentralDirectory();
            out.flush();
        } finally {
            deflater.end();
            out.close();
        }
    }

    private void closeEntry() throws IOException {
        if (current == null) {
            return;
        }
        deflater.finish();
        while (!deflater.finished()) {
            deflate();
        }
        current.setCrc(crc.getValue());
        // getBytesRead counts uncompressed input since the reset in putNextEntry.
        current.setSize(deflater.getBytesRead());
        current.setCompressedSize(out.getByteCount() - dataStart);
        // Data descriptor: signature, CRC, compressed size and size, four bytes each; readers take
        // them from here because the local header holds zeros.
        writeInt(0x08074b50L);
        writeInt(current.getCrc());
        writeInt(current.getCompressedSize());
        writeInt(current.getSize());
        current = null;
        cipher = null;
    }

    private void deflate() throws IOException {
        int count = deflater.deflate(deflateBuffer, 0, deflateBuffer.length);
        if (count <= 0) {
            return;
        }
        // Encryption is applied in place to the compressed bytes, in output order.
        if (cipher != null) {
            for (int i = 0; i < count; i++) {
                deflateBuffer[i] = (byte) cipher.encrypt(deflateBuffer[i] & 0xff);
            }
        }
        out.write(deflateBuffer, 0, count);
    }

    private void writeLocalHeader(ZipEntryInfo entry, boolean directory) throws IOException {
        byte[] name = encodeName(entry.getName());
        // Local header: signature, version, flags, method, DOS time and date, CRC and both sizes,
        // name length, an empty extra field, then the name.
        writeInt(0x04034b50L);
        writeShort(VERSION);
        writeShort(entry.getGeneralFlags());
        writeShort(entry.getMethod());
        writeInt(ZipArchive.javaToDosTime(entry.getTime()));
        // Without a data descriptor (folders) these are the real values: all zero.
        writeInt(0);
        writeInt(0);
        writeInt(0);
        writeShort(name.length);
        writeShort(0);
        out.write(name);
    }

    private void writeCentralDirectory() throws IOException {
        // Offset of the first central record, stored in the end record.
        long start = out.getByteCount();
        for (ZipEntryInfo entry : entries) {
            byte[] name = encodeName(entry.getName());
            writeInt(0x02014b50L);
            writeShort(VERSION);
            writeShort(VERSION);
            writeShort(entry.getGeneralFlags());
            writeShort(entry.getMethod());
            writeInt(ZipArchive.javaToDosTime(entry.getTime()));
            writeInt(entry.getCrc());
            writeInt(entry.getCompressedSize());
            writeInt(entry.getSize());
            writeShort(name.length);
            writeShort(0); // extra length
            writeShort(0); // comment length
            writeShort(0); // disk number
            writeShort(0); // internal attributes
            writeInt(entry.isDirectory() ? 0x10 : 0); // MS-DOS directory attribute
            writeInt(entry.getLocalHeaderOffset());
            out.write(name);
        }
        long size = out.getByteCount() - start;
        // End record: two disk numbers of zero, the entry count on this disk and in total,
        // directory size and offset, and no comment. Counts are 16-bit and sizes 32-bit fields,
        // and writeShort and writeInt keep only the low bits.
        writeInt(0x06054b50L);
        writeShort(0);
        writeShort(0);
        writeShort(entries.size());
        writeShort(entries.size());
        writeInt(size);
        writeInt(start);
        writeShort(0); // archive comment length
    }

    private boolean isUtf8() {
        // Charset.forName throws for a charset name that is unknown or malformed.
        return encoding != null && StandardCharsets.UTF_8.equals(Charset.forName(encoding));
    }

    private byte[] encodeName(String name) throws IOException {
        return (encoding == null) ? name.getBytes() : name.getBytes(encoding);
    }

    /**
     * Little-endian like every ZIP field: 0x0814 is written as 0x14 then 0x08.
     */
    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    /**
     * Low 32 bits as two little-endian shorts, so 0x04034b50 is written as 50 4b 03 04.
     */
    private void writeInt(long v) throws IOException {
        writeShort((int) (v & 0xffff));
        writeShort((int) ((v >>> 16) & 0xffff));
    }
}
