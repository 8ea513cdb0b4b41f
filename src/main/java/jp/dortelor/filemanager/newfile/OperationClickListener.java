/*
 * Maps the index chosen in the entry's menu dialog back to its MenuItem2 and runs the
 * NewFileDialogs call for that action. The owning listener is used as the host activity.
 */
package jp.dortelor.filemanager.newfile;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;

/**
 * Runs the NewFileDialogs call for the chosen menu action on the entry the dialog was opened
 * for.
 */
class OperationClickListener implements DialogInterface.OnClickListener {
    private final MenuAdapter menu;
    private final NewFileEntry item;
    /**
     * Held only to reach the owner's activity when a dialog is opened.
     */
    final NewFileItemListener owner;

    OperationClickListener(NewFileItemListener newFileItemListener, MenuAdapter m, NewFileEntry newfileentry) {
        owner = newFileItemListener;
        menu = m;
        item = newfileentry;
    }

    @Override
    public void onClick(DialogInterface d, int i) {

        // The index follows the order in which NewFileItemListener added the items.
        MenuItem2 mi = menu.getItem(i);
        switch (mi.getAction()) {
            case EDIT_NEW_FILE_SET_BASE_FILE:
                NewFileDialogs.pickBaseFile(owner.activity, item);
                break;
            case EDIT_NEW_FILE_EDIT:
                NewFileDialogs.showEditDialog(owner.activity, item);
                break;
            case EDIT_NEW_FILE_DELETE:
                NewFileDialogs.showDeleteDialog(owner.activity, item);
                break;
            // Any action other than these three is ignored.
            default:
                break;
        }
    }
}
