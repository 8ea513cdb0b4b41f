/*
 * Forwards each check change in the direction radio group, together with the dialog view captured
 * at construction, to DefaultSortPreference.updateRadioButtons, which sets both buttons from the
 * checked id.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.view.View;
import android.widget.RadioGroup;

/**
 * ダイアログ内のユーザの選択を受け付けます。
 */
class SortRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final View view;

    final DefaultSortPreference preference;

    SortRadioListener(DefaultSortPreference preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        preference.updateRadioButtons(view, checkedId);
    }
}
