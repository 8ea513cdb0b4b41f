/*
 * Handles a tap in the icon-options dialog opened from the extension menu, passing the chosen
 * action's work and the extension item to the matching ExtensionEditDialogs call.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;

class IconOptionClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept so the activity can be reached through the parent's owner whenever a dialog call needs
     * it.
     */
    final ExtensionMenuClickListener parent;
    private final MenuAdapter items;
    private final ExtensionItem fileItem;

    IconOptionClickListener(ExtensionMenuClickListener parent, MenuAdapter items, ExtensionItem fileItem) {
        this.parent = parent;
        this.items = items;
        this.fileItem = fileItem;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items, the adapter this dialog was shown with; actions without a case
        // reach the default branch and do nothing.
        MenuItem2 item = items.getItem(which);

        switch (item.getAction()) {
        // 画像ファイルから選択し、アイコンに設定
        case EDIT_EXT_ICON_SELECT_IMAGE_FILE:
            ExtensionEditDialogs.selectExtensionIcon(parent.owner.activity, fileItem);
            break;

            // 現在使用されているアイコンから選択し、アイコンに設定
        case EDIT_EXT_ICON_SELECT_FROM_CURRENT_IMAGES:
            ExtensionEditDialogs.onIconChosen(parent.owner.activity, fileItem);
            break;

            // デフォルトのアイコンに戻す
        case EDIT_EXT_ICON_BACK_TO_DEFAULT:
            ExtensionEditDialogs.resetExtensionIcon(parent.owner.activity, fileItem);
            break;

        default:
            break;
        }

    }
}
