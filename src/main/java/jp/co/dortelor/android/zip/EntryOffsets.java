/*
 * Holds an entry's local header offset and the data start that ZipArchive fills in later.
 */
package jp.co.dortelor.android.zip;

class EntryOffsets {
    long headerOffset;
    long dataStart;

    EntryOffsets(long headerOffset) {
        this.headerOffset = headerOffset;
    }
}
