/*
 * On OK, builds a comparator from the spinner position and the ascending button in the dialog
 * view, chains the previous default behind it, saves it as the new default, and then informs the
 * owning DefaultSortPreference.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortLabels;
import jp.dortelor.filemanager.item.sort.SortSettings;

/**
 * ダイアログの選択を受け付けます。
 */
class SortConfirmListener implements DialogInterface.OnClickListener {
    
    private final View view;
    
    final DefaultSortPreference preference;
    
    SortConfirmListener(DefaultSortPreference preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        Spinner spinner = (Spinner)view.findViewById(ViewIds.sort_types);
        RadioButton ascent =
            (RadioButton)view.findViewById(ViewIds.operation_sort_radiobutton_ascend);
        // Only the ascending button is read; when the descending one is checked, this passes
        // false.
        FileComparator comparator = SortLabels.createComparator(spinner.getSelectedItemPosition(),
            ascent.isChecked(), true);

        FileComparator last = SortSettings.getDefaultComparator();
        comparator.setNext(last);
        SortSettings.saveDefaultComparator(comparator);
        // The comparator object itself is the value SortOrderValidator receives; the result is
        // ignored because saving has already happened.
        preference.callChangeListener(comparator);
        preference.notifyChanged();
    }
}
