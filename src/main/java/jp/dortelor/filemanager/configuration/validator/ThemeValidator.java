/*
 * Handles a language choice. An unsupported code is rejected with false. A supported code is set
 * as the list value and its language name becomes the summary, then false is returned, so the list
 * value is written only by the explicit setValue.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.ListPreference;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.LocaleUtils;
import jp.dortelor.filemanager.util.TimeMarker;

public class ThemeValidator extends ConfigPreference {
    public ThemeValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    @Override
    public void applyPreference(Preference pref) {
        pref.setSummary(LocaleUtils.getLanguageName(Configuration2.getLanguage()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String language = newValue.toString();

        if (!LocaleUtils.isSupportedLanguage(language)) {
            return false;
        }

        // Only a code differing from the stored one is saved and followed by applySavedLocale and
        // TimeMarker.markNow; picking the current language again skips all three.
        if (!language.equals(Configuration2.getLanguage())) {
            Configuration2.setLanguage(language);

            LocaleUtils.applySavedLocale();
            TimeMarker.markNow();
        }

        ((ListPreference) pref).setValue(language);
        applyPreference(pref);
        return false;
    }
}
