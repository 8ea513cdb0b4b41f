/*
 * Dispatches a pick from a menu list dialog. The clicked index selects a MenuItem2 from the
 * adapter, and its action opens either the new-file dialog or the new-folder dialog for the stored
 * directory, passing along the messenger and the listener.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;

class CreateOperationClickListener implements DialogInterface.OnClickListener
{
    CreateOperationClickListener(MenuAdapter adapter, FileListDialogHelper messenger, FileItem dir, FileOperationListener callback)
    {
        this.operation = adapter;
        this.messenger = messenger;
        this.target = dir;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // which is the clicked row, so the adapter must list its items in the same order the
        // dialog shows them.
        MenuItem2 op = operation.getItem(which);
        switch(op.getAction())
        {
            case CREATE_NEW_FILE:
                FileOperations.showNewFileDialog(messenger, target, callback);
                break;
            case CREATE_NEW_DIRECTORY:
                FileOperations.showCreateFolderDialog(messenger, target, callback);
                break;
            // Any other action does nothing beyond a warning, which is written only when WARN is
            // loggable for the shared tag.
            default:
                if (Log.isLoggable(FileOperations.logTag, Log.WARN))
                {
                    Log.w(FileOperations.logTag, "UNEXPECTED OPERATION [" + op.getAction() + "]");
                }
                break;
        }
    }

    private final MenuAdapter operation;
    private final FileListDialogHelper messenger;
    private final FileItem target;
    private final FileOperationListener callback;
}
