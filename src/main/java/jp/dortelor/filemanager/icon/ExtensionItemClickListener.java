package jp.dortelor.filemanager.icon;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;

/**
 * Opens an action dialog when a row in the extension list is tapped, listing icon, MIME and delete
 * actions for that item and passing the user's choice to ExtensionMenuClickListener.
 */
public class ExtensionItemClickListener implements AdapterView.OnItemClickListener {
    
    ExtensionActivityBase activity;
    private AbsListView listView;

    public ExtensionItemClickListener(ExtensionActivityBase activity, AbsListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Hides the search keyboard first so the dialog is not covered.
        EditText edit = (EditText)activity.findViewById(ViewIds.layout_icon_edit_text);
        activity.hideKeyboard(edit);
        
        // Reads the tapped item from the list view by position.
        ExtensionItem item = (ExtensionItem)listView.getItemAtPosition(position);
        Resources resources = AppContext.getResources();
        MenuAdapter menuAdapter = new MenuAdapter(activity);
        // The last argument is true for icon editing in every case; for MIME editing it is false
        // for the special entries; for deleting it is true only when the original MIME type is
        // null.
        menuAdapter.add(new MenuItem2(resources, 
                MenuAction.EDIT_EXT_ICON,
                resources.getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_icon),
                true));
        menuAdapter.add(new MenuItem2(resources, 
                MenuAction.EDIT_EXT_MIMETYPE,
                resources.getString(jp.dortelor.filemanager.ResourceIds.operation_edit_mimetype), 
                !item.hasType()));
        menuAdapter.add(new MenuItem2(resources, 
                MenuAction.EDIT_EXT_DELETE_EXT,
                resources.getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_delete_extension),
                item.hasNoOriginalMimeType()));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Uses the item's current icon, which may be a user thumbnail, scaled by BitmapUtils.
        builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getIcon()));
        builder.setTitle(item.getExtension());
        // The menu listener receives this listener, the adapter, the resources and the tapped
        // item.
        builder.setAdapter(menuAdapter, new ExtensionMenuClickListener(this, menuAdapter, resources, item));
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(jp.dortelor.filemanager.ResourceIds.button_cancel, null);
        
        builder.show();
    }

}
