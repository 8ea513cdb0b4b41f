/*
 * Checks deleting from the file menu and with the Delete button. Items normally go to the trash,
 * whose stored map keeps each one's canonical original path; when trashing fails, a second dialog
 * offers deleting for good. Each test opens the explorer on a root with a.txt and sub/b.txt, and
 * confirm checks a dialog's message before pressing its positive button. One test holds
 * SettingStore's class lock so that a two-item delete stalls on its first item, then cancels it to
 * show the task stops before the next item.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.SettingStore;

/** Delete moves to the trash; where it cannot, it asks to delete for good. */
@RunWith(RobolectricTestRunner.class)
public class DeleteJobsTest {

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
        ExplorerTestSupport.write(new File(root, "sub/b.txt"), "b");
        activity = open(root);
    }

    private void confirm(int message) {
        assertEquals(s(message), String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getMessage()));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void deleteFromTheFileMenuMovesToTheTrash() throws Exception {
        start();
        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_edit_file));
        choose(s(R.string.operation_delete));
        confirm(R.string.alert_operation_multi_delete);

        assertFalse(new File(root, "a.txt").exists());
        // The trash map's values are canonical paths, so the check compares against
        // getCanonicalPath.
        assertTrue(SettingStore.loadTrash().containsValue(new File(root, "a.txt").getCanonicalPath()));
        assertEquals("[sub]", ExplorerTestSupport.listedNames(activity, 0).toString());
        assertEquals(s(R.string.toast_operation_delete_end), toast());
    }

    @Test
    public void deleteSeveralWithTheButton() throws Exception {
        start();
        // The multi button switches the pane to multiple selection, where taps add items instead
        // of opening them.
        activity.findViewById(R.id.button_multi_0).performClick();
        tap(activity, 0, "a.txt");
        tap(activity, 0, "sub");
        activity.findViewById(R.id.button_delete_0).performClick();
        confirm(R.string.alert_operation_multi_delete);

        assertFalse(new File(root, "a.txt").exists() || new File(root, "sub").exists());
        assertTrue(SettingStore.loadTrash().containsValue(new File(root, "sub").getCanonicalPath()));
        assertEquals("[]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }

    @Test
    public void aDeleteCancelledByTheNextOneStopsBeforeItsNextItem() throws Exception {
        start();
        activity.findViewById(R.id.button_multi_0).performClick();
        tap(activity, 0, "a.txt");
        tap(activity, 0, "sub");
        activity.findViewById(R.id.button_delete_0).performClick();
        // the task waits to trash sub while the test holds the trash's lock, and is cancelled
        // as the next delete's start cancels it
        synchronized (SettingStore.class) {
            // Clicked directly rather than through press, whose settle would wait on a task
            // blocked by the lock this thread holds.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the main looper hands the click to its listener, which starts the delete
            // task.
            ShadowLooper.idleMainLooper();
            // Spins until the worker is blocked in moveToTrash; cancelling any earlier could stop
            // the task before it trashed anything.
            while (!waitingToTrash()) {
                Thread.yield();
            }
            // getSearchTask returns the registry's current task, here the stalled delete, and
            // cancel(true) also interrupts its thread.
            ExplorerTaskRegistry.getSearchTask().cancel(true);
        }
        // Leaving the synchronized block lets the pending trash step finish; settle then runs the
        // task to its end.
        settle();
        // the selection runs in list order, the folder first
        assertFalse(new File(root, "sub").exists());
        assertTrue(new File(root, "a.txt").exists());
    }

    /**
     * Scans a snapshot of every thread's stack for one that is blocked with moveToTrash as its top
     * frame.
     */
    private static boolean waitingToTrash() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            // The length check skips threads that report an empty stack.
            if (thread.getKey().getState() == Thread.State.BLOCKED && frames.length > 0
                    && frames[0].getMethodName().equals("moveToTrash")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutAnSdCardItAsksToDeleteForGood() throws Exception {
        // no external storage: the trash would be inside the app's own files
        FileUtils.deleteDirectory(Environment.getExternalStorageDirectory());
        start();
        longPress(activity, 0, "sub");
        choose(s(R.string.operation_edit_file));
        choose(s(R.string.operation_delete));
        confirm(R.string.alert_operation_multi_delete);
        // After the first confirmation, trashing has failed, so sub and its file are still on
        // disk.
        assertTrue(new File(root, "sub/b.txt").exists());

        // The second dialog asks to delete for good; accepting removes sub without leaving a trash
        // entry.
        confirm(R.string.alert_operation_multi_delete_failed);
        assertFalse(new File(root, "sub").exists());
        assertFalse(SettingStore.loadTrash().containsValue(new File(root, "sub").getCanonicalPath()));
        assertEquals("[a.txt]", ExplorerTestSupport.listedNames(activity, 0).toString());
    }
}
