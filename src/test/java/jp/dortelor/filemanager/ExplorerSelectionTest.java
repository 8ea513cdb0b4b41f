/*
 * Exercises multi-select in pane 0 of ExplorerActivity over a root holding a.txt to d.txt and a
 * folder Sub. Multi mode is entered with the multi button or with the range-select entry of an
 * item's long-press menu, and left with Back or the cancel button. The checks read the selected
 * names from the pane's adapter. They encode the enabled state of the selection bar as a
 * seven-digit string, so one assertion covers the whole bar.
 */
package jp.dortelor.filemanager;

import static jp.dortelor.filemanager.ExplorerTestSupport.idle;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.item.FileItem;

/** Multi-select in the first pane: its button bar, taps, check all, range select, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerSelectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerActivity explorer;

    @Before
    public void startInAFolder() throws Exception {
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        ExplorerTestSupport.hostAsyncTaskPool(true);
        File root = tmp.newFolder("root");
        for (String name : new String[] {"a.txt", "b.txt", "c.txt", "d.txt", "Sub/e.txt"}) {
            // Each file's content is its own name, and Sub/e.txt also creates the folder Sub.
            write(new File(root, name), name);
        }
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

    private void tap(String name) {
        ListScreenTestSupport.tap(explorer.getPaneListView(0), listedNames(explorer, 0).indexOf(name));
    }

    private List<String> selected() {
        List<String> names = new ArrayList<String>();
        for (Object item : explorer.getItemAt(0).getSelectedItems()) {
            // Each selected item is read as a FileItem for its name; the assertions expect the
            // items in list order.
            names.add(((FileItem) item).getName());
        }
        return names;
    }

    /** Which of check all, uncheck all, cut, copy, delete, zip, send to are enabled, as 0/1. */
    private String bar() {
        // For example, "1000000" means only check all is enabled, which is the bar with nothing
        // selected.
        StringBuilder bar = new StringBuilder();
        for (int id : new int[] {R.id.button_check_all_0, R.id.button_uncheck_all_0, R.id.button_cut_0,
                R.id.button_copy_0, R.id.button_delete_0, R.id.button_zip_0, R.id.button_send_to_0}) {
            bar.append(explorer.findViewById(id).isEnabled() ? '1' : '0');
        }
        return bar.toString();
    }

    private void back() {
        explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void tapsAndCheckAllSelectAndTheBarFollows() {
        click(R.id.button_multi_0);
        assertEquals(explorer.getString(R.string.toast_operation_multi_start), ListScreenTestSupport.toast());
        assertNull("the sub bar replaces the main one", explorer.findViewById(R.id.button_home_0));
        // With nothing selected, only check all can be used.
        assertEquals("1000000", bar());

        tap("b.txt");
        assertEquals(Arrays.asList("b.txt"), selected());
        // One selected file enables every action.
        assertEquals("1111111", bar());
        tap("Sub");
        assertEquals("a folder is not sent", "1111110", bar());
        // Tapping a selected row again deselects it, so these two taps empty the selection.
        tap("Sub");
        tap("b.txt");
        assertEquals(Arrays.asList(), selected());

        click(R.id.button_check_all_0);
        // Check all selects every row, Sub included; that disables check all itself and, because a
        // folder is among the rows, send to.
        assertEquals(Arrays.asList("Sub", "a.txt", "b.txt", "c.txt", "d.txt"), selected());
        assertEquals("0111110", bar());
        click(R.id.button_uncheck_all_0);
        assertEquals(Arrays.asList(), selected());
        assertEquals("1000000", bar());
    }

    @Test
    public void rangeSelectFromTheItemMenu() {
        // Range select starts from b.txt's item menu and puts pane 0 into the flagged multi state,
        // just as the multi button does.
        ListScreenTestSupport.longPress(explorer, "b.txt");
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_range_select_start));
        assertEquals(explorer.getString(R.string.toast_operation_multi_start), ListScreenTestSupport.toast());
        assertTrue(explorer.getFileManagerState().isPanelFlagged(0));
        // Tapping d.txt selects the whole range from b.txt to d.txt with both ends included, so
        // c.txt is picked up too.
        tap("d.txt");
        assertEquals(Arrays.asList("b.txt", "c.txt", "d.txt"), selected());
        assertEquals("1111111", bar());
    }

    @Test
    public void cancelAsksFirstOnlyWhenItemsAreSelected() {
        click(R.id.button_multi_0);
        tap("a.txt");
        // Back with a selection asks before leaving, and the negative answer keeps multi mode and
        // the selection.
        back();
        assertEquals(explorer.getString(R.string.alert_operation_multi_end_title), ListScreenTestSupport.title());
        ListScreenTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("a.txt"), selected());
        back();
        // Confirming ends multi mode and restores the main bar with its home button.
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(explorer.getFileManagerState().isPanelFlagged(0));
        assertTrue("the main bar is back", explorer.findViewById(R.id.button_home_0) != null);

        click(R.id.button_multi_0);
        // With nothing selected, Back ends multi mode at once and only shows a toast.
        back();
        assertFalse(explorer.getFileManagerState().isPanelFlagged(0));
        assertEquals(explorer.getString(R.string.toast_operation_multi_end), ListScreenTestSupport.toast());

        click(R.id.button_multi_0);
        tap("a.txt");
        // The cancel button ends multi mode and drops the selection without any dialog being
        // answered.
        click(R.id.button_multi_cancel_0);
        assertFalse(explorer.getFileManagerState().isPanelFlagged(0));
        assertEquals(Arrays.asList(), selected());
    }
}
