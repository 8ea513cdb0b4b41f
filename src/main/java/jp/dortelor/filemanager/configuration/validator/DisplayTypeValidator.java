/*
 * Handles the default display type. displayTypeLabel maps a value to its label through the
 * parallel default_display_types arrays and returns null when nothing matches, which leaves the
 * summary empty. On a change, if per-directory display styles exist, a confirmation dialog offers
 * to clear them through DisplayTypeConfirmListener. True is returned either way, so the framework
 * stores the new default.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;

import jp.dortelor.filemanager.ArrayResources;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * ユーザーの操作により様々な状態を切り替えるPreferenceです。
 * (例、デフォルトの表示形式を設定)
 */
public class DisplayTypeValidator extends ConfigPreference {

    public DisplayTypeValidator(BrowserSession session) {
        super(session);
    }

    /**
     * 表示タイプの文字列からサマリー(ラベル)を取得します。
     *
     * @param value 表示タイプの設定値
     * @return サマリー。該当しなければnull
     */
    private String displayTypeLabel(String value) {
        String[] entries = AppContext.getResources().getStringArray(ArrayResources.default_display_types);
        String[] entryValues = AppContext.getResources().getStringArray(ArrayResources.default_display_types_value);

        for (int i = 0, l = entryValues.length; i < l; i++) {
            if (entryValues[i].equals(value)) {
                return entries[i];
            }
        }

        // EntryValueはすべて定義済のため、ここは保険です。
        return null;
    }

    @Override
    public void applyPreference(Preference preference) {
        // A summary shows only if the display type's toString() equals one of the
        // default_display_types_value strings; otherwise it is set to null.
        preference.setSummary(displayTypeLabel(Configuration2.getDefaultDisplayType().toString()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        String v = value.toString();

        pref.setSummary(displayTypeLabel(v));
        // The dialog appears only when per-directory styles are stored; the return value doesn't
        // depend on the user's answer.
        if (SettingStore.getDisplayStyles().size() > 0) {
            Context context = pref.getContext();
            Resources resources = context.getResources();

            showConfirmDialog(
                context,
                resources.getString(ResourceIds.confirm_to_all_directory_title),
                resources.getString(ResourceIds.confirm_to_all_directory_content),
                new DisplayTypeConfirmListener(this));
        }

        return true;
    }
}
