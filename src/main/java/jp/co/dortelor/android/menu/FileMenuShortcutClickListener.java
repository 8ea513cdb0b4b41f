/*
 * Handles a pick in a file's shortcut dialog by turning the clicked row's action into one
 * FileOperations call on the file captured when the listener was built. HOME uses the adapter's
 * context, FAVORITE uses the listener reached through owner, and CREATE_SHORTCUT uses the
 * activity.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class FileMenuShortcutClickListener implements DialogInterface.OnClickListener
{
    final OperationMenuListener2 owner;

    private final MenuAdapter adapter;
    /**
     * The target file; onClick's local item hides it, so the branches use this.item.
     */
    private final FileItem item;
    private final CommonActivity activity;

    FileMenuShortcutClickListener(OperationMenuListener2 owner, MenuAdapter adapter, FileItem item, CommonActivity activity)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i)
    {
        // i indexes the adapter's rows; this local holds the menu entry, not the file.
        MenuItem2 item = adapter.getItem(i);

        switch (item.getAction())
        {
            case HOME :
                FileOperations.resetAndRun(adapter.getContext(), this.item, owner.owner.listener);
                break;
            case FAVORITE :
                FileOperations.promptAddFavorite(owner.owner.listener, activity, this.item);
                break;
            case CREATE_SHORTCUT :
                FileOperations.createShortcut(activity, this.item);
                break;
            // Operation actions such as COPY are not handled here and are ignored.
            default :
                break;
        }
    }
}
