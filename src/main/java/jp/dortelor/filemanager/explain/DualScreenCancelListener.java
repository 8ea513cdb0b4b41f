/*
 * Runs when the dual screen explanation is cancelled, for example with back, and goes straight on
 * to the dual screen mode explanation for the same activity.
 */
package jp.dortelor.filemanager.explain;

import android.app.Activity;
import android.content.DialogInterface;

class DualScreenCancelListener implements DialogInterface.OnCancelListener {
	private final Activity activity;

	DualScreenCancelListener(final Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ExplainDialogs.showDualScreenModeExplain(activity);
	};
}
