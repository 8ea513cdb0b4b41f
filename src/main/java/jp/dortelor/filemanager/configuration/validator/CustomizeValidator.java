/*
 * Uses a list preference as a launcher: the chosen value opens either the extension customization
 * screen or the new-file customization screen. Each is started from the stored activity, with the
 * key from getHost() as an extra. Any other value throws CoreException, and returning false keeps
 * the list from storing the choice.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.util.ActivityClasses;
import jp.dortelor.filemanager.util.AppContext;
import jp.co.dortelor.core.exception.CoreException;

/**
 * 選択された項目に応じてカスタマイズ画面を開くPreferenceです。
 */
public class CustomizeValidator extends ConfigPreference {

    private Activity activity;

    public CustomizeValidator(Activity activity, BrowserSession session) {
        super(session);
        this.activity = activity;
    }

    @Override
    public void applyPreference(Preference preference) {
        // do nothing;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、対応する画面を開きます。
        Resources res = AppContext.getResources();
        String v = value.toString();
        Intent intent = null;

        // 拡張子のカスタマイズ画面を開く
        if (res.getString(ResourceIds.conf_customize_ext_value).equals(v)) {
            intent = new Intent(AppContext.getContext(), ActivityClasses.getExtensionClass());
            // Both branches use the same extra name, so the two screens receive the key the same
            // way.
            intent.putExtra("KEY_STATUS_KEY", getHost().getKey());
            activity.startActivity(intent);
        }
        // 新規ファイルのカスタマイズ画面を開く
        else if (res.getString(ResourceIds.conf_customize_new_file_value).equals(v)) {
            intent = new Intent(AppContext.getContext(), ActivityClasses.getNewFileClass());
            intent.putExtra("KEY_STATUS_KEY", getHost().getKey());
            activity.startActivity(intent);
        } else {
            // A value matching neither customization resource string throws rather than being
            // ignored.
            throw new CoreException("VALUE [" + v + "] IS NOT CUSTOMIZE KEY!");
        }
        return false;
    }
}
