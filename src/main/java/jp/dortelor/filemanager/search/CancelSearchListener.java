/*
 * Stop button handler for the search progress dialog: a click cancels the given search task with
 * interruption, which leads to its onCancelled handling.
 */
package jp.dortelor.filemanager.search;

import android.content.DialogInterface;

class CancelSearchListener implements DialogInterface.OnClickListener {
    final SearchTask owner;
    private final SearchTask task;

    CancelSearchListener(SearchTask owner, SearchTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface w, int i) {
        task.cancel(true);
    }
}
