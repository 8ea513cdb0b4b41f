// Stand-in for the licence checker of the Play licensing library (renamed class h), with only the
// members LicenseManager calls. It stands for a licence server that always refuses: a check
// answers dontAllow (l.b()).
package com.android.vending.licensing;

import android.content.Context;

public class h {

    public h(Context context, u policy, String encodedPublicKey) {
    }

    /** Checks the licence; the stand-in always answers dontAllow. */
    public synchronized void a(l callback) {
        callback.b();
    }

    /** Unbinds from the licensing service; the stand-in holds nothing. */
    public synchronized void a() {
    }
}
