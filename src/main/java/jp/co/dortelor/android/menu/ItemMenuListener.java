/*
 * Dispatches a tap in a file item's context menu. The chosen row's action either runs a file
 * operation at once or opens a second dialog whose rows are handled by a child listener. Each
 * child listener receives this object as its owner, and can follow the package-visible owner chain
 * back to the FileMenu's listener. The file, panel index and session are passed down unchanged.
 * Rows in the sub-dialogs carry a flag derived from write permission, favorite state or panel
 * equality.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * All fields are fixed at construction, so an instance serves only the one item and screen it was
 * built for.
 */
class ItemMenuListener implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final CommonActivity activity;
    private final int screenIndex;
    private final FileItem item;
    private final Resources resources;
    private final FileListDialogHelper operations;
    private final BrowserSession fileManager;
    /**
     * Package-visible so child listeners such as ScreenTransferListener can follow
     * owner.owner.listener back to the FileMenu.
     */
    final FileMenu owner;

    ItemMenuListener(FileMenu owner, MenuAdapter adapter, CommonActivity activity,
            Resources resources, BrowserSession fileManager, int screenIndex, FileItem item,
            FileListDialogHelper operations) {
        this.owner = owner;
        this.adapter = adapter;
        this.activity = activity;
        this.resources = resources;
        this.fileManager = fileManager;
        this.screenIndex = screenIndex;
        this.item = item;
        this.operations = operations;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean favor;
        // which is the clicked row's position in adapter; the local item is that menu row, while
        // this.item stays the file being acted on.
        MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
        case OPEN:
            FileOperations.openItemDefault(operations, this.item);
            break;
        case EDIT_FILE:
            MenuAdapter menu = new MenuAdapter(this.activity);
            // Rotate is added only for image files and Unzip (below) only for zip archives, so the
            // number of rows in this sub-menu varies with the file type.
            if (MimeTypes.isImageFile(this.item))
                menu.add(new MenuItem2(this.resources, MenuAction.ROTATE,
                        this.resources.getString(ResourceIds.operation_rotate), true));
            // Cut, Delete, Rename and Zip pass item.canWrite() as their flag, while Copy always
            // passes true since copying leaves the source untouched; their second texts come from
            // the helper rather than from resources.
            menu.add(new MenuItem2(this.resources, MenuAction.CUT, operations.getHint(),
                    this.item.canWrite()));
            menu.add(new MenuItem2(this.resources, MenuAction.COPY, operations.getDisplayPath(),
                    true));
            menu.add(new MenuItem2(this.resources, MenuAction.DELETE, operations.getCaption(),
                    this.item.canWrite()));
            menu.add(new MenuItem2(this.resources, MenuAction.RENAME, operations.getTip(),
                    this.item.canWrite()));
            menu.add(new MenuItem2(this.resources, MenuAction.ZIP, operations.getFooter(),
                    this.item.canWrite()));
            if (MimeTypes.isZip(this.item))
                menu.add(new MenuItem2(this.resources, MenuAction.UNZIP,
                        this.resources.getString(ResourceIds.operation_unzip), true));
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setIcon(BitmapUtils.scaleDrawableSafe(this.item.getPreviewIcon()));
            builder.setTitle(this.resources.getString(ResourceIds.operation_edit_file));
            // The sub-dialog's listener gets this as owner along with the same file, session and
            // screen index.
            builder.setAdapter(menu, new FileMenuListener(this, menu, this.activity,
                    this.resources, this.item, this.fileManager, this.screenIndex, operations));
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
            break;
        case LINK:
            menu = new MenuAdapter(this.activity);
            // Inverted so the Favorite row's flag is true only when the item is not yet a
            // favorite; an existing favorite gets false.
            favor = !SettingStore.isFavor(this.item);
            menu.add(new MenuItem2(this.resources, MenuAction.FAVORITE, this.resources.getString(
                    ResourceIds.operation_favorite), favor));
            menu.add(new MenuItem2(this.resources, MenuAction.CREATE_SHORTCUT, this.resources
                    .getString(ResourceIds.operation_create_shortcut), true));
            builder = new AlertDialog.Builder(this.activity);
            builder.setIcon(BitmapUtils.scaleDrawableSafe(this.item.getPreviewIcon()));
            builder.setTitle(this.resources.getString(ResourceIds.operation_link));
            builder.setAdapter(menu, new FavoriteMenuListener(this, menu, this.activity, this.item));
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
            break;
        case ANOTHER_SCREEN:
            menu = new MenuAdapter(this.activity);
            // The other panel is index 1 when screenIndex is 0 and index 0 otherwise. Move also
            // requires the two panels not to be equal, whereas Copy needs only a writable target.
            // ScreenTransferListener repeats both checks when a row is clicked.
            menu.add(new MenuItem2(this.resources, MenuAction.ANOTHER_SCREEN_MOVE, this.resources
                    .getString(ResourceIds.operation_to_another_screen_move), this.fileManager
                    .getPanelPath(this.screenIndex == 0 ? 1 : 0).canWrite()
                    && !this.fileManager.panelsEqual()));
            menu.add(new MenuItem2(this.resources, MenuAction.ANOTHER_SCREEN_COPY,
                    this.resources.getString(ResourceIds.operation_to_another_screen_copy),
                    this.fileManager.getPanelPath(this.screenIndex == 0 ? 1 : 0).canWrite()));
            builder = new AlertDialog.Builder(this.activity);
            // A fixed multi-item icon is used here instead of the file's preview icon.
            builder.setIcon(DrawableIds.dialog_multi);
            builder.setTitle(this.resources.getString(ResourceIds.operation_to_another_screen));
            builder.setAdapter(menu, new ScreenTransferListener(this, menu, this.fileManager,
                    this.screenIndex, this.activity, this.item));
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
            break;
        case DETAIL:
            FileOperations.openOrCalculate(this.activity, this.item);
            break;
        case SEND_TO:
            // Passes the owning FileMenu's listener through to the send operation.
            FileOperations.sendItem(this.activity, this.screenIndex, this.item, owner.listener);
            break;
        case RANGE_SELECT_START:
            FileOperations.setResultItem(this.activity, this.screenIndex, this.item);
            break;
        // Any other action is ignored.
        default:
            break;
        }
    }
}
