package jp.dortelor.filemanager.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileIconManager;

/**
 * The image viewer opened from the explorer on images the test makes: fit to the 320×470 screen,
 * turned by EXIF and by the stored rotation, swipes, the info toast, zoom and pan, the held-press
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no sessions, and no memory of an earlier decode that ran out of memory
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ReflectionHelpers.setStaticField(BitmapUtils.class, "oomRetryCount", 0);
        ReflectionHelpers.setStaticField(BitmapUtils.class, "liteRetryCount", 0);
        ReflectionHelpers.setStaticField(BitmapUtils.class, "sizeDownFactor", 2);
        ExplorerTestSupport.hostAsyncTaskPool(true);
        dir = tmp.newFolder("photos");
    }

    @After
    public void tearDown() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    @Test
    public void tappedImageIsFitToTheScreenTurnedByItsExif() throws Exception {
        File photo = jpeg("photo.jpg", 800, 400);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ExplorerTestSupport.writeImage(new File(dir, "wide.png"), Bitmap.CompressFormat.PNG, 320, 100, Color.RED, Color.BLUE);

        ViewerActivity viewer = open("photo.jpg");

        // 800×400 turned a quarter is 400×800: fit to the height, centred across
        assertShown(viewer, 42.5f, 0f, 277.5f, 470f);
        assertEquals(Color.RED, colourAt(viewer, 160, 20));
        assertEquals(Color.BLUE, colourAt(viewer, 160, 450));
        // a PNG as wide as the screen fills its width
        swipe(viewer, -100);
        assertShown(viewer, 0f, 185f, 320f, 285f);
    }

    @Test
    public void heldPressOpensTheViewerMenuWhoseRotateRightTurnsTheImage() throws Exception {
        jpeg("wide.jpg", 800, 400);
        ViewerActivity viewer = open("wide.jpg");
        assertShown(viewer, 0f, 155f, 320f, 315f);

        long t = SystemClock.uptimeMillis();
        visibleImage(viewer).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        Thread.sleep(700);
        ExplorerTestSupport.idle();
        assertEquals(viewer.getString(R.string.operation_viewer_menu_title), ListScreenTestSupport.title());
        assertEquals(Arrays.asList(viewer.getString(R.string.operation_rotate_left),
                viewer.getString(R.string.operation_rotate_right), viewer.getString(R.string.operation_rotate_upside_down),
                viewer.getString(R.string.operation_send_to)), ListScreenTestSupport.rows());

        ListScreenTestSupport.choose(viewer.getString(R.string.operation_rotate_right));
        ListScreenTestSupport.waitFor(() -> shown(viewer).height() > 400);
        assertShown(viewer, 42.5f, 0f, 277.5f, 470f);
        assertEquals(Color.RED, colourAt(viewer, 160, 20));
    }

    @Test
    public void swipesWrapThroughTheFolderInItsSortOrderAndATapShowsTheInfo() throws Exception {
        jpeg("a.jpg", 40, 30);
        File b = jpeg("b.jpg", 60, 50);
        jpeg("c.jpg", 20, 10);
        ExplorerTestSupport.write(new File(dir, "notes.txt"), "not an image");
        ExifInterface exif = new ExifInterface(b.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2021:03:04 05:06:07");
        exif.saveAttributes();

        ViewerActivity viewer = open("b.jpg");
        List<String> seen = new java.util.ArrayList<String>();
        for (int dx : new int[] { -100, -100, 100, 100 }) {
            swipe(viewer, dx);
            seen.add(new File(viewer.getCurrentPath()).getName());
        }
        assertEquals(Arrays.asList("c.jpg", "a.jpg", "c.jpg", "b.jpg"), seen);

        stroke(viewer, 100, 100, 100);
        assertEquals("b.jpg\nTaken: 2021/03/04 05:06:07\nSize: " + jp.dortelor.filemanager.util.FileUtils2.formatFileSize(
                FileItem.fromFile(b)) + "\nResolution: 60 x 50", ListScreenTestSupport.toast());
    }

    @Test
    public void pinchAndDoubleTapZoomAndADragPansWithoutTurningThePage() throws Exception {
        jpeg("a.jpg", 800, 400);
        jpeg("b.jpg", 800, 400);
        ViewerActivity viewer = open("a.jpg");
        RectF fit = shown(viewer);

        ImageView image = visibleImage(viewer);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110, 235, 0));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 210));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 60, 260));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 235, 0));
        assertEquals(fit.width() * 2, shown(viewer).width(), 1f);

        RectF zoomed = shown(viewer);
        stroke(viewer, 235, 200, 120, 120);
        assertEquals(zoomed.left - 80, shown(viewer).left, 1f);
        assertEquals("a.jpg", new File(viewer.getCurrentPath()).getName());

        // a double tap goes back to the fit, and another zooms in around the tap
        doubleTap(viewer, 160, 235);
        assertEquals(fit, shown(viewer));
        doubleTap(viewer, 160, 235);
        assertEquals(fit.width() * 2, shown(viewer).width(), 1f);
    }

    @Test
    @Config(shadows = SmallHeapBitmapFactory.class)
    public void anImageTooLargeToDecodeShowsItsIconAndTheOutOfMemoryToast() throws Exception {
        File huge = jpeg("huge.jpg", 2400, 100);

        ViewerActivity viewer = open("huge.jpg");

        assertEquals(viewer.getString(R.string.toast_out_of_memory), ListScreenTestSupport.toast());
        assertSame(FileIconManager.getInstance().getIcon(FileItem.fromFile(huge)), visibleImage(viewer).getDrawable());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.viewer_loading).getVisibility());
    }

    /**
     * The decoder of a device whose heap holds no image over 2000 pixels wide, however far it is
     * sampled down: every decode of one runs out of memory (Robolectric's decoder never does).
     */
    @Implements(value = BitmapFactory.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class SmallHeapBitmapFactory extends ShadowNativeBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect padding, BitmapFactory.Options opts) {
            if (opts != null && !opts.inJustDecodeBounds && opts.outWidth > 2000) {
                throw new OutOfMemoryError("bitmap size exceeds VM budget");
            }
            return ShadowNativeBitmapFactory.decodeStream(is, padding, opts);
        }
    }

    /** Writes a JPEG with a red left half and a blue right half. */
    private File jpeg(String name, int width, int height) throws Exception {
        return ExplorerTestSupport.writeImage(new File(dir, name), Bitmap.CompressFormat.JPEG, width, height, Color.RED, Color.BLUE);
    }

    /** Taps the image in the explorer and builds the viewer it starts, as the host would. */
    private ViewerActivity open(String name) {
        ExplorerActivity explorer = ExplorerTestSupport.start(dir);
        ListScreenTestSupport.tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf(name));
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        ListScreenTestSupport.waitFor(() -> viewer.images != null && visibleImage(viewer).getDrawable().getIntrinsicWidth() > 1);
        return viewer;
    }

    private static ImageView visibleImage(ViewerActivity viewer) {
        ViewFlipper flipper = (ViewFlipper) viewer.findViewById(R.id.layout_viewer_flipper);
        return (ImageView) viewer.findViewById(flipper.getDisplayedChild() == 0 ? R.id.layout_viewer_image_1 : R.id.layout_viewer_image_2);
    }

    /** Where the shown image lies on the screen. */
    private static RectF shown(ViewerActivity viewer) {
        ImageView image = visibleImage(viewer);
        RectF rect = new RectF(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
        image.getImageMatrix().mapRect(rect);
        return rect;
    }

    private static void assertShown(ViewerActivity viewer, float left, float top, float right, float bottom) {
        RectF rect = shown(viewer);
        assertEquals(rect.toString(), left, rect.left, 1f);
        assertEquals(rect.toString(), top, rect.top, 1f);
        assertEquals(rect.toString(), right, rect.right, 1f);
        assertEquals(rect.toString(), bottom, rect.bottom, 1f);
    }

    /** The colour the screen shows at (x, y), read from the image through its matrix. */
    private static int colourAt(ViewerActivity viewer, float x, float y) {
        ImageView image = visibleImage(viewer);
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        assertTrue(image.getImageMatrix().invert(inverse));
        float[] point = { x, y };
        inverse.mapPoints(point);
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        float density = bitmap.getWidth() / (float) image.getDrawable().getIntrinsicWidth();
        int pixel = bitmap.getPixel((int) (point[0] * density), (int) (point[1] * density));
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? Color.RED : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }

    /**
     * One finger along a row at height y: down at the first x, moving through the next ones, up at
     * the last; quicker than the held press (600 ms) that opens the menu.
     */
    private static void stroke(ViewerActivity viewer, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            visibleImage(viewer).dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs[i], y, 0));
        }
        ExplorerTestSupport.idle();
    }

    private static void swipe(ViewerActivity viewer, int dx) {
        String before = viewer.getCurrentPath();
        stroke(viewer, 235, 160, 160 + dx);
        ListScreenTestSupport.waitFor(() -> !before.equals(viewer.getCurrentPath()) && visibleImage(viewer).getDrawable().getIntrinsicWidth() > 1);
    }

    /** Two quick taps, well within the half second that makes them a double tap. */
    private static void doubleTap(ViewerActivity viewer, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            visibleImage(viewer).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        ExplorerTestSupport.idle();
    }

    /** Two fingers on one row, the first at x1 and the second at x2. */
    private static MotionEvent twoFingers(long time, int action, float x1, float x2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = { x1, x2 };
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 235;
        }
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
