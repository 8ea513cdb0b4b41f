/*
 * Saves the favorites order from a sortable list. The DragSortHandler base watches the
 * SortableListView and passes the changed entries to onListChanged, which writes them through
 * SettingStore. A plain tap opens nothing here and only shows a toast with the sort rule.
 */
package jp.dortelor.filemanager.favor;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.DragSortHandler;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.common.SortableListView;

public class FavoriteSortableListView extends DragSortHandler implements AdapterView.OnItemClickListener {

	private CommonActivity activity;

	public FavoriteSortableListView(CommonActivity activity, SortableListView listView) {
		super(listView);
		this.activity = activity;
	}

	@Override
	protected void onListChanged(List entrys) {
		// The whole list is handed over on each change, so the stored favorites take exactly its
		// order.
		SettingStore.saveFavors(entrys);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_favorite_sort_rule);

	}

}
