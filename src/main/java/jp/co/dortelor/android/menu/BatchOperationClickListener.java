/*
 * Deferred zip action for a dialog button: the constructor captures the selection, operation code,
 * source, destination, overwrite flag, password and listener, and a click hands them all to
 * FileOperations.zipWithOptions.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class BatchOperationClickListener implements DialogInterface.OnClickListener
{
    /**
     * コンストラクタです。
     */
    BatchOperationClickListener(FileItem[] sources, CommonActivity activity, int operation
                        , FileItem src, FileItem dst, boolean bOverwrite, String password
                        , FileOperationListener callback)
    {
        super();
        // The array reference is stored as given, so it is filtered only at click time, against
        // whatever the array holds then.
        this.files = sources;
        this.activity = activity;
        this.operation = operation;
        this.source = src;
        this.destination = dst;
        this.overwrite = bOverwrite;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Both arguments are ignored; the stored items pass through removeNestedItems before the
        // zip call, and only the filtered array reaches zipWithOptions.
        FileItem[] targets = FileOperations.removeNestedItems(files);
        FileOperations.zipWithOptions(activity, operation, source, destination, targets
                        , overwrite, password, callback);
    }

    private final FileItem[] files;
    private final CommonActivity activity;
    private final int operation;
    private final FileItem source;
    private final FileItem destination;
    private final boolean overwrite;
    private final String password;
    private final FileOperationListener callback;
}
