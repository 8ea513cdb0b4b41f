package jp.co.dortelor.android.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;

/** Taps the explorer's lists, menus and dialogs as a user would. */
final class MenuTestSupport {

    private MenuTestSupport() {
    }

    private static org.robolectric.android.controller.ActivityController<ExplorerActivity> shown;

    /** Starts the explorer on the folder after clearing caches an earlier test left. */
    static ExplorerActivity open(java.io.File folder) {
        ExplorerTestSupport.clearAppCaches();
        shown = ExplorerTestSupport.launch(folder);
        return shown.get();
    }

    /**
     * The user leaves the explorer (it pauses and stops), so its thumbnail preloader, which loops
     * while a list with images shows, ends and no longer holds back later tests' tasks.
     */
    static void close() {
        if (shown != null) {
            shown.pause().stop();
            shown = null;
            settle();
        }
    }

    /**
     * ExplorerTestSupport.idle, then more rounds while an AsyncTask thread runs the app's code (a
     * slow first paste can outlast idle's quiet rounds), for at most ten seconds. The thumbnail
     * preloader, which loops while a list with images shows, does not count.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        boolean busy;
        do {
            ExplorerTestSupport.idle();
            busy = working();
            while (busy && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                sleep();
                busy = working();
            }
            // what a task posted as it ended is run by one more round
            ExplorerTestSupport.idle();
            busy = working();
        } while (busy && System.currentTimeMillis() < end);
    }

    private static boolean working() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("AsyncTask")) {
                boolean app = false;
                boolean preloader = false;
                for (StackTraceElement frame : thread.getValue()) {
                    app |= frame.getClassName().startsWith("jp.");
                    preloader |= frame.getClassName().contains("ThumbnailPreloader");
                }
                if (app && !preloader) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A finger going down on the list, which arms its next click or long press. */
    private static AbsListView touch(ExplorerActivity activity, int pane) {
        AbsListView list = activity.getPaneListView(pane);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        return list;
    }

    static void longPress(ExplorerActivity activity, int pane, String name) {
        AbsListView list = touch(activity, pane);
        int position = ExplorerTestSupport.listedNames(activity, pane).indexOf(name);
        assertTrue(name + " is not listed", position >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        settle();
    }

    static void tap(ExplorerActivity activity, int pane, String name) {
        AbsListView list = touch(activity, pane);
        int position = ExplorerTestSupport.listedNames(activity, pane).indexOf(name);
        assertTrue(name + " is not listed", position >= 0);
        list.performItemClick(null, position, position);
        settle();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** The labels of the latest menu dialog's rows. */
    static List<String> rows() {
        List<String> labels = new ArrayList<String>();
        ListAdapter adapter = dialog().getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((MenuItem2) adapter.getItem(i)).getLabel());
        }
        return labels;
    }

    /** Taps the row with this label in the latest menu dialog. */
    static void choose(String label) {
        ListView list = dialog().getListView();
        int position = rows().indexOf(label);
        assertTrue(label + " is not in " + rows(), position >= 0);
        list.performItemClick(null, position, position);
        settle();
    }

    /** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE...). */
    static void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    /** Types into the latest dialog's input box, then presses its OK or Yes button. */
    static void enter(String text) {
        android.widget.EditText box = (android.widget.EditText) dialog().findViewById(jp.dortelor.filemanager.R.id.input_box);
        box.setText(text);
        press(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** A string of the app's resources. */
    static String s(int id, Object... args) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
