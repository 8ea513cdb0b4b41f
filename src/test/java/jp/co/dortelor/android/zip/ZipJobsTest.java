/*
 * Drives zipping from the explorer, through the Zip button over a multi-selection or through a
 * file's edit menu, and then extracts the result through the app again. Each archive is thus
 * checked both by java.util.zip and by the app's own unzip. After zipping, the tests wait on the
 * registered thumbnail task; after extracting, they wait on the cache task, both through finish.
 * The static helpers near the end are also imported by UnzipJobsTest, so their behaviour is part
 * of both suites.
 */
package jp.co.dortelor.android.zip;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static jp.dortelor.filemanager.ExplorerTestSupport.idle;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.start;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static jp.dortelor.filemanager.ListScreenTestSupport.dialog;
import static jp.dortelor.filemanager.ListScreenTestSupport.longPress;
import static jp.dortelor.filemanager.ListScreenTestSupport.press;
import static jp.dortelor.filemanager.ListScreenTestSupport.toast;
import static jp.dortelor.filemanager.ListScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.R;

/**
 * Zipping from the explorer (the Zip button over a multi-selection, the file menu's Zip), with a
 * charset and with a password, and unzipping the result again through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipButtonZipsTheSelectionUnderTheTypedNameAndCharsetAndTheAppExtractsIt() throws Exception {
        // The fixture covers a plain file, a nested file, a non-ASCII name that needs the chosen
        // charset, and an empty folder that must become an entry of its own.
        File dir = tmp.newFolder("docs");
        write(new File(dir, "a.txt"), "alpha");
        write(new File(dir, "sub/b.txt"), "beta");
        write(new File(dir, "資料.txt"), "gamma");
        new File(dir, "empty").mkdirs();
        ExplorerActivity activity = start(dir);
        activity.findViewById(R.id.button_multi_0).performClick();
        // Check-all selects every listed item, so the archive holds exactly these four top-level
        // items.
        activity.findViewById(R.id.button_check_all_0).performClick();
        activity.findViewById(R.id.button_zip_0).performClick();
        AlertDialog dialog = dialog();
        // The proposed name is the current folder's name with .zip added.
        assertEquals("docs.zip", text(dialog, R.id.zip_file_name));
        ((EditText) dialog.findViewById(R.id.zip_file_name)).setText("out");
        ((Spinner) dialog.findViewById(R.id.zip_encode)).setSelection(1); // Japanese (Shift_JIS)
        // The name typed above has no .zip, yet out.zip appears in the listing, so the extension
        // is appended.
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getThumbnailTask());

        assertTrue(listedNames(activity, 0).contains("out.zip"));
        TreeMap<String, String> expected = new TreeMap<String, String>();
        expected.put("a.txt", "alpha");
        expected.put("sub/b.txt", "beta");
        expected.put("資料.txt", "gamma");
        expected.put("empty/", "");
        // Reading with Shift_JIS gives the non-ASCII name back, which shows the names were encoded
        // with the chosen charset. The empty folder comes back as "empty/" with empty text.
        assertEquals(expected, readWithJava(new File(dir, "out.zip"), Charset.forName("Shift_JIS")));

        // Opening the archive offers to extract it, with the charset the zip saved preselected.
        activity.findViewById(R.id.button_multi_cancel_0).performClick();
        // Multi-select was left first, so this tap opens the archive instead of checking it.
        open(activity, "out.zip");
        assertEquals(1, ((Spinner) dialog().findViewById(R.id.unzip_encode)).getSelectedItemPosition());
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getCacheTask());
        // Extracted into a folder named after the archive, the files must match what java.util.zip
        // read, the empty folder included.
        assertEquals(expected, tree(new File(dir, "out")));
    }

    @Test
    public void aFolderEnteredThroughALinkIsZippedAndUnzippedThere() throws Exception {
        File real = new File(tmp.newFolder("a-real-folder-whose-path-is-longer"), "docs");
        write(new File(real, "sub/b.txt"), "beta");
        File dir = tmp.newFolder("top");
        // The real folder is reached only through the symlink top/link.
        Files.createSymbolicLink(new File(dir, "link").toPath(), real.toPath());
        ExplorerActivity activity = start(dir);
        open(activity, "link");
        activity.findViewById(R.id.button_multi_0).performClick();
        activity.findViewById(R.id.button_check_all_0).performClick();
        activity.findViewById(R.id.button_zip_0).performClick();
        ((EditText) dialog().findViewById(R.id.zip_file_name)).setText("out");
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getThumbnailTask());
        TreeMap<String, String> expected = new TreeMap<String, String>();
        expected.put("sub/b.txt", "beta");
        // The archive lands in the real folder, and its entry names are relative to that folder,
        // with no link path or real path in front.
        assertEquals(expected, readWithJava(new File(real, "out.zip"), StandardCharsets.UTF_8));

        activity.findViewById(R.id.button_multi_cancel_0).performClick();
        open(activity, "out.zip");
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getCacheTask());
        // Extraction also lands beside the archive, inside the real folder.
        assertEquals(expected, tree(new File(real, "out")));
    }

    @Test
    public void fileMenuZipsOneFileUnderItsOwnName() throws Exception {
        File dir = tmp.newFolder("docs");
        write(new File(dir, "a.txt"), "alpha");
        ExplorerActivity activity = start(dir);
        zipFromFileMenu(activity, "a.txt");
        AlertDialog dialog = dialog();
        // For a single file, the proposed name is the whole file name, extension kept, with .zip
        // added.
        assertEquals("a.txt.zip", text(dialog, R.id.zip_file_name));
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getThumbnailTask());

        TreeMap<String, String> expected = new TreeMap<String, String>();
        expected.put("a.txt", "alpha");
        assertEquals(expected, readWithJava(new File(dir, "a.txt.zip"), StandardCharsets.UTF_8));
    }

    @Test
    public void typingTheNameOfAnExistingArchiveAsksBeforeReplacingIt() throws Exception {
        File dir = tmp.newFolder("docs");
        write(new File(dir, "a.txt"), "alpha");
        // A plain text file holds the archive's name, so replacing it shows up in the content.
        write(new File(dir, "a.txt.zip"), "old");
        ExplorerActivity activity = start(dir);
        zipFromFileMenu(activity, "a.txt");
        ((EditText) dialog().findViewById(R.id.zip_file_name)).setText("a.txt.zip");
        press(BUTTON_POSITIVE);
        // A taken name brings up a confirmation rather than a refusal, and the next positive press
        // accepts it.
        assertEquals("a.txt.zip already exists. Overwrite it?", String.valueOf(shadowOf(dialog()).getMessage()));
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getThumbnailTask());

        // The old text file has been replaced by a real archive holding a.txt.
        assertEquals("alpha", readWithJava(new File(dir, "a.txt.zip"), StandardCharsets.UTF_8).get("a.txt"));
    }

    @Test
    public void passwordZipIsEncryptedAndUnzipAsksForThePasswordRefusesAWrongOneAndTakesTheRightOne() throws Exception {
        File dir = tmp.newFolder("docs");
        write(new File(dir, "secret.txt"), "top secret");
        ExplorerActivity activity = start(dir);
        zipFromFileMenu(activity, "secret.txt");
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.zip_file_name)).setText("locked");
        // The password option is clicked before the password is typed into its field.
        dialog.findViewById(R.id.zip_use_password).performClick();
        ((EditText) dialog.findViewById(R.id.zip_password)).setText("pass1");
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getThumbnailTask());

        File zip = new File(dir, "locked.zip");
        // java.util.zip cannot read encrypted entries. A ZipException whose message mentions
        // encryption therefore shows the entry really is encrypted, and reaching fail means it was
        // not.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            in.getNextEntry();
            fail("java.util.zip read an encrypted entry");
        } catch (ZipException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("encrypted"));
        }

        // Without a password the unzip stops and asks for one; a wrong one is refused.
        askForPassword(activity);
        // The first attempt runs with no password; it ends in this toast and leaves a password
        // dialog showing.
        assertToast(R.string.toast_operation_unzip_failed_password_required);
        // wrongPassword picks a password that this archive is sure to reject, so the failure
        // cannot depend on chance.
        enterPassword(wrongPassword(zip));
        // idle runs the click's work before the test waits for the task it registered.
        idle();
        finish(ExplorerTaskRegistry.getCacheTask());
        assertToast(R.string.toast_operation_unzip_failed_password_unmatch);
        // A refused password leaves no output folder behind.
        assertFalse(new File(dir, "locked").exists());

        // The retry with the right password counts as the running unzip: a second one is refused.
        askForPassword(activity);
        // The looper runs one task at a time until the dialog closes, at most 50 times. The retry
        // has then started but has not yet finished when the archive is opened again.
        AlertDialog ask = enterPassword("pass1");
        for (int i = 0; i < 50 && ask.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the OK click, not yet the retry's result
        }
        // The retry's task is captured before the second open, so the wait below targets the retry
        // itself.
        AsyncTask<?, ?, ?> retry = ExplorerTaskRegistry.getCacheTask();
        open(activity, "locked.zip");
        // While the retry is still running, a new unzip is refused with this toast.
        assertToast(R.string.toast_operation_unzip_running);
        finish(retry);
        assertEquals("top secret", read(new File(dir, "locked/secret.txt")));
    }

    /** A wrong password that this archive's check byte refuses (one in 256 would pass it). */
    private static String wrongPassword(File zip) throws IOException {
        // Tries "wrong0", "wrong1" and so on in turn, opening the archive afresh each time. The
        // first candidate whose entry stream throws PasswordException is returned, and candidates
        // that open the stream without error are skipped. The loop has no upper bound, and any
        // exception other than PasswordException propagates and fails the test.
        for (int i = 0; ; i++) {
            ZipArchive archive = new ZipArchive(zip, "UTF-8");
            try {
                archive.setPassword(("wrong" + i).getBytes(StandardCharsets.UTF_8));
                archive.getInputStream((ZipEntryInfo) archive.entries().nextElement()).close();
            } catch (PasswordException e) {
                return "wrong" + i;
            } finally {
                // The archive is closed whether the candidate was accepted or refused.
                archive.close();
            }
        }
    }

    /**
     * Long-presses the item, then picks the edit entry and Zip by their menu actions rather than
     * by their labels.
     */
    private static void zipFromFileMenu(ExplorerActivity activity, String name) {
        longPress(activity, name);
        clickMenu(MenuAction.EDIT_FILE);
        clickMenu(MenuAction.ZIP);
    }

    private static void askForPassword(ExplorerActivity activity) {
        // Opens the encrypted archive, accepts the proposed folder, and waits for that extraction
        // task to end.
        open(activity, "locked.zip");
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getCacheTask());
    }

    /** Types the password into the password dialog and clicks OK (which the looper carries out). */
    private static AlertDialog enterPassword(String password) {
        AlertDialog ask = dialog();
        assertEquals("Password required", shadowOf(ask).getTitle().toString());
        ((EditText) ask.findViewById(R.id.unzip_password)).setText(password);
        ask.getButton(BUTTON_POSITIVE).performClick();
        // The dialog is returned so that a caller can poll whether the click has closed it.
        return ask;
    }

    /** Taps the listed item of that name in the first pane. */
    static void open(ExplorerActivity activity, String name) {
        // The row tapped is the name's position in the first pane's listed names, so a name that
        // is not listed gives index -1.
        ListScreenTestSupport.tap(activity.getPaneListView(0), listedNames(activity, 0).indexOf(name));
    }

    /** Waits until the task, if it is still registered, has shown its result. */
    static void finish(AsyncTask<?, ?, ?> task) {
        // A null task counts as done, so nothing is awaited when no task is registered; otherwise
        // the condition passed to waitFor requires FINISHED status.
        waitFor(() -> task == null || task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static void clickMenu(MenuAction action) {
        // Looks for the first row whose MenuItem2 carries the action, clicks it and then idles so
        // that the next menu or dialog is shown. Every row must hold a MenuItem2 or the cast
        // fails, and the test fails when no row matches.
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem2) list.getItemAtPosition(i)).getAction() == action) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no " + action + " in the menu");
    }

    static String text(AlertDialog dialog, int id) {
        // The view must be an EditText or the cast fails.
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    static void assertToast(int id) {
        // The expected text is the string resource as the test application resolves it, compared
        // with what toast returns.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(id), toast());
    }

    static String read(File file) throws IOException {
        // Contents are always decoded as UTF-8, whatever charset was used for the names.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Entry name to text, as java.util.zip reads the archive. */
    static TreeMap<String, String> readWithJava(File zip, Charset charset) throws IOException {
        // A TreeMap keeps names sorted, so two maps compare equal whatever the order inside the
        // archive. Only the names use the given charset, folder entries read as empty text, and a
        // duplicate name keeps only its last content.
        TreeMap<String, String> entries = new TreeMap<String, String>();
        try (ZipFile file = new ZipFile(zip, charset)) {
            for (Enumeration<? extends java.util.zip.ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
                java.util.zip.ZipEntry entry = e.nextElement();
                try (InputStream in = file.getInputStream(entry)) {
                    entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return entries;
    }

    /** Relative path to text of every file under folder, and "name/" for each empty folder. */
    static TreeMap<String, String> tree(File folder) throws IOException {
        // Files.walk also yields the folder itself with an empty relative name, which the isEmpty
        // check skips. Folders that have children are left out because their files already imply
        // them. Keys are built with the platform's separator, so the expected "/" names need a
        // system that uses "/".
        TreeMap<String, String> entries = new TreeMap<String, String>();
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                String name = folder.toPath().relativize(path).toString();
                if (path.toFile().isFile()) {
                    entries.put(name, read(path.toFile()));
                } else if (!name.isEmpty() && path.toFile().list().length == 0) {
                    entries.put(name + "/", "");
                }
            }
        }
        return entries;
    }
}
