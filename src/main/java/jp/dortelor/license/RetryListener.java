/*
 * Retry button handler that starts a new license check with the same bundle, so a repeated failure
 * shows the error dialog again.
 */
package jp.dortelor.license;

import android.content.DialogInterface;
import android.os.Bundle;

class RetryListener implements DialogInterface.OnClickListener {

	final LicenseErrorDialog errorDialog;

    private final Bundle extras;

	RetryListener(LicenseErrorDialog errorDialog, Bundle extras) {
		this.errorDialog = errorDialog;
        this.extras = extras;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		errorDialog.licenseManager.checkLicense(extras);
	}
}
