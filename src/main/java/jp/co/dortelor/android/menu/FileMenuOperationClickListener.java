/*
 * Handles a pick in a file's operation dialog. The clicked row's action, read from the adapter,
 * chooses one BrowserSession or FileOperations call. Each call gets the file captured when the
 * dialog was built, the panel index and that panel's path, which is read again at click time so it
 * is current. The listener that each action passes on is reached through owner. Actions with no
 * case here do nothing.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.util.CommonActivity;

class FileMenuOperationClickListener implements DialogInterface.OnClickListener
{
    /**
     * Package-visible; its own owner holds the listener that each action branch hands to the
     * operation it starts.
     */
    final OperationMenuListener2 owner;

    private final MenuAdapter adapter;
    private final BrowserSession fileOperations;
    /**
     * Panel index: it picks which panel's path is read and is passed on to copy, paste, delete and
     * zip.
     */
    private final int position;
    private final CommonActivity activity;
    /**
     * The file the dialog was opened for; onClick declares a local also named item, so the
     * branches reach this field as this.item.
     */
    private final FileItem item;
    private final FileListDialogHelper pasteSession;

    FileMenuOperationClickListener(OperationMenuListener2 owner, MenuAdapter adapter, BrowserSession fileOperations, int position, CommonActivity activity, FileItem item,
    FileListDialogHelper pasteSession)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.fileOperations = fileOperations;
        this.position = position;
        this.activity = activity;
        this.item = item;
        this.pasteSession = pasteSession;
    }

    @Override
    public void onClick(DialogInterface di, int i)
    {
        // i is the clicked row's index in the adapter; this local hides the field of the same
        // name.
        MenuItem2 item = adapter.getItem(i);

        switch (item.getAction())
        {
            case COPY :
                // Copy and cut share copyFile; the boolean argument is false here and true only in
                // the CUT branch.
                fileOperations.copyFile(position, activity.getFileManagerState().getPanelPath(position), this.item, false, owner.owner.listener);
                break;
            case CUT :
                fileOperations.copyFile(position, activity.getFileManagerState().getPanelPath(position), this.item, true, owner.owner.listener);
                break;
            case PASTE :
                FileOperations.pasteSelected(pasteSession, position, this.item, owner.owner.listener);
                break;
            case DELETE :
            {
                // For search results, operate on the underlying item
                FileItem target = activity.getFileManagerState().getPanelPath(position);
                // A SearchResult panel is swapped for the root directory of its search condition,
                // so delete gets a real directory as its location.
                FileItem resolved = (target instanceof SearchResult) ? ((SearchResult) target).getCondition().getRootDirectory() : target;
                FileOperations.deleteItem(pasteSession, position, resolved, this.item, owner.owner.listener);
                break;
            }
            case RENAME :
            {
                FileItem target = activity.getFileManagerState().getPanelPath(position);
                // Unlike delete and zip, rename passes the panel path as it is, even when it is a
                // SearchResult.
                FileOperations.renameItemChecked(pasteSession, target, this.item, owner.owner.listener);
                break;
            }
            case ZIP :
            {
                // For search results, operate on the underlying item
                FileItem target = activity.getFileManagerState().getPanelPath(position);
                // The same search-result swap as in DELETE, done before the zip call.
                FileItem resolved = (target instanceof SearchResult) ? ((SearchResult) target).getCondition().getRootDirectory() : target;
                FileOperations.zipItem(activity, position, resolved, this.item, owner.owner.listener);
                break;
            }
            // Actions meant for other menus fall here and are ignored.
            default :
                break;
        }
    }
}
