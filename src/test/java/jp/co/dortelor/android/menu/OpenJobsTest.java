/*
 * Checks what tapping a file does: images start the app's viewer, zips open the unzip dialog,
 * other files go to an installed app by MIME type, and a file no app takes gets an open-as menu.
 * Each test builds a root holding a text file, data.qqq, a small PNG and a one-entry zip. started
 * pops the next started activity from the shadow and fails if there is none.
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
import android.widget.EditText;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.ActivityClasses;

/** Tapping a file: the image viewer, the unzip dialog, another app, or "open as". */
@RunWith(RobolectricTestRunner.class)
public class OpenJobsTest {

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
        ExplorerTestSupport.write(new File(root, "data.qqq"), "?");
        ExplorerTestSupport.writeImage(new File(root, "photo.png"), Bitmap.CompressFormat.PNG, 8, 4, Color.RED,
                Color.BLUE);
        // A zip with one entry, in.txt, holding a single byte.
        try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(new File(root, "box.zip")))) {
            zip.putNextEntry(new ZipEntry("in.txt"));
            zip.write('x');
        }
        activity = open(root);
    }

    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    @Test
    public void imageOpensInTheViewerAndZipInTheUnzipDialog() throws Exception {
        start();
        tap(activity, 0, "photo.png");
        Intent viewer = started();
        assertEquals(ActivityClasses.getViewerClass().getName(), viewer.getComponent().getClassName());
        // The viewer receives the canonical file as a file Uri.
        assertEquals(Uri.fromFile(new File(root, "photo.png").getCanonicalFile()), viewer.getData());

        tap(activity, 0, "box.zip");
        assertEquals(s(R.string.operation_unzip), title());
        // The unzip dialog proposes the archive's name, without .zip, as the target name.
        assertEquals("box", ((EditText) dialog().findViewById(R.id.unzip_file_name)).getText().toString());
    }

    @Test
    public void otherFilesGoToAnotherApp() throws Exception {
        start();
        // Registering an app that views text/plain gives the tap a handler to resolve.
        installApp("editor", Intent.ACTION_VIEW, "text/plain");
        tap(activity, 0, "a.txt");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .txt file is sent typed as text/plain.
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(new File(root, "a.txt").getCanonicalFile()), view.getData());
    }

    @Test
    public void aFileNoAppTakesIsOfferedOpenAs() throws Exception {
        start();
        installApp("reader", Intent.ACTION_VIEW, "text/*");
        tap(activity, 0, "data.qqq");
        assertEquals(s(R.string.operation), title());
        // The open-as menu has four rows.
        assertEquals(4, rows().size());
        choose(s(R.string.operation_open_text));
        Intent view = started();
        assertEquals("text/*", view.getType());
        assertEquals(Uri.fromFile(new File(root, "data.qqq").getCanonicalFile()), view.getData());
    }
}
