/*
 * Both click handlers find the row's entry through the list's current adapter, which must be a
 * TrashListAdapter holding TrashEntry objects, or the casts fail. A tap starts a TrashSizeTask for
 * that entry. A long press builds a menu adapter and a dialog. The chosen row goes to a
 * TrashActionListener, which gets this listener, the same adapter, the entry, the activity's file
 * manager state and the resources.
 */
package jp.dortelor.filemanager.trash;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;

/**
 * A tap on a trash entry shows its details; a long press opens the entry menu (restore, move out,
 * delete), handled by TrashActionListener.
 */
public class TrashItemClickListener implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    final TrashActivityBase activity;

    private final AbsListView listView;

    public TrashItemClickListener(TrashActivityBase activity, AbsListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * The adapter is read on every call, so an adapter set on the list after construction is still
     * the one used.
     */
    private TrashEntry getEntry(int position) {
        TrashListAdapter adapter = (TrashListAdapter) listView.getAdapter();
        return (TrashEntry) adapter.getItemInfo(position);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        new TrashSizeTask(activity, getEntry(position)).execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        TrashEntry entry = getEntry(position);
        Resources res = activity.getResources();
        MenuAdapter menuAdapter = new MenuAdapter(activity);
        // Restore is offered only while the trashed file is still there.
        menuAdapter.add(new MenuItem2(res, MenuAction.TRASH_UNDO, res.getString(ResourceIds.operation_trash_undo), entry.exists()));
        // Moving out and deleting stay enabled even when the trashed file is gone.
        menuAdapter.add(new MenuItem2(res, MenuAction.TRASH_CUT, res.getString(ResourceIds.operation_trash_cut), true));
        menuAdapter.add(new MenuItem2(res, MenuAction.TRASH_DELETE, res.getString(ResourceIds.operation_trash_delete), true));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(DrawableIds.dialog_trash);
        builder.setTitle(res.getString(ResourceIds.operation_trash_menu));
        // The dialog and the listener share one menuAdapter instance, so a picked row position
        // refers to the same menu item in both.
        builder.setAdapter(menuAdapter, new TrashActionListener(this, menuAdapter, entry, activity.getFileManagerState(), res));
        // Cancel has a null listener, so it only closes the dialog.
        builder.setNegativeButton(ResourceIds.button_cancel, null);
        builder.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
