/*
 * Drives pane 0 of ExplorerActivity over a temporary tree (a.txt, folder Sub holding c.txt, and an
 * empty folder Empty) and checks the pane's path, its listed names and which header buttons are
 * enabled. Tests act through the click helper, taps on rows or the Back key, and clicks and Back
 * are each followed by idle, so listing work on the AsyncTask pool has finished before the pane is
 * read. Setup clears statics and BrowserSession state before starting the screen. Teardown puts
 * AsyncTask back on its serial executor.
 */
package jp.dortelor.filemanager;

import static jp.dortelor.filemanager.ExplorerTestSupport.idle;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.SettingStore;

/** Browsing in the explorer's first pane: taps, the header buttons, the Back key. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerBrowseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    private ExplorerActivity explorer;

    @Before
    public void startInAFolder() throws Exception {
        // Statics and BrowserSession state are cleared first so that nothing from an earlier test
        // carries over into this screen; the thread pool keeps the looping thumbnail preloader
        // from holding back the listing tasks.
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ExplorerTestSupport.hostAsyncTaskPool(true);
        root = tmp.newFolder("root");
        write(new File(root, "a.txt"), "a");
        write(new File(root, "Sub/c.txt"), "c");
        new File(root, "Empty").mkdir();
        explorer = ExplorerTestSupport.start(root);
    }

    @After
    public void serialAsyncTasks() {
        // The default executor is static, so it is set back to serial for whatever runs next in
        // the sandbox.
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    private void click(int id) {
        // performClick runs the listener at once; idle then lets any listing it started on the
        // pool finish and post its result.
        explorer.findViewById(id).performClick();
        idle();
    }

    private String path() {
        return explorer.getFileManagerState().getPanelPath(0).getAbsolutePath();
    }

    private boolean enabled(int id) {
        return explorer.findViewById(id).isEnabled();
    }

    private void tap(String name) {
        // Taps the row at the name's position in the listing as currently shown.
        ListScreenTestSupport.tap(explorer.getPaneListView(0), listedNames(explorer, 0).indexOf(name));
    }

    @Test
    public void tapUpHomeAndHistoryMoveThePane() {
        // With no history yet, the prev button starts disabled.
        assertFalse(enabled(R.id.button_prev_0));
        tap("Sub");
        assertEquals(new File(root, "Sub").getAbsolutePath(), path());
        assertEquals(Arrays.asList("c.txt"), listedNames(explorer, 0));
        assertTrue(enabled(R.id.button_prev_0));

        click(R.id.button_up_0);
        assertEquals(root.getAbsolutePath(), path());
        // Folders are listed before files.
        assertEquals(Arrays.asList("Empty", "Sub", "a.txt"), listedNames(explorer, 0));

        click(R.id.button_home_0);
        // Home goes to the configured home directory, which adds one more step to the pane's
        // history.
        assertEquals(Configuration2.getHomeDirectory(), path());
        assertFalse("home is greyed at home", enabled(R.id.button_home_0));

        // Back and Forward walk the history: home <- root <- Sub <- root.
        click(R.id.button_prev_0);
        // The first prev undoes Home back to root, the second undoes Up back to Sub; that leaves a
        // forward entry, so next becomes enabled.
        assertEquals(root.getAbsolutePath(), path());
        click(R.id.button_prev_0);
        assertEquals(new File(root, "Sub").getAbsolutePath(), path());
        assertTrue(enabled(R.id.button_next_0));
        click(R.id.button_next_0);
        assertEquals(root.getAbsolutePath(), path());
        // The Back key steps back like prev: from root after next, it lands on Sub again and
        // relists c.txt.
        explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(new File(root, "Sub").getAbsolutePath(), path());
        assertEquals(Arrays.asList("c.txt"), listedNames(explorer, 0));
    }

    @Test
    public void refreshListsFilesAddedSince() throws Exception {
        write(new File(root, "b.txt"), "b");
        // b.txt was written after the first listing and shows only once refresh relists the
        // folder.
        click(R.id.button_refresh_0);
        assertEquals(Arrays.asList("Empty", "Sub", "a.txt", "b.txt"), listedNames(explorer, 0));
    }

    @Test
    public void gridOrListIsKeptPerFolder() {
        // The grid button turns this folder's pane into a GridView and relabels itself as the list
        // button, while the names stay the same.
        click(R.id.button_grid_0);
        assertTrue(explorer.getPaneListView(0) instanceof GridView);
        assertEquals(explorer.getString(R.string.button_list), ((Button) explorer.findViewById(R.id.button_grid_0)).getText());
        assertEquals(Arrays.asList("Empty", "Sub", "a.txt"), listedNames(explorer, 0));

        // Sub has its own style, list by default, and root's grid comes back on returning Up, so
        // the style is stored per folder.
        tap("Sub");
        assertTrue(explorer.getPaneListView(0) instanceof ListView);
        click(R.id.button_up_0);
        assertTrue(explorer.getPaneListView(0) instanceof GridView);

        click(R.id.button_grid_0);
        assertTrue(explorer.getPaneListView(0) instanceof ListView);
        // Switching back to list is stored for root in SettingStore.
        assertFalse(SettingStore.isGridStyle(FileItem.fromFile(root)));
    }

    @Test
    public void resizeCyclesTheThumbnailSize() {
        int[] sizes = BitmapUtils.getFolderIconSizes();
        FileItem folder = FileItem.fromFile(root);
        int first = SettingStore.getImageSize(folder);
        // Each press moves to the next size, and the adapter's column count follows it; with three
        // sizes, presses 1 and 2 give sizes other than the first and press 3 is back at it.
        for (int i = 1; i <= sizes.length; i++) {
            click(R.id.button_resize_0);
            int now = SettingStore.getImageSize(folder);
            assertEquals(now, explorer.getItemAt(0).getColumns());
            assertEquals(i == sizes.length, now == first);
        }
        assertEquals(Arrays.asList("Empty", "Sub", "a.txt"), listedNames(explorer, 0));
    }

    @Test
    public void anEmptyFolderShowsItsMessage() {
        // Entering a folder with no entries shows the pane's empty-list message.
        tap("Empty");
        TextView message = (TextView) explorer.findViewById(R.id.explorer_files_empty_txt_0);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(explorer.getString(R.string.msg_no_file_data), message.getText().toString());
    }

    @Test
    public void backToAFolderGoneSinceShowsNotFound() {
        tap("Sub");
        click(R.id.button_up_0);
        File sub = new File(root, "Sub");
        // c.txt goes first because File.delete does not remove a non-empty folder.
        new File(sub, "c.txt").delete();
        sub.delete();
        // prev now points at the deleted Sub, so the screen shows the not-found dialog with Sub's
        // path instead of a listing.
        click(R.id.button_prev_0);
        assertEquals(explorer.getString(R.string.err_not_exist_title), ListScreenTestSupport.title());
        assertEquals(explorer.getString(R.string.err_not_exist_contnt, sub.getAbsolutePath()),
                org.robolectric.Shadows.shadowOf(ListScreenTestSupport.dialog()).getMessage().toString());
    }
}
