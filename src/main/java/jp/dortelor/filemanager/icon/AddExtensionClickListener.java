/*
 * Validates the extension and MIME type typed into the add-extension dialog when its OK button is
 * pressed. Rejected input shows a toast and reopens the same dialog prefilled with what was typed,
 * because the AlertDialog has already closed by then. Accepted input is stored through MimeTypes,
 * and then the activity is refreshed.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;
import android.widget.TextView;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;

import org.apache.commons.lang3.StringUtils;

class AddExtensionClickListener implements DialogInterface.OnClickListener
{
	private final TextView extensionInput;
	private final TextView mimeTypeInput;
	private final ExtensionActivityBase activity;

	AddExtensionClickListener(TextView extensionInput, TextView mimeTypeInput, ExtensionActivityBase activity)
	{
		this.extensionInput = extensionInput;
		this.mimeTypeInput = mimeTypeInput;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String extension = extensionInput.getEditableText().toString();
		String mimeType = mimeTypeInput.getEditableText().toString();
		
		// isEmpty is true for null or "", and the text is not trimmed, so an extension made only
		// of spaces passes this check.
		if(StringUtils.isEmpty(extension)) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_add_ext_no_extension);
			ExtensionEditDialogs.showAddExtensionDialog(
					activity, extension, mimeType);
		} else if(StringUtils.isEmpty(mimeType)) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_add_ext_no_mime_type);
			ExtensionEditDialogs.showAddExtensionDialog(
					activity, extension, mimeType);
		} else if(!mimeType.contains("/")) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_mimetype_no_slash);
			ExtensionEditDialogs.showAddExtensionDialog(
					activity, extension, mimeType);
		} else if(mimeType.split("/").length > 2) {
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_mimetype_over_slash);
			ExtensionEditDialogs.showAddExtensionDialog(
					activity, extension, mimeType);
		} else {
			// SettingStore 内に拡張子-MimeTypeの紐づきを追加
			MimeTypes.addMimeType(extension, mimeType);
			activity.onReturnFromSettings();
		}
	}
}
