/*
 * Close button handler for the license error dialog: it sets the file manager state's selection
 * flag on and finishes the activity that owns the license manager.
 */
package jp.dortelor.license;

import android.content.DialogInterface;

class CloseListener implements DialogInterface.OnClickListener {

	final LicenseErrorDialog errorDialog;

    CloseListener(LicenseErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// アプリの終了を指示してアクティビティを閉じる
	    errorDialog.licenseManager.activity.getFileManagerState().setSelectionOn(true);
		errorDialog.licenseManager.activity.finish();
	}
}
