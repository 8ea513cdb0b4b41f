/*
 * List adapter for the crop-app chooser dialog; each row shows a TrimmingAppItem's label and a
 * shrunken copy of its icon. A row is inflated from the selector layout only when the list offers
 * no recycled view. If shrinking the icon fails, the error is logged and the row is still
 * returned, keeping the label set just before.
 */
package jp.dortelor.filemanager.trimming;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

public class TrimmingAppAdapter extends ArrayAdapter {
    private static final String TAG = TrimmingAppAdapter.class.getSimpleName();
    private ArrayList items;
    private LayoutInflater inflater;

    public TrimmingAppAdapter(Context context, ArrayList objects) {
        super(context, LayoutIds.selector_trimming_app, objects);
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when one is given. Inflating with a null parent means the layout
        // root's parameters from its parent are not applied.
        if (convertView == null) {
            view = this.inflater.inflate(LayoutIds.selector_trimming_app, null);
        } else {
            view = convertView;
        }
        try {
            TrimmingAppItem item = (TrimmingAppItem) this.items.get(position);
            // A null entry returns the row untouched, so a recycled row keeps its previous label
            // and icon.
            if (item != null) {
                ((TextView) view.findViewById(ViewIds.selector_trimming_app_name)).setText(item.getLabel());
                ((ImageView) view.findViewById(ViewIds.selector_trimming_app_icon)).setImageDrawable(BitmapUtils.shrinkDrawable(item.getIcon()));
                return view;
            }
            return view;
        } catch (BitmapException ex) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "MEMORY ERROR HAS OCCURRED!", ex);
            }
            return view;
        }
    }
}
