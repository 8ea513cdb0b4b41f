// Stand-in for the caching licence policy of the Play licensing library (renamed class u); the
// refusing stand-in checker (h) never consults it.
package com.android.vending.licensing;

import android.content.Context;

public class u {

    public u(Context context, a_2 obfuscator) {
    }
}
