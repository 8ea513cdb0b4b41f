/*
 * Reacts to a choice in a server's context menu by turning the tapped position into a menu item
 * and acting on its action. Edit hands the entry to its own edit flow with the activity; delete
 * inflates a confirmation view, sets its message and shows an alert whose OK button runs
 * NetworkDeleteConfirmListener. Any other action is ignored.
 */
package jp.dortelor.filemanager.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.network.model.NetworkEntry;

class NetworkMenuClickListener2 implements DialogInterface.OnClickListener {

	private final MenuAdapter adapter;
	private final NetworkEntry network;
	private final NetworkActivityBase activity;

	NetworkMenuClickListener2(MenuAdapter adapter, NetworkEntry network, NetworkActivityBase activity) {
		this.adapter = adapter;
		this.network = network;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's position and is used directly as an index into adapter.
		MenuItem2 item = adapter.getItem(which);

		switch (item.getAction()) {
			case NETWORK_EDIT:
				network.edit(activity);
				break;

			case NETWORK_DELETE:
				{
					LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(LayoutIds.dialog_confirmation,
							(ViewGroup) activity.findViewById(ViewIds.layout_dialog_confirmation));

					TextView message = (TextView) layout.findViewById(ViewIds.layout_dialog_confirmation_content);
					message.setText(ResourceIds.network_dialog_content_delete);

					new AlertDialog.Builder(activity)
					.setIcon(DrawableIds.dialog_alert)
					.setTitle(ResourceIds.dialog_title_confirm)
					.setView(layout)
					.setPositiveButton(ResourceIds.button_ok, new NetworkDeleteConfirmListener(this, network, activity))
					.setNegativeButton(ResourceIds.button_cancel, null)
					.show();
				}
				break;

			default:
				break;
		}
	}
}
