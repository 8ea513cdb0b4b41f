/*
 * Writes each toggle into the boolean array it shares with the dialog and
 * ExpandImageConfirmListener; which is the index into the sorted extension list, so checked[which]
 * tracks that extension.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.content.DialogInterface;

/**
 * ダイアログ内のユーザの選択を受け付けます。
 */
class ExpandImageChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    private final boolean[] checked;

    final ExpandImagePreference preference;
    
    ExpandImageChoiceListener(ExpandImagePreference preference, boolean[] checked) {
        this.preference = preference;
        this.checked = checked;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
