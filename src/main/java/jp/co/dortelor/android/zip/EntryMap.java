package jp.co.dortelor.android.zip;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry name to its entry and its offsets in the archive.
 */
class EntryMap {
    private final Map<String, ZipEntryInfo> entries = new HashMap<String, ZipEntryInfo>();
    private final Map<String, EntryOffsets> offsets = new HashMap<String, EntryOffsets>();

    void put(String name, ZipEntryInfo entry, EntryOffsets entryOffsets) {
        entries.put(name, entry);
        offsets.put(name, entryOffsets);
    }

    EntryOffsets get(String name) {
        return offsets.get(name);
    }
}
