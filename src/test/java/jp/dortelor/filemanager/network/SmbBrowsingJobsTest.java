/*
 * Drives the explorer against a real smbd that the class rule starts once for the whole class;
 * before any test, the guest share gets docs/a.txt and docs/sub/b.txt and the private share gets
 * secret.txt. Each test starts a new explorer on a temporary local folder and empties the saved
 * server list. It then adds a server on the network screen, connects, and walks pane 0 with open,
 * which taps and waits for the load. The tests cover browsing, logins, an unreachable port, the
 * Wi-Fi prompt, opening by download, and copying or moving between local folders and the server.
 * Files a test adds to the guest share stay there for the rest of the class, because the server
 * folder is removed only after the class.
 */
package jp.dortelor.filemanager.network;

import static jp.dortelor.filemanager.network.NetworkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.SettingStore;

@RunWith(RobolectricTestRunner.class)
public class SmbBrowsingJobsTest {

    @ClassRule
    public static SambaServer samba = new SambaServer();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerActivity explorer;

    @BeforeClass
    public static void filesOnTheServer() throws Exception {
        // folder creates docs, and then docs/sub, one level at a time and leaves each writable by
        // anyone, so the server's guest can also write there.
        ExplorerTestSupport.write(new File(samba.folder("guest", "docs"), "a.txt"), "hello");
        ExplorerTestSupport.write(new File(samba.folder("guest", "docs/sub"), "b.txt"), "bb");
        ExplorerTestSupport.write(new File(samba.share("private"), "secret.txt"), "s");
    }

    @Before
    public void startWithNoServers() {
        explorer = ExplorerTestSupport.start(tmp.getRoot());
        // Every test adds by hand the servers it uses, starting from an empty saved list, so names
        // such as "nas" can be reused across tests.
        SettingStore.saveServers(new ArrayList<NetworkEntry>());
    }

    @Test
    public void tapAServerThenBrowseItsFoldersAndGoUp() {
        NetworkActivity screen = openNetworkScreen(explorer);
        // No user and no password, so the server is reached as a guest.
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        assertEquals(Arrays.asList("guest", "private"), ExplorerTestSupport.listedNames(explorer, 0));

        open("guest");
        open("docs");
        // The subfolder is listed ahead of the file.
        assertEquals(Arrays.asList("sub", "a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
        open("sub");
        assertEquals(Arrays.asList("b.txt"), ExplorerTestSupport.listedNames(explorer, 0));
        // Up goes back to docs, which reloads from the server before the listing is checked.
        explorer.findViewById(R.id.button_up_0).performClick();
        loaded(explorer);
        assertEquals(Arrays.asList("sub", "a.txt"), ExplorerTestSupport.listedNames(explorer, 0));

        // Entered a second time, the folder lists from its saved order; its items still select.
        explorer.findViewById(R.id.button_multi_0).performClick();
        // In multi-select mode the tap selects a.txt instead of opening it, so the selection holds
        // exactly that one item.
        tap(explorer, 0, "a.txt");
        List<?> selected = explorer.getItemAt(0).getSelectedItems();
        assertEquals(1, selected.size());
        assertEquals("a.txt", ((FileItem) selected.get(0)).getName());
    }

    @Test
    public void aUserWithThePasswordReadsThePrivateShareAWrongOneIsRefused() {
        NetworkActivity screen = openNetworkScreen(explorer);
        // Both entries use the same address and user; only the password differs.
        addServer(screen, "mine", samba.address(), "", SambaServer.USER, SambaServer.PASSWORD);
        addServer(screen, "wrong", samba.address(), "", SambaServer.USER, "nope");
        connect(explorer, screen, "mine");
        open("private");
        assertEquals(Arrays.asList("secret.txt"), ExplorerTestSupport.listedNames(explorer, 0));

        // jcifs lists a server's shares anonymously when the login fails; the share refuses.
        connect(explorer, openNetworkScreen(explorer), "wrong");
        open("private");
        // The listing stays empty, and the refusal shows as the pane's title text, not as a
        // dialog.
        assertEquals("[]", ExplorerTestSupport.listedNames(explorer, 0).toString());
        assertEquals(explorer.getString(R.string.msg_no_auth_to_read), paneMessage());
    }

    @Test
    public void anUnreachableServerGivesTheConnectionErrorDialog() throws Exception {
        // Binds a free local port and closes it at once, so nothing is listening there when the
        // entry connects.
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "gone", "127.0.0.1:" + closed, "", null, null);
        connect(explorer, screen, "gone");

        // One failed connection gives both the dialog and the message in the pane.
        assertEquals(explorer.getString(R.string.network_dialog_connection_error_title), title());
        assertEquals(explorer.getString(R.string.msg_conneciton_error), paneMessage());
    }

    @Test
    public void withWifiOffTheListingAsksToTurnItOnOrGoesOnAnyway() {
        // The Wi-Fi of the app's context, which the app keeps from its first start.
        WifiManager wifi = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        assertEquals(explorer.getString(R.string.network_dialog_connect_wifi),
                ((TextView) dialog().findViewById(R.id.layout_dialog_confirmation_content)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        loaded(explorer);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(Arrays.asList("guest", "private"), ExplorerTestSupport.listedNames(explorer, 0));

        // Wi-Fi is still off, so the next tap asks again; the positive button turns it on and then
        // opens the share.
        tap(explorer, 0, "guest");
        press(DialogInterface.BUTTON_POSITIVE);
        loaded(explorer);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(ExplorerTestSupport.listedNames(explorer, 0).contains("docs"));
    }

    @Test
    public void openingAServerFileDownloadsItFirstExplainedOnceAndCancelStopsIt() throws Exception {
        // A text viewer on the device, as a user has one.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        ShadowPackageManager packages = shadowOf(explorer.getPackageManager());
        // Registering a text/plain VIEW filter gives the downloaded copy an activity to open in.
        packages.addActivityIfNotPresent(viewer);
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(viewer, text);
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        open("guest");
        open("docs");

        tap(explorer, 0, "a.txt");
        assertEquals(explorer.getString(R.string.explain_title_download_execute), title());
        ((CheckBox) dialog().findViewById(R.id.layout_dialog_not_show_next)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        // The download runs off the main thread, so the test polls until the VIEW intent has been
        // started.
        waitFor(() -> shadowOf(explorer).peekNextStartedActivity() != null);
        Intent view = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is a path to the local copy, which keeps the server file's name and
        // its text.
        File copy = new File(view.getData().getPath());
        assertEquals("a.txt", copy.getName());
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        // With the explanation turned off, a second open goes straight to the downloading dialog;
        // its negative button cancels the task.
        click(explorer, 0, "a.txt");
        assertEquals(explorer.getString(R.string.network_dialog_downloading_title), title());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Waits for the cancelled task to finish, so the check below cannot pass only because the
        // task is still running.
        waitFor(() -> explorer.getFileManagerState().getNetworkTask().getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(explorer).getNextStartedActivity());

        // Gone from the server since it was listed: the copy fails and says so.
        File gone = ExplorerTestSupport.write(new File(samba.share("guest"), "docs/gone.txt"), "gone");
        explorer.findViewById(R.id.button_refresh_0).performClick();
        loaded(explorer);
        assertTrue(gone.delete());
        tap(explorer, 0, "gone.txt");
        waitFor(() -> explorer.getFileManagerState().getNetworkTask().getStatus() == AsyncTask.Status.FINISHED);
        // A failed copy ends in this toast and starts no viewer.
        assertEquals(explorer.getString(R.string.network_toast_failed_download), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivity());
    }

    @Test
    public void copyALocalFileAndAFolderTreeIntoAServerFolder() throws Exception {
        ExplorerTestSupport.write(new File(tmp.getRoot(), "note.txt"), "note");
        ExplorerTestSupport.write(new File(tmp.getRoot(), "tree/x/y.txt"), "yy");
        File inbox = samba.folder("guest", "inbox");
        // The refresh makes the pane show note.txt and tree; check-all then selects both, and copy
        // takes the whole selection.
        explorer.findViewById(R.id.button_refresh_0).performClick();
        ExplorerTestSupport.idle();
        explorer.findViewById(R.id.button_multi_0).performClick();
        explorer.findViewById(R.id.button_check_all_0).performClick();
        explorer.findViewById(R.id.button_copy_0).performClick();
        ExplorerTestSupport.idle();

        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        open("guest");
        open("inbox");
        explorer.findViewById(R.id.button_paste_0).performClick();
        // Polls the share's folder on disk until both files have their full lengths: 2 bytes for
        // "yy" and 4 for "note".
        waitFor(() -> new File(inbox, "tree/x/y.txt").length() == 2 && new File(inbox, "note.txt").length() == 4);
        loaded(explorer);

        assertEquals("note", new String(Files.readAllBytes(new File(inbox, "note.txt").toPath()), "UTF-8"));
        assertEquals("yy", new String(Files.readAllBytes(new File(inbox, "tree/x/y.txt").toPath()), "UTF-8"));
        // After the paste the pane reloads, and the folder comes before the file.
        assertEquals(Arrays.asList("tree", "note.txt"), ExplorerTestSupport.listedNames(explorer, 0));
    }

    @Test
    public void copyAServerFileIntoALocalFolder() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        open("guest");
        open("docs");
        longPress(explorer, 0, "a.txt");
        // Copy sits in the long-press menu's edit-file submenu.
        choose(explorer.getString(R.string.operation_edit_file));
        choose(explorer.getString(R.string.operation_copy));
        // History runs local root, then server, guest and docs, so three steps back from docs land
        // on the local root.
        for (int i = 0; i < 3; i++) {
            explorer.findViewById(R.id.button_prev_0).performClick();
            loaded(explorer);
        }
        // Both paths are compared in canonical form, so a symbolic link in the temporary folder's
        // path cannot make them differ.
        assertEquals(tmp.getRoot().getCanonicalPath(), explorer.getFileManagerState().getPanelPath(0).getCanonicalPath());
        explorer.findViewById(R.id.button_paste_0).performClick();
        File copy = new File(tmp.getRoot(), "a.txt");
        // 5 is the length of "hello".
        waitFor(() -> copy.length() == 5);

        assertEquals("hello", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertEquals(Arrays.asList("a.txt"), ExplorerTestSupport.listedNames(explorer, 0));
    }

    @Test
    public void cutAndPasteOnTheSameServerMovesTheFile() throws Exception {
        File from = ExplorerTestSupport.write(new File(samba.folder("guest", "moves/from"), "m.txt"), "move");
        // The inode is read before the move, to be compared with the moved file's inode.
        Object inode = Files.getAttribute(from.toPath(), "unix:ino");
        File to = samba.folder("guest", "moves/to");
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "nas", samba.address(), "", null, null);
        connect(explorer, screen, "nas");
        open("guest");
        open("moves");
        open("from");
        longPress(explorer, 0, "m.txt");
        choose(explorer.getString(R.string.operation_edit_file));
        choose(explorer.getString(R.string.operation_cut));
        // Up leaves "from" for moves, and the paste target "to" is opened from there.
        explorer.findViewById(R.id.button_up_0).performClick();
        loaded(explorer);
        open("to");
        explorer.findViewById(R.id.button_paste_0).performClick();
        // 4 is the length of "move".
        waitFor(() -> new File(to, "m.txt").length() == 4);

        assertEquals("move", new String(Files.readAllBytes(new File(to, "m.txt").toPath()), "UTF-8"));
        assertFalse(from.exists());
        // Renamed on the server, not copied and deleted: the same file on its disk.
        assertEquals(inode, Files.getAttribute(new File(to, "m.txt").toPath(), "unix:ino"));
    }

    /** Taps a folder of the listing and waits for the server's answer. */
    private void open(String name) {
        tap(explorer, 0, name);
        loaded(explorer);
    }

    private String paneMessage() {
        // The pane's title view is where messages such as the refused login and the connection
        // error appear.
        return explorer.getPane(0).getTitleView().getText().toString();
    }
}
