/*
 * List adapter for network rows, built on SortableFileListAdapter with the network row layout and
 * the name view id. getView lets the base class build or reuse the row, then fills in the icon,
 * title and address from the NetworkEntry at that position. applyIcon is left empty because
 * getView sets the icon instead. Every row reports itself as enabled.
 */
package jp.dortelor.filemanager.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.SortableFileListAdapter;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;

/**
 * List adapter that shows the registered network entries.
 */
public class NetworkListAdapter extends SortableFileListAdapter implements Lifecycle
{
    public NetworkListAdapter(Context context, String statusKeyExtra, int listId,
            AbsListView list) {
        super( context, statusKeyExtra, listId,
                PaletteLayouts.getNetworkListLayout(),
                ViewIds.layout_network_line_network_name, list,
                BitmapUtils.getMaxSize() );
    }

    /* アイコンは getView で設定する */
    @Override
    protected void applyIcon(View list, Drawable image) {
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // The base view comes first. If there is no entry at the position, that view is returned
        // unchanged.
        View view = super.getView( position, convertView, parent );

        NetworkEntry e = (NetworkEntry) getItemInfo( position );
        if (e == null) {
            return view;
        }

        // The row is tagged with the entry's title.
        view.setTag( e.getTitle() );

        ImageView img = (ImageView) view.findViewById( ViewIds.layout_network_line_img );

        TextView first = (TextView) view.findViewById( ViewIds.layout_network_line_network_name );
        TextView second = (TextView) view.findViewById( ViewIds.layout_network_line_ip );

        img.setImageDrawable( AppContext.getResources().getDrawable( e.getIconResId() ) );

        String titleString = e.getTitle();
        // A null or empty title falls back to the address, so the address then appears on both
        // lines.
        if (org.apache.commons.lang3.StringUtils.isEmpty( titleString )) {
            titleString = e.getAddress();
        }
        first.setText( titleString );
        second.setText( e.getAddress() );

        return view;
    }

    @Override
    public boolean isEnabled( int position ) {
        // Returns true for every position, so each row can be clicked.
        return true;
    }
}
