/*
 * Builds the rows of the favorites list. The superclass supplies the row view, and getView then
 * fills it from the FavoriteEntry at that position. Each row gets a square image frame, the
 * entry's path as its name, and the size or label and the modified time when the item is readable.
 * Video or audio files also get a play badge. applyIcon is the hook through which the superclass
 * places an icon into the same image view that getView binds.
 */
package jp.dortelor.filemanager.favor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.dortelor.core.file.MimeTypes;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.SortableFileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailBinder;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.BitmapUtils;

import org.apache.commons.io.FilenameUtils;

public class FavoriteListAdapter extends SortableFileListAdapter implements Lifecycle {

	private static final String TAG = FavoriteListAdapter.class.getSimpleName();

	/**
	 * The favorites layout, the name view id and the favorite image size are all passed to the
	 * superclass, so every row it hands back uses these.
	 */
	public FavoriteListAdapter(Context ctx, String path, int columns, ListView listView) {
		super(ctx, path, columns, PaletteLayouts.getFavorListLayout(), ViewIds.layout_favor_line_file_name,
			listView, Configuration2.getFavoriteImageSize());
	}

	@Override
	protected void applyIcon(final View convertView, Drawable icon) {
		ImageView img = (ImageView) convertView.findViewById(ViewIds.layout_favor_line_img);
		img.setImageDrawable(icon);
		img.setDrawingCacheEnabled(false);
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position stays enabled, so all rows accept clicks and long presses.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		/*
		 * ФайлITEM取得
		 */
		FavoriteEntry entry = (FavoriteEntry) getItemInfo(position);
		FileItem item = entry.getFile();

		if (item != null && Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, "FAVOR " + item.getCanonicalPath());
		}

		// An entry with no FileItem is returned as the superclass built it, with no binding or
		// logging.
		if (item != null) {

			registerView(view, item.getCanonicalPath());
			LinearLayout layout = (LinearLayout) view.findViewById(ViewIds.layout_favor_item_img_border);
			ImageView imgView = (ImageView) view.findViewById(ViewIds.layout_favor_line_img);
			TextView nameText = (TextView) view.findViewById(ViewIds.layout_favor_line_file_name);
			TextView sizeText = (TextView) view.findViewById(ViewIds.layout_favor_line_file_size);
			TextView timeText = (TextView) view.findViewById(ViewIds.layout_favor_line_file_modified_time);
			ImageView movieView = (ImageView) view.findViewById(ViewIds.movie_play);
			// The badge is hidden first because a recycled view may still show it from an earlier
			// media row; the code below shows it again only for video or audio.
			movieView.setVisibility(View.INVISIBLE);

			int columns = getColumns();

			// getColumns serves as both width and height, so the frame is square; for example, a
			// value of 96 gives a 96 by 96 frame.
			layout.setLayoutParams(new LinearLayout.LayoutParams(columns, columns));
			ThumbnailBinder.bindThumbnail(item, imgView, getColumns());
			// The entry's stored path, not the file name, is shown as the row's name.
			nameText.setText(entry.getPath());

			if (item.isReadable()) {
				if (item.isDirectory()) {
					sizeText.setText(item.getLabel());
				} else {
					sizeText.setText(item.getSizeString());
				}
				timeText.setText(item.getModifiedText());
			} else {
				// Unreadable items clear both texts so a recycled row shows no stale size or time.
				sizeText.setText("");
				timeText.setText("");
			}
			if (!item.isDirectory()) {
				// A name with no extension yields an empty string, which skips the badge; for
				// example, clip.mp4 gives mp4, which shows the badge only if MimeTypes counts it
				// as video or audio.
				String ext = FilenameUtils.getExtension(item.getName());
				if (!org.apache.commons.lang3.StringUtils.isEmpty(ext) && (MimeTypes.isVideo(ext) || MimeTypes.isAudio(ext))) {
					movieView.setImageDrawable(BitmapUtils.getPlayIcon(columns));
					movieView.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

}
