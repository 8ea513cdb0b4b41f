/*
 * Receives the results of a license check and turns both failure paths into the error dialog. It
 * passes the saved-state bundle along so that a retry can reuse it. The success callback does
 * nothing.
 */
package jp.dortelor.license;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.licensing.l;
import com.android.vending.licensing.m;

/**
 * LVLサーバーからのチェックコールバックです。
 */
class LicenseCallback implements l {

    final LicenseManager licenseManager;
    private final Bundle extras;

    LicenseCallback(LicenseManager licenseManager, Bundle extras) {
        this.licenseManager = licenseManager;
        this.extras = extras;
    }

    /**
     * 上手くチェックが出来た場合に呼ばれるコールバックです。
     */
    @Override
    public void a() {
    }

    /**
     * チェックに失敗をした場合呼ばれるコールバックです。
     */
    @Override
    public void a(m error) {
        // This failure variant logs the error at warning level, then takes the same dialog path as
        // b().
        if (Log.isLoggable(LicenseManager.TAG, Log.WARN)) {
            Log.w(LicenseManager.TAG, "FAILED TO CHECK LICENSE [" + error + "]");
        }
        b();
    }

    /**
     * 上手くチェックが出来ない場合に呼ばれるコールバックです。
     */
    @Override
    public void b() {
        licenseManager.showLicenseError(extras);
    }

}
