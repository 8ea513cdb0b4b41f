/*
 * Handles OK on the general explanation, storing the init-explain-denied flag in Configuration2
 * when the "not show next" checkbox is ticked; an unticked box leaves the stored value untouched.
 */
package jp.dortelor.filemanager.explain;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;

class GeneralNotShowListener implements DialogInterface.OnClickListener {
	private final View view;

	GeneralNotShowListener(final View view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final CheckBox cb = (CheckBox) view.findViewById(ViewIds.layout_dialog_not_show_next);
		if (cb.isChecked()) {
			Configuration2.setInitExplainDenied();
		};
	};
}
