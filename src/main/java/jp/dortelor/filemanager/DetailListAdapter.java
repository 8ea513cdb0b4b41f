/*
 * Renders rows of the detail file list on top of FileListAdapter. Each row is the base view bound
 * to a path string, with a square thumbnail of getColumns pixels, the name, and a size or label
 * with the modified time. Video and audio files get a play overlay. When the row size passed in
 * equals BitmapUtils' maximum size, names may wrap to two lines.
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

import java.io.FilenameFilter;

import jp.co.dortelor.core.file.MimeTypes;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailBinder;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.BitmapUtils;

import org.apache.commons.io.FilenameUtils;

public class DetailListAdapter extends FileListAdapter implements Lifecycle {

    /**
     * Fixed at construction; true only when the size argument equals BitmapUtils.getMaxSize().
     */
    private boolean isCurrentMode;

    public DetailListAdapter(Context context, String key, int resource, AbsListView absList, int size,
            FilenameFilter filter) {
        super(context, key, resource, PaletteLayouts.getExplorerListLayout(), ViewIds.file_name,
                absList, size);
        this.isCurrentMode = BitmapUtils.getMaxSize() == size;
    }

    @Override
    protected void applyIcon(View itemLayout, Drawable icon) {
        ImageView image = (ImageView) itemLayout.findViewById(ViewIds.item_img);
        image.setImageDrawable(icon);
        // Drawing cache is turned off on each icon update.
        image.setDrawingCacheEnabled(false);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Items are path strings; a null item leaves the base view as it came.
        View itemLayout = super.getView(index, convertView, parent);
        String p = (String) getItem(index);
        if (p != null) {
            FileItem fi = getFileFor(p);
            // Ties the row view to the canonical path of its file.
            registerView(itemLayout, fi.getCanonicalPath());
            LinearLayout border = (LinearLayout) itemLayout.findViewById(ViewIds.item_img_border);
            ImageView image = (ImageView) itemLayout.findViewById(ViewIds.item_img);
            TextView file_name = (TextView) itemLayout.findViewById(ViewIds.file_name);
            TextView file_size = (TextView) itemLayout.findViewById(ViewIds.file_size);
            TextView file_time = (TextView) itemLayout.findViewById(ViewIds.file_modified_time);
            ImageView play = (ImageView) itemLayout.findViewById(ViewIds.movie_play);
            // Rows are recycled, so the play overlay is hidden on every bind and shown again only
            // for media files.
            play.setVisibility(View.INVISIBLE);
            // The thumbnail border is a square of getColumns pixels.
            int size = getColumns();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            border.setLayoutParams(lp);
            ThumbnailBinder.bindThumbnail(fi, image, getColumns());
            if (this.isCurrentMode) {
                file_name.setSingleLine(false);
                file_name.setMaxLines(2);
            }
            if (fi.isDirectory()) {
                file_name.setText(fi.getName());
                String label = fi.getLabel();
                if (label != null) {
                    // A directory shows its label in the size field, or empty text so a recycled
                    // row loses an old value.
                    file_size.setText(label);
                } else {
                    file_size.setText("");
                }
                file_time.setText(fi.getModifiedText());
            } else {
                // A name without an extension gives an empty string, which skips the media check.
                String ext = FilenameUtils.getExtension(fi.getName());
                if (!org.apache.commons.lang3.StringUtils.isEmpty(ext) && (MimeTypes.isVideo(ext) || MimeTypes.isAudio(ext))) {
                    play.setImageDrawable(BitmapUtils.getPlayIcon(size));
                    play.setVisibility(View.VISIBLE);
                }
                // Hidden extensions apply only to files in this view.
                if (isFiltered(fi)) {
                    file_name.setText(fi.getNameWithoutExtension());
                } else {
                    file_name.setText(fi.getName());
                }
                file_size.setText(fi.getSizeString());
                file_time.setText(fi.getModifiedText());
            }
            // Runs after the content is set so the row's view state is applied last.
            updateViewState(itemLayout, p);
        }
        return itemLayout;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
