// Stand-in for the AES obfuscator of the Play licensing library (renamed class a_2), which the
// policy (u) takes; the refusing stand-in checker never uses it.
package com.android.vending.licensing;

public class a_2 {

    public a_2(byte[] salt, String applicationId, String deviceId) {
    }
}
