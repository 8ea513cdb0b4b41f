/*
 * Handles a tap in a file's operation dialog by looking up the tapped row in the menu adapter and
 * dispatching on its action. Sending and direct rotations call FileOperations at once. SET_AS and
 * ROTATE instead build and show a second AlertDialog, whose taps are handled by
 * ActionItemClickListener or RotateListener. All fields are final, so each listener is bound to
 * one item and list position for its lifetime.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;

class OperationListener implements DialogInterface.OnClickListener {

    /**
     * Adapter the outer dialog was built from; onClick indexes it with the tapped row, so it must
     * hold the same rows in the same order as the dialog shows.
     */
    private final MenuAdapter actionList;

    private final CommonActivity activity;

    private final Resources resources;

    private final FileItem item;

    /**
     * Position of the item in its list, passed only to the send operation.
     */
    private final int position;

    /**
     * Passed to the send operation and to the set-as submenu's listener; the rotation paths don't
     * use it.
     */
    private final FileOperationListener callback;

    OperationListener(MenuAdapter actionList, CommonActivity activity,
            Resources resources, FileItem item, int position,
            FileOperationListener callback) {
        super();

        this.actionList = actionList;
        this.activity = activity;
        this.resources = resources;
        this.item = item;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index of the tap and is used directly as the adapter index.
        MenuItem2 menuItem = actionList.getItem(which);

        switch (menuItem.getAction()) {
        case SEND_TO:
            FileOperations.sendItem(this.activity, this.position, this.item,
                    this.callback);

            break;

        case SET_AS:
            // This local shadows the actionList field, and since all cases share the switch
            // block's scope it is reassigned rather than redeclared in the ROTATE case below.
            MenuAdapter actionList = new MenuAdapter(this.activity);

            actionList.add(new MenuItem2(this.resources,
                    MenuAction.SET_AS_WALLPAPER, this.resources
                            .getString(ResourceIds.operation_set_as_wallpaper),
                    true));
            actionList
                    .add(new MenuItem2(
                            this.resources,
                            MenuAction.SET_AS_CONTACT_ICON,
                            this.resources
                                    .getString(ResourceIds.operation_set_as_contact_icon),
                            true));

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this.activity);

            builder.setIcon(BitmapUtils.scaleDrawableSafe(this.item
                    .getPreviewIcon()));
            builder.setTitle(this.resources
                    .getString(ResourceIds.operation_link));
            // The submenu listener gets the item and callback and carries out whichever set-as row
            // is chosen.
            builder.setAdapter(actionList, new ActionItemClickListener(this,
                    actionList, this.callback, this.activity, this.item));
            // With a null listener, Cancel only dismisses the submenu.
            builder.setNegativeButton(ResourceIds.button_cancel, null);

            builder.show();

            break;

        case ROTATE:
            actionList = new MenuAdapter(this.activity);

            actionList
                    .add(new MenuItem2(this.resources,
                            MenuAction.ROTATE_LEFT, this.resources
                                    .getString(ResourceIds.operation_rotate_left),
                            true));
            actionList
                    .add(new MenuItem2(this.resources,
                            MenuAction.ROTATE_RIGHT, this.resources
                                    .getString(ResourceIds.operation_rotate_right),
                            true));

            builder = new AlertDialog.Builder(this.activity);

            builder.setIcon(BitmapUtils.scaleDrawableSafe(this.item
                    .getPreviewIcon()));
            builder.setTitle(this.resources
                    .getString(ResourceIds.operation_rotate));
            // The submenu offers only left and right turns; the ROTATE_* cases below handle
            // rotations listed directly in the outer menu.
            builder.setAdapter(actionList, new RotateListener(this, actionList,
                    this.activity, this.item));
            builder.setNegativeButton(ResourceIds.button_cancel, null);

            builder.show();

            break;

        case ROTATE_RIGHT:
            FileOperations.rotateClockwise(this.activity, this.item);

            break;

        case ROTATE_LEFT:
            FileOperations.rotateCounterClockwise(this.activity, this.item);

            break;

        case ROTATE_UPSIDE_DOWN:
            FileOperations.rotateHalfTurn(this.activity, this.item);

            break;

        // Any other action, such as the SET_AS_* values that appear only in the submenu, does
        // nothing here.
        default:
            break;
        }
    }
}
