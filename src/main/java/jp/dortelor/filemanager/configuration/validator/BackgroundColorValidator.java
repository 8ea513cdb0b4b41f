/*
 * Keeps a list preference's summary in step with the viewer palette and applies a newly picked
 * one. summaryFor turns a stored value into the summary prefix plus the matching label from the
 * parallel background_colors arrays. applyPreference shows the current viewer palette.
 * onPreferenceChange refreshes the summary and, only for a value that differs from the current
 * one, applies it through PaletteLayouts, stores it and marks the time.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.res.Resources;
import android.preference.ListPreference;
import android.preference.Preference;

import jp.dortelor.filemanager.ArrayResources;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.TimeMarker;

/**
 * ユーザーの操作により様々な状態を切り替えるPreferenceです。
 * (例、バックグラウンドの色を設定)
 */
public class BackgroundColorValidator extends ConfigPreference {

    public BackgroundColorValidator(BrowserSession session) {
        super(session);
    }

    /**
     * 設定値を見て、それに対応するサマリー(ラベル)を取得します。
     *
     * @param value 設定値
     * @return サマリー
     */
    private String summaryFor(String value) {
        String[] entries = AppContext.getResources().getStringArray(ArrayResources.background_colors);
        String[] entryValues = AppContext.getResources().getStringArray(ArrayResources.background_colors_value);
        Resources res = AppContext.getResources();

        // entries and entryValues are read as parallel arrays: a match at index i yields the
        // prefix followed by entries[i].
        for (int i = 0, l = entryValues.length; i < l; i++) {
            if (entryValues[i].equals(value)) {
                StringBuilder summary = new StringBuilder(
                    res.getString(ResourceIds.configure_background_summary));

                summary.append(entries[i]);
                return summary.toString();
            }
        }

        // EntryValueはすべて定義済の筈なので、ここは保険です。
        StringBuilder summary = new StringBuilder(
            res.getString(ResourceIds.configure_background_summary));

        // An unmatched value falls back to the second label, so the entries array needs at least
        // two items.
        summary.append(entries[1]);
        return summary.toString();
    }

    @Override
    public void applyPreference(Preference preference) {
        preference.setSummary(summaryFor(Configuration2.getCurrentViewerPalette()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        String v = value.toString();

        pref.setSummary(summaryFor(v));
        // Choosing the palette that is already current only refreshes the summary.
        if (!v.equals(Configuration2.getCurrentViewerPalette())) {
            PaletteLayouts.setViewerPaletteByName(v);
            ((ListPreference)pref).setValue(v);
            TimeMarker.markNow();
        }

        return false;
    }
}
