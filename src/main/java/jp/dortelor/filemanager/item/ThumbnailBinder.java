/*
 * Shows a file's cached thumbnail at the given width in an ImageView, falling back to the file's
 * generic icon when none is cached.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ThumbnailBinder {
	private static final LinearInterpolator interpolator = new LinearInterpolator();

	public static void bindThumbnail(FileItem item, ImageView iconView,
			int width) {
		Drawable viewThumbnail = item.cachedThumbnail(width);
		if (viewThumbnail == null) {
			iconView.setImageDrawable(item.getIcon());
			// The drawing cache is kept on only while the generic icon is shown.
			iconView.setDrawingCacheEnabled(true);
		} else {
			iconView.setImageDrawable(viewThumbnail);
			iconView.setDrawingCacheEnabled(false);
		}
	}
}
