/*
 * Runs when deleting one extension is confirmed: it passes the item's extension to the
 * one-argument MimeTypes.addMimeType, then reloads the activity's content. It is only attached to
 * items with no original MIME type.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.MimeTypes;

class DeleteExtensionClickListener implements DialogInterface.OnClickListener
{
	private final ExtensionItem entry;
	private final ExtensionActivityBase activity;
	
	DeleteExtensionClickListener(ExtensionItem entry, ExtensionActivityBase activity)
	{
		this.entry = entry;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MimeTypes.addMimeType(entry.getExtension());
		this.activity.reloadContent();
	}
}
