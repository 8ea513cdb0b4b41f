/*
 * Handles taps in the dialog built by showNetworkMenu. It looks up the tapped MenuItem2 by
 * position in the same adapter and acts on its action: NETWORK_ADD opens the LanEntry dialog with
 * no entry, and NETWORK_SORT switches the activity into sort mode.
 */
package jp.dortelor.filemanager.network;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.network.model.LanEntry;

class NetworkMenuClickListener implements DialogInterface.OnClickListener
{
    private final NetworkActivityBase activity;
    private final MenuAdapter adapter;

    NetworkMenuClickListener(MenuAdapter adapter, NetworkActivityBase activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        final MenuItem2 menuItem = adapter.getItem( which );
        switch (menuItem.getAction()) {
        case NETWORK_ADD:
            LanEntry.showDialog( activity, null, true );
            break;
        case NETWORK_SORT:
            activity.startSortMode();
            break;
        // Any other action is ignored.
        default:
            break;
        }
    }
}
