/*
 * Purchase button handler: it opens the purchase URL from the string resources with a view intent,
 * then sets the file manager state's selection flag on and finishes the activity.
 */
package jp.dortelor.license;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.AppContext;

class PurchaseListener implements DialogInterface.OnClickListener {

	final LicenseErrorDialog errorDialog;

    PurchaseListener(LicenseErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// PlayStoreを起動し、URLにアクセスする
		Intent i = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(AppContext.getResources().getString(R.string.license_purchase_url)));
		errorDialog.licenseManager.activity.startActivity(i);

		// アプリの終了を指示してアクティビティを閉じる
		errorDialog.licenseManager.activity.getFileManagerState().setSelectionOn(true);
		errorDialog.licenseManager.activity.finish();
	}
}
