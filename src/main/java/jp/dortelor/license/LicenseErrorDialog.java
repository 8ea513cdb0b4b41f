/*
 * Builds and shows the license error dialog when run; LicenseManager posts it through its handler.
 * The dialog uses a custom confirmation layout with retry, purchase and close buttons. Each
 * listener gets this object to reach the manager and its activity, and retry also gets the bundle
 * so it can start a new check.
 */
package jp.dortelor.license;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.FileUtils2;

class LicenseErrorDialog implements Runnable {

	final LicenseManager licenseManager;

	private final Bundle extras;

	LicenseErrorDialog(LicenseManager licenseManager, Bundle extras) {
		this.licenseManager = licenseManager;
		this.extras = extras;
	}

    @Override
	public void run() {
		// カスタムDialogのレイアウトLoad
		LayoutInflater inflater = (LayoutInflater) licenseManager.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent view is looked up in the activity; when it is not found, the layout is
		// inflated without a parent.
		View layout = inflater.inflate(
				R.layout.dialog_confirmation,
				(ViewGroup) licenseManager.activity.findViewById(R.id.layout_dialog_confirmation));

		// ダイアログの本文をセット
		TextView content = (TextView) layout.findViewById(R.id.layout_dialog_confirmation_content);
		content.setText(R.string.license_alert_error_content);

		AlertDialog dialog = new AlertDialog.Builder(licenseManager.activity)
		        .setIcon(R.drawable.dialog_alert)
		        .setTitle(R.string.license_alert_error_title)
		        .setView(layout)
		        .setPositiveButton(R.string.license_alert_button_retry, new RetryListener(this, extras))
		        .setNeutralButton(R.string.license_alert_button_purchase, new PurchaseListener(this))
		        .setNegativeButton(R.string.license_alert_button_close, new CloseListener(this))
		        .create();

		FileUtils2.addBackKeyListener(dialog);
		dialog.show();
	}
}
