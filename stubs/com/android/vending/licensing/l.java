// Stand-in for the licence checker callback of the Play licensing library (renamed interface l):
// a() allow, a(m) applicationError, b() dontAllow.
package com.android.vending.licensing;

public interface l {

    void a();

    void a(m error);

    void b();
}
