/*
 * Defers a zip operation until a dialog button is pressed: the constructor captures every argument
 * for FileOperations.zipWithEncoding, and onClick forwards them unchanged.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.EncodeType;

/**
 * Holds no mutable state, so each click starts the same operation again with the same captured
 * items, destination and encoding.
 */
class ExecuteOperationListener implements DialogInterface.OnClickListener {
    private final CommonActivity  activity;
    private final int   requestCode;
    private final FileItem item;
    private final FileItem destination;
    private final FileItem[] items;
    private final EncodeType archiveEncodeType;
    private final boolean overwrite;
    private final String recentFolder;
    private final FileOperationListener callback;

    ExecuteOperationListener(CommonActivity activity, int requestCode, FileItem item, FileItem destination, FileItem[] items, EncodeType archiveEncodeType, boolean overwrite, String recentFolder, FileOperationListener callback) {
        this.activity          = activity;
        this.requestCode        = requestCode;
        this.item               = item;
        this.destination        = destination;
        this.items              = items;
        this.archiveEncodeType  = archiveEncodeType;
        this.overwrite          = overwrite;
        this.recentFolder       = recentFolder;
        this.callback           = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The dialog and the pressed button index are ignored, so every button this listener is
        // attached to triggers the zip; the trailing true is a fixed literal, while every other
        // argument comes from the constructor.
        FileOperations.zipWithEncoding(this.activity, this.requestCode, this.item, this.destination, this.items, this.archiveEncodeType, this.overwrite, this.recentFolder, this.callback, true);
    }
}
