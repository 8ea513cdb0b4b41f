/*
 * Adds a license check to the explorer screen: on a new session it starts the check before the
 * base setup runs, and it releases the license manager when the activity is destroyed.
 */
package jp.dortelor.filemanager;

import android.os.Bundle;

import jp.dortelor.license.LicenseManager;

/**
 * Explorer用のActivityです。このクラスでライセンスチェックが行われます。
 */
public class ExplorerActivity extends ExplorerActivityBase {
	/** ライセンスマネージャ */
	private LicenseManager licenseManager;

	@Override
	protected void onSetup(Bundle savedInstanceState) {
		if (isNewSession()) {
			// An existing manager is reused, so repeated new-session setups in one instance create
			// only one.
			if (licenseManager == null) {
				licenseManager = new LicenseManager(ExplorerActivity.this);
			}

			// ライセンスを確認
			licenseManager.checkLicense(savedInstanceState);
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
	    if (licenseManager != null) {
	        licenseManager.destroy();
	    }
	}
}
