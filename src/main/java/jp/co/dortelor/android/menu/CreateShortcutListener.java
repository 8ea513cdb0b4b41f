/*
 * Turns the confirm button of the shortcut-name dialog into a home-screen shortcut for one file
 * item. onClick reads the typed name. An empty name shows a validation toast and calls
 * createShortcutDialog again with an empty string. A non-empty name builds an ACTION_VIEW intent
 * aimed at the explorer activity with the item's URI, wraps it with the name and an icon bitmap,
 * and broadcasts the launcher's install-shortcut action.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.ActivityClasses;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class CreateShortcutListener implements DialogInterface.OnClickListener
{
    private final EditText  nameText;
    private final CommonActivity activity;
    private final Resources resources;
    private final FileItem item;

    CreateShortcutListener(EditText nameText, CommonActivity activity, Resources resources, FileItem item) {
        this.nameText  = nameText;
        this.activity  = activity;
        this.resources = resources;
        this.item      = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The name is not trimmed here, so a name made only of spaces passes the isEmpty check and
        // becomes the shortcut label.
        String name = this.nameText.getText().toString();
        if(StringUtils.isEmpty(name)) {
            FileUtils2.showToast(this.activity.getStatusKey(), this.resources.getString(ResourceIds.toast_validate_not_set, this.resources.getString(ResourceIds.dialog_create_shortcut_name)));
            FileOperations.createShortcutDialog(this.activity, this.item, "");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(this.activity, ActivityClasses.getExplorerClass().getName());
            intent.setData(this.item.toUri());

            Intent shortcut = new Intent();
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

            // The preview icon is used only when the item reports thumbnails as enabled, and the
            // plain icon otherwise; either drawable is converted to a bitmap because the shortcut
            // icon extra is filled with a bitmap.
            if(this.item.isThumbnailEnabled()) {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapUtils.drawableToBitmap(this.item.getPreviewIcon()));
            } else {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapUtils.drawableToBitmap(this.item.getIcon()));
            }
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.activity.sendBroadcast(shortcut);
        }
    }
}
