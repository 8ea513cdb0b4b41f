/*
 * Keeps a list preference's summary in step with the palette from
 * Configuration2.getCurrentPalette() and applies a newly chosen one through
 * PaletteLayouts.setPaletteByName. summaryFor puts the configure_background_viewer_summary string
 * in front of the label matched through the parallel background_colors arrays. It mirrors
 * BackgroundColorValidator except for these calls, the prefix string and its fallback label, which
 * is the first entry instead of the second.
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
 * (例、エクスプローラーのバックグラウンドの色を設定)
 */
public class ViewerBackgroundColorValidator extends ConfigPreference {

    public ViewerBackgroundColorValidator(BrowserSession session) {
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

        // A match at index i yields the prefix followed by entries[i]; for example, a value equal
        // to entryValues[2] gets entries[2].
        for (int i = 0, l = entryValues.length; i < l; i++) {
            if (entryValues[i].equals(value)) {
                StringBuilder summary = new StringBuilder(
                    res.getString(ResourceIds.configure_background_viewer_summary));

                summary.append(entries[i]);
                return summary.toString();
            }
        }

        // EntryValueはすべて定義済の筈なので、ここは保険です。
        StringBuilder summary = new StringBuilder(
            res.getString(ResourceIds.configure_background_viewer_summary));

        // An unmatched value gets the first label, so the entries array must not be empty.
        summary.append(entries[0]);
        return summary.toString();
    }

    @Override
    public void applyPreference(Preference preference) {
        preference.setSummary(summaryFor(Configuration2.getCurrentPalette()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        String v = value.toString();

        pref.setSummary(summaryFor(v));
        // Compared with getCurrentPalette. Only a differing value updates the explorer palette,
        // stores the value and marks the time.
        if (!v.equals(Configuration2.getCurrentPalette())) {
            PaletteLayouts.setPaletteByName(v);
            ((ListPreference)pref).setValue(v);
            TimeMarker.markNow();
        }

        return false;
    }
}
