/*
 * Close button handler for the search progress dialog; the dialog dismisses itself on the click,
 * and the search keeps running.
 */
package jp.dortelor.filemanager.search;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final SearchTask owner;

    CloseDialogListener(SearchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
