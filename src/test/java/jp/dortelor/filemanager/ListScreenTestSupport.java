package jp.dortelor.filemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.util.AppEnvironment;
import jp.dortelor.filemanager.util.SettingStore;

/** Drives the explorer's lists and the list screens it starts (favourites, trash) as a user would. */
public final class ListScreenTestSupport {

    private ListScreenTestSupport() {
    }

    /**
     * A fresh process, as each start on a device is: the Robolectric sandbox keeps the app's statics
     * (the first test's context and storages, the cached favourites) from the tests before.
     */
    public static void freshProcess() {
        ExplorerTestSupport.clearAppCaches();
        ReflectionHelpers.setStaticField(AppEnvironment.class, "mInitialized", false);
        ReflectionHelpers.setStaticField(AppEnvironment.class, "mKnownRoots", new HashSet());
        ReflectionHelpers.setStaticField(SettingStore.class, "favorFile", null);
        ReflectionHelpers.setStaticField(SettingStore.class, "favorMap", new LinkedHashMap());
        ReflectionHelpers.setStaticField(SettingStore.class, "favorDefaultLoaded", false);
    }

    /** A finger going down on the list (which arms the explorer's next click), then the long press. */
    public static void longPress(AbsListView list, int position) {
        touch(list);
        assertTrue("no row " + position, position >= 0 && position < list.getChildCount());
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        ExplorerTestSupport.idle();
    }

    public static void tap(AbsListView list, int position) {
        touch(list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        ExplorerTestSupport.idle();
    }

    private static void touch(AbsListView list) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        list.dispatchTouchEvent(down);
        down.setAction(MotionEvent.ACTION_CANCEL);
        list.dispatchTouchEvent(down);
        down.recycle();
    }

    /** Long-presses the named item of the explorer's first pane. */
    public static void longPress(ExplorerActivity explorer, String name) {
        longPress(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf(name));
    }

    /** Presses a button of the explorer and builds the screen it starts, as the host would. */
    public static <T extends android.app.Activity> T open(ExplorerActivity explorer, int button, Class<T> screen) {
        explorer.findViewById(button).performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && screen.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ExplorerTestSupport.idle();
        return activity;
    }

    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    public static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** The labels of the latest menu dialog's rows. */
    public static List<String> rows() {
        List<String> labels = new ArrayList<String>();
        ListAdapter adapter = dialog().getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((MenuItem2) adapter.getItem(i)).getLabel());
        }
        return labels;
    }

    /** Taps the row with this label in the latest menu dialog. */
    public static void choose(String label) {
        ListView list = dialog().getListView();
        int position = rows().indexOf(label);
        assertTrue(label + " is not in " + rows(), position >= 0);
        list.performItemClick(null, position, position);
        ExplorerTestSupport.idle();
    }

    /** Types into the latest dialog's input box and presses a button (DialogInterface.BUTTON_...). */
    public static void answer(String text, int button) {
        ((EditText) dialog().findViewById(R.id.input_box)).setText(text);
        press(button);
    }

    public static void press(int button) {
        dialog().getButton(button).performClick();
        ExplorerTestSupport.idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles until done holds: a task can still be working when idle() returns. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            ExplorerTestSupport.idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
