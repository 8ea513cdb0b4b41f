/*
 * Exercises the trash screen: before each test a file and a folder are deleted from the explorer's
 * item menu and the trash screen is opened from the pane's trash button. Rows are read as "name |
 * folder" strings, and a row's index among them is the position that long-presses and taps use, so
 * entryMenu and details depend on rows() following the list's order. Stored trash records are
 * checked through SettingStore.loadTrash, whose keys the tests use as the backup folders' paths.
 * Background work is awaited by polling with waitFor, or for restores through the trash task the
 * registry holds.
 */
package jp.dortelor.filemanager.trash;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.SettingStore;

@RunWith(RobolectricTestRunner.class)
public class TrashJobsTest {

    /**
     * A new folder per test, so each test's trash, backups and tree start empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * root sits under a folder named top, so a test can move top away and leave a file in its
     * place.
     */
    private File root;
    private ExplorerActivity explorer;
    private TrashActivity screen;

    /** A file and a folder deleted from the explorer's item menu, then the trash button. */
    @Before
    public void deleteThenOpenTheTrash() throws Exception {
        freshProcess();
        root = new File(tmp.getRoot(), "top/root");
        // a.txt holds 2 bytes and b.txt 3, so the trashed docs folder comes to 5B in the details
        // dialog.
        ExplorerTestSupport.write(new File(root, "docs/a.txt"), "aa");
        ExplorerTestSupport.write(new File(root, "docs/b.txt"), "bbb");
        // 7 bytes, shown as 7B in the details dialog and read back after a restore.
        ExplorerTestSupport.write(new File(root, "note.txt"), "hello!!");
        // An empty folder that the move-out test pastes into.
        new File(root, "dest").mkdirs();
        // A fixed modification time for note.txt, compared later with the details dialog's
        // formatted time.
        Calendar time = Calendar.getInstance();
        time.set(2001, Calendar.FEBRUARY, 3, 4, 5, 6);
        new File(root, "note.txt").setLastModified(time.getTimeInMillis());
        explorer = ExplorerTestSupport.start(root);

        // Deletes one at a time, waiting until the pane drops the name, so the next long-press
        // finds a settled list.
        for (String name : new String[] {"note.txt", "docs"}) {
            longPress(explorer, name);
            choose(explorer.getString(R.string.operation_edit_file));
            choose(explorer.getString(R.string.operation_delete));
            press(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> !ExplorerTestSupport.listedNames(explorer, 0).contains(name));
        }
        // The trash screen opens from pane 0's trash button, listing both deleted items.
        screen = open(explorer, R.id.button_trash_0, TrashActivity.class);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.trash_list);
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.header_trash_text)).getText().toString();
    }

    /** Each row's name and original folder. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.trash_list_file_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.trash_list_directory)).getText());
        }
        return rows;
    }

    /**
     * Index of the row with this name whose folder is root, or -1 if none.
     */
    private int position(String name) {
        return rows().indexOf(name + " | " + root);
    }

    /** Long-presses the entry and picks the entry menu's row. */
    private void entryMenu(String name, int row) {
        longPress(list(), position(name));
        // The title check makes sure the entry menu opened before a row is chosen.
        assertEquals(screen.getString(R.string.operation_trash_menu), title());
        choose(screen.getString(row));
    }

    @Test
    public void deletedItemsAreListedWithFolderIconAndCount() {
        // Two entries: note.txt and docs.
        assertEquals("Trash ( 2 )", header());
        // The row texts are the assert message, so a failure shows what was listed.
        assertTrue(rows().toString(), position("note.txt") >= 0 && position("docs") >= 0);
        // Both rows, the file's and the folder's, get an icon.
        assertNotNull(((ImageView) list().getChildAt(0).findViewById(R.id.trash_list_image)).getDrawable());
        assertNotNull(((ImageView) list().getChildAt(1).findViewById(R.id.trash_list_image)).getDrawable());
        // The empty-trash message stays hidden while entries exist.
        assertEquals(View.GONE, screen.findViewById(R.id.trash_file_not_fond).getVisibility());
        // Each deleted item has one stored record.
        assertEquals(2, SettingStore.loadTrash().size());
    }

    @Test
    public void restorePutsItBackAndDropsTheRecordEvenWhenItsFolderIsGone() throws Exception {
        entryMenu("note.txt", R.string.operation_trash_undo);
        // The restore runs in the background, so the file's return is waited for.
        waitFor(() -> new File(root, "note.txt").exists());
        // The restored file has its content from before the delete.
        assertEquals("hello!!", new String(Files.readAllBytes(new File(root, "note.txt").toPath())));
        assertEquals(screen.getString(R.string.toast_operation_trash_restore_end), toast());
        // The header count and the stored records both drop to one, the record of docs.
        assertEquals("Trash ( 1 )", header());
        assertEquals(1, SettingStore.loadTrash().size());

        // delete removes only empty folders and files, so the note and dest go first and then
        // root, which leaves root gone for the docs restore.
        new File(root, "note.txt").delete();
        new File(root, "dest").delete();
        root.delete();
        // Restoring docs recreates root, the missing folder it came from.
        entryMenu("docs", R.string.operation_trash_undo);
        waitFor(() -> SettingStore.loadTrash().isEmpty());
        // The restored folder keeps its files and their contents.
        assertEquals("bbb", new String(Files.readAllBytes(new File(root, "docs/b.txt").toPath())));
        assertEquals("Trash ( 0 )", header());
    }

    @Test
    public void restoreIsRefusedWhenThePlaceIsTakenItsFolderCannotBeMadeOrTheFileIsGone() throws Exception {
        // A new note.txt takes the restore's place.
        ExplorerTestSupport.write(new File(root, "note.txt"), "new");
        entryMenu("note.txt", R.string.operation_trash_undo);
        // Polls the registry's trash task until it has finished.
        waitFor(TrashJobsTest::restoreFinished);
        assertEquals(screen.getString(R.string.toast_operation_trash_error_restore_file_exists), toast());
        // The file at the place is left untouched by the refused restore.
        assertEquals("new", new String(Files.readAllBytes(new File(root, "note.txt").toPath())));

        // top is root's parent; moving it away and writing a file under its name makes root's
        // folders impossible to create.
        File top = root.getParentFile();
        assertTrue(top.renameTo(new File(tmp.newFolder("outside"), "top")));
        ExplorerTestSupport.write(top, "a file where the folders were");
        entryMenu("docs", R.string.operation_trash_undo);
        waitFor(TrashJobsTest::restoreFinished);
        assertEquals(screen.getString(R.string.toast_operation_trash_error_restore_preparing_direcotry), toast());
        // Neither refused restore drops its record, so both entries stay.
        assertEquals(2, SettingStore.loadTrash().size());
        assertEquals("Trash ( 2 )", header());

        // Deleting every backup folder named by the keys leaves records whose files are gone.
        for (Object backup : SettingStore.loadTrash().keySet()) {
            FileUtils.deleteDirectory(new File((String) backup));
        }
        entryMenu("note.txt", R.string.operation_trash_undo);
        // The no-file toast is read straight after the choice, with no wait.
        assertEquals(screen.getString(R.string.toast_operation_trash_error_restore_nofile), toast());
    }

    private static boolean restoreFinished() {
        // FINISHED means the last trash task has run to its end, whatever its outcome.
        return ExplorerTaskRegistry.getTrashLoadTask().getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void moveOutThenPasteInTheExplorerRestoresIntoAnotherFolder() throws Exception {
        // Moving out leaves the trash screen waiting for a destination in the explorer.
        entryMenu("docs", R.string.operation_trash_cut);
        // Tapping dest opens it in pane 0.
        tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf("dest"));
        // dest is empty, so an empty list means the pane now shows it.
        waitFor(() -> ExplorerTestSupport.listedNames(explorer, 0).isEmpty());
        // Pasting into dest restores the folder there instead of its original place.
        explorer.findViewById(R.id.button_paste_0).performClick();
        waitFor(() -> ExplorerTestSupport.listedNames(explorer, 0).contains("docs"));

        assertEquals("aa", new String(Files.readAllBytes(new File(root, "dest/docs/a.txt").toPath())));
        // Nothing is restored at the original place.
        assertFalse(new File(root, "docs").exists());
        // The docs record is dropped, and only note.txt's remains.
        assertEquals(1, SettingStore.loadTrash().size());
    }

    @Test
    public void deleteAnEntryForGoodAfterItsConfirmThenEmptyTheTrash() {
        entryMenu("note.txt", R.string.operation_trash_delete);
        // Deleting for good asks for confirmation first.
        assertEquals(screen.getString(R.string.alert_operation_multi_delete_title), title());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> SettingStore.loadTrash().size() == 1);
        assertEquals("Trash ( 1 )", header());
        // Only docs remains, under its original folder.
        assertEquals("[docs | " + root + "]", rows().toString());
        // The one remaining key is the path of docs's backup, checked on disk before and after
        // emptying.
        File docsBackup = new File((String) SettingStore.loadTrash().keySet().iterator().next());
        assertTrue(docsBackup.exists());

        // This menu item id opens the empty-trash confirmation.
        screen.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals(screen.getString(R.string.menu_trash), title());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> SettingStore.loadTrash().isEmpty());
        assertEquals("Trash ( 0 )", header());
        // Emptying also removes the backups on disk.
        assertFalse(docsBackup.exists());
        // With no entries left, the empty-trash message shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trash_file_not_fond).getVisibility());
        assertEquals(screen.getString(R.string.msg_file_trash_blank),
                ((TextView) screen.findViewById(R.id.trash_file_not_fond)).getText().toString());
    }

    /** Taps the entry, then waits until its details dialog shows this size. */
    private AlertDialog details(String name, String size) {
        // Tapping an entry opens its details dialog.
        tap(list(), position(name));
        AlertDialog dialog = dialog();
        // The size is worked out in the background, so the dialog is polled until its size text
        // equals the one expected.
        waitFor(() -> text(dialog, R.id.dialog_detail_trash_file_size).equals(size));
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        View view = dialog.findViewById(id);
        // TextViews are read directly, and any other view through its private field named text.
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : (String) ReflectionHelpers.getField(view, "text");
    }

    @Test
    public void detailsShowOriginalPlaceSizeDatesAndDeletedTime() {
        // 7 bytes of "hello!!".
        AlertDialog note = details("note.txt", "7B");
        assertEquals(root.getPath(), text(note, R.id.dialog_detail_trash_directory));
        assertEquals("note.txt", text(note, R.id.dialog_detail_trash_file_name));
        // The modification time is shown as year/month/day hour:minute:second.
        assertEquals("2001/02/03 04:05:06", text(note, R.id.dialog_detail_trash_file_modified_time));
        // Only the format of the deleted time is checked, since it is the time the test ran.
        assertTrue(text(note, R.id.dialog_detail_trash_file_deleted_time)
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        note.dismiss();

        // 5B is the 2 bytes of a.txt plus the 3 of b.txt.
        AlertDialog docs = details("docs", "5B");
        assertEquals("docs", text(docs, R.id.dialog_detail_trash_file_name));
        docs.dismiss();

        // 100 levels of folders, the trashed docs the first: the walk stops.
        File deep = null;
        // Finds the backup key whose folder holds the trashed docs.
        for (Object backup : SettingStore.loadTrash().keySet()) {
            deep = new File((String) backup, "docs").exists() ? new File((String) backup, "docs") : deep;
        }
        // 99 folders named d below docs: with docs itself, 100 levels.
        for (int i = 0; i < 99; i++) {
            deep = new File(deep, "d");
        }
        assertTrue(deep.mkdirs());
        // At that depth the size walk stops and shows its error text in place of a size.
        details("docs", screen.getString(R.string.operation_detail_error_calculate_size));
        // A toast says the walk went too deep.
        assertEquals(screen.getString(R.string.toast_operation_detail_calculating_too_deep), toast());
    }
}
