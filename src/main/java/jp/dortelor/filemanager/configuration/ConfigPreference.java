/*
 * Abstract base for preference-change listeners that belong to one BrowserSession, passed in at
 * construction and never reassigned. Subclasses implement applyPreference and the inherited
 * onPreferenceChange callback, and can use the helpers here. The helpers build Yes/No confirm
 * dialogs and single-button alerts, and they parse integer input. On bad integer input they show a
 * toast keyed by the host's getKey() value.
 */
package jp.dortelor.filemanager.configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.FileUtils2;

import org.apache.commons.lang3.StringUtils;

public abstract class ConfigPreference implements Preference.OnPreferenceChangeListener {
    private BrowserSession host;

    public ConfigPreference(BrowserSession browser) {
        this.host = browser;
    }

    /**
     * Static so it can be used without a listener instance. Only the Yes button runs
     * clickListener; No has a null listener, so it just dismisses the dialog.
     */
    public static void showConfirmDialog(Context ctx, String title, String message,
            DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(DrawableIds.dialog_alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.button_yes, clickListener);
        builder.setNegativeButton(ResourceIds.button_no, null);
        builder.show();
    }

    public abstract void applyPreference(Preference preference);

    /**
     * Returns null after showing a toast, either when isEmpty(valStr) is true or when valStr is not
     * an int. Callers must treat null as rejected input. fieldName fills the toast message.
     */
    protected Integer parseInteger(String valStr, String fieldName) {
        Integer value = null;
        // The empty check runs first, so "" and null get the not-set message rather than the
        // not-an-int one.
        if (StringUtils.isEmpty(valStr)) {
            FileUtils2.showToast(host.getKey(), AppContext.getResources().getString(ResourceIds.toast_validate_not_set,
                    fieldName));
        } else {
            try {
                // Integer.valueOf accepts an optional sign only. "12.5", " 7" and out-of-range
                // values such as "3000000000" all throw and produce the not-an-int toast.
                value = Integer.valueOf(valStr);
            } catch (NumberFormatException e) {
                FileUtils2.showToast(host.getKey(), AppContext.getResources().getString(
                        ResourceIds.toast_validate_not_int, fieldName));
            }
        }
        return value;
    }

    public BrowserSession getHost() {
        return host;
    }

    public String getHostLabel() {
        return host.getKey();
    }

    /**
     * Passes a null listener, so pressing OK only closes the dialog.
     */
    protected void showAlert(Context ctx, String title, String message) {
        showAlert(ctx, title, message, null);
    }

    /**
     * Builds an alert with a single OK button, unlike showConfirmDialog's Yes/No pair.
     */
    protected void showAlert(Context ctx, String title, String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(DrawableIds.dialog_alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.button_ok, clickListener);
        builder.show();
    }

}
