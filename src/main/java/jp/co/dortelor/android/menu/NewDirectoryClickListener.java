/*
 * Creates a folder from the name typed into a dialog. It rejects an empty name, refuses a name
 * that already exists in the directory, then tries createDirectory and reports the outcome. Each
 * failure ends in a toast; success and a false return from createDirectory reach
 * callback.onItemDeleted with true and false respectively.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;

class NewDirectoryClickListener implements DialogInterface.OnClickListener
{
    NewDirectoryClickListener(EditText editText, CommonActivity activity, FileListDialogHelper messenger
        , FileItem dir, FileOperationListener callback)
    {
        this.input = editText;
        this.activity = activity;
        this.messenger = messenger;
        this.directory = dir;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        final String typedName = input.getText().toString();
        // The empty check runs on the untrimmed text; trimming happens on the following step.
        if(org.apache.commons.lang3.StringUtils.isEmpty(typedName))
        {
            FileUtils2.showToast(activity.getStatusKey(), messenger.getNeutralText());
            return;
        }
        final String filename = typedName.trim();
        final FileItem destination = directory.itemFor(filename);
        // An item already at that name stops here with the messenger's summary of it, and no
        // callback is made.
        if(destination.exists())
        {
            FileUtils2.showToast(activity.getStatusKey(), messenger.getSummary(destination));
            return;
        }
        try
        {
            // A false return does not leave the method here; it falls through to the warning, the
            // toast and the failure callback below.
            if(destination.createDirectory())
            {
                callback.onItemDeleted(destination, true);
                return;
            }
        }
        catch(AuthException e)
        {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.err_operation_not_writable);
            return;
        }
        if(Log.isLoggable(FileOperations.logTag, Log.WARN))
        {
            Log.w(FileOperations.logTag, "FAILED TO CREATE NEW DIRECTORY[" + destination.getCanonicalPath() + "]");
        }
        FileUtils2.showToast(activity.getStatusKey()
            , activity.getResources().getString(ResourceIds.err_operation_create_new_directory
            , destination.getName()));
        callback.onItemDeleted(destination, false);
    }

    private final EditText input;
    private final CommonActivity activity;
    private final FileListDialogHelper messenger;
    private final FileItem directory;
    private final FileOperationListener callback;
}
