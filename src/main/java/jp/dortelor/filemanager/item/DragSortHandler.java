/*
 * Reorders a SortableListView's adapter rows in response to drag callbacks. pickUp caches the
 * adapter and highlights the grabbed row. Each moveItem shifts the rows in between by one and puts
 * the dragged holder at its target. drop clears the highlight and passes the final holder list to
 * onListChanged. pickUp must run before moveItem or drop, because only pickUp assigns adapter.
 */
package jp.dortelor.filemanager.item;

import java.util.List;

import jp.dortelor.filemanager.util.common.DragListener;
import jp.dortelor.filemanager.util.common.SortableListView;

public class DragSortHandler extends DragListener {
	private SortableListView listView;
	private SortableFileListAdapter adapter;

	public DragSortHandler(SortableListView listView) {
		this.listView = listView;
	}

	@Override
	public int pickUp(int position) {
		adapter = (SortableFileListAdapter) listView.getAdapter();
		adapter.setHighlightedPosition(position);
		listView.invalidateViews();
		return position;
	}

	@Override
	public int moveItem(int from, int to) {
		// Negative or equal positions leave the list untouched and report the old position.
		if (from < 0 || to < 0 || from == to) {
			return from;
		}

		if (from < to) {
			// From:0 1 2 3 4
			// To:0 2 3 4 1

			FileHolder temp = adapter.getItemInfo(from);

			for (int i = from; i < to; i++) {
				adapter.setItemInfo(i, adapter.getItemInfo(i + 1));
			}
			adapter.setItemInfo(to, temp);

		} else if (from > to) {
			// From:0 1 2 3 4
			// To:3 0 1 2 4

			FileHolder temp = adapter.getItemInfo(from);

			for (int i = from; i > to; i--) {
				adapter.setItemInfo(i, adapter.getItemInfo(i - 1));
			}
			adapter.setItemInfo(to, temp);

		}

		adapter.setHighlightedPosition(to);
		listView.invalidateViews();

		return to;
	}

	/**
	 * Empty hook that subclasses can override to receive the reordered holders.
	 */
	protected void onListChanged(java.util.List list) {
	}

	@Override
	public boolean drop(int from, int to) {
		adapter.setHighlightedPosition(-1);
		listView.invalidateViews();

		List list = adapter.getHolders();
		onListChanged(list);

		return super.drop(from, to);
	}
}
