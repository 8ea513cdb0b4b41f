/*
 * Drives the network server screen from the explorer's network button through NetworkTestSupport.
 * Adding, editing, deleting and the sort-mode drag all go through the screen's menu and dialogs,
 * and the tests then read back the listed titles. Servers are saved through SettingStore, so
 * persistence is checked by opening a fresh screen; the @Before method saves an empty list because
 * statics outlive each test in the shared process.
 */
package jp.dortelor.filemanager.network;

import static jp.dortelor.filemanager.network.NetworkTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.util.SettingStore;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreenJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The explorer each test opens the network screen from; a screen opened again from it must
     * show the saved list.
     */
    private ExplorerActivity explorer;

    /** The tests of a class share the app's process, as the app's statics do: start each from no servers. */
    @Before
    public void startWithNoServers() {
        explorer = ExplorerTestSupport.start(tmp.getRoot());
        SettingStore.saveServers(new ArrayList<NetworkEntry>());
    }

    @Test
    public void addServersAndTheListSurvivesARestart() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        // An empty list prints as "[]", which means no servers are listed.
        assertEquals("[]", servers(screen).toString());

        addServer(screen, "office", "127.0.0.1:4445", "WORK", "alice", "secret");
        // The second server has a blank name and domain, and a null user makes fill tick
        // anonymous.
        addServer(screen, "", "127.0.0.1:4446", "", null, null);
        // The unnamed server's title stays "", even though its row shows its address.
        assertEquals(Arrays.asList("office", ""), servers(screen));
        // A server with no name shows its address in its place.
        android.view.View row = ((android.widget.ListView) screen.findViewById(R.id.network_line_list)).getChildAt(1);
        assertEquals("127.0.0.1:4446", ((android.widget.TextView) row.findViewById(R.id.layout_network_line_network_name)).getText().toString());

        // The app started again: a new explorer and screen read the saved list.
        NetworkActivity again = openNetworkScreen(ExplorerTestSupport.start(tmp.getRoot()));
        assertEquals(Arrays.asList("office", ""), servers(again));
    }

    @Test
    public void editShowsTheSavedValuesAndKeepsThePlace() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "office", "127.0.0.1:4445", "WORK", "alice", "secret");
        addServer(screen, "home", "127.0.0.1:4446", "", null, null);

        // The edit dialog shows every saved value, with anonymous unticked because a user was
        // given.
        longPress(screen, "office");
        choose(screen.getString(R.string.network_operation_edit));
        assertEquals(screen.getString(R.string.network_dialog_title_edit), title());
        assertEquals("127.0.0.1:4445", text(R.id.network_input_address));
        assertEquals("WORK", text(R.id.network_input_domain));
        assertEquals("alice", text(R.id.network_input_user));
        assertEquals("secret", text(R.id.network_input_password));
        assertFalse(((android.widget.CheckBox) dialog().findViewById(R.id.network_input_anonymous)).isChecked());
        // The edited server becomes anonymous under a new name and address, and it keeps first
        // place in the reread list.
        fill("shop", "127.0.0.1:4447", "", null, null);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("shop", "home"), servers(openNetworkScreen(explorer)));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "office", "127.0.0.1:4445", "", null, null);
        addServer(screen, "home", "127.0.0.1:4446", "", null, null);

        longPress(screen, "office");
        choose(screen.getString(R.string.network_operation_delete));
        // The negative button leaves both servers listed.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("office", "home"), servers(screen));

        longPress(screen, "office");
        choose(screen.getString(R.string.network_operation_delete));
        assertEquals(screen.getString(R.string.network_dialog_content_delete),
                ((android.widget.TextView) dialog().findViewById(R.id.layout_dialog_confirmation_content)).getText().toString());
        // Only the confirm removes the server, and the removal is saved, as the fresh screen
        // shows.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("home"), servers(screen));
        assertEquals(Arrays.asList("home"), servers(openNetworkScreen(explorer)));
    }

    @Test
    public void aBlankAddressIsRefusedAndTheDialogReopensWithTheValues() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        // With a blank address the add dialog reopens with the name still filled in, and nothing
        // is saved until a filled address is confirmed.
        addServer(screen, "office", "", "WORK", null, null);

        assertEquals(screen.getString(R.string.network_toast_address_is_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.network_dialog_title_add_new), title());
        assertEquals("office", text(R.id.network_input_name));
        assertEquals("[]", servers(screen).toString());
        fill("office", "127.0.0.1:4445", "WORK", null, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("office"), servers(screen));
    }

    @Test
    public void dragInSortModeReordersAndSaves() throws Exception {
        NetworkActivity screen = openNetworkScreen(explorer);
        addServer(screen, "a", "127.0.0.1:1", "", null, null);
        addServer(screen, "b", "127.0.0.1:2", "", null, null);
        addServer(screen, "c", "127.0.0.1:3", "", null, null);

        // Menu item 11's sort entry turns on sort mode, which is announced with a toast.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(11));
        choose(screen.getString(R.string.network_operation_sort));
        assertEquals(screen.getString(R.string.toast_operation_server_sort_start), ShadowToast.getTextOfLatestToast());
        // Dragging row 0 onto row 2 moves a to the end while b and c shift up: a, b, c becomes b,
        // c, a.
        drag(screen, 0, 2);
        assertEquals(Arrays.asList("b", "c", "a"), servers(screen));
        // In sort mode the back key ends sorting with a toast instead of finishing the screen, and
        // the new order is saved.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.toast_operation_server_sort_end), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("b", "c", "a"), servers(openNetworkScreen(explorer)));
    }

    /**
     * Reads an edit box of the latest dialog, which must be showing.
     */
    private static String text(int id) {
        return ((EditText) dialog().findViewById(id)).getText().toString();
    }
}
