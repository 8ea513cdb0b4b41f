package jp.dortelor.filemanager.viewer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.co.dortelor.android.gesture.DoubleTapListener;
import jp.co.dortelor.android.gesture.PinchCalculator;

/**
 * Touch listener of the viewer's image. A pinch or a double tap zooms, and a drag pans while zoomed,
 * on the image matrix that ImageScaler fits to the screen. A held press runs the ready callback
 * through a DelayedCallbackTask. Every event goes on to the ViewerTouchListener (tap for info,
 * swipe to the next image), which is locked while the image is zoomed.
 */
public class ZoomController extends DoubleTapListener {
    /** a move farther than this (px) ends a held press */
    private static final float MOVE_SLOP = 10f;
    /** two touches closer than this (px) do not start a pinch */
    private static final float MIN_PINCH_DISTANCE = 10f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;

    private ImageView imageView;
    private ImageScaler imageScaler;
    private ViewerTouchListener touchListener;
    private ReadyCallback readyCallback;
    private DelayedCallbackTask holdTask;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    private float startDistance;
    /** zoom over the fit scale of the ImageScaler; 1 is not zoomed */
    private float zoom = 1f;
    private float savedZoom = 1f;
    /** the current gesture must not reach the ViewerTouchListener */
    private boolean gestureLocked;

    public ZoomController(final ImageView imageView, final ImageScaler imageScaler,
            final ViewerTouchListener touchListener, final ReadyCallback readyCallback) {
        this.imageView = imageView;
        this.imageScaler = imageScaler;
        this.touchListener = touchListener;
        this.readyCallback = readyCallback;
        this.matrix.set(imageScaler.createMatrix());
        if (touchListener != null) {
            touchListener.setLocked(false);
        }
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (imageView == null) {
            return false;
        }
        // Runs onDoubleTap on the up of a second quick tap.
        super.onTouch(v, event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            mode = DRAG;
            gestureLocked = isZoomed();
            startHoldTask();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            cancelHoldTask();
            gestureLocked = true;
            PinchCalculator pinch = new PinchCalculator(event);
            if (pinch.isValid()) {
                startDistance = distance(pinch);
                if (startDistance > MIN_PINCH_DISTANCE) {
                    savedMatrix.set(matrix);
                    savedZoom = zoom;
                    mid.set((pinch.getX1() + pinch.getX2()) / 2f,
                            (pinch.getY1() + pinch.getY2()) / 2f);
                    mode = PINCH;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == PINCH) {
                PinchCalculator moved = new PinchCalculator(event);
                if (moved.isValid()) {
                    float s = distance(moved) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(s, s, mid.x, mid.y);
                    zoom = savedZoom * s;
                    applyMatrix();
                }
            } else if (mode == DRAG) {
                float dx = event.getX() - start.x;
                float dy = event.getY() - start.y;
                if (Math.abs(dx) > MOVE_SLOP || Math.abs(dy) > MOVE_SLOP) {
                    cancelHoldTask();
                }
                if (isZoomed()) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(dx, dy);
                    keepOnScreen();
                    applyMatrix();
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            endPinch();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A held press that opened the menu is not a tap as well.
            if (holdTask != null && holdTask.getStatus() == AsyncTask.Status.FINISHED
                    && !holdTask.wasInterrupted()) {
                gestureLocked = true;
            }
            cancelHoldTask();
            endPinch();
            break;
        default:
            break;
        }

        ViewerTouchListener listener = touchListener;
        if (listener != null) {
            listener.setLocked(gestureLocked || isZoomed());
            listener.onTouch(v, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.setLocked(isZoomed());
            }
        }
        return true;
    }

    /**
     * Zooms in around the tapped point, or back to the fit when zoomed.
     */
    @Override
    public boolean onDoubleTap(final View v, final MotionEvent event) {
        gestureLocked = true;
        if (isZoomed()) {
            resetZoom();
        } else {
            matrix.set(imageScaler.createMatrix());
            matrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, event.getX(), event.getY());
            zoom = DOUBLE_TAP_ZOOM;
            keepOnScreen();
            applyMatrix();
        }
        return true;
    }

    /**
     * Fits the image to the new screen size again.
     */
    public void onScreenChanged() {
        if (imageScaler == null) {
            return;
        }
        imageScaler.setRotation(imageScaler.getRotation());
        resetZoom();
    }

    public void release() {
        cancelHoldTask();
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        imageView = null;
        imageScaler = null;
        touchListener = null;
        readyCallback = null;
    }

    private void endPinch() {
        if (mode == PINCH) {
            if (isZoomed()) {
                keepOnScreen();
                applyMatrix();
            } else {
                resetZoom();
            }
        }
        mode = NONE;
    }

    private void resetZoom() {
        zoom = 1f;
        mode = NONE;
        matrix.set(imageScaler.createMatrix());
        applyMatrix();
        if (touchListener != null) {
            touchListener.setLocked(false);
        }
    }

    /**
     * Centres the image along an axis where it is smaller than the screen, and otherwise moves it
     * so that no gap opens at an edge.
     */
    private void keepOnScreen() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float scale = imageScaler.getScale() * zoom;
        float dx = shift(rect.left, imageScaler.getImageWidth() * scale, imageScaler.getScreenWidth());
        float dy = shift(rect.top, imageScaler.getImageHeight() * scale, imageScaler.getScreenHeight());
        matrix.postTranslate(dx, dy);
    }

    private static float shift(final float start, final float size, final float screen) {
        if (size <= screen) {
            return (screen - size) / 2f - start;
        } else if (start > 0f) {
            return -start;
        } else if (start + size < screen) {
            return screen - start - size;
        }
        return 0f;
    }

    private void applyMatrix() {
        if (imageView != null) {
            imageView.setImageMatrix(matrix);
            imageView.invalidate();
        }
    }

    private static float distance(final PinchCalculator pinch) {
        float x = pinch.getX1() - pinch.getX2();
        float y = pinch.getY1() - pinch.getY2();
        return (float) Math.sqrt(x * x + y * y);
    }

    private void startHoldTask() {
        cancelHoldTask();
        if (readyCallback != null) {
            holdTask = new DelayedCallbackTask(readyCallback);
            holdTask.execute();
        }
    }

    private void cancelHoldTask() {
        DelayedCallbackTask task = holdTask;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
