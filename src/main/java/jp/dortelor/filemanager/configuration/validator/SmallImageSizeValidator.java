/*
 * Sets the summary to the list label for Configuration2.getFavoriteImageSize, found through the
 * inherited lookupEntryLabel; changes use the base class callback.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.Configuration2;

public class SmallImageSizeValidator extends ImageSizeValidator {
    public SmallImageSizeValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    @Override
    public void applyPreference(Preference pref) {
        String enumValue = String.valueOf(Configuration2.getFavoriteImageSize());
        String label = lookupEntryLabel(pref, enumValue);
        pref.setSummary(label);
    }
}
