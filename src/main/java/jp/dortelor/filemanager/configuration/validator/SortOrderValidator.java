/*
 * Shows the default sort label and reacts to changes from DefaultSortPreference, whose
 * SortConfirmListener passes a FileComparator object rather than a string. When per-directory sort
 * orders exist, a confirmation dialog offers to clear them through SortOrderConfirmListener.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortLabels;
import jp.dortelor.filemanager.item.sort.SortSettings;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * ユーザーの操作により様々な状態を切り替えるPreferenceです。
 * (例、ソートの種類を設定)
 */
public class SortOrderValidator extends ConfigPreference {

    public SortOrderValidator(BrowserSession session) {
        super(session);
    }

    @Override
    public void applyPreference(Preference preference) {
        preference.setSummary(SortLabels.getLabel(SortSettings.getDefaultComparator()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        FileComparator comparator = (FileComparator)value;

        pref.setSummary(SortLabels.getLabel(comparator));
        if (SettingStore.getSortMap().size() > 0) {
            // 個人の設定を全て削除するかを確認する。
            Context context = pref.getContext();
            Resources resources = context.getResources();

            showConfirmDialog(
                context,
                resources.getString(ResourceIds.confirm_to_all_directory_title),
                resources.getString(ResourceIds.confirm_to_all_directory_content),
                new SortOrderConfirmListener(this));
        }

        // SortConfirmListener saves the comparator before calling the change listener and ignores
        // its result, so this return value doesn't decide whether the new default is kept.
        return true;
    }
}
