/*
 * List adapter for new-file templates, built on SortableFileListAdapter. getView lets the base
 * class build the row, then fills its image, name and extension from the NewFileEntry at that
 * position and tags the row with the extension. Built-in entries and entries with a saved base
 * file get the main text color for their name, and all others get the sub text color, so templates
 * without a file stand out.
 */
package jp.dortelor.filemanager.newfile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.SortableFileListAdapter;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;

public class NewFileAdapter extends SortableFileListAdapter implements Lifecycle {
    public NewFileAdapter(Context context, String statusKey, int listId, AbsListView listView) {
        super(context, statusKey, listId, PaletteLayouts.getNewFileListLayout(), ViewIds.layout_new_file_line_ext_name, listView, BitmapUtils.getMaxSize());
    }

    @Override
    protected void applyIcon(View view, Drawable icon) {
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row can be clicked, whether or not its template has a file.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        NewFileEntry newFileEntry = (NewFileEntry) getItemInfo(position);
        if (newFileEntry != null) {
            // The tag holds the extension, which InputConfirmListener keeps unique among entries.
            view.setTag(newFileEntry.getExtension());
            ImageView imageView = (ImageView) view.findViewById(ViewIds.layout_new_file_line_img);
            TextView textView = (TextView) view.findViewById(ViewIds.layout_new_file_line_file_type_name);
            TextView textView2 = (TextView) view.findViewById(ViewIds.layout_new_file_line_ext_name);
            imageView.setImageDrawable(newFileEntry.getIcon());
            Resources resources = AppContext.getResources();
            if (newFileEntry.isDefault() || newFileEntry.exists2()) {
                textView.setTextColor(resources.getColor(PaletteLayouts.getMainText()));
            } else {
                textView.setTextColor(resources.getColor(PaletteLayouts.getSubText()));
            }
            textView.setText(newFileEntry.getDisplayName());
            textView2.setText(newFileEntry.getExtension());
        }
        return view;
    }
}
