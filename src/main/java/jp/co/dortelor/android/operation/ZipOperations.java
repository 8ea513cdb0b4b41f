/*
 * Adds three protected static helpers to the parent operations class. Each forwards its arguments
 * unchanged to an inherited method; zipItems, for instance, passes the selection to shareItems
 * rather than building an archive itself.
 */
package jp.co.dortelor.android.operation;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public class ZipOperations extends jp.co.dortelor.android.menu.FileOperations {


    protected static void zipItems(CommonActivity activity, List selectedItems) {
        shareItems(activity, selectedItems);
    }

    protected static AlertDialog createConfirmDialog(Activity activity, FileItem dest) {
        return createInfoDialog(activity, dest);
    }

    protected static void shareSingle(CommonActivity activity, FileItem selected) {
        sendFile(activity, selected);
    }
}
