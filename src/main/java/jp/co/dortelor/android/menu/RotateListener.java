/*
 * Handles a tap in the rotate submenu that OperationListener builds. It reads the tapped row from
 * the same adapter that filled the submenu, then rotates the item clockwise or counter-clockwise
 * through FileOperations. Any other action is ignored.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class RotateListener implements DialogInterface.OnClickListener {

    private final MenuAdapter actionList;

    private final CommonActivity activity;

    final OperationListener parent;

    private final FileItem item;

    RotateListener(OperationListener parent, MenuAdapter actionList,
            CommonActivity activity, FileItem item) {
        super();
        this.parent = parent;
        this.actionList = actionList;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index maps onto the adapter's rows, which OperationListener adds left turn first,
        // then right.
        MenuItem2 menuItem = this.actionList.getItem(which);

        switch (menuItem.getAction()) {
        case ROTATE_RIGHT:
            FileOperations.rotateClockwise(this.activity, this.item);

            break;

        case ROTATE_LEFT:
            FileOperations.rotateCounterClockwise(this.activity, this.item);

            break;

        default:
            break;
        }
    }
}
