/*
 * Button handler of the early-stop summary dialog: it opens the partial search result as an item
 * in the session's active panel.
 */
package jp.dortelor.filemanager.search;

import android.content.DialogInterface;

class ShowResultListener implements DialogInterface.OnClickListener {
    final SearchTask owner;
    private final SearchResult result;

    ShowResultListener(SearchTask owner, SearchResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.openItemAt(owner.activity.getFileManagerState().getActivePanel(), result, true, 0);
    }
}
