/*
 * Tests image thumbnails end to end. Each test resets the static session and thumbnail caches,
 * then writes a 200×100 a.png whose left half is red and right half blue. It starts the explorer
 * on that folder and waits until the row's image view shows something other than the item's type
 * icon. The shown bitmap's size and pixel colours prove it was made from the image. thumbnailFile
 * rebuilds the path where the cache writes the same thumbnail, so the tests can check the disk
 * copy, replace it, or watch it disappear.
 */
package jp.dortelor.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.dortelor.filemanager.configuration.Configuration2;

/**
 * List and grid rows of images get thumbnails made in the background and kept on disk; a rotated,
 * changed or deleted image loses its thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailJobsTest {

    /**
     * A new folder for each test, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no sessions, and thumbnail caches that know this test's cache folder
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ((Map) ReflectionHelpers.getStaticField(jp.co.dortelor.android.thumbnail.ThumbnailCache.class, "cacheMap")).clear();
        jp.dortelor.filemanager.item.ThumbnailCache.clearCache();
        // Switched on here and off again in tearDown, so its effect ends with each test.
        ExplorerTestSupport.hostAsyncTaskPool(true);
        dir = tmp.newFolder("pics");
        ExplorerTestSupport.writeImage(new File(dir, "a.png"), Bitmap.CompressFormat.PNG, 200, 100, Color.RED, Color.BLUE);
    }

    @After
    public void tearDown() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    @Test
    public void listRowsShowThumbnailIconPlayMarkAndChildCount() throws Exception {
        ExplorerTestSupport.write(new File(dir, "b.txt"), "b");
        ExplorerTestSupport.write(new File(dir, "c.mp4"), "not a real video");
        ExplorerTestSupport.write(new File(dir, "sub/d.txt"), "d");
        ExplorerTestSupport.write(new File(dir, "sub/e.txt"), "e");

        ExplorerActivity explorer = ExplorerTestSupport.start(dir);

        // List rows get 48-pixel thumbnails here, and the same size names the folder on disk.
        assertRedLeftBlueRight(thumbnail(explorer, "a.png"), 48);
        assertTrue(thumbnailFile(48, new File(dir, "a.png")).isFile());
        // c.mp4 holds no video, so its row's image never changes; the test waits on the cache
        // instead.
        waitForThumbnail(explorer, "c.mp4");
        // a preloader round (100 ms) hands over whatever it made
        Thread.sleep(300);
        ExplorerTestSupport.idle();
        // assertSame compares identities: the row must show the item's own icon object, not a
        // thumbnail.
        assertSame(item(explorer, "b.txt").getIcon(), image(explorer, "b.txt").getDrawable());
        assertEquals(View.INVISIBLE, row(explorer, "b.txt").findViewById(R.id.movie_play).getVisibility());
        // a video whose frame cannot be read keeps its type icon, under the play mark
        assertSame(item(explorer, "c.mp4").getIcon(), image(explorer, "c.mp4").getDrawable());
        assertEquals(View.VISIBLE, row(explorer, "c.mp4").findViewById(R.id.movie_play).getVisibility());
        // The folder sub holds two files, shown as its count in the size column.
        assertEquals("( 2 )", ((TextView) row(explorer, "sub").findViewById(R.id.file_size)).getText().toString());
    }

    @Test
    public void gridRowsShowThumbnailsThatTheNextVisitTakesFromDisk() throws Exception {
        ExplorerActivity explorer = ExplorerTestSupport.start(dir);
        // This switches pane 0 to the grid, whose thumbnail size is read from the bitmap rather
        // than fixed.
        explorer.findViewById(LayoutResourceTable.getGridButton(0)).performClick();
        ExplorerTestSupport.idle();

        Bitmap thumbnail = thumbnail(explorer, "a.png");
        assertRedLeftBlueRight(thumbnail, thumbnail.getWidth());
        File onDisk = thumbnailFile(thumbnail.getWidth(), new File(dir, "a.png"));
        assertTrue(onDisk.isFile());

        // The next visit, after the process and its memory cache are gone, shows the file on disk.
        ExplorerTestSupport.writeImage(onDisk, Bitmap.CompressFormat.PNG, thumbnail.getWidth(), thumbnail.getWidth(), Color.GREEN, Color.GREEN);
        // With the memory cache cleared, the next start must read the disk file. That file was
        // overwritten with solid green, so a green pixel proves the disk copy was used rather than
        // a fresh red and blue one.
        jp.dortelor.filemanager.item.ThumbnailCache.clearCache();
        explorer = ExplorerTestSupport.start(dir);
        assertEquals(Color.GREEN, thumbnail(explorer, "a.png").getPixel(10, 10));
    }

    @Test
    public void rotatingAnImageRemakesItsThumbnailTurned() throws Exception {
        ExplorerActivity explorer = ExplorerTestSupport.start(dir);
        assertRedLeftBlueRight(thumbnail(explorer, "a.png"), 48);

        // Long press, then edit, rotate and rotate right, each a row of the next menu dialog.
        ListScreenTestSupport.longPress(explorer, "a.png");
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_edit_file));
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_rotate));
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_rotate_right));

        // turned clockwise, the red left half is now the top
        ListScreenTestSupport.waitFor(() -> thumbnail(explorer, "a.png").getPixel(5, 40) == Color.BLUE);
        Bitmap turned = thumbnail(explorer, "a.png");
        // Pixel (40, 5) lies near the top edge and (5, 40) near the left edge of the 48-pixel
        // square.
        assertEquals(Color.RED, turned.getPixel(40, 5));
        assertEquals(Color.BLUE, turned.getPixel(5, 40));
        // Decoding the cached file shows that the disk copy was remade turned as well, not only
        // the one in memory.
        assertEquals(Color.BLUE, decode(thumbnailFile(48, new File(dir, "a.png"))).getPixel(5, 40));
    }

    @Test
    public void sessionEndRemovesThumbnailsOfDeletedAndChangedImages() throws Exception {
        File b = ExplorerTestSupport.writeImage(new File(dir, "b.png"), Bitmap.CompressFormat.PNG, 60, 60, Color.RED, Color.RED);
        File c = ExplorerTestSupport.writeImage(new File(dir, "c.png"), Bitmap.CompressFormat.PNG, 60, 60, Color.RED, Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The explorer is built directly here, so the test keeps its controller and can later run
        // it through pause, stop and destroy.
        ActivityController<ExplorerActivity> controller =
                Robolectric.buildActivity(ExplorerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(dir))).setup();
        File thumbA = thumbnailFile(48, new File(dir, "a.png"));
        File thumbB = thumbnailFile(48, b);
        File thumbC = thumbnailFile(48, c);
        ListScreenTestSupport.waitFor(() -> thumbA.isFile() && thumbB.isFile() && thumbC.isFile());

        // b is gone and c's modification time moves 10 seconds on. thumbB and thumbC were named
        // with the old times, so they no longer match any image; a.png is untouched.
        b.delete();
        c.setLastModified(c.lastModified() + 10000);
        shadowOf(controller.get()).clickMenuItem(7);
        // Ending the activity ends its session, after which the stale thumbnails go while thumbA
        // stays.
        controller.pause().stop().destroy();

        ListScreenTestSupport.waitFor(() -> !thumbB.exists() && !thumbC.exists());
        assertTrue(thumbA.isFile());
    }

    private static Bitmap decode(File png) {
        return android.graphics.BitmapFactory.decodeFile(png.getPath());
    }

    /**
     * For size 48 this checks a 48×48 bitmap, red at (5, 24) and blue at (43, 24).
     */
    private static void assertRedLeftBlueRight(Bitmap thumbnail, int size) {
        assertEquals(size, thumbnail.getWidth());
        assertEquals(size, thumbnail.getHeight());
        assertEquals(Color.RED, thumbnail.getPixel(5, size / 2));
        assertEquals(Color.BLUE, thumbnail.getPixel(size - 5, size / 2));
    }

    /** The thumbnail of size W×W under the cache's thumbs/wh_W_W/, named by the image's path and time. */
    private static File thumbnailFile(int size, File image) throws Exception {
        // For size 48 and an image at /t/pics/a.png last modified at 1000 ms, the path is
        // thumbs/wh_48_48/t/pics/a.png_1000, so the image's folders nest under the size folder.
        return new File(Configuration2.getCacheDirectory(), "thumbs/wh_" + size + "_" + size + image.getCanonicalPath()
                + "_" + image.lastModified());
    }

    private static jp.dortelor.filemanager.item.FileItem item(ExplorerActivity explorer, String name) {
        // The position in pane 0's listed names is used as the item index, so both must be in the
        // same order; indexOf gives -1 for an unlisted name.
        return explorer.getItemAt(0).getFileAt(ExplorerTestSupport.listedNames(explorer, 0).indexOf(name));
    }

    private static View row(ExplorerActivity explorer, String name) {
        AbsListView list = explorer.getPaneListView(0);
        // Only visible rows have child views, so the list position is shifted by the first visible
        // one.
        return list.getChildAt(ExplorerTestSupport.listedNames(explorer, 0).indexOf(name) - list.getFirstVisiblePosition());
    }

    private static ImageView image(ExplorerActivity explorer, String name) {
        return (ImageView) row(explorer, name).findViewById(R.id.item_img);
    }

    /** Waits until the preloader has made the item's 48-pixel thumbnail or failed to. */
    private static void waitForThumbnail(ExplorerActivity explorer, String name) {
        ListScreenTestSupport.waitFor(() -> jp.co.dortelor.android.thumbnail.ThumbnailCache.getInstance(48, 48)
                .hasThumbnail(item(explorer, name)));
    }

    private static Bitmap thumbnail(ExplorerActivity explorer, String name) {
        // Waits until the row's drawable is no longer the item's icon object, then reads it again
        // and requires a BitmapDrawable.
        ListScreenTestSupport.waitFor(() -> image(explorer, name).getDrawable() != item(explorer, name).getIcon());
        Drawable drawable = image(explorer, name).getDrawable();
        assertTrue(drawable != item(explorer, name).getIcon() && drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
