/*
 * Builds and shows the search dialog for one panel, or shows the progress of a search that is
 * already running. The dialog shows the panel's current directory as a marquee and prefills type,
 * name and case from the last stored search condition. Its OK button hands the dialog view to
 * SearchConfirmListener, which reads the fields back and starts the search.
 */
package jp.dortelor.filemanager.search;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import jp.co.dortelor.android.custom.MarqueeStartListener;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.DialogViews;

public class SearchDialog {
    ExplorerActivityBase activity;
    /**
     * Selects which panel's path is searched; SearchConfirmListener reads it through its owner
     * reference.
     */
    int directoryIndex =0;
    
    public SearchDialog(ExplorerActivityBase activity,int directoryIndex){
        this.activity = activity;
        this.directoryIndex = directoryIndex;
    }
    
    public void show(){
        // When isSearchRunning is true, showSearchProgress runs instead and no search dialog is
        // shown.
        if(activity.isSearchRunning()){
            activity.showSearchProgress();
        } else {
            final BrowserSession sharedInstance  = activity.getFileManagerState();
            final LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated view is used both by the prefill below and by SearchConfirmListener,
            // which reads the user's edits from it on OK.
            final View view = factory.inflate(LayoutIds.dialog_search, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_search));
            // Previous condition from the session; its type, keyword and case flag become the
            // starting values.
            SearchCondition lastParams = activity.getFileManagerState().getSearchParams();
            MarqueeView curDir = (MarqueeView)view.findViewById(ViewIds.dialog_operation_search_directory);
            curDir.setText(sharedInstance.getPanelPath(directoryIndex).canonicalPath());
            curDir.setOnClickListener(new MarqueeStartListener());
            final Spinner spinner = (Spinner)view.findViewById(ViewIds.search_file_type);
            lastParams.getType().selectInSpinner(spinner);
            ((EditText)view.findViewById(ViewIds.search_file_name)).setText(lastParams.getKeyword());
            ((CheckBox)view.findViewById(ViewIds.case_sensitive)).setChecked(lastParams.isCaseSensitive());
            DialogViews.setupInputBox(activity, (EditText)view.findViewById(ViewIds.search_file_name));
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setIcon(DrawableIds.dialog_search);
            ab.setTitle(activity.getString(ResourceIds.confirm_operation_search_title));
            ab.setView(view);
            ab.setPositiveButton(activity.getString(ResourceIds.confirm_target_button_ok),new SearchConfirmListener(this,sharedInstance,view));
            // The neutral button has no listener, so it only dismisses the dialog without
            // searching.
            ab.setNeutralButton(activity.getString(ResourceIds.confirm_target_button_cancel), null);
            ab.show();
        }
    }
}
