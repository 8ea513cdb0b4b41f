/*
 * Handles a tap in the menu dialog shown for one file list item. The position picks a menu item
 * from the adapter, and its action chooses between reset-and-run from that item, prompting to add
 * it as a favorite, or creating a shortcut to it. The first two reach their listener through
 * owner.owner.listener, so that chain must be set before any click arrives.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class ListItemClickHandler implements DialogInterface.OnClickListener {
    /**
     * Holds the dialog listener through which the click reaches the listener two levels up.
     */
    final OperationDialogListener owner;
    private final MenuAdapter adapter;
    private final FileItem fileItem;
    private final CommonActivity activity;

    ListItemClickHandler(final OperationDialogListener owner,
                                final MenuAdapter adapter,
                                final FileItem fileItem,
                                final CommonActivity activity) {
        this.owner = owner;
        this.adapter = adapter;
        this.fileItem = fileItem;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
            case HOME:
                // The context comes from the adapter here, while the other two actions use the
                // stored activity.
                FileOperations.resetAndRun(this.adapter.getContext(), this.fileItem,
                        owner.owner.listener);
                break;
            case FAVORITE:
                FileOperations.promptAddFavorite(owner.owner.listener, this.activity,
                        this.fileItem);
                break;
            case CREATE_SHORTCUT:
                FileOperations.createShortcut(this.activity, this.fileItem);
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }

}
