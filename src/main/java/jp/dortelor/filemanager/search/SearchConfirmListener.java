/*
 * OK handler for the search dialog: it reads the file type spinner, name field and case checkbox
 * back from the dialog view, builds a search condition rooted at the directory of the dialog's
 * panel, and starts the search.
 */
package jp.dortelor.filemanager.search;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;

class SearchConfirmListener implements DialogInterface.OnClickListener {
    final SearchDialog owner;
    private final BrowserSession state;
    private final View view;

    SearchConfirmListener(SearchDialog owner, BrowserSession state, View view) {
        this.owner = owner;
        this.state = state;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface w, int i) { 
        FileItem comDir = state.getPanelPath(owner.directoryIndex);
        FileTypeFilter ft = FileTypeFilter.fromSpinner((Spinner)view.findViewById(ViewIds.search_file_type));
        String fileName = ((EditText)view.findViewById(ViewIds.search_file_name)).getText().toString();
        boolean matchFlg = ((CheckBox)view.findViewById(ViewIds.case_sensitive)).isChecked();
        SearchCondition condition = new SearchCondition(comDir,ft,fileName,matchFlg);
        // The same condition is then stored as the session's last search, which SearchDialog reads
        // to prefill the next dialog.
        owner.activity.startSearch(condition);
        owner.activity.getFileManagerState().setSearchParams(condition);

    }
}
