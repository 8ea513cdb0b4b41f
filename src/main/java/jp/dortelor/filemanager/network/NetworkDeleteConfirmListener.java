/*
 * Handles OK on the server delete confirmation: it reloads the stored servers, drops the one whose
 * id matches this entry, saves the list and has the activity refresh.
 */
package jp.dortelor.filemanager.network;

import android.content.DialogInterface;

import java.util.List;

import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.network.model.NetworkEntry;

class NetworkDeleteConfirmListener implements DialogInterface.OnClickListener {
	final NetworkMenuClickListener2 owner;
	private final NetworkEntry network;
	private final NetworkActivityBase activity;
	
	NetworkDeleteConfirmListener(NetworkMenuClickListener2 owner,
			NetworkEntry network,
			NetworkActivityBase activity) {
		this.owner = owner;
		this.network = network;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<NetworkEntry> servers = SettingStore.loadServers();

		final int size = servers.size();
		for (int i = 0; i < size; i++) {
			// Only the first entry with an equal id goes; the break also matters because removal
			// shortens the list while size stays cached, so looping on could read past its end.
			if (servers.get(i).getId().equals(network.getId())) {
				servers.remove(i);
				break;
			}
		}

		SettingStore.saveServers(servers);
		activity.onReturnFromSettings();
	}
}
