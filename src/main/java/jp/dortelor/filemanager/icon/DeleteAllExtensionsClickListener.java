/*
 * Runs when the delete-all confirmation is accepted: it prunes the unused thumbnails in
 * SettingStore, then reloads the activity's content so the list shows the change.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

class DeleteAllExtensionsClickListener implements DialogInterface.OnClickListener
{
	private final ExtensionActivityBase activity;
	
	DeleteAllExtensionsClickListener(ExtensionActivityBase activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SettingStore.pruneUnusedThumbnails();
		this.activity.reloadContent();
	}
}
