/*
 * Handles OK on the dual screen explanation. It stores the dual-screen-explained flag when the
 * checkbox is ticked, then chains into the mode explanation.
 */
package jp.dortelor.filemanager.explain;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;

class DualScreenNotShowListener implements DialogInterface.OnClickListener {
	private final View view;
	private final Activity activity;

	DualScreenNotShowListener(final View view, final Activity activity) {
		super();
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final CheckBox cb = (CheckBox) view.findViewById(ViewIds.layout_dialog_not_show_next);
		if (cb.isChecked()) {
			Configuration2.setDualScreenExplained();
		}
		// Read at click time, after the flag above is set, so the mode explanation keeps following
		// until its own checkbox has been ticked once.
		if (!Configuration2.isDualScreenOnOffExplained()) {
			ExplainDialogs.showDualScreenModeExplain(activity);
		}
	};
}
