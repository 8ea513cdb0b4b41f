/*
 * Writes a toggled boolean to Configuration2.setDisplaySpecificNetworkFile and then calls
 * BrowserSession.resetSessions() on every change, even an unchanged one. Values other than "true"
 * in any letter case parse as false, and the summary is left to the framework.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;

/**
 * ユーザーの操作により真偽値の設定を切り替えるPreferenceです。
 * 変更後はセッションをリセットします。
 */
public class ToggleSettingValidator extends ConfigPreference {

    public ToggleSettingValidator(BrowserSession session) {
        super(session);
    }

    @Override
    public void applyPreference(Preference preference) {
        // do nothing.
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        boolean v = Boolean.parseBoolean(value.toString());

        Configuration2.setDisplaySpecificNetworkFile(v);
        BrowserSession.resetSessions();

        return true;
    }
}
