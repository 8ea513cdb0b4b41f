/*
 * Checks an edited home-directory path before storing it. An empty entry falls back to the storage
 * path and shows a toast. Any other entry must name an existing directory, or an alert is shown
 * and false is returned. On success the directory goes to Configuration2, the text field is
 * rewritten with the canonical path, and applyPreference refreshes the summary.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.Context;
import android.content.res.Resources;
import android.preference.EditTextPreference;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileUtils2;

import org.apache.commons.lang3.StringUtils;

public class HomeDirectoryValidator extends ConfigPreference {
    public HomeDirectoryValidator(BrowserSession hostLabel) {
        super(hostLabel);
    }

    @Override
    public void applyPreference(Preference pref) {
        pref.setSummary(Configuration2.getHomeDirectory());
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        Context c = pref.getContext();
        // Trimming first means an entry of only spaces takes the storage-path fallback instead of
        // failing the existence check.
        String path = newValue.toString().trim();

        FileItem home;

        // When isEmpty accepts the trimmed path, home falls back to the storage path. The toast
        // shows the chosen path with backslashes turned into slashes.
        if (StringUtils.isEmpty(path)) {
            home = FileItem.fromPath(Configuration2.getStoragePath());
            Resources res = c.getResources();
            FileUtils2.showToast(getHostLabel(),
                    res.getString(ResourceIds.toast_default_home_set, home.getCanonicalPath().replace('\\', '/')));
        } else {
            home = FileItem.fromPath(path);
            // Existence is tested before isDirectory, so a missing path gets its own alert rather
            // than the not-a-directory one.
            if (!home.exists()) {
                showAlert(c, c.getString(ResourceIds.alert_home_not_exists_title),
                        c.getString(ResourceIds.alert_home_not_exists_content, path));
                return false;
            }

            if (!home.isDirectory()) {
                showAlert(c, c.getString(ResourceIds.alert_home_not_directory_title),
                        c.getString(ResourceIds.alert_home_not_directory_content, path));
                return false;
            }
        }

        Configuration2.setHomeDirectory(home, false);
        ((EditTextPreference) pref).setText(home.getCanonicalPath());

        // The summary is read back from Configuration2, so it shows the stored directory, not the
        // raw input.
        applyPreference(pref);
        // False is returned even on success; the field text was already set explicitly above.
        return false;
    }
}
