/*
 * Enumerates an archive's entries in entryList order, using an iterator taken at construction.
 * nextEntry returns them typed as ZipEntryInfo and, like nextElement, throws
 * NoSuchElementException once they run out.
 */
package jp.co.dortelor.android.zip;

import java.util.Enumeration;
import java.util.Iterator;

class ZipEntryEnumeration implements Enumeration {

    private Iterator iterator;
    final ZipArchive archive;

    ZipEntryEnumeration(ZipArchive zipFile) {
        this.archive = zipFile;
        iterator = zipFile.entryList.iterator();
    }

    public ZipEntryInfo nextEntry() {
        return (ZipEntryInfo)iterator.next();
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public Object nextElement() {
        return nextEntry();
    }
}
