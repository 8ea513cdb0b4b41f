/*
 * Keeps the stored list of new-file templates in step with a drag-sortable list and opens an
 * action menu when an entry is tapped. After a reorder, the drag-sort base calls onListChanged,
 * which rewrites the saved key-to-display-name map in the new order. A tap builds a three-item
 * menu dialog for the tapped entry and passes the chosen item to OperationClickListener.
 */
package jp.dortelor.filemanager.newfile;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.DragSortHandler;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.common.SortableListView;

public class NewFileItemListener extends DragSortHandler implements AdapterView.OnItemClickListener {

	/**
	 * Package-private so OperationClickListener can reach it as the host for the edit dialogs.
	 */
	NewFileActivityBase activity;

	/**
	 * Kept here so a tap position can be resolved to its NewFileEntry.
	 */
	private SortableListView listView2;

	public NewFileItemListener(NewFileActivityBase activity, SortableListView listView) {
		super(listView);
		this.activity = activity;
		this.listView2 = listView;
	}

	@Override
	protected void onListChanged(List list) {

		// Save the entries in their current list order
		Map nodes = new LinkedHashMap();
		for (Object e : list) {
			NewFileEntry entry = (NewFileEntry) e;
			// With a LinkedHashMap, a repeated key replaces the earlier display name but keeps the
			// position where that key first appeared.
			nodes.put(entry.getKey(), entry.getDisplayName());
		}
		// Replaces the saved map with this ordering.
		SettingStore.saveNewFilesMap(nodes);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		final NewFileEntry item = (NewFileEntry) listView2.getItemAt(position);

		final Resources resources = AppContext.getResources();
		final MenuAdapter menu = new MenuAdapter(activity);
		// For a default entry, set-base-file and delete get false as their last argument, while
		// edit always gets true.
		menu.add(new MenuItem2(resources, MenuAction.EDIT_NEW_FILE_SET_BASE_FILE, resources.getString(ResourceIds.operation_new_file_set_base_file),
				!item.isDefault()));
		menu.add(new MenuItem2(resources, MenuAction.EDIT_NEW_FILE_EDIT, resources.getString(ResourceIds.operation_new_file_edit), true));
		menu.add(new MenuItem2(resources, MenuAction.EDIT_NEW_FILE_DELETE, resources.getString(ResourceIds.operation_new_file_delete), !item.isDefault()));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getIcon()));
		builder.setTitle(item.getDisplayName());
		// The menu's item order is the index OperationClickListener reads back through
		// menu.getItem.
		builder.setAdapter(menu, new OperationClickListener(this, menu, item));
		// A null listener means Cancel only closes the dialog.
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}

}
