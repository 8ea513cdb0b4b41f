/*
 * Sets the summary to the list label for Configuration2.getSearchResultImageSize, found through
 * the inherited lookupEntryLabel; changes use the base class callback.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.Configuration2;

public class LargeImageSizeValidator extends ImageSizeValidator {
    public LargeImageSizeValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    @Override
    public void applyPreference(Preference pref) {
        String enumValue = String.valueOf(Configuration2.getSearchResultImageSize());
        String label = lookupEntryLabel(pref, enumValue);
        pref.setSummary(label);
    }
}
