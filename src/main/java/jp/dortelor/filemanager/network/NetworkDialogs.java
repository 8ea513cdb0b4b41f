/*
 * Static helpers for the network screen. getNetworkList reads the stored servers from
 * SettingStore. showNetworkMenu builds a list dialog with Add and Sort entries and passes taps to
 * NetworkMenuClickListener. showNetworkItemMenu builds Edit and Delete entries for one entry and
 * passes taps to NetworkMenuClickListener2. Both dialogs have a Cancel button with no listener, so
 * it only closes the dialog.
 */
package jp.dortelor.filemanager.network;

import android.app.AlertDialog;
import android.content.res.Resources;

import java.util.List;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.SettingStore;

public class NetworkDialogs
{    
    /**
     * Returns a raw List, so callers cast its elements to NetworkEntry.
     */
    public static List getNetworkList() {
        return SettingStore.loadServers();
    }

    public static void showNetworkMenu(final NetworkActivityBase activity) {
        final Resources resources = activity.getResources();
        final BrowserSession session = activity.getFileManagerState();
        final MenuAdapter menuAdapter = new MenuAdapter( activity );
        menuAdapter.add( new MenuItem2( resources, MenuAction.NETWORK_ADD,
                resources.getString( ResourceIds.network_operation_add ), true ) );

        // The fourth argument is false while the session is already sorting, unlike Add, which
        // always passes true.
        menuAdapter.add( new MenuItem2( resources, MenuAction.NETWORK_SORT,
                resources.getString( ResourceIds.network_operation_sort ), !session.isServerSorting() ) );

        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setIcon( DrawableIds.dialog_network );
        builder.setTitle( ResourceIds.menu_network );
        // The same menuAdapter goes to the listener, so the tapped position can be mapped back to
        // its MenuItem2.
        builder.setAdapter( menuAdapter, new NetworkMenuClickListener( menuAdapter, activity ) );
        builder.setNegativeButton( ResourceIds.button_cancel, null );
        builder.show();
    }

    public static void showNetworkItemMenu( final NetworkActivityBase activity, final NetworkEntry entry ) {
        final Resources resources = activity.getResources();
        final MenuAdapter menuAdapter = new MenuAdapter( activity );
        menuAdapter.add( new MenuItem2( resources, MenuAction.NETWORK_EDIT,
                resources.getString( ResourceIds.network_operation_edit ), true ) );

        menuAdapter.add( new MenuItem2( resources, MenuAction.NETWORK_DELETE,
                resources.getString( ResourceIds.network_operation_delete ), true ) );

        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        // The dialog icon is the entry's own icon drawable, passed through scaleDrawableSafe.
        builder.setIcon( BitmapUtils.scaleDrawableSafe( activity.getResources().getDrawable(
                entry.getIconResId() ) ) );
        builder.setTitle( ResourceIds.menu_network );
        builder.setAdapter( menuAdapter, new NetworkMenuClickListener2( menuAdapter, entry,
                activity ) );
        builder.setNegativeButton( ResourceIds.button_cancel, null );
        builder.show();
    }
    
}
