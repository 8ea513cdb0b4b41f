/*
 * Tests the default sort, display type and image sizes on the settings screen opened from the
 * explorer. Each test starts on a folder holding a.txt and b.txt with fresh settings. Most tests
 * first give the folder a setting of its own through the pane's buttons, then change the default
 * and answer the dialog asking whether every folder should follow. They then check the per-folder
 * store and, after going back, the pane. Favourite and search-result image sizes and the expanded
 * image types are checked as plain stored values.
 */
package jp.dortelor.filemanager.configuration;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static jp.dortelor.filemanager.configuration.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.SettingStore;

/** The initial-display defaults, which ask whether folders with settings of their own follow them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerActivity explorer;
    private FileManagerConfigActivity settings;

    /** The default palettes and no per-folder settings for the tests after these. */
    @After
    public void defaultsAgain() {
        freshSettings();
    }

    @Before
    public void start() throws Exception {
        // Reset before as well as after, so no test depends on what ran before it.
        freshSettings();
        File root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerTestSupport.write(new File(root, "b.txt"), "bbbbbbbb");
        explorer = ExplorerTestSupport.start(root);
    }

    private String s(int id, Object... args) {
        return explorer.getString(id, args);
    }

    /** Picks a sort type and direction in the open sort dialog and presses OK. */
    private void sortBy(int type, int direction) {
        ((Spinner) dialog().findViewById(R.id.sort_types)).setSelection(type);
        ((RadioButton) dialog().findViewById(direction)).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void defaultSortAsksWhetherFoldersWithTheirOwnSortFollowIt() {
        // This gives the folder a sort of its own, by name descending, before the default is
        // changed.
        explorer.findViewById(R.id.button_sort_0).performClick();
        sortBy(0, R.id.operation_sort_radiobutton_desc);
        assertEquals(Arrays.asList("b.txt", "a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
        settings = open(explorer);

        tap(settings, "configuration.sort.tree");
        // Type 0 is the file-name sort, as the summary check below confirms.
        sortBy(0, R.id.operation_sort_radiobutton_ascend);
        assertTrue(summary(settings, "configuration.sort.tree").startsWith(s(R.string.operation_sort_type_file_name)));
        assertEquals(s(R.string.confirm_to_all_directory_title), title());
        // Answering yes empties the per-folder sort map, so the folder's descending order is
        // dropped.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingStore.getSortMap().isEmpty());

        back(explorer, settings);
        // Back in the explorer, the folder follows the ascending default.
        assertEquals(Arrays.asList("a.txt", "b.txt"), ExplorerTestSupport.listedNames(explorer, 0));
    }

    @Test
    public void defaultDisplayTypeAsksTheSameAndFoldersFollowOnYes() {
        explorer.findViewById(R.id.button_grid_0).performClick();
        assertTrue(explorer.getPaneListView(0) instanceof GridView);
        settings = open(explorer);

        // Choice 0 is the list type, which turns the folder's own grid back into a list once yes
        // is pressed.
        ExplorerTestSupport.choosePreference(settings, "configuration.default.display.type", 0);
        assertEquals(s(R.string.conf_list), summary(settings, "configuration.default.display.type"));
        assertEquals(s(R.string.confirm_to_all_directory_title), title());
        press(DialogInterface.BUTTON_POSITIVE);

        back(explorer, settings);
        assertTrue(explorer.getPaneListView(0) instanceof ListView);
    }

    @Test
    public void listImageSizeAsksAndClearsFolderSizesAndGridSizeAsksOnlyWhenFoldersHaveTheirOwn() {
        // The resize button stores a size for this folder, so there is a per-folder size to clear.
        explorer.findViewById(R.id.button_resize_0).performClick();
        assertFalse(SettingStore.getImageSizeList().isEmpty());
        settings = open(explorer);
        int[] sizes = BitmapUtils.getFolderIconSizes();

        ExplorerTestSupport.choosePreference(settings, "configuration.default.image.size.list", 0);
        // Choices run from large to small while sizes runs from small to large: choice 0 gives
        // sizes[2] and choice 2 gives sizes[0].
        assertEquals(s(R.string.conf_image_size_large, sizes[2]), summary(settings, "configuration.default.image.size.list"));
        assertEquals(s(R.string.confirm_to_all_directory_title), title());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingStore.getImageSizeList().isEmpty());
        assertEquals(sizes[2], Configuration2.getDefaultImageSizeList());

        ExplorerTestSupport.choosePreference(settings, "configuration.default.image.size.grid", 2);
        assertEquals(s(R.string.conf_image_size_small, sizes[0]), summary(settings, "configuration.default.image.size.grid"));
        assertEquals(sizes[0], Configuration2.getDefaultImageSizeGrid());
        // No folder holds its own grid size, so no confirmation appears; the latest dialog is the
        // earlier one, already closed.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteAndSearchResultImageSizesAreKept() {
        settings = open(explorer);
        int[] sizes = BitmapUtils.getFolderIconSizes();

        ExplorerTestSupport.choosePreference(settings, "configuration.image.size.favorite", 1);
        assertEquals(s(R.string.conf_image_size_middle, sizes[1]), summary(settings, "configuration.image.size.favorite"));
        assertEquals(sizes[1], Configuration2.getFavoriteImageSize());
        ExplorerTestSupport.choosePreference(settings, "configuration.image.size.search.result", 0);
        // Choice 0 again maps to the largest size, sizes[2].
        assertEquals(sizes[2], Configuration2.getSearchResultImageSize());
    }

    @Test
    public void expandedImageTypesAreTickedInTheirDialog() {
        settings = open(explorer);
        // By default jpg is expanded and png is not.
        assertFalse(Configuration2.isExpandedImageType("png"));
        assertTrue(Configuration2.isExpandedImageType("jpg"));
        tap(settings, "configuration.viewer.image.expand");
        ListView types = dialog().getListView();
        int png = -1;
        // The loop keeps the last position whose item is the string png.
        for (int i = 0; i < types.getCount(); i++) {
            png = "png".equals(types.getItemAtPosition(i)) ? i : png;
        }
        // Ticking png adds it, and jpg stays ticked, as the two checks after OK show.
        types.performItemClick(null, png, png);
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(Configuration2.isExpandedImageType("png"));
        assertTrue(Configuration2.isExpandedImageType("jpg"));
    }
}
