/*
 * Shows a simple alert with the app's alert icon, a title, a message and an OK button that calls
 * the optional listener.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;

public class DialogUtils {

    private static final String LOG_TAG = DialogUtils.class.getSimpleName();

    public static void showAlert(final Activity activity, final String title, final String message) {
        showAlert(activity, title, message, null);
    }

    public static void showAlert(final Activity activity, final String title, final String message,
            final DialogInterface.OnClickListener listener) {
        // A finishing activity gets no dialog, only an info log, and the listener is never called.
        if (activity.isFinishing()) {
            if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                Log.i(LOG_TAG, "Activity IS FINISHING! [" + activity.getClass().getName() + "]");
            }
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(DrawableIds.dialog_alert);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ResourceIds.button_ok, listener);
            builder.show();
        }
    }
}
