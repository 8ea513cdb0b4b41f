/*
 * Works out the matrix that turns, scales and centers a decoded drawable on the default display.
 * The constructor stores the source size and type, then setRotation derives everything else:
 * whether the turn is sideways, the on-screen width and height, the scale and the centering
 * offset. Images that need scaling are fitted to the screen; others keep the whole-number ratio
 * between source and decoded width when that still fits. createMatrix combines these values into
 * one Matrix.
 */
package jp.dortelor.filemanager.viewer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;

import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.FileUtils2;

public class ImageScaler {
    private static final String TAG = ImageScaler.class.getSimpleName();
    private Drawable drawable;
    private float rotation;
    private boolean rotated;
    private float imageWidth;
    private float imageHeight;
    private float scaledWidth;
    private float scaledHeight;
    private float scale;
    private PointF offset;
    private float screenWidth;
    private float screenHeight;
    private String path;
    private int sourceHeight;
    private int sourceWidth;

    public ImageScaler(Drawable drawable, float rotation, String path, int sourceWidth,
            int sourceHeight) {
        this.drawable = drawable;
        this.path = path;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // Must run last, because needsScaling inside it reads path and the source size.
        setRotation(rotation);
    }

    /**
     * True for a null or expanded type, an unknown source size, or a source larger than the
     * display. A sideways image is checked against the swapped display sides: 1500x1000 turned 90
     * degrees on a 1080x1920 display fits, since 1500 <= 1920 and 1000 <= 1080.
     */
    private boolean needsScaling() {
        if (path == null || Configuration2.isExpandedImageType(path.toLowerCase()) || sourceWidth <= 0
                || sourceHeight <= 0) {

            return true;
        }

        Display d = FileUtils2.getDefaultDisplay2(AppContext.getContext());
        if (rotated) {
            return sourceWidth > d.getHeight() || sourceHeight > d.getWidth();
        }

        return sourceWidth > d.getWidth() || sourceHeight > d.getHeight();
    }

    public Matrix createMatrix() {
        Matrix mx = new Matrix();

        // Moves the drawable's center to the origin, turns and scales it there, then moves it to
        // the middle of the scaled box plus offset. Example: scaled 720x360 with offset (0, 460)
        // puts the center at (360, 640), the middle of a 720x1280 screen.
        mx.preTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
        mx.postRotate(rotation);
        mx.postScale(scale, scale);
        mx.postTranslate(scaledWidth / 2f + offset.x, scaledHeight / 2f + offset.y);

        return mx;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;

        // Truncates, then takes the remainder by 180: 90 and 270 count as sideways, 0 and 180 do
        // not. A sideways image swaps width and height.
        int offsetRight = (int) rotation;
        offsetRight = offsetRight % 180;
        rotated = offsetRight != 0;

        if (rotated) {
            imageWidth = drawable.getIntrinsicHeight();
            imageHeight = drawable.getIntrinsicWidth();
        } else {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }

        Display d = FileUtils2.getDefaultDisplay2(AppContext.getContext());
        screenHeight = d.getHeight();
        screenWidth = d.getWidth();

        float heightRate = screenHeight / imageHeight;
        float widthRate = screenWidth / imageWidth;
        boolean needsScaling = needsScaling();

        if (needsScaling) {
            // Fits the tighter side. Example: 1000x500 on 720x1280 gives widthRate 0.72 and
            // heightRate 2.56, so scale 0.72 and a 720x360 result.
            scale = Math.min(widthRate, heightRate);
        } else {
            // whole-number ratio between the source width and the decoded width
            float scale1 = sourceWidth / drawable.getIntrinsicWidth();
            if ((imageHeight * scale1) < screenHeight && (imageWidth * scale1) < screenWidth) {
                scale = scale1;
            } else {
                // Reaches a screen side at that ratio, so it is fit like a larger image.
                scale = Math.min(widthRate, heightRate);
            }
        }

        scaledWidth = imageWidth * scale;
        scaledHeight = imageHeight * scale;

        if (needsScaling) {
            // A fitted image is centered only along its free axis; the example above gets offset
            // (0, (1280 - 360) / 2 = 460).
            if (widthRate < heightRate) {
                offset = new PointF(0f, (d.getHeight() - scaledHeight) / 2f);
            } else {
                offset = new PointF((d.getWidth() - scaledWidth) / 2f, 0f);
            }
        } else {
            offset = new PointF((d.getWidth() - scaledWidth) / 2f,
                    (d.getHeight() - scaledHeight) / 2f);
        }

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "HEIGHT RATE [" + heightRate + "] WIDTH RATE [" + widthRate + "] X ["
                    + offset.x + "] Y [" + offset.y + "] RIGHT ANGLE [" + rotated + "]");
        }
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isRotated() {
        return rotated;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScale() {
        return scale;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }
}
