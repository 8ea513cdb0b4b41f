/*
 * Creates a new file of the type chosen in a spinner, named from the dialog's input box. When
 * NewFileCreator.forEntry supplies a creator for the entry, that creator picks the destination and
 * builds the file. Otherwise the entry's base file is copied into the directory under the typed
 * name with the entry's extension. Results go to callback.onItemDeleted with a success flag, while
 * thrown errors become toasts with no callback.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.util.List;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.newfile.NewFileEntry;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileTransfer;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.OperationCancelledException;

class NewFileClickListener implements DialogInterface.OnClickListener
{
    NewFileClickListener(View view, CommonActivity activity, FileListDialogHelper messenger
        , Spinner typeSpinner, List typeList, FileItem dir, FileOperationListener callback)
    {
        this.view = view;
        this.activity = activity;
        this.messenger = messenger;
        this.typeSpinner = typeSpinner;
        this.typeList = typeList;
        this.directory = dir;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        EditText editText = (EditText)view.findViewById(ViewIds.input_box);
        final String typedName = editText.getText().toString();
        // isEmpty is applied to the untrimmed text; the name actually used is trimmed below.
        if(org.apache.commons.lang3.StringUtils.isEmpty(typedName))
        {
            FileUtils2.showToast(activity.getStatusKey(), messenger.getNeutralText());
            return;
        }
        final String filename = typedName.trim();
        // A Spinner reports a negative position when nothing is selected; falling back to 0 takes
        // the first type, so typeList must not be empty.
        int position = typeSpinner.getSelectedItemPosition();
        if(position < 0)
        {
            position = 0;
        }
        final NewFileEntry entry = (NewFileEntry)typeList.get(position);
        NewFileCreator op = NewFileCreator.forEntry(entry);
        if(op != null)
        {
            // The destination is resolved before create, so every error message below can name it
            // even when create throws.
            FileItem destination = op.getDestination(directory, filename);
            try
            {
                // A false result still reaches the callback after the failure toast; only thrown
                // errors skip it.
                boolean result = op.create(directory, filename);
                if(!result)
                {
                    FileUtils2.showToast(activity.getStatusKey()
                        , activity.getResources().getString(ResourceIds.err_operation_create_new_file
                        , destination.getName()));
                }
                callback.onItemDeleted(destination, result);
            }
            catch(FileOperationException e)
            {
                FileUtils2.showToast(activity.getStatusKey(), messenger.getSummary(destination));
            }
            catch(IOException e)
            {
                FileUtils2.showToast(activity.getStatusKey()
                    , activity.getResources().getString(ResourceIds.err_operation_create_new_file
                    , destination.getName()));
            }
            catch(AuthException e)
            {
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.err_operation_not_writable);
            }
        }
        else
        {
            // no creator for this type: copy the entry's base file instead
            FileItem baseFile = entry.getFile2();
            // Without a base file there is nothing to copy, so the user is told that no base file
            // is registered.
            if (!baseFile.exists())
            {
                FileUtils2.showToast(activity, ResourceIds.toast_operation_create_new_file_no_base_file_entried);
                return;
            }

            final String ext = "." + entry.getExtension();
            final String dst;
            // The extension is appended unless the name already ends with it, ignoring case. With
            // ext .txt, notes becomes notes.txt; Notes.TXT becomes Notes.txt because the typed
            // suffix is replaced by ext; and a name that is only .txt becomes .txt.txt, so the
            // result is never a bare extension.
            if((filename.toLowerCase().endsWith(ext) == false) || (filename.length() == ext.length()))
            {
                dst = filename + ext;
            }
            else
            {
                dst = filename.substring(0, filename.length() - ext.length()) + ext;
            }
            final FileItem destination = directory.itemFor(dst);
            // Unlike the creator path, this path checks for an existing destination itself and
            // stops without a callback.
            if(destination.exists())
            {
                FileUtils2.showToast(activity.getStatusKey(), messenger.getSummary(destination));
                return;
            }
            try
            {
                // The listener never cancels and takes no progress reports, so the copy runs until
                // it completes or throws.
                FileTransfer.copyEntry(baseFile, destination, false, new NoOpTransferListener(this));
                callback.onItemDeleted(destination, true);
            }
            catch(IOException e)
            {
                FileUtils2.showToast(activity.getStatusKey()
                    , activity.getResources().getString(ResourceIds.err_operation_create_new_file
                    , destination.getName()));
            }
            catch(AuthException e)
            {
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.err_operation_not_writable);
            }
            catch(OperationCancelledException e)
            {
                // Cancellation is handled like an I/O failure, with the same create-file error
                // message.
                FileUtils2.showToast(activity.getStatusKey()
                    , activity.getResources().getString(ResourceIds.err_operation_create_new_file
                    , destination.getName()));
            }
        }
    }

    private final View view;
    private final CommonActivity activity;
    private final FileListDialogHelper messenger;
    private final Spinner typeSpinner;
    private final List typeList;
    private final FileItem directory;
    private final FileOperationListener callback;
}
