/*
 * Dialog button listener that, when clicked, passes its stored selection, destination, index,
 * target and listener to FileOperations.confirmDelete with the last argument set to true.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.dortelor.filemanager.item.FileItem;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    private final FileItem[] files;
    private final FileListDialogHelper destination;
    private final int index;
    private final FileItem targetFile;
    private final FileOperationListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored array goes through removeNestedItems before confirmDelete sees it, and the
        // clicked button index in which is never read.
        FileItem[] deepestItems = FileOperations.removeNestedItems(files);
        FileOperations.confirmDelete(destination, index, targetFile, deepestItems, listener, true);
    }

    ConfirmActionListener(FileItem[] files, FileListDialogHelper destination, int index,
            FileItem targetFile, FileOperationListener listener) {
        this.files = files;
        this.destination = destination;
        this.index = index;
        this.targetFile = targetFile;
        this.listener = listener;
    }
}
