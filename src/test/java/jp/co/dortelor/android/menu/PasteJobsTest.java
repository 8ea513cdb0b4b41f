/*
 * Checks copy, cut and paste through the file menu, the multi-selection Copy button, the Paste
 * button and the operation menu. It also covers the progress dialog's Cancel and Background
 * buttons, the name-clash dialog's override, skip and another-name answers, and refused pastes.
 * start builds a root with a.txt and b.txt, sub/inner/c.txt and an empty dest, and tests mostly
 * paste into dest. pasteButton checks that the button is enabled, which holds while the clipboard
 * holds something, and clicks without settling, so a test can still catch the progress dialog.
 * answerClash picks a radio button and, if asked, the apply-to-all box, then presses OK.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;

/** Copy or cut, then paste: the buttons, menus, progress dialog, name clashes and refusals. */
@RunWith(RobolectricTestRunner.class)
public class PasteJobsTest {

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
        // The contents start with new, so a copy can be told apart from the old files some tests
        // put in dest.
        ExplorerTestSupport.write(new File(root, "a.txt"), "new a");
        ExplorerTestSupport.write(new File(root, "b.txt"), "new b");
        ExplorerTestSupport.write(new File(root, "sub/inner/c.txt"), "c");
        new File(root, "dest").mkdirs();
        activity = open(root);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Edit menu of a long-pressed item, then one of its rows. */
    private void edit(String name, int row) {
        longPress(activity, 0, name);
        choose(s(R.string.operation_edit_file));
        choose(s(row));
    }

    private void pasteButton() {
        android.view.View button = activity.findViewById(R.id.button_paste_0);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** Multiple selection of these names, then the Copy button. */
    private void copySelected(String... names) {
        activity.findViewById(R.id.button_multi_0).performClick();
        for (String name : names) {
            tap(activity, 0, name);
        }
        activity.findViewById(R.id.button_copy_0).performClick();
    }

    /** Answers the name-clash dialog with a radio button and, if asked, "do this for all". */
    private void answerClash(int radio, boolean all) {
        AlertDialog dialog = dialog();
        assertEquals(s(R.string.confirm_operation_paste_exists_title), title());
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        if (all) {
            ((CheckBox) dialog.findViewById(R.id.select_paste_operation_check)).setChecked(true);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private String clashText() {
        return ((TextView) dialog().findViewById(R.id.select_paste_operation_text)).getText().toString();
    }

    @Test
    public void copyFromTheFileMenuThenPasteWithTheButton() throws Exception {
        start();
        edit("a.txt", R.string.operation_copy);
        tap(activity, 0, "dest");
        pasteButton();
        // pasteButton does not wait, so settle lets the copy finish.
        settle();

        assertEquals("new a", read(new File(root, "dest/a.txt")));
        // A copy leaves the source in place.
        assertTrue(new File(root, "a.txt").exists());
        // Tapping dest opened it, so the pane now lists dest's contents.
        assertEquals("[a.txt]", ExplorerTestSupport.listedNames(activity, 0).toString());
        assertEquals(s(R.string.toast_operation_paste_end), toast());
    }

    @Test
    public void cutAFolderThenPasteFromTheOperationMenuEmptiesTheClipboard() throws Exception {
        start();
        edit("sub", R.string.operation_cut);
        tap(activity, 0, "dest");
        shadowOf(activity).clickMenuItem(4);
        settle();
        choose(s(R.string.operation_paste));

        assertEquals("c", read(new File(root, "dest/sub/inner/c.txt")));
        // A cut moves the whole tree and removes the source.
        assertFalse(new File(root, "sub").exists());
        // Paste is disabled once a cut has been pasted, because the clipboard is emptied.
        assertFalse(activity.findViewById(R.id.button_paste_0).isEnabled());
    }

    @Test
    public void copyToTheOtherScreen() throws Exception {
        start();
        // the destination becomes home, the other screen goes home, and the copy goes there
        longPress(activity, 0, "dest");
        choose(s(R.string.operation_link));
        choose(s(R.string.operation_home));
        activity.findViewById(R.id.header_explorer_icon_0).performClick();
        activity.findViewById(R.id.header_lamp).performClick();
        settle();
        // The second screen's Home button opens dest, which is now home.
        activity.findViewById(R.id.button_home_1).performClick();
        settle();
        activity.findViewById(R.id.header_lamp).performClick();
        settle();

        longPress(activity, 0, "a.txt");
        // To another screen copies into the folder the other screen shows.
        choose(s(R.string.operation_to_another_screen));
        choose(s(R.string.operation_to_another_screen_copy));

        assertEquals("new a", read(new File(root, "dest/a.txt")));
        // Pane 1 lists dest with the new copy.
        assertEquals("[a.txt]", ExplorerTestSupport.listedNames(activity, 1).toString());
        activity.findViewById(R.id.header_explorer_icon_0).performClick();
    }

    @Test
    public void progressDialogCancelsOrGoesToTheBackground() throws Exception {
        start();
        // big enough that Cancel lands while the copy runs
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(root, "big.bin"), "rw")) {
            // 32L << 20 is 33,554,432 bytes; setLength gives the file that size without writing
            // data.
            big.setLength(32L << 20);
        }
        // Refresh so the list shows big.bin, which was made after the explorer opened.
        activity.findViewById(R.id.button_refresh_0).performClick();
        settle();
        edit("big.bin", R.string.operation_copy);
        tap(activity, 0, "dest");
        pasteButton();
        assertEquals(s(R.string.dialog_paste), title());
        // The negative button cancels the paste, and no partial copy is left behind.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(s(R.string.toast_operation_paste_canceled), toast());
        assertFalse(new File(root, "dest/big.bin").exists());

        // The cancelled paste left big.bin on the clipboard, so Paste is still enabled.
        pasteButton();
        AlertDialog progress = dialog();
        // The positive button sends the copy to the background: the dialog closes, and press's
        // settle waits until the file is fully written.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(progress.isShowing());
        assertEquals(32L << 20, new File(root, "dest/big.bin").length());
        assertEquals(s(R.string.toast_operation_paste_end), toast());
    }

    @Test
    public void cancelStopsThePasteResumedAfterANameClash() throws Exception {
        start();
        // An existing dest/big.bin forces a name clash before the copy starts.
        ExplorerTestSupport.write(new File(root, "dest/big.bin"), "old");
        // A pipe that the test feeds: the copy waits for each chunk, so the cancel comes mid-copy.
        File big = new File(root, "big.bin");
        // mkfifo turns big.bin into a named pipe; the test fails unless the command exits with 0.
        assertEquals(0, new ProcessBuilder("mkfifo", big.getPath()).start().waitFor());
        File copy = new File(root, "dest/big.bin");
        try (java.io.RandomAccessFile pipe = new java.io.RandomAccessFile(big, "rw")) {
            activity.findViewById(R.id.button_refresh_0).performClick();
            settle();
            edit("big.bin", R.string.operation_copy);
            tap(activity, 0, "dest");
            pasteButton();
            // The progress dialog is kept now, before the clash dialog becomes the latest one.
            AlertDialog progress = dialog();
            // settle lets the paste reach the clash and show its dialog.
            settle();
            ((RadioButton) dialog().findViewById(R.id.select_paste_operation_radio_override)).setChecked(true);
            // Clicked directly, because press would settle and wait on a copy that is blocked
            // reading the pipe.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pipe.write(new byte[4096]);
            // Waits until the first 4,096-byte chunk is on disk, so the cancel lands in the middle
            // of the copy.
            jp.dortelor.filemanager.ListScreenTestSupport.waitFor(() -> copy.length() == 4096);
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // the dialog hands the click to its listener through the main looper
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // A second chunk wakes the blocked read, so the task can see the cancel.
            pipe.write(new byte[4096]);
            settle();
        }
        assertEquals(s(R.string.toast_operation_paste_canceled), toast());
        assertFalse("the partial copy is removed", copy.exists());
    }

    @Test
    public void nameClashAsksForEachFileUnlessAppliedToAll() throws Exception {
        start();
        ExplorerTestSupport.write(new File(root, "dest/a.txt"), "old a");
        ExplorerTestSupport.write(new File(root, "dest/b.txt"), "old b");
        // Both files are selected and copied together.
        copySelected("a.txt", "b.txt");
        tap(activity, 0, "dest");

        pasteButton();
        // settle lets the paste reach the first clash.
        settle();
        assertEquals(s(R.string.confirm_operation_paste_file_exists_content, "a.txt"), clashText());
        // Override without apply-to-all: a.txt is replaced, and b.txt is asked about next.
        answerClash(R.id.select_paste_operation_radio_override, false);
        assertEquals(s(R.string.confirm_operation_paste_file_exists_content, "b.txt"), clashText());
        // Skip keeps the old b.txt.
        answerClash(R.id.select_paste_operation_radio_skip, false);
        assertEquals("new a", read(new File(root, "dest/a.txt")));
        assertEquals("old b", read(new File(root, "dest/b.txt")));

        // The clipboard still holds both files after a copy.
        pasteButton();
        settle();
        // Another name with apply-to-all answers once for both files, adding - copy before each
        // extension, as in a - copy.txt.
        answerClash(R.id.select_paste_operation_radio_anothername, true);
        assertEquals("new a", read(new File(root, "dest/a - copy.txt")));
        assertEquals("new b", read(new File(root, "dest/b - copy.txt")));
        assertEquals(s(R.string.toast_operation_paste_end), toast());
    }

    @Test
    public void fileOverAFolderOfTheSameNameOffersAnotherNameOrSkip() throws Exception {
        start();
        // dest/a.txt is a folder, so the copied file clashes with an item of another type.
        new File(root, "dest/a.txt").mkdirs();
        edit("a.txt", R.string.operation_copy);
        tap(activity, 0, "dest");
        pasteButton();
        settle();
        // Override is picked first, but a type mismatch cannot be overridden, so a second dialog
        // follows without that option.
        answerClash(R.id.select_paste_operation_radio_override, false);

        assertEquals(s(R.string.confirm_operation_paste_type_mismatch, "a.txt"), clashText());
        assertNull(dialog().findViewById(R.id.select_paste_operation_radio_override));
        answerClash(R.id.select_paste_operation_radio_anothername, false);
        assertEquals("new a", read(new File(root, "dest/a - copy.txt")));
        // The folder is left as it was.
        assertTrue(new File(root, "dest/a.txt").isDirectory());
    }

    @Test
    public void pastingIntoItsOwnSubtreeOrAnUnwritableFolderIsRefused() throws Exception {
        start();
        edit("sub", R.string.operation_copy);
        tap(activity, 0, "sub");
        // This opens sub/inner, which is inside the copied folder itself.
        tap(activity, 0, "inner");
        pasteButton();
        settle();
        // The paste is refused with a toast naming the copied folder.
        assertEquals(s(R.string.err_operation_copy_sub_directory, "sub"), toast());
        assertFalse(new File(root, "sub/inner/sub").exists());

        // the folder shown has gone from the disk, so nothing can be written there
        assertTrue(new File(root, "sub/inner/c.txt").delete() && new File(root, "sub/inner").delete());
        // The refused paste kept sub on the clipboard; this time the paste fails because the shown
        // folder cannot be written.
        pasteButton();
        assertEquals(s(R.string.err_operation_not_writable), toast());
    }
}
