/*
 * Runs when resetting all icons is confirmed: it clears every thumbnail in SettingStore, then
 * reloads the activity's content so the list is rebuilt from the cleared store.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

class ResetAllIconsClickListener implements DialogInterface.OnClickListener
{
	private final ExtensionActivityBase activity;
	
	ResetAllIconsClickListener(ExtensionActivityBase activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SettingStore.clearThumbnails();
		this.activity.reloadContent();
	}
}
