/*
 * Writes a toggled boolean to Configuration2.setDualScreenFlip and calls TimeMarker.markNow() on
 * every change, even when the value is unchanged; the summary is left to the framework.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.TimeMarker;

/**
 * ユーザーの操作により真偽値の設定を切り替えるPreferenceです。
 */
public class SecondToggleSettingValidator extends ConfigPreference {

    public SecondToggleSettingValidator(BrowserSession session) {
        super(session);
    }

    @Override
    public void applyPreference(Preference preference) {
        // do nothing;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        boolean v = Boolean.parseBoolean(value.toString());

        Configuration2.setDualScreenFlip(v);
        TimeMarker.markNow();

        return true;
    }
}
