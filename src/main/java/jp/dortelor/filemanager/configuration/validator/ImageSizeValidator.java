/*
 * Shared base for image-size list preferences. lookupEntryLabel turns a stored value into its
 * display label, and the change callback writes that label into the summary and accepts the
 * change. Subclasses supply applyPreference with the stored value to look up.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.preference.ImageSizePreference;

public abstract class ImageSizeValidator extends ConfigPreference {
    public ImageSizeValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    /**
     * Entries and entry values are parallel arrays, so index i of one labels index i of the other;
     * returns null when no value matches.
     */
    protected String lookupEntryLabel(Preference pref, String enumValue) {
        ImageSizePreference listPref = (ImageSizePreference) pref;
        CharSequence[] values = listPref.getEntryValues();
        int count = values.length;

        for (int i = 0; i < count; i++) {
            if (values[i].equals(enumValue)) {
                return listPref.getEntries()[i].toString();
            }
        }

        return null;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String label = lookupEntryLabel(pref, newValue.toString());
        pref.setSummary(label);
        return true;
    }
}
