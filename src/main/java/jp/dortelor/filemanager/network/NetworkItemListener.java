/*
 * Listener for normal mode on the network list. A tap returns the tapped entry to the activity's
 * caller and closes the activity. A long press opens the menu for that entry. In both cases the
 * entry is read by position from the list's current adapter.
 */
package jp.dortelor.filemanager.network;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import jp.dortelor.filemanager.network.model.NetworkEntry;

/**
 * <code>NetworkItemListener</code> intercepts onClick() events in a <code>NetworkActivity</code>, acting on the
 * specified network.
 */
public class NetworkItemListener implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    private NetworkActivityBase activity;
    private AbsListView listView;

    public NetworkItemListener( NetworkActivityBase mp, AbsListView lv ) {
        activity = mp;
        listView = lv;
    }

    /**
     * Stores the entry under the extra key ACTIVITY_RESULT_KEY with RESULT_OK, then finishes, so
     * the starting activity receives the entry as its result.
     */
    private void returnSelectedNetwork( NetworkEntry en, boolean safe ) {

        Intent intent = new Intent();
        intent.putExtra( "ACTIVITY_RESULT_KEY", en );
        activity.setResult( Activity.RESULT_OK, intent );
        activity.finish();
    }

    @Override
    public void onItemClick( AdapterView parent, View view, int position, long id ) {
        // The adapter is fetched at click time, so it is the one most recently set by
        // populateList.
        NetworkListAdapter adapter = (NetworkListAdapter) listView.getAdapter();

        NetworkEntry ni = (NetworkEntry) adapter.getItemInfo( position );
        returnSelectedNetwork( ni, false );
    }

    @Override
    public boolean onItemLongClick( AdapterView parent, View view, int position, long id ) {
        NetworkListAdapter adapter = (NetworkListAdapter) listView.getAdapter();
        NetworkEntry i = (NetworkEntry) adapter.getItemInfo( position );

        NetworkDialogs.showNetworkItemMenu( activity, i );
        // Returning true consumes the long press.
        return true;
    }

}
