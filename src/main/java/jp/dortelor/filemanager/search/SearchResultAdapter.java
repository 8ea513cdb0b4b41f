/*
 * Extends FileListAdapter with search-specific rows. The row layout comes from the current
 * palette, the thumbnail frame is sized from getColumns, and the parent folder text is cut by the
 * base path length fixed in the constructor. SearchResultActivityBase creates it with "/" as base
 * and feeds it sorted paths through addPath.
 */
package jp.dortelor.filemanager.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailBinder;
import jp.dortelor.filemanager.palette.PaletteLayouts;

/**
 * One row per result path, with a thumbnail, the file name (with or without its extension), and
 * the parent directory relative to the base item.
 */
public class SearchResultAdapter extends FileListAdapter implements Lifecycle {

    //==============================================================================================
    // フィールド
    //==============================================================================================

    /**
     * 基準パスの長さ
     */
    private int basePathLength;

    //==============================================================================================
    // コンストラクタ
    //==============================================================================================

    /**
     * コンストラクタ
     */
    public SearchResultAdapter(Context context, String statusKey, int returnIndex, ListView listView, FileItem baseFile) {
        // The superclass gets the palette's search row layout, the file name text ID and the
        // configured search image size.
        super(
            context,
            statusKey,
            returnIndex,
            PaletteLayouts.getSearchResultListLayout(),
            ViewIds.searchResultText,
            listView,
            Configuration2.getSearchResultImageSize());
        // The length is computed once; getRelativePath cuts this many characters off each parent
        // path.
        // The root "/" counts as "", so "/sdcard" under it shows as "./sdcard".
        basePathLength = StringUtils.removeEnd(baseFile.getCanonicalPath(), "/").length();
    }

    /**
     * Three outcomes. No parent, or a null canonical path, gives "/". A parent at least as long as
     * the base gives "." plus the rest, e.g. base "/sdcard" (length 7) and parent "/sdcard/Music"
     * give "./Music". A shorter parent, such as "/" under that base, is shown whole.
     */
    private CharSequence getRelativePath(FileItem f) {
        FileItem parentFile = f.parentItem();
        String path;
        if (parentFile == null) {
            path = "/";
        } else {
            path = parentFile.getCanonicalPath();
            if(path == null) {
                path = "/";
            } else if (path.length() >= basePathLength){
                path = "."+ path.substring(basePathLength);
            }
        }
        return path;
    }

    @Override
    protected void applyIcon(View containerView, Drawable icon) {
        ImageView imageView = (ImageView) containerView.findViewById(ViewIds.searchResultImg);
        imageView.setImageDrawable(icon);
        imageView.setDrawingCacheEnabled(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String path = (String) getItem(position);
        // A missing item leaves the view from super.getView unchanged rather than throwing.
        if (path == null) {
            return view;
        }

        FileItem file = getFileFor(path);
        // Ties the possibly recycled view to this row's file by canonical path before its contents
        // are replaced.
        registerView(view, file.getCanonicalPath());
        LinearLayout imageFrame = (LinearLayout) view.findViewById(ViewIds.layout_search_result_item_img_border);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.searchResultImg);
        TextView dirNameView = (TextView) view.findViewById(ViewIds.searchResultDirText);
        TextView fileNameView = (TextView) view.findViewById(ViewIds.searchResultText);
        int columns = getColumns();
        // The frame is square, getColumns on each side, and is set before the thumbnail is bound
        // at that same size.
        imageFrame.setLayoutParams(new LinearLayout.LayoutParams(columns, columns));
        ThumbnailBinder.bindThumbnail(
            file,
            imageView,
            getColumns()
        );

        dirNameView.setText(getRelativePath(file));
        // isFiltered decides whether the extension is dropped, e.g. "song.mp3" shown as "song".
        if (isFiltered(file)) {
            fileNameView.setText(file.getNameWithoutExtension());
        } else {
            fileNameView.setText(file.getName());
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, whatever the superclass would report.
        return true;
    }
}
