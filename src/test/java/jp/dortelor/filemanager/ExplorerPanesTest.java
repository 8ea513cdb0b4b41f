/*
 * Checks the two-pane mode of ExplorerActivity: pane 0 starts in a temporary root (a.txt,
 * Sub/c.txt), and the home directory preference points at a second folder holding Docs/d.txt,
 * where pane 1 opens. Tests switch dual mode with the header icons, move the active pane with the
 * lamp, a touch on a mask or the volume keys, and walk each pane's history with Back. Each helper
 * that acts on the screen runs idle afterwards, so listings done on the AsyncTask pool are in
 * place before a pane is read.
 */
package jp.dortelor.filemanager;

import static jp.dortelor.filemanager.ExplorerTestSupport.idle;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.dortelor.filemanager.configuration.Configuration2;

/** The two panes: dual mode from the header icons, the active pane, each pane's own path. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerPanesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    private File home;

    private ExplorerActivity explorer;

    @Before
    public void startInAFolder() throws Exception {
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ExplorerTestSupport.hostAsyncTaskPool(true);
        root = tmp.newFolder("root");
        write(new File(root, "a.txt"), "a");
        write(new File(root, "Sub/c.txt"), "c");
        home = tmp.newFolder("home");
        write(new File(home, "Docs/d.txt"), "d");
        // The home preference is committed before the screen starts, so the start reads this
        // test's folder for pane 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.home.directory", home.getPath()).commit();
        explorer = ExplorerTestSupport.start(root);
    }

    @After
    public void serialAsyncTasks() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    private void click(int id) {
        explorer.findViewById(id).performClick();
        idle();
    }

    private boolean shown(int id) {
        return explorer.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int active() {
        return explorer.getFileManagerState().getActivePanel();
    }

    private boolean key(int code) {
        // Returns whether onKeyDown consumed the key, which lets the single-mode volume check tell
        // that the key was left alone.
        boolean consumed = explorer.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
        return consumed;
    }

    private void touch(int id) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is sent, so the mask has to switch panes on touch-down
        // rather than on a full click.
        explorer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    @Test
    public void headerIconsTurnDualModeOnAndOff() {
        // The lamp is hidden while only one pane shows.
        assertFalse(shown(R.id.header_lamp));
        click(R.id.header_explorer_icon_0);
        assertTrue(Configuration2.isDualScreen());
        assertEquals(explorer.getString(R.string.toast_operation_dual_mode_start), ListScreenTestSupport.toast());
        assertTrue(shown(R.id.header_lamp));
        assertTrue(shown(R.id.explorer_layout_0));
        assertTrue("the other pane is masked", shown(R.id.explorer_mask_1));

        // Turned off from pane 1's header, single mode keeps pane 1.
        click(R.id.header_lamp);
        // Pane 1 is already active from the lamp click when its icon ends dual mode, and
        // afterwards it still lists the home folder with Docs.
        click(R.id.header_explorer_icon_1);
        assertFalse(Configuration2.isDualScreen());
        assertEquals(explorer.getString(R.string.toast_operation_dual_mode_end), ListScreenTestSupport.toast());
        assertFalse(shown(R.id.header_lamp));
        assertEquals(1, active());
        assertTrue(shown(R.id.explorer_layout_1));
        assertFalse(shown(R.id.explorer_layout_0));
        assertEquals(Arrays.asList("Docs"), listedNames(explorer, 1));
    }

    @Test
    public void lampMasksAndVolumeKeysSwitchTheActivePane() {
        assertFalse("volume keys keep their use in single mode", key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, active());
        // Dual mode starts with pane 0 active.
        click(R.id.header_explorer_icon_0);

        // The lamp hands activity to pane 1, which opens at the configured home.
        click(R.id.header_lamp);
        assertEquals(1, active());
        assertTrue(shown(R.id.explorer_layout_1));
        assertEquals(home.getAbsolutePath(), path(1));
        // Touching the mask over pane 0 makes it active again, and its listing is unchanged.
        touch(R.id.explorer_mask_0);
        assertEquals(0, active());
        assertTrue(shown(R.id.explorer_layout_0));
        assertEquals(Arrays.asList("Sub", "a.txt"), listedNames(explorer, 0));
        // Volume down moves to pane 1 and volume up back to pane 0, and the screen consumes each
        // key.
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, active());
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, active());
    }

    /**
     * The absolute path a pane currently shows, read from the activity's state.
     */
    private String path(int pane) {
        return explorer.getFileManagerState().getPanelPath(pane).getAbsolutePath();
    }

    @Test
    public void eachPaneKeepsItsOwnPathAndHistory() {
        click(R.id.header_explorer_icon_0);
        // Pane 0 goes into Sub before the lamp makes pane 1 active, so the two panes end up with
        // separate paths and histories.
        ListScreenTestSupport.tap(explorer.getPaneListView(0), listedNames(explorer, 0).indexOf("Sub"));
        click(R.id.header_lamp);
        assertEquals(Arrays.asList("Docs"), listedNames(explorer, 1));
        // Row 0 is Docs, the only entry at home.
        ListScreenTestSupport.tap(explorer.getPaneListView(1), 0);
        assertEquals(new File(home, "Docs").getAbsolutePath(), path(1));
        assertEquals(Arrays.asList("d.txt"), listedNames(explorer, 1));
        assertEquals(new File(root, "Sub").getAbsolutePath(), path(0));

        // Back walks the active pane's history; with none left there, it moves to the other pane.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(home.getAbsolutePath(), path(1));
        // Pane 1 has no history left, so this Back only makes pane 0 active, and pane 0 stays in
        // Sub.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, active());
        assertEquals(new File(root, "Sub").getAbsolutePath(), path(0));
        // Now Back walks pane 0's own history up to root, while pane 1 stays at home.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(root.getAbsolutePath(), path(0));
        assertEquals(Arrays.asList("Sub", "a.txt"), listedNames(explorer, 0));
        assertEquals(home.getAbsolutePath(), path(1));
    }
}
