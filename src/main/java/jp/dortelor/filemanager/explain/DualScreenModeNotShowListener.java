/*
 * Handles OK on the dual screen mode explanation; a ticked "not show next" checkbox sets the
 * on/off-explained flag in Configuration2.
 */
package jp.dortelor.filemanager.explain;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;

class DualScreenModeNotShowListener implements DialogInterface.OnClickListener {
	private final View view;

	DualScreenModeNotShowListener(final View view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final CheckBox cb = (CheckBox) view.findViewById(ViewIds.layout_dialog_not_show_next);
		// An unticked box changes nothing, and the flag is never cleared here.
		if (cb.isChecked()) {
			Configuration2.setDualScreenOnOffExplained();
		}
	};
}
