/*
 * Handles a tap in the menu dialog shown for one saved favorite. The tapped position is looked up
 * in the adapter, and the action of that menu item decides whether the favorite is renamed or
 * removed through FileOperations, with the same list listener and activity passed along each time.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.util.CommonActivity;

class FavoriteClickHandler implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final FileOperationListener fileList;
    private final CommonActivity activity;
    private final FavoriteEntry favorite;

    FavoriteClickHandler(final MenuAdapter adapter,
                                final FileOperationListener fileList,
                                final CommonActivity activity,
                                final FavoriteEntry favorite) {
        this.adapter = adapter;
        this.fileList = fileList;
        this.activity = activity;
        this.favorite = favorite;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The position which must index the same adapter that filled the dialog, or getItem may
        // return a different item than the one tapped.
        final MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
            case RENAME_FAVORITE:
                // The favorite's current path is passed along with the entry itself.
                FileOperations.renameFavorite(this.fileList, this.activity, this.favorite,
                        this.favorite.getPath());
                break;
            case REMOVE_FAVORITE:
                FileOperations.removeFavorite(this.fileList, this.activity, this.favorite);
                break;
            // Actions that are not favorite actions do nothing here.
            default:
                break;
        }
    }
}
