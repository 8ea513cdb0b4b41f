package jp.dortelor.filemanager.util.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of at most the given number of entries. A get or put marks the entry as used;
 * adding past the limit drops the least recently used one. Not synchronized.
 */
public class MemoryCache {

    private final Map entries;

    public MemoryCache(final int capacity) {
        this.entries = new LinkedHashMap(16, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > capacity;
            }
        };
    }

    public Object get(Object key) {
        return entries.get(key);
    }

    public Object put(Object key, Object value) {
        return entries.put(key, value);
    }

    public Object remove(Object key) {
        return entries.remove(key);
    }

    /** Removes every entry whose key is a string starting with the prefix. */
    public void removeByPrefix(String prefix) {
        for (java.util.Iterator it = entries.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (key instanceof String && ((String) key).startsWith(prefix)) {
                it.remove();
            }
        }
    }

    public void clear() {
        entries.clear();
    }
}
