/*
 * A ListPreference whose entries and values come only from BitmapUtils.getFolderIconSizes() at
 * construction. initEntries fills them through the superclass setters. The public setEntries and
 * setEntryValues overrides all throw CoreException, so no later call can replace them.
 * setDefaultValue reads its argument as an index into those values.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.util.AttributeSet;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;

/**
 * 画像の大きさを選択するPreferenceです。
 * 選択肢は固定で、外部からの変更は受け付けません。
 */
public class ImageSizePreference extends ListPreference {

    public ImageSizePreference(Context context) {
        super(context);
        initEntries();
    }

    public ImageSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }

    private void initEntries() {
        int[] sizes = BitmapUtils.getFolderIconSizes();
        Resources resources = AppContext.getResources();
        String[] entries = new String[sizes.length];
        String[] values = new String[sizes.length];
        int length = sizes.length;

        for (int i = 0; i < length; i++) {
            // Values are the sizes in reverse; for example, sizes {32, 48, 64} give values {"64",
            // "48", "32"}, which the labels below name large, middle and small.
            values[i] = String.valueOf(sizes[length - i - 1]);
        }
        // Exactly three labels are written: fewer than three sizes throws
        // ArrayIndexOutOfBoundsException, and more than three leaves the later entries null.
        entries[0] = resources.getString(ResourceIds.conf_image_size_large, values[0]);
        entries[1] = resources.getString(ResourceIds.conf_image_size_middle, values[1]);
        entries[2] = resources.getString(ResourceIds.conf_image_size_small, values[2]);

        // The superclass setters are called explicitly because this class's own overrides throw.
        super.setEntries(entries);
        super.setEntryValues(values);
    }

    private void rejectEntryUpdate() {
        throw new CoreException("ImageSizePrererence#setEntry...() is called!");
    }

    @Override
    public void setEntries(final CharSequence[] lst) {
        rejectEntryUpdate();
    }

    @Override
    public void setEntries(final int res) {
        rejectEntryUpdate();
    }

    @Override
    public void setEntryValues(final CharSequence[] lst) {
        rejectEntryUpdate();
    }

    @Override
    public void setEntryValues(final int res) {
        rejectEntryUpdate();
    }


    @Override
    public void setDefaultValue(Object def) {
        CharSequence[] values = getEntryValues();

        // デフォルトバリューが数値でなければ例外。
        int i = Integer.parseInt(def.toString());

        // For example, def "1" stores values[1]; a number outside the values array throws
        // ArrayIndexOutOfBoundsException.
        super.setDefaultValue(values[i]);
    }
}
