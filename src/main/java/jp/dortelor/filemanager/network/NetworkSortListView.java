/*
 * Drives the drag-to-reorder list of saved servers: the DragSortHandler base manages the list
 * view, and whenever it reports a new order the whole list is written back through SettingStore.
 * Plain taps open nothing; they only show a toast about the sort rule.
 */
package jp.dortelor.filemanager.network;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.DragSortHandler;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.common.SortableListView;
import jp.dortelor.filemanager.util.SettingStore;

public class NetworkSortListView extends DragSortHandler implements AdapterView.OnItemClickListener {

	private NetworkActivityBase activity;

	public NetworkSortListView(NetworkActivityBase activity, SortableListView listView) {
		super(listView);
		this.activity = activity;
	}

	@Override
	protected void onListChanged(List items) {
		SettingStore.saveServers(items);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_server_sort_rule);
	}
}
