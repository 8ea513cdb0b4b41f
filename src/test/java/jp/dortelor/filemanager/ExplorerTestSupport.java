package jp.dortelor.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts ExplorerActivity as the host does (READ_PHONE_STATE granted as a user would, an
 * ACTION_VIEW intent for a folder) and waits for its work; the licence dialog stays open over it.
 */
public final class ExplorerTestSupport {

    private ExplorerTestSupport() {
    }

    public static ExplorerActivity start(File folder) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder));
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper while the AsyncTask threads work, until nothing new has finished or
     * been posted for a few rounds (a task that loops while a list shows never ends).
     */
    public static void idle() {
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long done = -1;
        for (int i = 0, quiet = 0; i < 300 && quiet < 4; i++) {
            ShadowLooper.idleMainLooper();
            long now = pool.getCompletedTaskCount();
            quiet = now == done && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            done = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Writes a file (and its folders) with the given text. */
    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The names listed in the pane's file list, in the order shown. */
    public static List<String> listedNames(ExplorerActivity activity, int pane) {
        List<String> names = new ArrayList<String>();
        jp.dortelor.filemanager.item.FileListAdapter adapter = activity.getItemAt(pane);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(adapter.getFileAt(i).getName());
        }
        return names;
    }
}
