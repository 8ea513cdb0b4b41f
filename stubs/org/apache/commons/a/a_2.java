// Stand-in for a renamed commons-lang class (StringUtils): hands on to commons-lang3.
package org.apache.commons.a;

import org.apache.commons.lang3.StringUtils;

public class a_2 {

    /** StringUtils.isEmpty: null or "". */
    public static boolean a(String s) {
        return StringUtils.isEmpty(s);
    }
}
