/*
 * Handles a tap on a row of a favorites dialog. The tapped row's action is looked up in the
 * adapter: FAVORITE prompts to add the file as a favorite, CREATE_SHORTCUT creates a shortcut, and
 * any other action is ignored. The activity and file item are fixed when the listener is built.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class FavoriteMenuListener implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final CommonActivity activity;
    private final FileItem fileItem;
    final ItemMenuListener owner;

    FavoriteMenuListener(ItemMenuListener owner, MenuAdapter adapter, CommonActivity activity, FileItem fileItem) {
        super();
        this.owner = owner;
        this.adapter = adapter;
        this.activity = activity;
        this.fileItem = fileItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MenuItem2 item = this.adapter.getItem(which);
        switch(item.getAction()) {
            case FAVORITE:
                // The listener is read through two owner hops each time a row is clicked, not
                // captured in the constructor.
                FileOperations.promptAddFavorite(this.owner.owner.listener, this.activity, this.fileItem);
                break;
            case CREATE_SHORTCUT:
                FileOperations.createShortcut(this.activity, this.fileItem);
                break;
            default:
                break;
        }
    }
}
