/*
 * Drives the explorer's search flow under Robolectric against a small file tree that setUp builds
 * fresh for each test in a temporary folder. Each test starts the explorer on a folder and calls
 * startSearch, which opens and fills the search dialog, or search, which then also waits until the
 * explorer reports no search running. Results are read back from the pane's list, its header path
 * and the rows' parent texts, or from the results screen. startSearch records in typesShown the
 * type each dialog opened with, and the type test reads that list. The async task pool that setUp
 * hosts is released again in tearDown, bracketing every test.
 */
package jp.dortelor.filemanager.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import jp.co.dortelor.android.custom.MarqueeView;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.LayoutResourceTable;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.InnerIntent;

/**
 * Searches started from the explorer's search button on a tree the test makes, their progress and
 * end dialogs, the result folder in the pane and the results screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * A new folder per test, deleted after it, so a tree or a link cycle made by one test never
     * reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Canonical path of the test tree; every expected header and parent text in the tests is built
     * from it.
     */
    private File root;

    /**
     * Set by ExplorerTestSupport.start in each test; the helpers below read dialogs and panes
     * through it, so they can only run after it is set.
     */
    private ExplorerActivity explorer;

    /** The type each search dialog opened with. */
    private final List<String> typesShown = new ArrayList<String>();

    /**
     * Resets process and browser-session state before anything is built, since the search dialog
     * refills itself from the last values used and a previous test's values would change what it
     * shows.
     */
    @Before
    public void setUp() throws Exception {
        // Clearing the process comes first so that the later session reset and pool hosting apply
        // to a fresh state.
        ListScreenTestSupport.freshProcess();
        BrowserSession.clearAll();
        // Switched on here and off in tearDown, so the searches started by the tests run on a pool
        // that idle and waitFor can drive.
        ExplorerTestSupport.hostAsyncTaskPool(true);
        // The tree lives in a subfolder of the temporary folder, so the temporary folder's own
        // path never appears as the search root.
        root = tmp.newFolder("root").getCanonicalFile();
        // The eight files mix the cases of "alpha" at depths 0 to 2 and cover each search type:
        // image, video, audio and zip. Each file's content is its own relative path.
        for (String path : new String[] { "Alpha.txt", "docs/alpha-notes.TXT", "docs/beta.txt", "docs/pics/ALPHA.jpg",
                "docs/pics/b.png", "media/song.mp3", "media/clip.mp4", "media/alpha.zip" }) {
            ExplorerTestSupport.write(new File(root, path), path);
        }
        // An empty folder, so a name search also matches a folder and the folder type counts more
        // than the ones that hold files.
        new File(root, "alphadir").mkdir();
    }

    @After
    public void tearDown() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
    }

    @Test
    public void aNameSearchOfTheSubtreeOpensAsAResultFolderThatOpensItsEntries() throws Exception {
        // The explorer opens on the tree root, so the search below covers the whole tree.
        explorer = ExplorerTestSupport.start(root);

        // a space around the name is dropped
        search("alpha ", null, false);
        // Once search returns, the end dialog is on top; its positive button opens the result as a
        // folder in the pane.
        assertEquals(explorer.getString(R.string.confirm_operation_search_end_title), ListScreenTestSupport.title());
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);

        // folders first, then files, each by path
        assertEquals(Arrays.asList("alphadir", "Alpha.txt", "alpha-notes.TXT", "ALPHA.jpg", "alpha.zip"), listed());
        // The header puts the match count in parentheses before the searched root. "alpha"
        // ignoring case matches 5 entries: alphadir, Alpha.txt, alpha-notes.TXT, ALPHA.jpg and
        // alpha.zip; beta.txt, b.png and the media files do not match.
        assertEquals("(5)" + root.getPath(), headerPath());
        // Each row's parent is shown relative to the searched root, "." for the root itself, in
        // the same order as the listed names.
        assertEquals(Arrays.asList(".", ".", "./docs", "./docs/pics", "./media"), parents());

        // a file renamed from the result keeps its place in it
        ListScreenTestSupport.longPress(explorer.getPaneListView(0), 1);
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_edit_file));
        ListScreenTestSupport.choose(explorer.getString(R.string.operation_rename));
        ListScreenTestSupport.answer("Omega.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("alphadir", "Omega.txt", "alpha-notes.TXT", "ALPHA.jpg", "alpha.zip"), listed());
        // The rename acts on the real file in the tree, not only on the result's entry.
        assertTrue(new File(root, "Omega.txt").isFile());

        // Tapping a folder row leaves the result and opens that folder itself, as the header then
        // shows.
        ListScreenTestSupport.tap(explorer.getPaneListView(0), 0);
        assertEquals(new File(root, "alphadir").getPath(), headerPath());

        // back in the root, a case-sensitive search, from the dialog filled with the last values
        explorer.findViewById(LayoutResourceTable.getUpButton(0)).performClick();
        ExplorerTestSupport.idle();
        // A null name only opens the dialog, so its prefilled values can be checked.
        startSearch(null, null, null);
        // The stored name is "alpha" without the trailing space the first search was given, so the
        // dialog refills with the trimmed name.
        assertEquals("alpha", nameBox().getText().toString());
        assertFalse(caseBox().isChecked());
        nameBox().setText("ALPHA");
        caseBox().setChecked(true);
        // The first press starts the search, and the second answers its end dialog, opening the
        // result.
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // With case sensitivity on, only ALPHA.jpg matches "ALPHA"; Alpha.txt, alphadir and the
        // others differ in case.
        assertEquals(Arrays.asList("ALPHA.jpg"), listed());
    }

    @Test
    public void anEmptyNameSearchesByTypeAlone() throws Exception {
        explorer = ExplorerTestSupport.start(root);
        // One listing per type, in the order of the loop below.
        List<List<String>> found = new ArrayList<List<String>>();
        // Each type is picked by its label. Because each dialog opens on the previous type, the
        // labels recorded in typesShown are the first dialog's default followed by folder, image,
        // video and audio, which the last assert compares with the first five entries of the types
        // array.
        for (int type : new int[] { R.string.operation_search_type_folder, R.string.operation_search_type_image,
                R.string.operation_search_type_video, R.string.operation_search_type_audio, R.string.operation_search_type_zip }) {
            // a name of spaces alone is empty
            search(" ", explorer.getString(type), false);
            // The end dialog's positive button opens the result in the pane.
            ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
            found.add(listed());
            // up from a result is its root
            explorer.findViewById(LayoutResourceTable.getUpButton(0)).performClick();
            ExplorerTestSupport.idle();
        }
        // The folder type finds all four folders, pics nested in docs included. Each other type
        // finds only files of that kind: the two pictures, the mp4, the mp3 and the zip.
        assertEquals(Arrays.asList(Arrays.asList("alphadir", "docs", "pics", "media"), Arrays.asList("ALPHA.jpg", "b.png"),
                Arrays.asList("clip.mp4"), Arrays.asList("song.mp3"), Arrays.asList("alpha.zip")), found);
        // each dialog opened with the type of the search before
        assertEquals(Arrays.asList(explorer.getResources().getStringArray(R.array.operation_search_types)).subList(0, 5), typesShown);
    }

    @Test
    public void aRunningSearchShowsItsProgressWhichCloseHidesAndStopCancels() throws Exception {
        // a tree whose walk never ends: every link of "deep" leads to "mid", whose links all lead to "end"
        File end = new File(root, "loop/end");
        File mid = new File(root, "loop/mid");
        File deep = new File(root, "loop/deep");
        // All three folders exist before any link is made, so every link points at a real folder.
        end.mkdirs();
        mid.mkdirs();
        deep.mkdirs();
        // Each of the three folders gets 300 links leading into the next one in the cycle, so the
        // walk fans out without end and the search is still running while the test inspects it.
        for (int i = 0; i < 300; i++) {
            Files.createSymbolicLink(new File(mid, "m" + i).toPath(), end.toPath());
            Files.createSymbolicLink(new File(deep, "d" + i).toPath(), mid.toPath());
            Files.createSymbolicLink(new File(end, "e" + i).toPath(), deep.toPath());
        }
        // Started on loop, the search walks only the cycle, and the progress text is sure to name
        // a folder below it.
        explorer = ExplorerTestSupport.start(new File(root, "loop"));
        // startSearch rather than search, because waiting for the end would never return; the name
        // matches no entry, so no result interrupts the walk.
        startSearch("nothing matches this", null, false);
        // Starting a search reports itself with a toast instead of opening the end dialog.
        assertEquals(explorer.getString(R.string.toast_search_start), ListScreenTestSupport.toast());

        // the search button again shows the progress; Close hides it and the search goes on
        explorer.findViewById(LayoutResourceTable.getSearchButton(0)).performClick();
        ExplorerTestSupport.idle();
        // While a search runs, the search button opens the progress dialog instead of the search
        // dialog.
        assertEquals(explorer.getString(R.string.confirm_operation_searching_title), ListScreenTestSupport.title());
        AlertDialog progress = ListScreenTestSupport.dialog();
        // The progress dialog names the folder being walked, which is always under loop in this
        // tree.
        assertTrue(((TextView) progress.findViewById(R.id.searching_directory)).getText().toString().startsWith(root.getPath() + "/loop"));
        // The negative button is Close: it hides the dialog but leaves the search running, so the
        // next press opens progress again.
        ListScreenTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());

        explorer.findViewById(LayoutResourceTable.getSearchButton(0)).performClick();
        ExplorerTestSupport.idle();
        assertEquals(explorer.getString(R.string.confirm_operation_searching_title), ListScreenTestSupport.title());
        // The positive button is Stop; the search ends on its own thread, so the cancel toast has
        // to be waited for.
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        ListScreenTestSupport.waitFor(() -> explorer.getString(R.string.notification_search_cancel).equals(ListScreenTestSupport.toast()));

        // stopped, the button opens the search dialog again
        explorer.findViewById(LayoutResourceTable.getSearchButton(0)).performClick();
        ExplorerTestSupport.idle();
        // With no search running, the button again opens the search dialog.
        assertEquals(explorer.getString(R.string.confirm_operation_search_title), ListScreenTestSupport.title());
    }

    @Test
    public void pastAThousandMatchesOrAHundredLevelsThePartialResultIsOffered() throws Exception {
        File many = new File(root, "many");
        many.mkdir();
        // 1005 empty files named f0.txt to f1004.txt, each matching "f", five more than the result
        // keeps.
        for (int i = 0; i < 1005; i++) {
            new File(many, "f" + i + ".txt").createNewFile();
        }
        File deep = new File(root, "deep");
        // 101 nested folders each named d, one level more than the search walks.
        for (int i = 0; i < 101; i++) {
            deep = new File(deep, "d");
        }
        deep.mkdirs();

        explorer = ExplorerTestSupport.start(many);
        search("f", null, false);
        // Passing the match limit ends the search with the over-content message instead of the
        // plain end text.
        assertEquals(explorer.getString(R.string.confirm_operation_search_end_over_content), message());
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // The offered partial result holds 1000 of the 1005 matches, as its header count shows.
        assertEquals("(1000)" + many.getPath(), headerPath());

        explorer = ExplorerTestSupport.start(new File(root, "deep"));
        search("d", null, false);
        // Passing the depth limit gives the too-deep message instead.
        assertEquals(explorer.getString(R.string.confirm_operation_search_end_too_deep), message());
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // Every level matches "d", so the partial result holds the 100 levels walked out of the
        // 101.
        assertEquals("(100)" + new File(root, "deep").getPath(), headerPath());
    }

    @Test
    public void theResultsScreenListsTheSortedPathsWithTheirCountAndShowsTheCondition() throws Exception {
        explorer = ExplorerTestSupport.start(root);
        // An empty name with the folder type finds the four folders of the tree.
        search("", explorer.getString(R.string.operation_search_type_folder), false);
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // After the end dialog, the pane's path is the SearchResult itself, which the results
        // screen is given below.
        SearchResult result = (SearchResult) explorer.getFileManagerState().getPanelPath(0);

        // The results screen is built with the same two extras the test expects it to read: the
        // result and the pane index to return to.
        Intent intent = new InnerIntent(explorer, SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_RESULT", result);
        intent.putExtra("KEY_RETURN_SCREEN_IDX", 0);
        // setup drives the screen through create, start and resume, so its list and header are
        // filled before the asserts.
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ExplorerTestSupport.idle();

        // The header shows the title followed by the match count in spaced parentheses: 4 folders.
        assertEquals(screen.getString(R.string.title_search_file_result) + " ( 4 )",
                ((TextView) screen.findViewById(R.id.header_search_text)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.searchResultList);
        List<String> names = new ArrayList<String>();
        // The adapter's items are path strings, so only their last names are compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(new File((String) list.getAdapter().getItem(i)).getName());
        }
        // Same order as the pane's folder search: alphadir, docs, pics and media.
        assertEquals(Arrays.asList("alphadir", "docs", "pics", "media"), names);
        // On this screen the first row's folder text is the absolute root path prefixed with a
        // dot.
        assertEquals("." + root.getPath(), ((TextView) list.getChildAt(0).findViewById(R.id.searchResultDirText)).getText().toString());

        // This menu item id opens the dialog that shows the search's condition.
        screen.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(screen.getString(R.string.search_file_result_condition), ListScreenTestSupport.title());
        AlertDialog condition = ListScreenTestSupport.dialog();
        // The condition dialog shows the searched folder, the type label and, for an empty name,
        // the not-entered message.
        assertEquals(root.getPath(), text(condition.findViewById(R.id.dialog_operation_search_directory)));
        assertEquals(screen.getString(R.string.operation_search_type_folder),
                ((TextView) condition.findViewById(R.id.dialog_operation_search_type)).getText().toString());
        assertEquals(screen.getString(R.string.msg_file_name_not_entered),
                text(condition.findViewById(R.id.dialog_operation_search_name)));

        // once the result's file in the cache is gone, the screen says the result is lost
        for (File stored : Configuration2.getCacheDirectory().listFiles((folder, name) -> name.startsWith("sr_"))) {
            // Each stored result is a folder in the cache whose name starts with sr_, so deleting
            // them removes the result's saved data.
            FileUtils.deleteDirectory(stored);
        }
        // A second screen built from the same intent no longer finds the result's data and reports
        // the loss with a toast.
        SearchResultActivity lost = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        assertEquals(explorer.getString(R.string.toast_operation_search_result_data_lost), ListScreenTestSupport.toast());
        // and its thumbnail preloader, with nothing to load, ends without an error
        assertEquals(null, lost.getFileListTask().get(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    /**
     * Presses the pane's search button and, for a non-null name, fills the dialog (type by its
     * label, null for as it is) and presses OK.
     */
    private void startSearch(String name, String type, Boolean caseSensitive) {
        // The pane 0 search button opens the search dialog only when no search is running, which
        // the title assert checks.
        explorer.findViewById(LayoutResourceTable.getSearchButton(0)).performClick();
        ExplorerTestSupport.idle();
        assertEquals(explorer.getString(R.string.confirm_operation_search_title), ListScreenTestSupport.title());
        // A null name stops here, leaving the dialog open for the caller to fill or read.
        if (name == null) {
            return;
        }
        nameBox().setText(name);
        // The Boolean is unboxed here, so caseSensitive has to be non-null whenever name is.
        caseBox().setChecked(caseSensitive);
        Spinner spinner = (Spinner) ListScreenTestSupport.dialog().findViewById(R.id.search_file_type);
        // The label is recorded before any selection change, so it shows what the dialog opened
        // with.
        typesShown.add(spinner.getSelectedItem().toString());
        if (type != null) {
            // A label not in the spinner leaves the selection as it was.
            for (int i = 0; i < spinner.getCount(); i++) {
                if (type.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }
        }
        // The positive button starts the search with the dialog's values.
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A search as above, then the wait for its end dialog. */
    private void search(String name, String type, Boolean caseSensitive) {
        startSearch(name, type, caseSensitive);
        // Returns once the explorer says no search runs; the callers then read the end dialog.
        ListScreenTestSupport.waitFor(() -> !explorer.isSearchRunning());
    }

    private static EditText nameBox() {
        // Looked up in whichever dialog is on top at the time of the call, so the search dialog
        // has to be showing.
        return (EditText) ListScreenTestSupport.dialog().findViewById(R.id.search_file_name);
    }

    private static CheckBox caseBox() {
        return (CheckBox) ListScreenTestSupport.dialog().findViewById(R.id.case_sensitive);
    }

    private static String message() {
        // The end dialogs show their text in the standard message view.
        return ((TextView) ListScreenTestSupport.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private List<String> listed() {
        // The names pane 0 currently lists, which for a result are the matches.
        return ExplorerTestSupport.listedNames(explorer, 0);
    }

    private String headerPath() {
        // The header path is drawn by a MarqueeView, so it is read through text.
        return text(explorer.findViewById(LayoutResourceTable.getHeaderPath(0)));
    }

    /** The text a MarqueeView draws. */
    private static String text(android.view.View marquee) {
        // Reads the private field named text by reflection; the cast fails for any view that is
        // not a MarqueeView.
        return ReflectionHelpers.getField((MarqueeView) marquee, "text");
    }

    /** The parent folder each result row shows. */
    private List<String> parents() {
        // Only the child rows laid out on screen are read, which is enough for the five to eight
        // rows these tests list.
        ListView list = (ListView) explorer.getPaneListView(0);
        List<String> parents = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            parents.add(((TextView) list.getChildAt(i).findViewById(R.id.searchResultDirText)).getText().toString());
        }
        return parents;
    }
}
