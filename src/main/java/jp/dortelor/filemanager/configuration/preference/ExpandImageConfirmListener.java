/*
 * On OK, passes the sorted extension keys and the flags edited in place by
 * ExpandImageChoiceListener to Configuration2.setExpandedImageTypes, where keys[i] pairs with
 * checked[i]; the which argument isn't consulted.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.content.DialogInterface;

import jp.dortelor.filemanager.configuration.Configuration2;

/**
 * ダイアログの選択を受け付けます。
 */
class ExpandImageConfirmListener implements DialogInterface.OnClickListener {
    
    private final String[] keys;
    
    private final boolean[] checked;

    final ExpandImagePreference preference;
    
    ExpandImageConfirmListener(ExpandImagePreference preference, String[] keys, boolean[] checked) {
        this.preference = preference;
        this.keys = keys;
        this.checked = checked;
    }

    public void onClick(DialogInterface dialog, int which) {
        Configuration2.setExpandedImageTypes(keys, checked);
    }
}
