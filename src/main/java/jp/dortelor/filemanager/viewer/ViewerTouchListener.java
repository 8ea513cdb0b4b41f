/*
 * Turns touches on the viewer into paging and a file-details toast. A press records its raw x. On
 * release, if navigation is enabled, the flipper reports isFlipping false and the listener is not
 * locked, a horizontal travel of at most 50 pixels shows a toast with the file's name, size,
 * stored pixel size and, when known, its date; a longer travel pages the activity. After destroy,
 * every touch is ignored.
 */
package jp.dortelor.filemanager.viewer;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

import jp.co.dortelor.core.common.text.DateFormatter;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileUtils2;

public class ViewerTouchListener implements View.OnTouchListener {
    private static final String TAG = ViewerTouchListener.class.getSimpleName();
    /**
     * Turned on by FileListTask when at least two images exist.
     */
    private boolean enabled = false;
    /**
     * Time of the last details toast; the next toast waits at least 5000 ms.
     */
    private long lastToastTime = 0l;
    private float downX;
    private boolean moved = false;
    /**
     * Set from outside through setLocked; while true, releases do nothing.
     */
    private boolean locked;
    private ViewerActivityBase activity;
    private boolean destroyed = false;

    public ViewerTouchListener(final ViewerActivityBase activity) {
        this.activity = activity;
    }

    /**
     * Drops the activity reference; onTouch checks destroyed first, so it never uses the cleared
     * field.
     */
    public void destroy() {
        destroyed = true;
        activity = null;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public void enable(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (destroyed) {
            return false;
        }

        int touchX = (int) event.getRawX();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            moved = false;
            // Returning true for the press keeps the rest of the gesture coming to this listener;
            // later events return false.
            return true;
        case MotionEvent.ACTION_UP:
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "FLAG : " + enabled + "," + (!activity.getFlipper().isFlipping()) + ","
                        + (!moved) + "," + (!locked));
            }
            if (enabled && !activity.getFlipper().isFlipping() && !moved && !locked) {
                // A travel of at most 50 pixels either way counts as a tap.
                if (Math.abs(touchX - downX) <= 50) {
                    long currentDate = System.currentTimeMillis();
                    // Example: a toast at time 10000 blocks others until after 15000.
                    if (lastToastTime < (System.currentTimeMillis() - 5000l)) {
                        lastToastTime = currentDate;
                        String currentPath = activity.getCurrentPath();
                        if (currentPath != null) {
                            BitmapFactory.Options b = BitmapUtils.readBitmapOptions(FileItem.fromPath(currentPath));
                            // A negative width or height from the header read is shown as "-".
                            String widthString = b.outWidth < 0 ? "-" : String.valueOf(b.outWidth);
                            String heightString = b.outHeight < 0 ? "-" : String.valueOf(b.outHeight);

                            FileItem file = FileItem.fromPath(currentPath);
                            Resources resources = AppContext.getResources();
                            Date date = file.getDate();
                            // With a known date, the toast uses the format that includes the
                            // formatted date.
                            if (date != null) {
                                String formattedDate = DateFormatter.format(
                                        date, resources.getString(ResourceIds.date_format));
                                FileUtils2.showToast(activity.getStatusKey(),
                                        resources.getString(ResourceIds.toast_image_detail_with_pict_time,
                                                file.getName(), formattedDate,
                                                FileUtils2.formatFileSize(FileItem.fromPath(currentPath)),
                                                widthString, heightString));
                            } else {
                                FileUtils2.showToast(activity.getStatusKey(),
                                        resources.getString(ResourceIds.toast_image_detail,
                                                file.getName(),
                                                FileUtils2.formatFileSize(FileItem.fromPath(currentPath)),
                                                widthString, heightString));
                            }

                        }
                    }

                } else {
                    // Rightward travel over 50 pixels goes back one image and leftward travel goes
                    // forward. For example, down at 100 and up at 220 gives 120, so navigate(-1).
                    if (touchX - downX > 50) {
                        moved = true;
                        if (Log.isLoggable(TAG, Log.INFO)) {
                            Log.i(TAG, "PREV : " + activity.getIndex());
                        }
                        activity.navigate(-1);
                    } else {
                        moved = true;
                        if (Log.isLoggable(TAG, Log.INFO)) {
                            Log.i(TAG, "NEXT : " + activity.getIndex());
                        }
                        activity.navigate(1);
                    }
                }
            }

            break;
        default:
            break;
        }

        // Releases and other actions return false, so the event is not consumed here.
        return false;
    }

}
