/*
 * Routes taps on the favorites list. Both handlers read the FavoriteEntry at the tapped position
 * from the list view's current adapter, which must be a FavoriteListAdapter or the cast throws. A
 * tap on a folder ends the activity with the folder's canonical path as its result, and a tap on a
 * file opens it. A long press shows the favorite menu for that entry.
 */
package jp.dortelor.filemanager.favor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import jp.co.dortelor.android.menu.FileMenu;
import jp.co.dortelor.android.menu.FileOpener;
import jp.dortelor.filemanager.ListActionCallback;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public class FavoriteItemClickListener implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener {

	private CommonActivity activity;

	private AbsListView listView;

	public FavoriteItemClickListener(CommonActivity activity, AbsListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// ファイルアイテム取得
		FavoriteListAdapter adapter = (FavoriteListAdapter) listView.getAdapter();
		FavoriteEntry entry = (FavoriteEntry) adapter.getItemInfo(position);
		FileItem item = entry.getFile();

		// フォルダがクリックされたらパスを結果として返して終了
		if (item.isDirectory()) {
			Intent intent = new Intent();
			// The path travels under this extra key in the result Intent, so whoever reads the
			// result must use the same key string.
			intent.putExtra("ACTIVITY_RESULT_KEY", item.getCanonicalPath());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			// クリックされたのがファイルの場合
			FileOpener.openItem(activity, item);
		}
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		FavoriteListAdapter adapter = (FavoriteListAdapter) listView.getAdapter();
		FavoriteEntry entry = (FavoriteEntry) adapter.getItemInfo(position);
		FileMenu.showFavoriteMenu(new ListActionCallback(activity), activity, entry);
		// Returning true consumes the long press, so Android does not also deliver an ordinary
		// click for it.
		return true;
	}

}
