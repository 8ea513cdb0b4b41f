/*
 * Parses the new value as a boolean and passes it to Configuration2.setHideExtension. It then
 * calls BrowserSession.resetSessions and accepts the change. applyPreference is empty, so no
 * summary is set, and any text other than "true" counts as false.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;

public class ShowDotFilesValidator extends ConfigPreference {
    public ShowDotFilesValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    @Override
    public void applyPreference(Preference pref) {
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean enabled = Boolean.parseBoolean(newValue.toString());
        Configuration2.setHideExtension(enabled);
        BrowserSession.resetSessions();
        return true;
    }
}
