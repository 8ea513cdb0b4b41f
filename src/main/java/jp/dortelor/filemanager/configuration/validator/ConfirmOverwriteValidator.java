/*
 * Parses the new preference value as a boolean, passes it to Configuration2.setScreenRotation,
 * calls TimeMarker.markNow and accepts the change; applyPreference is empty, so no summary is set
 * here.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.TimeMarker;

public class ConfirmOverwriteValidator extends ConfigPreference
{
    public ConfirmOverwriteValidator (BrowserSession hostLabel) {
        super (hostLabel);
    }

    @Override
    public void applyPreference (Preference pref) {
    }

    @Override
    public boolean onPreferenceChange (Preference pref, Object newValue) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so "1" or "yes"
        // becomes false.
        boolean enabled = Boolean.parseBoolean (newValue.toString ());

        Configuration2.setScreenRotation (enabled);
        TimeMarker.markNow();

        return true;
    }
}
