/*
 * Handles a tap on a row of the per-file operations dialog. The tapped row's action either has the
 * session copy or cut the file, or passes rename, delete, zip and unzip to FileOperations. The
 * panel's current path is read from the activity state on each click, not stored. ROTATE instead
 * opens a second dialog of three rotation choices, and its taps go to RotateDialogListener. Each
 * operation also receives the listener reached through the owner chain.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;

class FileMenuListener implements DialogInterface.OnClickListener {
    private final FileItem fileItem;
    private final FileListDialogHelper callback;
    private final BrowserSession fileManager;
    /**
     * Index of the panel the file was picked in. It selects the panel path and is passed on to
     * copyFile, deleteItem and zipItem.
     */
    private final int index;
    private final MenuAdapter adapter;
    private final CommonActivity activity;
    final ItemMenuListener owner;
    private final Resources resources;

    FileMenuListener(ItemMenuListener owner, MenuAdapter adapter, CommonActivity activity, Resources resources,
            FileItem fileItem, BrowserSession fileManager, int index, FileListDialogHelper callback) {
        super();
        this.owner = owner;
        this.adapter = adapter;
        this.activity = activity;
        this.resources = resources;
        this.fileItem = fileItem;
        this.fileManager = fileManager;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        FileItem panelPath;
        MenuItem2 item = this.adapter.getItem(which);
        switch(item.getAction()) {
            // Copy and cut make the same copyFile call and differ only in the boolean: false here,
            // true for CUT.
            case COPY:
                this.fileManager.copyFile(this.index, this.activity.getFileManagerState()
                        .getPanelPath(this.index), this.fileItem, false, this.owner.owner.listener);
                break;
            case CUT:
                this.fileManager.copyFile(this.index, this.activity.getFileManagerState().getPanelPath(this.index),
                        this.fileItem, true, this.owner.owner.listener);
                break;
            case RENAME:
                panelPath = this.activity.getFileManagerState().getPanelPath(this.index);
                FileOperations.renameItemChecked(this.callback, panelPath, this.fileItem, this.owner.owner.listener);
                break;
            case DELETE:
                panelPath = this.activity.getFileManagerState().getPanelPath(this.index);
                // A panel showing search results holds a SearchResult rather than a directory. For
                // example, results of a search rooted at a folder make that folder the base for
                // deletion, not the result list.
                FileItem search = null;
                // Delete and zip both use this resolution step. Without it they would receive the
                // SearchResult itself as the directory.
                if (panelPath instanceof SearchResult) {
                    search = ((SearchResult)panelPath).getCondition().getRootDirectory();
                } else {
                    search = panelPath;
                }
                FileOperations.deleteItem(this.callback, this.index, search, this.fileItem, this.owner.owner.listener);
                break;
            case ZIP:
                panelPath = this.activity.getFileManagerState().getPanelPath(this.index);
                FileItem search2 = null;
                if (panelPath instanceof SearchResult) {
                    search2 = ((SearchResult)panelPath).getCondition().getRootDirectory();
                } else {
                    search2 = panelPath;
                }
                FileOperations.zipItem(this.activity, this.index, search2, this.fileItem, this.owner.owner.listener);
                break;
            // Unzip gets no panel index or path, only the activity and the file.
            case UNZIP:
                FileOperations.unzipItem(this.activity, this.fileItem, this.owner.owner.listener);
                break;
            case ROTATE:
                // A new adapter with three rotation rows is built on every ROTATE tap. Its row
                // order matches the index the dialog reports to the rotate listener.
                MenuAdapter menuAdapter = new MenuAdapter(this.activity);
                menuAdapter.add(new MenuItem2(this.resources, MenuAction.ROTATE_LEFT, this.resources
                        .getString(ResourceIds.operation_rotate_left), true));
                menuAdapter.add(new MenuItem2(this.resources, MenuAction.ROTATE_RIGHT, this.resources
                        .getString(ResourceIds.operation_rotate_right), true));
                menuAdapter.add(new MenuItem2(this.resources, MenuAction.ROTATE_UPSIDE_DOWN, this.resources
                        .getString(ResourceIds.operation_rotate_upside_down), true));
                AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
                // The dialog icon is the file's preview icon, scaled.
                dialog.setIcon(BitmapUtils.scaleDrawableSafe(this.fileItem.getPreviewIcon()));
                dialog.setTitle(this.resources.getString(ResourceIds.operation_rotate));
                // RotateDialogListener receives this listener and the same adapter, so it can map
                // the tapped index back to one of the three actions.
                dialog.setAdapter(menuAdapter, new RotateDialogListener(this, menuAdapter, this.activity,
                        this.fileItem));
                // The cancel button has no listener, so it only closes the dialog.
                dialog.setNegativeButton(ResourceIds.button_cancel, null);
                dialog.show();
                break;
            // Any other action, including the three rotation actions, does nothing here.
            default:
                break;
        }
    }
}
