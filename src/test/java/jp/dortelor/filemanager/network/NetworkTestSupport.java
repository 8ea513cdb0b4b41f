package jp.dortelor.filemanager.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.network.model.NetworkEntry;

/** Drives the network screen and the explorer's network panes as a user would. */
final class NetworkTestSupport {

    private NetworkTestSupport() {
    }

    /** Taps the explorer's network button and starts the screen it asks for. */
    static NetworkActivity openNetworkScreen(ExplorerActivity explorer) {
        explorer.findViewById(R.id.button_network_0).performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        NetworkActivity screen = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
        ExplorerTestSupport.idle();
        return screen;
    }

    /** Network menu, "Add location", fills the dialog and presses OK. */
    static void addServer(NetworkActivity screen, String name, String address, String domain,
            String user, String password) {
        screen.onOptionsItemSelected(new RoboMenuItem(11));
        choose(screen.getString(R.string.network_operation_add));
        fill(name, address, domain, user, password);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Fills the server dialog; a null user means anonymous. */
    static void fill(String name, String address, String domain, String user, String password) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.network_input_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.network_input_address)).setText(address);
        ((EditText) dialog.findViewById(R.id.network_input_domain)).setText(domain);
        CheckBox anonymous = (CheckBox) dialog.findViewById(R.id.network_input_anonymous);
        if (anonymous.isChecked() == (user != null)) {
            anonymous.performClick();
        }
        if (user != null) {
            ((EditText) dialog.findViewById(R.id.network_input_user)).setText(user);
            ((EditText) dialog.findViewById(R.id.network_input_password)).setText(password);
        }
    }

    /** The titles the network screen lists, in order. */
    static List<String> servers(NetworkActivity screen) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.network_line_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((NetworkEntry) ((NetworkListAdapter) adapter).getItemInfo(i)).getTitle());
        }
        return titles;
    }

    /** Taps a server: the screen returns it, and the explorer opens it as it does on a result. */
    static void connect(ExplorerActivity explorer, NetworkActivity screen, String title) {
        ListView list = (ListView) screen.findViewById(R.id.network_line_list);
        int position = servers(screen).indexOf(title);
        list.performItemClick(null, position, position);
        assertTrue(screen.isFinishing());
        Intent request = new Intent(screen.getIntent());
        shadowOf(explorer).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        loaded(explorer);
    }

    /** Waits until the explorer's network listing has finished. */
    static void loaded(ExplorerActivity explorer) {
        waitFor(() -> explorer.getFileManagerState().getListLoadTask() == null
                || explorer.getFileManagerState().getListLoadTask().getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Long-presses a server on the network screen. */
    static void longPress(NetworkActivity screen, String title) {
        ListView list = (ListView) screen.findViewById(R.id.network_line_list);
        int position = servers(screen).indexOf(title);
        assertTrue(title + " is not listed", position >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ExplorerTestSupport.idle();
    }

    /** Drags a row of the network screen's list onto another with a finger. */
    static void drag(NetworkActivity screen, int from, int to) {
        ListView list = (ListView) screen.findViewById(R.id.network_line_list);
        View source = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float x = source.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        float[] ys = {source.getTop() + source.getHeight() / 2f, source.getBottom() + 1, target.getTop() + target.getHeight() / 2f};
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        ExplorerTestSupport.idle();
    }

    /** A finger going down on the pane's list, which arms its next click or long press. */
    private static AbsListView touch(ExplorerActivity activity, int pane) {
        AbsListView list = activity.getPaneListView(pane);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        return list;
    }

    /** Taps a listed item in the explorer's pane. */
    static void tap(ExplorerActivity activity, int pane, String name) {
        click(activity, pane, name);
        ExplorerTestSupport.idle();
    }

    /** Taps a listed item, leaving what it starts to run in the background. */
    static void click(ExplorerActivity activity, int pane, String name) {
        AbsListView list = touch(activity, pane);
        int position = ExplorerTestSupport.listedNames(activity, pane).indexOf(name);
        assertTrue(name + " is not listed", position >= 0);
        list.performItemClick(null, position, position);
    }

    static void longPress(ExplorerActivity activity, int pane, String name) {
        AbsListView list = touch(activity, pane);
        int position = ExplorerTestSupport.listedNames(activity, pane).indexOf(name);
        assertTrue(name + " is not listed", position >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ExplorerTestSupport.idle();
    }

    /** Runs the main looper until the condition holds; network work takes longer than idle() waits. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ExplorerTestSupport.idle();
        }
        ExplorerTestSupport.idle();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** Taps the row with this label in the latest menu dialog. */
    static void choose(String label) {
        ListView list = dialog().getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((MenuItem2) adapter.getItem(i)).getLabel())) {
                list.performItemClick(null, i, i);
                ExplorerTestSupport.idle();
                return;
            }
        }
        throw new AssertionError(label + " is not in the menu");
    }

    /** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE...). */
    static void press(int button) {
        dialog().getButton(button).performClick();
        ExplorerTestSupport.idle();
    }
}
