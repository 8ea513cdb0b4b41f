/*
 * Checks which rows, and in what order, the long-press menus, their Edit and Link submenus and the
 * options menu's operation list offer for a file, a folder and a multiple selection. Each test
 * opens the explorer on a root holding a.txt and sub/b.txt. It then long-presses or selects items
 * by name and compares the latest dialog's row labels with the app's strings.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;

/** The long-press menus of the explorer and their submenus. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void leave() {
        close();
    }

    private ExplorerActivity activity;

    private ExplorerActivity start() throws Exception {
        File root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerTestSupport.write(new File(root, "sub/b.txt"), "b");
        activity = open(root);
        return activity;
    }

    @Test
    public void fileMenuAndItsEditAndLinkSubmenus() throws Exception {
        start();
        longPress(activity, 0, "a.txt");
        // A file's menu has six rows, including Execute and Send to, which a folder's menu lacks.
        assertEquals(Arrays.asList(s(R.string.operation_range_select_start), s(R.string.operation_execute),
                s(R.string.operation_link), s(R.string.operation_send_to), s(R.string.operation_edit_file),
                s(R.string.operation_detail)), rows());
        choose(s(R.string.operation_edit_file));
        // Unlike a folder's, a file's Edit submenu has no Paste.
        assertEquals(Arrays.asList(s(R.string.operation_cut), s(R.string.operation_copy),
                s(R.string.operation_delete), s(R.string.operation_rename), s(R.string.operation_zip)), rows());

        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_link));
        // Link on a file offers favourite and shortcut; Home appears only for folders.
        assertEquals(Arrays.asList(s(R.string.operation_favorite), s(R.string.operation_create_shortcut)), rows());
    }

    @Test
    public void directoryMenuAndItsEditAndLinkSubmenus() throws Exception {
        start();
        longPress(activity, 0, "sub");
        assertEquals(Arrays.asList(s(R.string.operation_range_select_start), s(R.string.operation_link),
                s(R.string.operation_edit_file), s(R.string.operation_detail)), rows());
        choose(s(R.string.operation_edit_file));
        // A folder's Edit submenu adds Paste between Copy and Delete.
        assertEquals(Arrays.asList(s(R.string.operation_cut), s(R.string.operation_copy), s(R.string.operation_paste),
                s(R.string.operation_delete), s(R.string.operation_rename), s(R.string.operation_zip)), rows());

        longPress(activity, 0, "sub");
        choose(s(R.string.operation_link));
        assertEquals(Arrays.asList(s(R.string.operation_home), s(R.string.operation_favorite),
                s(R.string.operation_create_shortcut)), rows());
    }

    @Test
    public void multiSelectionMenuRefusesToSendAFolder() throws Exception {
        start();
        activity.findViewById(R.id.button_multi_0).performClick();
        tap(activity, 0, "a.txt");
        tap(activity, 0, "sub");
        // Long-pressing during multiple selection opens the multi menu, titled apart from the
        // single-item menu.
        longPress(activity, 0, "a.txt");
        assertEquals(s(R.string.operation_multi), title());
        assertEquals(Arrays.asList(s(R.string.operation_range_select_start), s(R.string.operation_edit_file),
                s(R.string.operation_send_to), s(R.string.operation_detail)), rows());
        // Send to refuses with a toast because sub is among the selected items.
        choose(s(R.string.operation_send_to));
        assertEquals(s(R.string.toast_operation_send_to_directory_included), toast());

        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_edit_file));
        // With several items selected, Rename is dropped as well as Paste.
        assertEquals(Arrays.asList(s(R.string.operation_cut), s(R.string.operation_copy),
                s(R.string.operation_delete), s(R.string.operation_zip)), rows());
    }

    @Test
    public void optionsOperationMenuAndCreateNewSubmenu() throws Exception {
        start();
        // Options item 4 is the operation menu; settle lets its dialog show.
        shadowOf(activity).clickMenuItem(4);
        settle();
        assertEquals(Arrays.asList(s(R.string.operation_link), s(R.string.operation_create_new),
                s(R.string.operation_paste)), rows());
        choose(s(R.string.operation_create_new));
        assertEquals(Arrays.asList(s(R.string.operation_create_new_directory), s(R.string.operation_create_new_file)),
                rows());
        choose(s(R.string.operation_create_new_directory));
        // Create new directory leads straight to the name-input dialog.
        assertEquals(s(R.string.confirm_operation_create_new_directory_title), title());
    }
}
