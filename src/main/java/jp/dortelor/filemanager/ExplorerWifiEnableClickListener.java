/*
 * Dialog button listener that turns Wi-Fi on through WifiManager, then repeats the listing request
 * with the arguments captured at construction, passing true as the last argument of
 * displayItemList.
 */
package jp.dortelor.filemanager;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

import jp.dortelor.filemanager.item.FileItem;

class ExplorerWifiEnableClickListener implements DialogInterface.OnClickListener {
	final ExplorerActivityBase activity;
	private final WifiManager wifiManager;
	private final int mode;
	private final FileItem item;
	private final boolean keepOpen;
	private final int index;
	private final boolean force;

	ExplorerWifiEnableClickListener(ExplorerActivityBase activity,
			WifiManager wifiManager, int mode, FileItem item,
			boolean keepOpen, int index, boolean force) {
		this.activity = activity;
		this.wifiManager = wifiManager;
		this.mode = mode;
		this.item = item;
		this.keepOpen = keepOpen;
		this.index = index;
		this.force = force;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The boolean result is not checked, so the listing is retried whether or not enabling
		// succeeded.
		wifiManager.setWifiEnabled(true);
		activity.displayItemList(mode, item, keepOpen, index, force, true);
	}
}
