/*
 * Shows and tracks the button-area position setting. applyPreference picks a fixed top or bottom
 * label from Configuration2.isButtonAreaNotBottom(). onPreferenceChange labels the new value
 * through the parallel button_area arrays and calls TimeMarker.markNow() only when the value
 * differs from the current position. It returns true, so the framework stores the new value
 * itself.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.preference.Preference;

import jp.dortelor.filemanager.ArrayResources;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.TimeMarker;

/**
 * ユーザーの操作により様々な状態を切り替えるPreferenceです。
 * (例、ボタン領域の位置を設定)
 */
public class ButtonAreaValidator extends ConfigPreference {

    public ButtonAreaValidator(BrowserSession session) {
        super(session);
    }

    /**
     * 設定値を見て、それに対応するサマリー(ラベル)を取得します。
     *
     * @param value 設定値
     * @return サマリー
     */
    private String buttonAreaLabel(String value) {
        String[] entries = AppContext.getResources().getStringArray(ArrayResources.button_area);
        String[] entryValues = AppContext.getResources().getStringArray(ArrayResources.button_area_value);

        // A linear search of the parallel arrays; an unmatched value falls through to the first
        // label.
        for (int i = 0, l = entryValues.length; i < l; i++) {
            if (entryValues[i].equals(value)) {
                return entries[i];
            }
        }

        // EntryValueはすべて定義済のため、ここは保険です。
        return entries[0];
    }

    @Override
    public void applyPreference(Preference preference) {
        // Only two states are reported here, independent of the button_area arrays.
        if (Configuration2.isButtonAreaNotBottom()) {
            preference.setSummary(AppContext.getResources().getString(ResourceIds.conf_button_area_top));
        } else {
            preference.setSummary(AppContext.getResources().getString(ResourceIds.conf_button_area_bottom));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        String v = value.toString();

        pref.setSummary(buttonAreaLabel(v));

        // 上部→下部or下部→上部の変更であった場合のみ変更を記録
        if (Configuration2.isButtonAreaNotBottom()) {
            if (!AppContext.getResources()
                .getString(ResourceIds.conf_button_area_top_value).equals(v)) {

                TimeMarker.markNow();
            }
        } else {
            if (!AppContext.getResources()
                .getString(ResourceIds.conf_button_area_bottom_value).equals(v)) {

                TimeMarker.markNow();
            }
        }
        return true;
    }
}
