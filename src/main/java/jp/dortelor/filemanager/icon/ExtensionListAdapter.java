package jp.dortelor.filemanager.icon;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.CommonActivity;

/**
 * Draws each ExtensionItem row with its icon, extension and MIME type, and uses bold text to mark
 * rows the user has customised.
 */
public class ExtensionListAdapter extends ArrayAdapter implements Lifecycle {
    
    public ExtensionListAdapter(CommonActivity activity, ListView parent) {
        // ArrayAdapter first writes the item's toString into the extension-name view; getView then
        // replaces it with the extension.
        super(activity, PaletteLayouts.getIconListLayout(), ViewIds.layout_icon_line_ext_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ExtensionItem item = (ExtensionItem)getItem(position);
        if (item != null) {
            // The row view is tagged with the item's extension.
            view.setTag(item.getExtension());
            ImageView imageIcon = (ImageView)view
                    .findViewById(ViewIds.layout_icon_line_img);
            TextView extName = (TextView)view
                    .findViewById(ViewIds.layout_icon_line_ext_name);
            TextView mimeType = (TextView)view
                    .findViewById(ViewIds.layout_icon_line_mime_type);
            
            imageIcon.setImageDrawable(item.getIcon());
            extName.setText(item.getExtension());
            mimeType.setText(item.getMimeType());
            
            // A changed MIME type makes both texts bold. With the MIME type unchanged, only the
            // name is bold when a custom icon is set; for example, "png" with a saved thumbnail
            // shows a bold name and a normal MIME type.
            if (item.isMimeTypeUnchanged()) {
                // Every branch sets both typefaces explicitly, because rows are reused through
                // convertView and would otherwise keep an earlier row's bold style.
                mimeType.setTypeface(Typeface.DEFAULT);
                if (item.isUsingDefaultIcon()) {
                    extName.setTypeface(Typeface.DEFAULT);
                } else {
                    extName.setTypeface(Typeface.DEFAULT_BOLD);
                }
            } else {
                extName.setTypeface(Typeface.DEFAULT_BOLD);
                mimeType.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is clickable, including the special entries.
        return true;
    }

}
