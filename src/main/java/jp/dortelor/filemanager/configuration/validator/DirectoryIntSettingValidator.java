/*
 * Handles the default grid icon size. Both summaries come from lookupEntryLabel in
 * ImageSizeValidator, keyed by the size as a string. On a change, if any per-directory grid sizes
 * are stored, a confirmation dialog offers to clear them through DirectoryIntConfirmListener.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * ユーザーの操作により様々な状態を切り替えるPreferenceです。
 * (例、アイコンの大きさを設定)
 */
public class DirectoryIntSettingValidator extends ImageSizeValidator {

    public DirectoryIntSettingValidator(BrowserSession session) {
        super(session);
    }

    @Override
    public void applyPreference(Preference preference) {
        int grid = Configuration2.getDefaultImageSizeGrid();

        preference.setSummary(lookupEntryLabel(preference, String.valueOf(grid)));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // ここでエントリーIDとバリューが来るので、裏側の設定を更新します。
        String v = value.toString();

        pref.setSummary(lookupEntryLabel(pref, v));
        // With no per-directory sizes, the change is accepted without a dialog; either way true is
        // returned, so the framework stores the new default whatever the dialog's answer.
        if (SettingStore.getGridSizes().size() > 0) {
            // ユーザーの意図を確認します。
            // キャンセルに設定されたら何もしない。
            // OKであれば、いったん今の個人の設定値をすべて削除する。
            Context context = pref.getContext();
            Resources resources = context.getResources();

            showConfirmDialog(
                context,
                resources.getString(ResourceIds.confirm_to_all_directory_title),
                resources.getString(ResourceIds.confirm_to_all_directory_content),
                new DirectoryIntConfirmListener(this));
        }

        return true;
    }
}
