/*
 * Checks how the explorer hands files to other apps through Android send intents, under
 * Robolectric. start builds a root with two text files and a small JPEG and opens the explorer
 * there. Each test may call installApp with an action and a MIME type, then drives a menu or a
 * button. It then inspects the intent that started returns: its action, its type and its stream
 * extras.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static jp.dortelor.filemanager.ExplorerTestSupport.installApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;

/** Send one file or several (ACTION_SEND / SEND_MULTIPLE), images optionally resized. */
@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void leave() {
        close();
    }

    private ExplorerActivity activity;
    private File root;

    private void start() throws Exception {
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerTestSupport.write(new File(root, "b.txt"), "b");
        // A real JPEG on disk, so the resize choice has image data to work on.
        ExplorerTestSupport.writeImage(new File(root, "photo.jpg"), Bitmap.CompressFormat.JPEG, 8, 4, Color.RED,
                Color.BLUE);
        activity = open(root);
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent it returns, so each call yields the next
        // launch. Calling it twice for one send would fail the non-null check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    @Test
    public void sendOneFileFromTheFileMenu() throws Exception {
        start();
        // With no handler installed, sending reports that there is no application and launches
        // nothing.
        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_send_to));
        assertEquals(s(R.string.toast_no_application), toast());

        // After a handler for ACTION_SEND of text/plain is installed, the same menu path does
        // launch.
        installApp("mail", Intent.ACTION_SEND, "text/plain");
        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_send_to));
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected URI is built from the canonical file, so the app must send the resolved
        // path rather than the path as typed.
        assertEquals(Uri.fromFile(new File(root, "a.txt").getCanonicalFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendSeveralFilesWithTheButton() throws Exception {
        start();
        installApp("mail", Intent.ACTION_SEND_MULTIPLE, "text/plain");
        // Multi-select mode is switched on first, so the taps check the two files instead of
        // opening them.
        activity.findViewById(R.id.button_multi_0).performClick();
        tap(activity, 0, "a.txt");
        tap(activity, 0, "b.txt");
        activity.findViewById(R.id.button_send_to_0).performClick();
        settle();

        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("text/plain", send.getType());
        // Both checked files arrive as one list of URIs under EXTRA_STREAM in a single
        // SEND_MULTIPLE intent.
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
    }

    @Test
    public void imageIsSentResizedOrAsItIs() throws Exception {
        start();
        // For an image, the send menu adds a choice between sending it as it is and resizing it. A
        // handler for image/jpeg is installed so that both choices launch.
        installApp("mail", Intent.ACTION_SEND, "image/jpeg");
        longPress(activity, 0, "photo.jpg");
        choose(s(R.string.operation_send_to));
        // The plain choice sends the original file's own URI.
        choose(s(R.string.operation_send_to_plain_single));
        assertEquals(Uri.fromFile(new File(root, "photo.jpg").getCanonicalFile()),
                started().getParcelableExtra(Intent.EXTRA_STREAM));

        longPress(activity, 0, "photo.jpg");
        choose(s(R.string.operation_send_to));
        choose(s(R.string.operation_send_to_resize));
        Intent send = started();
        assertEquals("image/jpeg", send.getType());
        // The resized copy keeps the file name, but it lies at another canonical path and is not
        // empty, so it is a separate file from the original.
        File resized = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("photo.jpg", resized.getName());
        assertNotEquals(new File(root, "photo.jpg").getCanonicalFile(), resized.getCanonicalFile());
        assertTrue(resized.length() > 0);
    }
}
