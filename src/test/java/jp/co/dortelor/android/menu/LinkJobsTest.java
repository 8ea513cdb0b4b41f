/*
 * Checks the Link submenu's jobs: a launcher shortcut broadcast, making a folder home, and adding
 * favourites from both the item menu and the operation menu. It also checks the Edit menu's rotate
 * rows, which store an image's angle in SettingStore. Each test opens the explorer on a root with
 * a.txt, an 8 by 4 JPEG and an empty sub folder. link long-presses an item, opens Link and picks a
 * row by string id.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.SettingStore;

/** Shortcut, home, favourites (the Link menus) and rotating an image. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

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
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerTestSupport.writeImage(new File(root, "photo.jpg"), Bitmap.CompressFormat.JPEG, 8, 4, Color.RED,
                Color.BLUE);
        new File(root, "sub").mkdirs();
        activity = open(root);
    }

    private void link(String name, int row) {
        longPress(activity, 0, name);
        choose(s(R.string.operation_link));
        choose(s(row));
    }

    @Test
    public void shortcutIsOfferedToTheLauncher() throws Exception {
        start();
        link("a.txt", R.string.operation_create_shortcut);
        assertEquals(s(R.string.dialog_create_shortcut_title), title());
        // The name typed here becomes the shortcut's label.
        enter("Notes");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shadow records every broadcast, and the last one is the shortcut request.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Notes", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The wrapped intent reopens the explorer with the file's canonical path as its data.
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ExplorerActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(new File(root, "a.txt").getCanonicalPath(), target.getData().getPath());
    }

    @Test
    public void folderBecomesHome() throws Exception {
        start();
        link("sub", R.string.operation_home);
        // Home is stored as the folder's canonical path.
        assertEquals(new File(root, "sub").getCanonicalPath(), Configuration2.getHomeDirectory());
        activity.findViewById(R.id.button_home_0).performClick();
        settle();
        // The Home button now shows sub, which is empty.
        assertEquals("[]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }

    @Test
    public void favouriteIsAddedOnceFromEitherLinkMenu() throws Exception {
        start();
        link("a.txt", R.string.operation_favorite);
        assertEquals(s(R.string.operation_favorite), title());
        // Accepting the confirmation dialog adds the favourite.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingStore.isFavor(FileItem.fromFile(new File(root, "a.txt"))));
        link("a.txt", R.string.operation_favorite);
        // A second add is refused with a toast naming the file, so the favourite is stored only
        // once.
        assertEquals(s(R.string.toast_operation_favorite_already_in, "a.txt"), toast());

        // the operation menu's Link adds the folder shown
        shadowOf(activity).clickMenuItem(4);
        settle();
        choose(s(R.string.operation_link));
        choose(s(R.string.operation_favorite));
        press(DialogInterface.BUTTON_POSITIVE);
        // The folder added is root, the one shown, not a list item.
        assertTrue(SettingStore.isFavor(FileItem.fromFile(root)));
    }

    @Test
    public void rotatingAnImageAddsUpItsStoredAngle() throws Exception {
        start();
        FileItem photo = FileItem.fromFile(new File(root, "photo.jpg"));
        longPress(activity, 0, "photo.jpg");
        choose(s(R.string.operation_edit_file));
        choose(s(R.string.operation_rotate));
        choose(s(R.string.operation_rotate_left));
        // Rotate left with no stored angle gives 270.
        assertEquals(Integer.valueOf(270), SettingStore.getRotate(photo));

        longPress(activity, 0, "photo.jpg");
        choose(s(R.string.operation_edit_file));
        choose(s(R.string.operation_rotate));
        choose(s(R.string.operation_rotate_upside_down));
        // Upside down adds 180 to the stored angle: 270 + 180 = 450, kept within one turn as 90.
        assertEquals(Integer.valueOf(90), SettingStore.getRotate(photo));
    }
}
