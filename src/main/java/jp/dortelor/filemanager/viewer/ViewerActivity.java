/*
 * Image viewer that adds a license check. On a new session it creates one LicenseManager and runs
 * its check before the base setup; onDestroy releases it. It returns false from requiresTosCheck.
 */
package jp.dortelor.filemanager.viewer;

import android.os.Bundle;

import jp.dortelor.license.LicenseManager;

public class ViewerActivity extends ViewerActivityBase {
    private LicenseManager helper;

    @Override
    protected void onSetup(final Bundle savedInstanceState) {
        if (isNewSession()) {
            if (helper == null) {
                helper = new LicenseManager(this);
            }

            helper.checkLicense(savedInstanceState);
            super.onSetup(savedInstanceState);
            return;
        }

        super.onSetup(savedInstanceState);
    }

    @Override
    protected boolean requiresTosCheck() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.destroy();
        }
    }
}
