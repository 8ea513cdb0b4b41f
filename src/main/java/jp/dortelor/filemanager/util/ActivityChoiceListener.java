/*
 * Starts an activity for a result from a dialog list choice. The chosen index picks an entry in
 * the list given to the constructor, and that entry supplies the intent.
 */
package jp.dortelor.filemanager.util;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.dortelor.filemanager.trimming.TrimmingAppItem;

class ActivityChoiceListener implements android.content.DialogInterface.OnClickListener {
    private final ArrayList items;
    private final int requestCode;
    final CommonActivity activity;

    ActivityChoiceListener(CommonActivity activity, ArrayList mkappItems, int requestCode) {
        this.activity = activity;
        items = mkappItems;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index from the dialog must be valid for the list, and each entry must be a
        // TrimmingAppItem. The result comes back to the activity tagged with requestCode.
        activity.startActivityForResult(((TrimmingAppItem) items.get(which)).getIntent(), requestCode);
    }
}
