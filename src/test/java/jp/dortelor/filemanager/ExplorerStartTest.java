/*
 * Starts ExplorerActivity in different ways and checks what it does at the start and end of its
 * life. A launcher start lists the home folder, and a VIEW intent for a file lists its folder and
 * opens the viewer. Options items show a dialog with the app name and version or quit, and Back
 * with no history may ask before quitting. Destroying the screen clears old files from the tmp
 * cache folder. Each test starts from reset statics and sessions with AsyncTask on its thread
 * pool, and idle follows each start or key so background listing has finished.
 */
package jp.dortelor.filemanager;

import static jp.dortelor.filemanager.ExplorerTestSupport.idle;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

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

import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.viewer.ViewerActivity;

/** The explorer's start (home, a folder or a file), its options menu, quitting and session end. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshProcess() {
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ExplorerTestSupport.hostAsyncTaskPool(true);
    }

    @After
    public void serialAsyncTasks() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    /**
     * Each call starts on a new, empty temporary folder.
     */
    private ExplorerActivity startFolder() throws Exception {
        return ExplorerTestSupport.start(tmp.newFolder());
    }

    private void back(ExplorerActivity explorer) {
        explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void fromTheLauncherItListsHomeSortedInPaneZero() throws Exception {
        File home = tmp.newFolder("home");
        for (String name : new String[] {"b.txt", "A.txt", "zdir/x", "Cdir/x"}) {
            write(new File(home, name), name);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.home.directory", home.getPath()).commit();
        // The permission is granted before the start, as a user would have done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A plain launcher intent names no folder, so the screen opens the configured home in pane
        // 0, and pane 1 starts there too.
        ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();

        assertEquals(home.getAbsolutePath(), explorer.getFileManagerState().getPanelPath(0).getAbsolutePath());
        // Folders are listed before files, and each group is ordered by name: Cdir, zdir, then
        // A.txt, b.txt.
        assertEquals(Arrays.asList("Cdir", "zdir", "A.txt", "b.txt"), listedNames(explorer, 0));
        assertEquals(home.getAbsolutePath(), explorer.getFileManagerState().getPanelPath(1).getAbsolutePath());
        // The licence check's error dialog is left open over the list.
        assertEquals(explorer.getString(R.string.license_alert_error_title), ListScreenTestSupport.title());
    }

    @Test
    public void anImageInTheIntentListsItsFolderAndOpensTheViewer() throws Exception {
        File folder = tmp.newFolder("pictures");
        write(new File(folder, "notes.txt"), "n");
        // An 8 by 8 PNG, red on the left and blue on the right, gives the intent a real image
        // file.
        File picture = ExplorerTestSupport.writeImage(new File(folder, "pic.png"), Bitmap.CompressFormat.PNG, 8, 8,
                Color.RED, Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ExplorerActivity> controller = Robolectric.buildActivity(ExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(picture))).setup();
        idle();
        ExplorerActivity explorer = controller.get();

        assertEquals(folder.getAbsolutePath(), explorer.getFileManagerState().getPanelPath(0).getAbsolutePath());
        assertEquals(Arrays.asList("notes.txt", "pic.png"), listedNames(explorer, 0));
        // Besides listing the picture's folder, the start launched ViewerActivity with the
        // picture's path as its data.
        Intent viewer = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(picture).getPath(), viewer.getData().getPath());
        controller.pause(); // ends the thumbnail loader, which runs while the list shows
    }

    @Test
    public void menuFiveShowsTheVersionAndSevenQuits() throws Exception {
        ExplorerActivity explorer = startFolder();
        // Options item 5 opens a dialog titled with the app name whose version line is checked,
        // and its negative button closes it without finishing the screen.
        shadowOf(explorer).clickMenuItem(5);
        assertEquals(explorer.getString(R.string.app_name), ListScreenTestSupport.title());
        TextView version = (TextView) ListScreenTestSupport.dialog().findViewById(R.id.layout_dialog_jumble_version);
        assertEquals(explorer.getString(R.string.jumble_explain_version, "1.0"), version.getText().toString());
        ListScreenTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(explorer.isFinishing());

        // Item 7 quits, and the activity finishes.
        shadowOf(explorer).clickMenuItem(7);
        assertTrue(explorer.isFinishing());
        assertTrue("the exit flag closes the session's other screens", explorer.getFileManagerState().isSelectionOn());
    }

    @Test
    public void backWithNoHistoryAsksBeforeQuittingWhenTheSettingSaysSo() throws Exception {
        ExplorerActivity explorer = startFolder();
        // Back with no history asks to confirm the close, and the negative answer keeps the
        // screen.
        back(explorer);
        assertEquals(explorer.getString(R.string.confirm_close_title), ListScreenTestSupport.title());
        ListScreenTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(explorer.isFinishing());
        back(explorer);
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(explorer.isFinishing());

        // Statics are reset again, so the second screen starts as in a new process.
        freshProcess();
        ExplorerActivity again = startFolder();
        // The exit-message setting is turned off after the start and still takes effect, so Back
        // reads it when pressed and finishes without a dialog.
        Configuration2.setShowExitMessage(false);
        back(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void sessionEndClearsTmpFilesOlderThanADay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ExplorerActivity> controller = Robolectric.buildActivity(ExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(tmp.newFolder()))).setup();
        idle();
        File tmpDir = CacheDirectories.getTmpDir();
        File old = write(new File(tmpDir, "old.txt"), "o");
        // 25 hours back is 90,000,000 ms, past a day of 86,400,000 ms, while the 3-hour file at
        // 10,800,000 ms is within the day.
        old.setLastModified(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        File recent = write(new File(tmpDir, "recent.txt"), "r");
        recent.setLastModified(System.currentTimeMillis() - 3L * 60 * 60 * 1000);

        // Destroying the screen ends the session; the deletion is polled for rather than expected
        // at once, and then recent.txt must still exist.
        controller.pause().stop().destroy();
        ListScreenTestSupport.waitFor(() -> !old.exists());
        assertTrue(recent.exists());
    }
}
