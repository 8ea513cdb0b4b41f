/*
 * Loads one image file into a chosen ImageView and wires up its zoom handling. onPreExecute, on
 * the UI thread, blanks the view, removes the touch listeners of both viewer layouts and shows the
 * loading indicator. doInBackground reads the file's stored size and decodes a screen-fitted
 * drawable. onPostExecute either shows the file's icon after a BitmapException or builds an
 * ImageScaler and ZoomController for the drawable. The finished flag is set at the end of
 * onPostExecute, and ViewerActivityBase.navigate waits for it before starting another load.
 */
package jp.dortelor.filemanager.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.ThumbnailCache;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

class ImageLoadTask extends AsyncTask {
    final ViewerActivityBase activity;
    /**
     * Set when decoding throws BitmapException; it decides which branch showImage takes.
     */
    private boolean outOfMemory;
    private ImageView target;
    /**
     * 0 for the first or a reloaded image; otherwise the navigation offset, passed to
     * activity.flip after display.
     */
    private int direction;
    private FileItem file;
    private boolean finished;
    /**
     * Width and height from the file's header, before any downscaling; ImageScaler compares them
     * with the display.
     */
    private int width;
    private int height;

    public ImageLoadTask(final ViewerActivityBase activity, final ImageView target,
            final int direction, final String path) {
        super();
        this.activity = activity;
        this.target = target;
        this.direction = direction;
        this.file = FileItem.fromPath(path);
        this.outOfMemory = false;
        this.finished = false;
    }

    private Drawable decodeDrawable(final FileItem file) throws BitmapException {
        Bitmap bitmap = null;

        if (file != null) {
            bitmap = BitmapUtils.decodeFitScreen(FileItem.fromFile(file), false, true);
        }

        Drawable drawable;
        if (bitmap == null) {
            if (Log.isLoggable(ViewerActivityBase.TAG3, Log.INFO)) {
                Log.i(ViewerActivityBase.TAG3, "Bitmap is blank. [" + file + "]");
            }
            // A null bitmap still yields a drawable (the spacer), so showImage receives one
            // whenever no exception occurred.
            drawable = AppContext.getResources().getDrawable(DrawableIds.spacer);
        } else {
            drawable = BitmapUtils.toDrawable(bitmap);
        }
        return drawable;
    }

    protected Drawable loadImage(final String... args) {
        Drawable d = null;
        try {
            outOfMemory = false;
            BitmapFactory.Options b = BitmapUtils.readBitmapOptions(file);
            width = b.outWidth;
            height = b.outHeight;
            d = decodeDrawable(file);
        } catch (BitmapException e) {
            outOfMemory = true;
        }
        return d;
    }

    protected void showImage(final Drawable drawable) {
        try {
            if (outOfMemory) {
                // Drops cached thumbnails and requests a collection to reclaim memory, then shows
                // the file's icon centered, with a toast, instead of the image.
                ThumbnailCache.clearCache();
                System.gc();
                FileUtils2.logMemory();

                Drawable d = FileIconManager.getInstance().getIcon(file);
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                FileUtils2.showToast(ResourceIds.toast_out_of_memory);
                target.setImageDrawable(d);
                activity.findViewById(ViewIds.viewer_loading).setVisibility(View.INVISIBLE);
                return;
            }

            // The scaler's path argument receives only the extension, which the scaler lowercases
            // for its image-type check.
            ImageScaler imageScaler = new ImageScaler(drawable, BitmapUtils.getOrientationOffset(file),
                    FileNames.getExtension(file.getName()), width, height);

            target.setScaleType(ImageView.ScaleType.MATRIX);
            target.setImageMatrix(imageScaler.createMatrix());

            ZoomController zoomController = new ZoomController(target,
                    imageScaler, activity.gestureListener, new ShowInfoCallback(this));
            activity.zoomController = zoomController;
            target.setOnTouchListener(zoomController);

            activity.findViewById(ViewIds.viewer_loading).setVisibility(View.INVISIBLE);
            target.setImageDrawable(drawable);
            target.invalidate();

            if (direction != 0) {
                activity.flip(direction);
            }
        } finally {
            // Set even on the out-of-memory return, so navigation is not left blocked after a
            // failed decode.
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showImage((Drawable) result);
    }

    @Override
    protected void onPreExecute() {
        target.setImageDrawable(AppContext.getResources().getDrawable(DrawableIds.spacer));
        System.gc();

        // Both layouts lose their touch listeners while loading; only the target later gets the
        // new ZoomController.
        activity.findViewById(ViewIds.layout_viewer_layout_1).setOnTouchListener(null);
        activity.findViewById(ViewIds.layout_viewer_layout_2).setOnTouchListener(null);
        activity.findViewById(ViewIds.viewer_loading).setVisibility(View.VISIBLE);
        FileUtils2.logMemory();
    }
}
