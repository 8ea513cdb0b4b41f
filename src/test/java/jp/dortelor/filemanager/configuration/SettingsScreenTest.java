/*
 * Exercises the settings screen itself. Summaries and checks must match stored values, and taps or
 * typed values must be checked and saved in Configuration2. Back must finish with result 100 so
 * the explorer picks up the change, and some rows start other screens. @Before only prepares a
 * root with a.txt and a dot file. Each test calls openSettings itself, after seeding preferences
 * where needed, because the screen reads stored values when it starts. @After restores Locale.US
 * and fresh settings, because the language test changes the process-wide default locale.
 */
package jp.dortelor.filemanager.configuration;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static jp.dortelor.filemanager.configuration.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import jcifs.smb.SmbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.icon.ExtensionActivity;
import jp.dortelor.filemanager.newfile.NewFileActivity;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.common.ListKey;

/** The settings screen from options item 6: values, checks, the screens it opens, and Back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Each test gets its own root folder, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private ExplorerActivity explorer;
    private FileManagerConfigActivity settings;

    @Before
    public void start() throws Exception {
        freshSettings();
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        // The name starts with a dot, so the explorer lists it only while hidden file display is
        // on.
        ExplorerTestSupport.write(new File(root, ".hidden"), "h");
    }

    /** English and the defaults again for the tests after these, which share the sandbox. */
    @After
    public void englishAgain() {
        Locale.setDefault(Locale.US);
        freshSettings();
    }

    private void openSettings() {
        // Starts the explorer on root, then opens settings through options item 6, which pauses
        // the explorer.
        explorer = ExplorerTestSupport.start(root);
        settings = open(explorer);
    }

    /**
     * Formats the expected text with the explorer's resources and the same arguments, so it
     * matches the screen's own formatting.
     */
    private String s(int id, Object... args) {
        return explorer.getString(id, args);
    }

    @Test
    public void everySettingShowsItsStoredValue() throws Exception {
        // These values go into the default shared preferences before anything starts, so the
        // screen shows them as stored values. commit writes them at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.resize.size", "200").putString("configuration.resize.quality", "20")
                .putString("configuration.current.button.area", "bottom")
                .putString("configuration.default.display.type", "GRID")
                .putBoolean("configuration.hidden.file.display", true).commit();
        openSettings();

        assertEquals("English", summary(settings, "configuration.lang"));
        // The home summary defaults to the canonical form of the storage path.
        assertEquals(new File(Configuration2.getStoragePath()).getCanonicalPath(),
                summary(settings, "configuration.home.directory"));
        assertEquals(s(R.string.configure_resize_size_summary, 200), summary(settings, "configuration.resize.size"));
        // Quality 20 is shown with the low summary; the later value 45 uses the normal one.
        assertEquals(s(R.string.configure_resize_quality_summary_low, 20), summary(settings, "configuration.resize.quality"));
        assertEquals("Current: White", summary(settings, "configuration.current.palette"));
        assertEquals("Current: Black", summary(settings, "configuration.current.viewer.palette"));
        assertEquals(s(R.string.conf_button_area_bottom), summary(settings, "configuration.current.button.area"));
        assertEquals(s(R.string.conf_grid), summary(settings, "configuration.default.display.type"));
        // The summary only starts with the sort type name, so a prefix check is used.
        assertTrue(summary(settings, "configuration.sort.tree").startsWith(s(R.string.operation_sort_type_file_name)));
        // The expected sizes come from BitmapUtils: index 0 with the small label for list and
        // favourites, index 2 with the large label for grid.
        int[] sizes = BitmapUtils.getFolderIconSizes();
        assertEquals(s(R.string.conf_image_size_small, sizes[0]), summary(settings, "configuration.default.image.size.list"));
        assertEquals(s(R.string.conf_image_size_large, sizes[2]), summary(settings, "configuration.default.image.size.grid"));
        assertEquals(s(R.string.conf_image_size_small, sizes[0]), summary(settings, "configuration.image.size.favorite"));
        // Hidden files are checked from the seeded value; dual screen off and the inner viewer on
        // are the defaults.
        assertTrue(((CheckBoxPreference) settings.findPreference("configuration.hidden.file.display")).isChecked());
        assertFalse(((CheckBoxPreference) settings.findPreference("configuration.dual.screen")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("configuration.inner.image.viewer")).isChecked());
    }

    @Test
    public void plainChecksKeepTheirChange() throws Exception {
        openSettings();
        // Each tap toggles one checkbox once from its default, and Configuration2 reflects the
        // change at once, without Back.
        tap(settings, "configuration.inner.image.viewer");
        tap(settings, "configuration.show.exit.message");
        tap(settings, "configuration.clear.thumbnail");

        assertFalse(Configuration2.isInnerImageViewer());
        assertFalse(Configuration2.isShowExitMessage());
        assertTrue(Configuration2.isClearThumbnail());
    }

    /** Also the session's ListKey (shared types): hidden files stay out of the list until shown. */
    @Test
    public void hiddenFilesShowAfterBackAndBackReturns100() throws Exception {
        // The explorer starts on its own here, so the list can be checked before settings are
        // opened.
        explorer = ExplorerTestSupport.start(root);
        // By default .hidden is left out and only a.txt is listed.
        assertEquals(Arrays.asList("a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
        settings = open(explorer);

        tap(settings, "configuration.hidden.file.display");
        assertTrue(Configuration2.isHiddenFileDisplay());
        // Back returns result code 100, and the resumed explorer lists .hidden before a.txt.
        assertEquals(100, back(explorer, settings));
        assertTrue(settings.isFinishing());
        assertEquals(Arrays.asList(".hidden", "a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
    }

    @Test
    public void networkSystemFilesAreListedOnceTheSettingIsOn() throws Exception {
        openSettings();
        // A server root serves as the parent for the filter's accept check.
        SmbFile server = new SmbFile("smb://127.0.0.1/");
        ListKey before = explorer.getFileManagerState().getMimeFilter();
        // Before the setting, the filter rejects the name IPC$.
        assertFalse(before.accept(server, "IPC$"));

        tap(settings, "configuration.display.specific.network.file");
        // The filter is fetched again after the tap, and the new one accepts IPC$.
        ListKey after = explorer.getFileManagerState().getMimeFilter();
        assertTrue(Configuration2.isDisplaySpecificNetworkFile());
        assertTrue(after.accept(server, "IPC$"));
    }

    @Test
    public void homeFolderTakesAFolderRefusesOthersAndFallsBackToTheDefault() throws Exception {
        File other = tmp.newFolder("other");
        openSettings();
        String home = Configuration2.getHomeDirectory();

        // A missing path shows the not-exists dialog, and a plain file shows the not-directory
        // dialog. Neither changes the home directory.
        type(settings, "configuration.home.directory", new File(root, "missing").getPath());
        assertEquals(s(R.string.alert_home_not_exists_title), title());
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        type(settings, "configuration.home.directory", new File(root, "a.txt").getPath());
        assertEquals(s(R.string.alert_home_not_directory_title), title());
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(home, Configuration2.getHomeDirectory());

        // Spaces-only input falls back to the canonical storage path; a toast names it and the
        // summary shows it.
        type(settings, "configuration.home.directory", "  ");
        String storage = new File(Configuration2.getStoragePath()).getCanonicalPath();
        assertEquals(s(R.string.toast_default_home_set, storage), toast());
        assertEquals(storage, summary(settings, "configuration.home.directory"));

        type(settings, "configuration.home.directory", other.getPath());
        assertEquals(other.getCanonicalPath(), summary(settings, "configuration.home.directory"));
        back(explorer, settings);
        // The home button of pane 0 now goes to the folder set as home.
        explorer.findViewById(R.id.button_home_0).performClick();
        ExplorerTestSupport.idle();
        assertEquals(other.getCanonicalPath(), explorer.getFileManagerState().getPanelPath(0).getCanonicalPath());
    }

    @Test
    public void resizeSizeAndQualityRefuseWhatIsOutOfRangeOrNotANumber() throws Exception {
        openSettings();
        String size = s(R.string.configure_resize_size);

        // 0 is refused with a toast that names the maximum display size. abc is not a whole number
        // and the empty string is not set; only 150 is saved and summarised.
        type(settings, "configuration.resize.size", "0");
        assertEquals(s(R.string.toast_configure_resize_size, BitmapUtils.getMaxDisplaySize()), toast());
        type(settings, "configuration.resize.size", "abc");
        assertEquals(s(R.string.toast_validate_not_int, size), toast());
        type(settings, "configuration.resize.size", "");
        assertEquals(s(R.string.toast_validate_not_set, size), toast());
        type(settings, "configuration.resize.size", "150");
        assertEquals(150, Configuration2.getResizeSize());
        assertEquals(s(R.string.configure_resize_size_summary, 150), summary(settings, "configuration.resize.size"));

        // 101 is refused as out of range, while 45 is saved.
        type(settings, "configuration.resize.quality", "101");
        assertEquals(s(R.string.toast_configure_resize_quality), toast());
        type(settings, "configuration.resize.quality", "45");
        assertEquals(45, Configuration2.getResizeQuality());
        assertEquals(s(R.string.configure_resize_quality_summary_normal, 45), summary(settings, "configuration.resize.quality"));
    }

    /** The texts switch: after Back the explorer builds its views again, in Japanese. */
    @Test
    public void languageSwitchesTheAppLocale() throws Exception {
        openSettings();
        // Index 1 of the language list is Japanese.
        ExplorerTestSupport.choosePreference(settings, "configuration.lang", 1);

        assertEquals("ja", Configuration2.getLanguage());
        assertEquals("日本語", summary(settings, "configuration.lang"));
        // The switch changes both the process default locale and the app resources' locale, which
        // is why @After restores Locale.US.
        assertEquals("ja", Locale.getDefault().getLanguage());
        assertEquals("ja", AppContext.getResources().getConfiguration().locale.getLanguage());
        assertEquals(100, back(explorer, settings));
        assertEquals(Arrays.asList("a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
        // After Back the empty text of pane 0 comes from the Japanese resources, while the file
        // list itself is unchanged.
        assertEquals("ファイルがありません。", ((android.widget.TextView) explorer.findViewById(R.id.explorer_files_empty_txt_0)).getText().toString());
    }

    @Test
    public void translationLinkOpensThePageForTheLanguage() throws Exception {
        openSettings();
        tap(settings, "configuration.lang.translate");

        // The translate row starts a VIEW intent. Its URL is the resource URL plus a suffix
        // carrying the current language, en.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(s(R.string.jumble_translate_url) + "/3?hl=en&to=en", page.getDataString());
    }

    @Test
    public void customizeOpensTheExtensionAndNewFileScreens() throws Exception {
        openSettings();
        // choosePreference returns the intent the choice started. Index 0 leads to the extension
        // icon screen and index 1 to the new file screen.
        Intent icons = ExplorerTestSupport.choosePreference(settings, "configuration.customize", 0);
        assertEquals(ExtensionActivity.class.getName(), icons.getComponent().getClassName());

        Intent newFiles = ExplorerTestSupport.choosePreference(settings, "configuration.customize", 1);
        assertEquals(NewFileActivity.class.getName(), newFiles.getComponent().getClassName());
        NewFileActivity screen = Robolectric.buildActivity(NewFileActivity.class, newFiles).setup().get();
        ExplorerTestSupport.idle();
        // The new file screen carries the explorer's status key and stays open.
        assertEquals(explorer.getStatusKey(), screen.getStatusKey());
        assertFalse(screen.isFinishing());
    }
}
