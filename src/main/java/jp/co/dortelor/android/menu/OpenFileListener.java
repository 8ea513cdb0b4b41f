/*
 * Opens a file in an outside application after the user picks an open-as entry from a menu list.
 * onClick maps the picked menu action to a wildcard MIME type and builds an ACTION_VIEW intent for
 * the item's URI. It starts that intent only when FileOperations.hasActivityFor reports a handler,
 * and then closes the calling activity if finishOnOpen was set. Otherwise it shows a
 * no-application toast.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class OpenFileListener implements DialogInterface.OnClickListener {

    private final MenuAdapter operation;
    private final FileItem item;
    private final CommonActivity activity;
    private final boolean finishOnOpen;

    OpenFileListener(MenuAdapter operation, FileItem item,
            CommonActivity activity, boolean finishOnOpen) {
        this.operation = operation;
        this.item = item;
        this.activity = activity;
        this.finishOnOpen = finishOnOpen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String mimeType;
        // which is the clicked row index and is used directly as a position in the menu adapter,
        // so the adapter must be the one backing this dialog's list.
        MenuItem2 menuItem = this.operation.getItem(which);
        switch (menuItem.getAction()) {
        case OPEN_TEXT:
            mimeType = "text/*";
            break;
        case OPEN_PHOTO:
            mimeType = "image/*";
            break;
        case OPEN_VIDEO:
            mimeType = "video/*";
            break;
        case OPEN_AUDIO:
            mimeType = "audio/*";
            break;
        default:
            // Any other action leaves the type null after the warning, so the intent is sent with
            // the URI and no MIME type.
            mimeType = null;
            if (Log.isLoggable(FileOperations.logTag, Log.WARN)) {
                Log.w(FileOperations.logTag, "UNEXPECTED OPERATION ["
                        + menuItem.getAction() + "]");
            }
            break;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(this.item.toUri(), mimeType);

        if (FileOperations.hasActivityFor(this.activity, intent)) {
            this.activity.startActivity(intent);
            // The activity is finished only on the success branch, after startActivity returns, so
            // when no handler exists the user stays on the current screen.
            if (this.finishOnOpen) {
                this.activity.finish();
            }
        } else {
            Toast.makeText(this.activity,
                    this.activity.getString(ResourceIds.toast_no_application),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
