/*
 * Exercises making folders and files through the New folder and New file buttons and the operation
 * menu, using the shared MenuTestSupport helpers to drive dialogs. Each test calls start, which
 * puts a root holding a.txt in the temporary folder and opens the explorer there. It then checks
 * the disk, the pane's listed names and the latest toast. newFile opens the New file dialog,
 * selects the spinner row whose label matches and submits a name.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.SettingStore;

/** New folder and new file (built-in types and a user's template). */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void leave() {
        close();
    }

    private ExplorerActivity activity;
    private File root;

    private void start() throws Exception {
        // Creating root inside the rule's folder means JUnit removes it, and everything made in
        // it, after each test.
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        activity = open(root);
    }

    /** The New file button's dialog, with the file type picked by its label. */
    private void newFile(String type, String name) {
        activity.findViewById(R.id.button_new_file_0).performClick();
        settle();
        assertEquals(s(R.string.confirm_operation_create_new_file_title), title());
        Spinner types = (Spinner) dialog().findViewById(R.id.create_new_file_type);
        // Every matching row is selected in turn, so with duplicate labels the last one wins; with
        // no match the selection stays put and the assertion below fails.
        for (int i = 0; i < types.getCount(); i++) {
            if (type.equals(types.getItemAtPosition(i))) {
                types.setSelection(i);
            }
        }
        assertEquals(type, types.getSelectedItem());
        enter(name);
    }

    @Test
    public void newFolderFromTheButtonAndFromTheOperationMenu() throws Exception {
        start();
        activity.findViewById(R.id.button_new_folder_0).performClick();
        assertEquals(s(R.string.confirm_operation_create_new_directory_title), title());
        // The padded name still yields a folder called made, so the input is trimmed before use.
        enter(" made ");
        assertTrue(new File(root, "made").isDirectory());

        // Options item 4 opens the operation menu, whose rows are Link, Create new and Paste.
        shadowOf(activity).clickMenuItem(4);
        settle();
        choose(s(R.string.operation_create_new));
        choose(s(R.string.operation_create_new_directory));
        enter("made");
        assertEquals(s(R.string.err_operation_create_new_exists_directory, "made"), toast());
        // The new folder is listed ahead of a.txt, folders before files.
        assertEquals("[made, a.txt]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }

    @Test
    public void newTextFileAndEmptyArchive() throws Exception {
        start();
        newFile(s(R.string.operation_create_new_file_type_text), "memo");
        // The text type appends .txt to the bare name memo, and the file starts empty.
        assertEquals(0, new File(root, "memo.txt").length());
        newFile(s(R.string.operation_create_new_file_type_text), "memo.txt");
        // Typing memo.txt with the text type clashes with the file just made, so the extension is
        // not added a second time.
        assertEquals(s(R.string.err_operation_create_new_exists_file, "memo.txt"), toast());

        newFile(s(R.string.operation_create_new_file_type_zip), "box");
        try (ZipFile zip = new ZipFile(new File(root, "box.zip"))) {
            // The zip type writes a readable archive with no entries.
            assertEquals(0, zip.size());
        }
        assertEquals("[a.txt, box.zip, memo.txt]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }

    @Test
    public void newFileFromAUserTemplateCopiesItsBaseFile() throws Exception {
        start();
        // what the templates screen stores when a user adds "Markdown" with a base file
        File base = ExplorerTestSupport.write(tmp.newFile("template.md"), "# Title\n");
        // Both calls return true once the type and its base file are stored.
        assertTrue(SettingStore.addMimeType("md", "Markdown"));
        assertTrue(SettingStore.saveNewFile("md", FileItem.fromFile(base)));

        newFile("Markdown", "notes");
        // The spinner label maps to the md extension, and notes.md holds the base file's bytes.
        assertEquals("# Title\n", new String(Files.readAllBytes(new File(root, "notes.md").toPath()), "UTF-8"));
    }
}
