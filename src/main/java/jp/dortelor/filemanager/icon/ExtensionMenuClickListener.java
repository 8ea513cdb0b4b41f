/*
 * Handles a tap in the per-extension menu dialog: the tapped position is mapped back to its menu
 * item, and that item's action decides what opens next. The icon action builds a second dialog of
 * icon options, titled with the extension and showing its current icon. Taps in that dialog go to
 * IconOptionClickListener, which gets this object as parent so the owner's activity stays
 * reachable. The MIME type and delete actions pass the same ExtensionItem to ExtensionEditDialogs,
 * and any other action does nothing.
 */
package jp.dortelor.filemanager.icon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileUtils2;

class ExtensionMenuClickListener implements DialogInterface.OnClickListener {

    ExtensionMenuClickListener(ExtensionItemClickListener owner, MenuAdapter items, Resources resources, ExtensionItem fileItem) {
        this.owner = owner;
        this.items = items;
        this.resources = resources;
        this.fileItem = fileItem;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in the dialog, so items must be the same adapter the dialog
        // was built from.
        MenuItem2 item = items.getItem(which);

        switch (item.getAction()) {
        // アイコンを編集する
        case EDIT_EXT_ICON:
            // A new adapter is built on each click, so the restore option's enabled flag matches
            // the item's icon state at that moment; it is disabled while the default icon is in
            // use.
            MenuAdapter menu = new MenuAdapter(owner.activity);

            // 画像ファイルから設定
            menu.add(new MenuItem2(resources, MenuAction.EDIT_EXT_ICON_SELECT_IMAGE_FILE
                        , resources.getString(ResourceIds.operation_edit_ext_icon_select_image_file), true));

            // 元に戻す(未設定の場合は選択不可)
            menu.add(new MenuItem2(resources,MenuAction.EDIT_EXT_ICON_BACK_TO_DEFAULT
                        , resources.getString(ResourceIds.operation_edit_ext_icon_restore_default), !fileItem.isUsingDefaultIcon()));

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setIcon(BitmapUtils.scaleDrawableSafe(fileItem.getIcon()));
            builder.setTitle(fileItem.getExtension());
            // The child listener gets this new menu rather than items, because its which indexes
            // the option dialog's own list.
            builder.setAdapter(menu, new IconOptionClickListener(this, menu, fileItem));
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
            break;

        case EDIT_EXT_MIMETYPE:
            // 未登録の拡張子であれば変更可能
            if (!fileItem.hasType()) {
                ExtensionEditDialogs.showEditMimeTypeDialog(owner.activity, fileItem, fileItem.getMimeType());
            } else {
                FileUtils2.showToast(owner.activity, ResourceIds.toast_edit_mimetype_not_editable);
            }
            break;

        case EDIT_EXT_DELETE_EXT:
            ExtensionEditDialogs.showDeleteExtensionDialog(owner.activity, fileItem);
            break;

        default:
            break;
        }
    }

    final ExtensionItemClickListener owner;
    private final MenuAdapter items;
    private final Resources resources;

    private final ExtensionItem fileItem;
}
