/*
 * Handles a choice made in a favorites action dialog by looking up the tapped MenuItem2 in the
 * adapter and acting on its action. The default action reloads the default favorites through
 * SettingStore. The sort action toggles sorting mode on the shared BrowserSession. Both call
 * onReturnFromSettings on the activity so the favorites list is rebuilt for the new state.
 */
package jp.dortelor.filemanager.favor;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

class FavoriteActionClickListener implements DialogInterface.OnClickListener {

	final FavoriteActivityBase activity;

	private final MenuAdapter adapter;

	private final BrowserSession settings;

	FavoriteActionClickListener(FavoriteActivityBase activity,
			MenuAdapter adapter, BrowserSession settings) {
		this.activity = activity;
		this.adapter = adapter;
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row index in the dialog's list, so this adapter must be the one that backs
		// those rows or the wrong action runs.
		MenuItem2 item = adapter.getItem(which);
		switch (item.getAction()) {
		case FAVORITE_DEFAULT:
			// The reload must finish before onReturnFromSettings, or the list would be rebuilt
			// from the old favorites.
			SettingStore.reloadDefaultFavors();
			activity.onReturnFromSettings();
			break;
		case FAVORITE_SORT:
			// The favoriteSorting flag switches favorite sort mode. Each branch flips it, refreshes
			// the list so the rows follow the new state, then shows the matching end or start toast.
			if (settings.isFavoriteSorting()) {
				settings.setFavoriteSorting(false);
				activity.onReturnFromSettings();
				FileUtils2.showToast(activity.getStatusKey(), activity.getResources()
						.getString(ResourceIds.toast_operation_favorite_sort_end));
			} else {
				settings.setFavoriteSorting(true);
				activity.onReturnFromSettings();
				FileUtils2.showToast(activity.getStatusKey(), activity.getResources()
						.getString(ResourceIds.toast_operation_favorite_sort_start));
			}
			break;
		// Any other action falls through here and the click does nothing.
		default:
			break;
		}
	}

}
