/*
 * Drives the explorer's rename flow from the long-press edit menu under Robolectric, then checks
 * both the disk and the settings the app keeps per path. Each test first calls start, which builds
 * a temporary root holding a.txt and sub/b.txt and opens the explorer there. The rename helper
 * walks the same menu path every time, so a change to that menu or to its dialog title breaks
 * every test here. The shared close helper runs after each test.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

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

/** Rename from the edit menus: the new name, its refusals, and what follows the new path. */
@RunWith(RobolectricTestRunner.class)
public class RenameJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void leave() {
        close();
    }

    private ExplorerActivity activity;
    /**
     * Set by start, and every path and check below is built from it, so each test must call start
     * first.
     */
    private File root;

    private void start() throws Exception {
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerTestSupport.write(new File(root, "sub/b.txt"), "b");
        activity = open(root);
    }

    /** Thumbnails in the app's cache folder whose path holds this part. */
    private static int thumbnails(String part) {
        // Walks the whole cache directory recursively (a null extension array means every file)
        // and counts the paths that contain the part. The match is a plain substring, so
        // "/root/sub/" also counts files nested deeper under that folder.
        int count = 0;
        for (File file : org.apache.commons.io.FileUtils.listFiles(
                jp.dortelor.filemanager.configuration.Configuration2.getCacheDirectory(), null, true)) {
            count += file.getPath().contains(part) ? 1 : 0;
        }
        return count;
    }

    /**
     * Picks the first pane's item, then Edit and Rename, and checks the dialog title before typing
     * the name. It asserts nothing about the outcome, so each caller checks the toast or the files
     * itself.
     */
    private void rename(String name, String newName) {
        longPress(activity, 0, name);
        choose(s(R.string.operation_edit_file));
        choose(s(R.string.operation_rename));
        assertEquals(s(R.string.confirm_operation_rename_title), title());
        enter(newName);
    }

    @Test
    public void renamedFolderKeepsItsFavouriteGridSettingAndThumbnails() throws Exception {
        start();
        // Marks sub as a favourite and confirms, then enters it, switches that pane to grid view
        // and goes back up. Both settings are therefore stored against the old path before the
        // rename.
        longPress(activity, 0, "sub");
        choose(s(R.string.operation_link));
        choose(s(R.string.operation_favorite));
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        tap(activity, 0, "sub");
        activity.findViewById(R.id.button_grid_0).performClick();
        activity.findViewById(R.id.button_up_0).performClick();
        settle();
        // a thumbnail of a file in the folder, where the app's lists keep it
        File thumbs = new File(jp.dortelor.filemanager.configuration.Configuration2.getCacheDirectory(), "thumbs");
        // The thumbnail's name is a size prefix followed by the canonical path of an image inside
        // sub. Only that path matters for whether the rename moves it, so the image itself is
        // never created.
        ExplorerTestSupport.write(new File(thumbs, "wh_48_48" + new File(root, "sub/b.png_1").getCanonicalPath()), "");

        // The name has spaces around it, yet the folder becomes "renamed", so the typed name is
        // trimmed.
        rename("sub", " renamed ");
        FileItem renamed = FileItem.fromFile(new File(root, "renamed"));
        assertTrue(new File(root, "renamed/b.txt").exists());
        // Nothing is left under the old folder's path, and the one thumbnail written above now
        // sits under the new path with its file name unchanged.
        assertEquals(0, thumbnails("/root/sub/"));
        assertEquals(1, thumbnails("/root/renamed/b.png_1"));
        assertFalse(new File(root, "sub").exists());
        assertTrue(SettingStore.isFavor(renamed));
        assertFalse(SettingStore.isFavor(FileItem.fromFile(new File(root, "sub"))));
        assertTrue(SettingStore.isGridStyle(renamed));
        // The folder is listed ahead of a.txt even though a.txt sorts first by name.
        assertEquals("[renamed, a.txt]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }

    @Test
    public void emptySameOrTakenNamesAreRefused() throws Exception {
        start();
        // The four attempts run one after another on the same item, so each refused rename must
        // leave a.txt where the next long-press finds it.
        rename("a.txt", "");
        assertEquals(s(R.string.err_operation_rename_no_name), toast());
        rename("a.txt", "a.txt");
        assertEquals(s(R.string.err_operation_rename_same_name_file), toast());
        // A padded copy of the current name still counts as the same name, so trimming happens
        // before the comparison.
        rename("a.txt", " a.txt ");
        assertEquals(s(R.string.err_operation_rename_same_name_file), toast());
        // A name already taken by a folder is refused, and that name is included in the message.
        rename("a.txt", "sub");
        assertEquals(s(R.string.err_operation_rename_exists_directory, "sub"), toast());
        assertTrue(new File(root, "a.txt").isFile());
    }
}
