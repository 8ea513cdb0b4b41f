/*
 * Extends ZipEntry with the central directory fields ZipArchive reads: version, local header
 * offset, attribute words and general purpose flags. The name passed to the constructor can be a
 * placeholder. Once setRawName runs, getName, isDirectory and the archive's name lookups all use
 * the decoded raw name.
 */
package jp.co.dortelor.android.zip;

import java.util.zip.ZipEntry;

public class ZipEntryInfo extends ZipEntry {

    private String rawName;
    private byte[] centralExtra;
    private int version;
    private long localHeaderOffset;
    private int internalAttributes;
    private int generalFlags;

    /**
     * Kept here instead of in ZipEntry, so getComment returns exactly what setComment stored,
     * including null.
     */
    private String comment;

    public ZipEntryInfo(String name) {
        super(name);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLocalHeaderOffset(long offset) {
        this.localHeaderOffset = offset;
    }

    protected void setRawName(String name) {
        this.rawName = name;
    }

    /**
     * Bit 0 of the general purpose flags marks an encrypted entry.
     */
    public boolean isEncrypted() {
        return (getGeneralFlags() & 0x0001) != 0;
    }

    public int getVersion() {
        return version;
    }

    protected void setInternalAttributes(int attributes) {
        this.internalAttributes = attributes;
    }

    public long getLocalHeaderOffset() {
        return localHeaderOffset;
    }

    void setGeneralFlags(int general) {
        this.generalFlags = general;
    }

    public int getInternalAttributes() {
        return internalAttributes;
    }

    int getGeneralFlags() {
        return generalFlags;
    }

    /**
     * Both extra getters return an empty array instead of null.
     */
    public byte[] getLocalExtra() {
        byte[] localExtra = getExtra();
        return (localExtra == null) ? new byte[0] : localExtra;
    }

    public byte[] getCentralExtra() {
        return (centralExtra == null) ? new byte[0] : centralExtra;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getName() {
        return rawName == null ? super.getName() : rawName;
    }

    @Override
    public boolean isDirectory() {
        return getName().endsWith("/");
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

}
