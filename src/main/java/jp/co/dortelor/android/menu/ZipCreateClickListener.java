/*
 * Turns a confirmed zip dialog into an archive job. When a name is given, it forces a .zip suffix,
 * reads the encoding from the spinner, saves that encoding as the last one used in Configuration2,
 * and calls FileOperations.zipWithEncoding. When the name is empty, it shows an error toast and
 * falls back to zipWithOptions.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Locale;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.EncodeType;
import jp.dortelor.filemanager.util.FileUtils2;

/**
 * Builds a zip inside source from the typed name, the chosen character encoding, and the
 * use-password check box (overwriteCheck) and password inputs.
 */
class ZipCreateClickListener implements DialogInterface.OnClickListener
{
    /**
     * archiveTypes is indexed by the spinner's position, so both must list the encodings in the
     * same order, and the spinner's selection must be a valid index.
     */
    ZipCreateClickListener(EditText nameEdit, CommonActivity activity
        , Resources resources, int operation
        , FileItem source, FileItem destination, FileItem[] files
        , CheckBox cbZipList, EditText passwordEdit
        , FileOperationListener callback, EncodeType[] archiveTypes, Spinner archiveSpinner)
    {
        super();
        this.nameInput = nameEdit;
        this.activity = activity;
        this.resources = resources;
        this.operation = operation;
        this.source = source;
        this.destination = destination;
        this.files = files;
        this.overwriteCheck = cbZipList;
        this.passwordInput = passwordEdit;
        this.callback = callback;
        this.archiveTypes = archiveTypes;
        this.archiveSpinner = archiveSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The name is trimmed before isEmpty here, unlike in the create-file and create-directory
        // listeners.
        final String typedName = nameInput.getText().toString().trim();
        if(org.apache.commons.lang3.StringUtils.isEmpty(typedName))
        {
            FileUtils2.showToast(activity.getStatusKey()
                                , resources.getString(ResourceIds.err_operation_no_name_file));
            // After the toast, zipWithOptions gets the original destination and the current
            // use-password and password inputs; no archive name or encoding is chosen on this path.
            FileOperations.zipWithOptions(activity, operation, source
                                , destination, files, overwriteCheck.isChecked()
                                , this.passwordInput.getText().toString(), callback);
            return;
        }
        // Locale.ROOT keeps the lowercase test independent of the device language. archive becomes
        // archive.zip, while Data.ZIP is kept unchanged because its suffix matches when case is
        // ignored.
        final String filename = (typedName.toLowerCase(Locale.ROOT).endsWith(".zip")) ? typedName : typedName + ".zip";
        final int selectedPosition = archiveSpinner.getSelectedItemPosition();
        final EncodeType charset = archiveTypes[selectedPosition];
        // The encoding is saved before the zip call is made, so it is stored whatever the outcome
        // of that call.
        Configuration2.setLastZipEncode(charset.getName());

        // The archive is placed in source; destination is used only on the empty-name path.
        final FileItem zip = source.itemFor(filename);
        // The check box state and the password text are read at click time, not at construction.
        FileOperations.zipWithEncoding(activity, operation, source, zip
                        , files, charset, overwriteCheck.isChecked()
                        , this.passwordInput.getText().toString()
                        , callback, false);
    }

    private final EditText nameInput;
    private final CommonActivity activity;
    private final Resources resources;
    private final int operation;
    private final FileItem source;
    private final FileItem destination;
    private final FileItem[] files;
    private final CheckBox overwriteCheck;
    private final EditText passwordInput;
    private final FileOperationListener callback;
    private final EncodeType[] archiveTypes;
    private final Spinner archiveSpinner;
}
