/*
 * OK handler of the completed-search summary dialog: it opens the full result as an item in the
 * session's active panel, the same call that ShowResultListener makes.
 */
package jp.dortelor.filemanager.search;

import android.content.DialogInterface;

class ShowResultOkListener implements DialogInterface.OnClickListener {
    final SearchTask owner;
    private final SearchResult result;

    ShowResultOkListener(SearchTask owner, SearchResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {        
        owner.activity.openItemAt(owner.activity.getFileManagerState().getActivePanel(), result, true, 0);
    }
}
