/*
 * Shows the stored network entries in a SortableListView and switches it between a normal mode and
 * a sort mode. The serverSorting flag of the session drives both modes: bindListListeners picks
 * the listeners from it, updateHeader picks the header icon from it, and Back ends sort mode while
 * it is set. populateList builds a new adapter on every call and fills it from
 * NetworkDialogs.getNetworkList, keeping the scroll position. initView must set the content view
 * before populateList, because every step after that looks up views by id.
 */
package jp.dortelor.filemanager.network;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.common.DragListener;
import jp.dortelor.filemanager.util.common.SortableListView;

/**
 * <code>NetworkActivity</code> is used to provide/manipulate information about network entries.
 */
public abstract class NetworkActivityBase extends CommonActivity
{

    /**
     * Adds four items with ids 11, 5, 6 and 7. Only id 11 is handled in this class; selections of
     * the other ids pass to super.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        menu.add( 0, 11, 0, getString( ResourceIds.menu_network ) ) //
                .setIcon( DrawableIds.menu_network );
        menu.add( 0, 5, 0, getString( ResourceIds.menu_jumble ) ) //
                .setIcon( DrawableIds.menu_jumble );
        menu.add( 0, 6, 0, getString( ResourceIds.menu_configure ) ) //
                .setIcon( DrawableIds.menu_config );
        menu.add( 0, 7, 0, getString( ResourceIds.menu_quit ) ) //
                .setIcon( DrawableIds.menu_turn_off );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // While the serverSorting flag is set, Back ends sort mode and skips super, so the activity
        // is not closed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The Back case has no break, but it is the only case, so any other key, and Back
            // outside sort mode, reaches the super call below.
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getFileManagerState().isServerSorting()) {
                    this.endSortMode();
                    return false;
                }
            }
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Id 11 matches the network item added in onCreateOptionsMenu. It opens the network dialog
        // and consumes the event.
        if (11 == item.getItemId()) {
            NetworkDialogs.showNetworkMenu( this );
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onSetup( Bundle savedInstanceState ) {
        // Setup and reloadContent both rebuild the whole screen through initView.
        initView();
    }

    @Override
    protected void reloadContent() {
        initView();
    }

    @Override
    public void onReturnFromSettings() {
        // Refills the list without calling setContentView again. The two invalidate calls make the
        // rows redraw, so changed settings show up.
        populateList();

        ListView listView = (ListView) findViewById( ViewIds.network_line_list );
        listView.invalidate();
        listView.invalidateViews();
    }

    @Override
    public FileListAdapter getItemAt( int position ) {
        return null;
    }

    public void startSortMode() {
        // The flag is set before updateHeader and bindListListeners because both of them read it.
        // Done the other way round, the old icon and listeners would stay in place.
        this.getFileManagerState().setServerSorting( true );

        /* ヘッダーの変更 */
        updateHeader();
        /* リスナーの張り方を変更する */
        bindListListeners();
        /* トースト */
        FileUtils2.showToast( getStatusKey(),
                getResources().getString( ResourceIds.toast_operation_server_sort_start ) );
    }

    public void endSortMode() {
        // Clears the flag first for the same reason as startSortMode, so the header and listeners
        // go back to normal mode.
        this.getFileManagerState().setServerSorting( false );

        /* ヘッダーの変更 */
        updateHeader();
        /* リスナーの張り方を標準に戻す */
        bindListListeners();
        /* トースト */
        FileUtils2.showToast( getStatusKey(),
                getResources().getString( ResourceIds.toast_operation_server_sort_end ) );
    }

    ////////////////////////////////////////////////////////////////////////////////

    private void initView() {
        /* ビューの構築 */
        setContentView( jp.dortelor.filemanager.palette.PaletteLayouts.getNetworkLayout() );

        /* リストを生成 */
        populateList();
        showProgress( Configuration2.isScreenRotation() );
    }

    private void populateList() {
        /* IDをキーにListViewのスクロール状態を保つ */
        ListView listView = (ListView) findViewById( ViewIds.network_line_list );
        // The scroll position is read before a new adapter replaces the old one. If the list view
        // is not found, the position is 0.
        int scrollTopDepth = ( listView != null ) ? listView.getFirstVisiblePosition() : 0;

        NetworkListAdapter adapter;

        final SortableListView list = (SortableListView) findViewById( ViewIds.network_line_list );
        // A new adapter is created on each call, so earlier rows are dropped and the entries are
        // added again from the store below.
        adapter = new NetworkListAdapter( getApplicationContext(), getStatusKey(), getFileManagerState().getActivePanel(), list );

        list.setAdapter( adapter );
        list.setEmptyView( findViewById( ViewIds.network_line_not_found ) );

        bindListListeners();

        // The cast is unchecked because getNetworkList returns a raw List.
        for (NetworkEntry entry : (List<NetworkEntry>) NetworkDialogs.getNetworkList()) {
            adapter.addItem( entry );
        }

        // Runs after the entries are added, so the row count in the title matches what was loaded,
        // such as " ( 3 )" for three entries.
        updateHeader();

        /* 位置復帰 */
        list.setSelection( scrollTopDepth );
    }

    private void bindListListeners() {
        final SortableListView list = (SortableListView) findViewById( ViewIds.network_line_list );

        // In sort mode, one NetworkSortListView handles both item clicks and drags, and the list
        // is made sortable. In normal mode, NetworkItemListener handles clicks and long clicks,
        // the drag listener is cleared, and sorting is turned off.
        if (getFileManagerState().isServerSorting()) {
            NetworkSortListView sortListener = new NetworkSortListView( this, list );

            list.setOnItemClickListener( sortListener );
            list.setOnDragListener( sortListener );
            list.setSortable( true );
        }
        else {
            NetworkItemListener itemListener = new NetworkItemListener( this, list );

            list.setOnItemClickListener( itemListener );
            list.setOnItemLongClickListener( itemListener );
            list.setOnDragListener( (DragListener) null );
            list.setSortable( false );
        }
    }

    /**
     * The icon follows the serverSorting flag of the session for getStatusKey(). The title shows
     * the adapter's row count; for example, three entries append " ( 3 )".
     */
    private void updateHeader() {
        // Sets the custom title layout again on every call, before the header views are looked up.
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_network );

        ImageButton sortButton = (ImageButton) findViewById( ViewIds.header_network_icon );
        TextView textView = (TextView) findViewById( ViewIds.header_network_title );

        AbsListView listView = (AbsListView) findViewById( ViewIds.network_line_list );
        BrowserSession session = BrowserSession.getSession( getStatusKey() );

        if (session.isServerSorting()) {
            sortButton.setImageDrawable( getResources().getDrawable( DrawableIds.header_network_sort ) );
        }
        else {
            sortButton.setImageDrawable( getResources().getDrawable( DrawableIds.header_network ) );
        }
        textView.setText( getString( ResourceIds.title_network ) + " ( " //
                + listView.getAdapter().getCount() + " )" );

    }
}
