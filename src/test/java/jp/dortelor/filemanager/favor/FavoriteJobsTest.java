/*
 * Covers the favourites screen: adding entries from the explorer's item menu, how rows show them,
 * and opening, renaming, removing, drag sorting and restoring the default. @Before builds a docs
 * folder with two files and a 7-byte note.txt, both with a fixed modification time, and installs a
 * text viewer. It adds both entries under new names, then opens the screen with the star button.
 * The list also holds the default Internal storage entry first, so the added entries are rows 1
 * and 2. Order and names are read back from SettingStore, and freshProcess followed by reopening
 * checks what is kept.
 */
package jp.dortelor.filemanager.favor;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.SettingStore;

@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private ExplorerActivity explorer;
    private FavoriteActivity screen;

    /** A folder and a file added from the explorer's item menu, then the star button. */
    @Before
    public void addFavoritesThenOpenTheScreen() throws Exception {
        freshProcess();
        root = tmp.newFolder("root");
        File docs = new File(root, "docs");
        ExplorerTestSupport.write(new File(docs, "a.txt"), "aa");
        ExplorerTestSupport.write(new File(docs, "b.txt"), "bbb");
        ExplorerTestSupport.write(new File(root, "note.txt"), "hello!!");
        // A fixed modification time gives the date column a known value.
        Calendar time = Calendar.getInstance();
        time.set(2001, Calendar.FEBRUARY, 3, 4, 5, 6);
        docs.setLastModified(time.getTimeInMillis());
        new File(root, "note.txt").setLastModified(time.getTimeInMillis());
        // An app that handles ACTION_VIEW for text/plain gives the VIEW intent for note.txt a
        // target.
        ExplorerTestSupport.installApp("editor", Intent.ACTION_VIEW, "text/plain");
        explorer = ExplorerTestSupport.start(root);

        for (String[] favorite : new String[][] {{"docs", "My docs"}, {"note.txt", "My note"}}) {
            // Each entry is added through the item menu, via link and then favourite. The name box
            // comes filled with the file name and is answered with the display name.
            longPress(explorer, favorite[0]);
            choose(explorer.getString(R.string.operation_link));
            choose(explorer.getString(R.string.operation_favorite));
            assertEquals(favorite[0], ((TextView) dialog().findViewById(R.id.input_box)).getText().toString());
            answer(favorite[1], DialogInterface.BUTTON_POSITIVE);
        }
        screen = open(explorer, R.id.button_star_0, FavoriteActivity.class);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.layout_favor_line_list);
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.header_favorite_text)).getText().toString();
    }

    /** Each row's name, size or child count, and date. */
    private List<String> rows() {
        // Reads only the rows the list has laid out as children, which holds all three entries
        // here.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.layout_favor_line_file_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.layout_favor_line_file_size)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.layout_favor_line_file_modified_time)).getText());
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (Object entry : SettingStore.getFavorList()) {
            // getPath gives the entry's display name here, as the assertions on My docs and Papers
            // show.
            names.add(((FavoriteEntry) entry).getPath());
        }
        return names;
    }

    private int position(String name) {
        // Gives -1 when no entry has that name.
        return names().indexOf(name);
    }

    @Test
    public void addedFolderAndFileAreListedWithCountSizeDateAndIcon() {
        // The header counts the default entry plus the two added ones.
        assertEquals("Favorites ( 3 )", header());
        List<String> rows = rows();
        assertEquals(3, rows.size());
        // A folder row shows its child count, ( 2 ), and a file row shows its size, 7B.
        assertEquals("My docs | ( 2 ) | 2001-02-03 04:05", rows.get(1));
        assertEquals("My note | 7B | 2001-02-03 04:05", rows.get(2));
        assertNotNull(((ImageView) list().getChildAt(1).findViewById(R.id.layout_favor_line_img)).getDrawable());
        assertNotNull(((ImageView) list().getChildAt(2).findViewById(R.id.layout_favor_line_img)).getDrawable());
    }

    @Test
    public void aFavoriteAlreadyInOnlyToastsAndAnEmptyNameAsksAgain() throws Exception {
        longPress(explorer, "docs");
        choose(explorer.getString(R.string.operation_link));
        choose(explorer.getString(R.string.operation_favorite));
        // Adding docs again only shows a toast, with no name dialog.
        assertEquals("docs is already in your favorites.", toast());

        ExplorerTestSupport.write(new File(root, "x.txt"), "x");
        // The refresh makes the new x.txt appear in the list before it is long-pressed.
        explorer.findViewById(R.id.button_refresh_0).performClick();
        ExplorerTestSupport.idle();
        longPress(explorer, "x.txt");
        choose(explorer.getString(R.string.operation_link));
        choose(explorer.getString(R.string.operation_favorite));
        // A blank name is refused with a toast and the name dialog shows again, so the list stays
        // at three entries.
        answer("  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(explorer.getString(R.string.err_operation_no_name_file), toast());
        assertEquals(explorer.getString(R.string.operation_favorite), title());
        assertEquals(3, SettingStore.getFavorList().size());
    }

    @Test
    public void tapAFolderOpensItInTheExplorerAndTapAFileOpensIt() {
        // Tapping a file starts a VIEW intent for it, and the screen stays open.
        tap(list(), position("My note"));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(root, "note.txt")), view.getData());
        assertFalse(screen.isFinishing());

        // Tapping a folder finishes with RESULT_OK. The result is handed to the explorer by hand,
        // as the test host does not deliver it.
        tap(list(), position("My docs"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(explorer).receiveResult(new Intent(screen.getIntent()),
                Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Waits until pane 0 lists the two files inside docs.
        waitFor(() -> ExplorerTestSupport.listedNames(explorer, 0).toString().equals("[a.txt, b.txt]"));
    }

    @Test
    public void longPressRenamesThenRemoves() {
        longPress(list(), position("My docs"));
        choose(screen.getString(R.string.operation_favorite_rename));
        // The rename dialog comes filled with the entry's current name.
        assertEquals("My docs", ((TextView) dialog().findViewById(R.id.input_box)).getText().toString());
        answer("Papers", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Papers | ( 2 ) | 2001-02-03 04:05", rows().get(1));
        assertEquals("Papers", names().get(1));

        longPress(list(), position("Papers"));
        choose(screen.getString(R.string.operation_favorite_remove));
        // Removing the entry brings the count down to 2 and removes both the row and the stored
        // name.
        assertEquals("Favorites ( 2 )", header());
        assertEquals(2, list().getChildCount());
        assertFalse(names().contains("Papers"));
    }

    /** Presses the row's middle, moves the finger to the other row's middle and lifts it. */
    private void drag(int from, int to) {
        ListView list = list();
        // Touches happen at the list's horizontal middle. Each y is a row's vertical middle.
        float x = list.getWidth() / 2f;
        float fromY = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2f;
        float toY = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the source, two moves halfway, one at the target, then up there, each event 50
        // ms apart. With rows spanning 0-100 and 200-300: fromY 50, halfway 150, toY 250.
        float[] ys = {fromY, (fromY + toY) / 2, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        ExplorerTestSupport.idle();
    }

    @Test
    public void sortModeDragsAndSavesForTheNextStartTapShowsTheRuleBackLeaves() {
        // Options item 2 opens the menu that holds sort start and restore defaults.
        screen.onOptionsItemSelected(new RoboMenuItem(2));
        choose(screen.getString(R.string.toast_operation_favorite_sort_start));
        assertEquals(screen.getString(R.string.toast_operation_favorite_sort_start), toast());

        // Dragging row 2, My note, to the top gives [My note, Internal storage, My docs]. Dragging
        // row 1 to row 2 then swaps the last two.
        drag(2, 0);
        assertEquals("[My note, Internal storage, My docs]", names().toString());
        assertTrue(rows().get(0).startsWith("My note | 7B"));
        drag(1, 2);
        assertEquals("[My note, My docs, Internal storage]", names().toString());

        // In sort mode a tap only shows the rule toast and opens nothing.
        tap(list(), 1);
        assertEquals(screen.getString(R.string.toast_operation_favorite_sort_rule), toast());
        assertFalse(screen.isFinishing());

        // The first Back only ends sort mode and leaves the screen open, after which taps open
        // entries again.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.toast_operation_favorite_sort_end), toast());
        assertFalse(screen.isFinishing());
        tap(list(), 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        // After a fresh process the reopened screen keeps the dragged order.
        freshProcess();
        screen = open(explorer, R.id.button_star_0, FavoriteActivity.class);
        assertEquals("My note | 7B | 2001-02-03 04:05", rows().get(0));
        assertEquals("My docs | ( 2 ) | 2001-02-03 04:05", rows().get(1));
        assertTrue(rows().get(2).startsWith("Internal storage | "));
    }

    @Test
    public void aRemovedDefaultStaysRemovedUntilRestoreDefaults() {
        // Removing the default entry persists across a fresh process. Restore defaults puts it
        // back at the front.
        longPress(list(), position("Internal storage"));
        choose(screen.getString(R.string.operation_favorite_remove));
        assertEquals("Favorites ( 2 )", header());
        freshProcess();
        screen = open(explorer, R.id.button_star_0, FavoriteActivity.class);
        assertEquals("Favorites ( 2 )", header());

        screen.onOptionsItemSelected(new RoboMenuItem(2));
        choose(screen.getString(R.string.operation_favorite_add_default));
        assertEquals("Favorites ( 3 )", header());
        assertEquals("[Internal storage, My docs, My note]", names().toString());
    }
}
