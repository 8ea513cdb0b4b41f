/*
 * Builds the list rows of the trash view on top of SortableFileListAdapter's generic file rows.
 * Each row shows a square thumbnail of the trashed file, the folder the item originally came from,
 * and its name, with the text dimmed when the entry no longer exists; every row stays enabled.
 */
package jp.dortelor.filemanager.trash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.SortableFileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailBinder;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;

public class TrashListAdapter extends SortableFileListAdapter implements Lifecycle {

    public TrashListAdapter(Context context, String dir,
                            int sort_type, ListView list) {
        // The trash row layout and its file-name view are passed up, and the thumbnail size comes
        // from the search-result image size setting.
        super(context, dir, sort_type, PaletteLayouts.getTrashListLayout(),
                ViewIds.trash_list_file_name, list,
                Configuration2.getSearchResultImageSize());
    }

    @Override
    protected void applyIcon(View convertView, Drawable image) {
        ImageView img = (ImageView) convertView
                .findViewById(ViewIds.trash_list_image);
        img.setImageDrawable(image);
        img.setDrawingCacheEnabled(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Positions without item info get back the row exactly as the base adapter built it.
        TrashEntry data = (TrashEntry) this.getItemInfo(position);
        if (data != null) {
            FileItem fi = data.getTrashFile();
            // The row is registered under the trashed file's canonical path, not under its
            // original location.
            this.registerView(view, fi.getCanonicalPath());
            LinearLayout imgBorder = (LinearLayout) view
                    .findViewById(ViewIds.trash_list_img_border);
            ImageView img = (ImageView) view
                    .findViewById(ViewIds.trash_list_image);
            TextView dir_text = (TextView) view
                    .findViewById(ViewIds.trash_list_directory);
            TextView file_name = (TextView) view
                    .findViewById(ViewIds.trash_list_file_name);
            // getColumns() serves as both width and height, so the thumbnail border is square, and
            // the same value sizes the bound thumbnail; for example 96 gives a 96 by 96 frame.
            int sizeDpi = this.getColumns();
            LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(
                    sizeDpi, sizeDpi);
            imgBorder.setLayoutParams(viewLayout);


            // thumbnail
            ThumbnailBinder.bindThumbnail(data.getTrashFile(), img, this
                    .getColumns());

            // set directory
            dir_text.setText(data.getOriginalFile().getParent());

            // Special items show their name without its extension.
            if (fi.isSpecial()) {
                file_name.setText(fi.getNameWithoutExtension());
            } else {
                file_name.setText(fi.getName());
            }

            // When exists() is false, the directory and the name take the sub-text color instead
            // of the main text color, so missing entries still appear but look dimmed.
            if (data.exists()) {
                Resources r = AppContext.getResources();
                dir_text.setTextColor(r.getColor(PaletteLayouts
                        .getMainText()));
                file_name.setTextColor(r.getColor(PaletteLayouts
                        .getMainText()));
            } else {
                Resources r = AppContext.getResources();
                dir_text.setTextColor(r.getColor(PaletteLayouts
                        .getSubText()));
                file_name.setTextColor(r.getColor(PaletteLayouts.getSubText()));
            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Always true, so rows of entries that no longer exist can still be tapped.
        return true;
    }
}
