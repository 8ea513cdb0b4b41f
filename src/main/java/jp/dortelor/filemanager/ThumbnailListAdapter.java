/*
 * Renders cells of the thumbnail grid on top of FileListAdapter. Each cell is the base view bound
 * to a path string, showing a thumbnail of getColumns pixels inside a border 8 pixels wider and
 * the name. The name has its extension hidden when isFiltered says so. Files with video or audio
 * extensions get a play overlay.
 */
package jp.dortelor.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.dortelor.core.file.MimeTypes;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailBinder;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.BitmapUtils;

import org.apache.commons.io.FilenameUtils;

public class ThumbnailListAdapter extends FileListAdapter implements Lifecycle {

    public ThumbnailListAdapter(Context context, String key, int resource, AbsListView absList, int size) {
        super(context, key, resource, PaletteLayouts.getExplorerGridLayout(), ViewIds.file_name,
                absList, size);
    }

    @Override
    protected void applyIcon(View itemLayout, Drawable icon) {
        // Drawing cache is turned off on each icon update.
        ImageView image = (ImageView) itemLayout.findViewById(ViewIds.item_img);
        image.setImageDrawable(icon);
        image.setDrawingCacheEnabled(false);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View itemLayout = super.getView(index, convertView, parent);
        // Items are path strings; a null item leaves the base view as it came.
        String p = (String) getItem(index);
        if (p != null) {
            FileItem fi = getFileFor(p);
            registerView(itemLayout, fi.getCanonicalPath());
            LinearLayout border = (LinearLayout) itemLayout.findViewById(ViewIds.item_img_border);
            ImageView image = (ImageView) itemLayout.findViewById(ViewIds.item_img);
            TextView file_name = (TextView) itemLayout.findViewById(ViewIds.file_name);
            ImageView play = (ImageView) itemLayout.findViewById(ViewIds.movie_play);
            // Cells are recycled, so the overlay is hidden on each bind and shown again only for
            // media files.
            play.setVisibility(View.INVISIBLE);
            // Example: getColumns() of 96 gives a 104-pixel square border around a thumbnail bound
            // at 96.
            int size = getColumns() + 8;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            border.setLayoutParams(lp);
            ThumbnailBinder.bindThumbnail(fi, image, getColumns());
            // In this grid, the check runs for directories too; isFiltered keeps their names whole.
            if (isFiltered(fi)) {
                file_name.setText(fi.getNameWithoutExtension());
            } else {
                file_name.setText(fi.getName());
            }
            // Directories skip the media check and never show the overlay.
            if (!fi.isDirectory()) {
                String ext = FilenameUtils.getExtension(fi.getName());
                if (!org.apache.commons.lang3.StringUtils.isEmpty(ext) && (MimeTypes.isVideo(ext) || MimeTypes.isAudio(ext))) {
                    // The icon is sized from getColumns, not the wider border.
                    play.setImageDrawable(BitmapUtils.getPlayIcon(getColumns()));
                    play.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the content is set so the cell's view state is applied last.
            updateViewState(itemLayout, p);
        }
        return itemLayout;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
