// Stand-in for a renamed commons-lang class (FastDateFormat): hands on to commons-lang3.
package org.apache.commons.a.a;

import org.apache.commons.lang3.time.FastDateFormat;

public class a {

    private final FastDateFormat format;

    private a(FastDateFormat format) {
        this.format = format;
    }

    /** FastDateFormat.getInstance(pattern). */
    public static a a(String pattern) {
        return new a(FastDateFormat.getInstance(pattern));
    }

    /** Formats a time in milliseconds. */
    public String a(long millis) {
        return format.format(millis);
    }
}
