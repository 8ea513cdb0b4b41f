/*
 * Stores a boolean dual-screen choice through Configuration2.setDualScreen and calls
 * TimeMarker.markNow, first showing at most one explanation dialog on the activity given to the
 * constructor; applyPreference is empty.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.app.Activity;
import android.os.Build;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.explain.ExplainDialogs;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.TimeMarker;

public class SecurityModeValidator extends ConfigPreference {
    /**
     * Read once when the class loads, from the platform's SDK level string.
     */
    private static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    private Activity activity;

    public SecurityModeValidator(BrowserSession hostLabel, Activity activity) {
        super(hostLabel);
        this.activity = activity;
    }

    @Override
    public void applyPreference(Preference pref) {
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean enabled = Boolean.parseBoolean(newValue.toString());

        // Enabling below level 11 shows the dual-screen explanation until isDualScreenExplained is
        // true. Otherwise, and on every disable, the on/off explanation appears while
        // isDualScreenOnOffExplained is false.
        if (enabled) {
            if (sdkVersion < 11 && !Configuration2.isDualScreenExplained()) {
                ExplainDialogs.showDualScreenExplain(activity);
            } else if (!Configuration2.isDualScreenOnOffExplained()) {
                ExplainDialogs.showDualScreenModeExplain(activity);
            }
        } else {
            if (!Configuration2.isDualScreenOnOffExplained()) {
                ExplainDialogs.showDualScreenModeExplain(activity);
            }
        }
        Configuration2.setDualScreen(enabled);

        TimeMarker.markNow();
        return true;
    }
}
