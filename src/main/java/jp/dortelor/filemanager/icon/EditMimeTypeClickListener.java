/*
 * Applies the text from the edit-MIME-type dialog to one extension item when OK is pressed. The
 * input is trimmed first, so spaces alone count as empty. Text without exactly one separating
 * slash shows a toast and reopens the dialog with the typed value. Valid text is set on the item
 * and stored through MimeTypes, followed by onReturnFromSettings.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;

import org.apache.commons.lang3.StringUtils;

class EditMimeTypeClickListener implements DialogInterface.OnClickListener
{
	private final EditText input;
	private final ExtensionItem entry;
	private final ExtensionActivityBase activity;
	
	EditMimeTypeClickListener(EditText input, ExtensionItem entry, ExtensionActivityBase activity)
	{
		this.input = input;
		this.entry = entry;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String newValue = input.getText().toString().trim();
		if (StringUtils.isEmpty(newValue))
		{
			// When isEmpty holds, the original MIME type is restored if there is one. Otherwise
			// nothing is saved and the dialog just closes.
			if (entry.getOriginalMimeType() != null)
			{
				entry.setMimeType(entry.getOriginalMimeType());
				MimeTypes.addMimeType(entry.getExtension());
				this.activity.onReturnFromSettings();
			}
		}
		else if(!newValue.contains("/")) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_mimetype_no_slash);
			ExtensionEditDialogs.showEditMimeTypeDialog(
					activity, entry, newValue);
		}
		else if(newValue.split("/").length > 2) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_mimetype_over_slash);
			ExtensionEditDialogs.showEditMimeTypeDialog(
					activity, entry, newValue);
		}
		else
		{
			entry.setMimeType(newValue);
			MimeTypes.addMimeType(entry.getExtension(),entry.getMimeType());
			this.activity.onReturnFromSettings();
		}
	}
}
