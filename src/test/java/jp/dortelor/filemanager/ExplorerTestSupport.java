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
        return launch(folder).get();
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

    /**
     * Gives AsyncTask the thread pool as its default executor (on) or the serial one (off). Android
     * gives the pool to an app whose target SDK is 12 or lower, as this one's is; Robolectric keeps
     * the serial executor, where the thumbnail preloader, which loops while a list shows, holds back
     * every later task (child counts, a search).
     */
    public static void hostAsyncTaskPool(boolean on) {
        android.os.AsyncTask.setDefaultExecutor(
                on ? android.os.AsyncTask.THREAD_POOL_EXECUTOR : android.os.AsyncTask.SERIAL_EXECUTOR);
    }

    /** Writes a real image (PNG or JPEG) whose left half has one colour and right half another. */
    public static File writeImage(File file, android.graphics.Bitmap.CompressFormat format, int width, int height,
            int left, int right) throws IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * Options item 6 of a screen starts the settings screen, which is built as the host would; its
     * getIntent() is the intent the screen started.
     */
    public static jp.dortelor.filemanager.configuration.FileManagerConfigActivity openSettings(
            android.app.Activity screen) {
        shadowOf(screen).clickMenuItem(6);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        jp.dortelor.filemanager.configuration.FileManagerConfigActivity settings = Robolectric.buildActivity(
                jp.dortelor.filemanager.configuration.FileManagerConfigActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /**
     * Taps the settings row of a list preference, then the entry at that index in its dialog;
     * returns the intent of a screen that the choice started, or null.
     */
    public static Intent choosePreference(android.preference.PreferenceActivity settings, String key, int entry) {
        android.preference.Preference preference = settings.findPreference(key);
        android.widget.ListView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(null, i, i);
            }
        }
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, entry, entry);
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Starts the app's statics afresh, as a new process would: in the Robolectric sandbox they
     * outlive a test, so AppContext would keep an earlier test's application (its settings and
     * files) and the cache folder would lie outside this test's external storage (so trashing
     * refuses it). The next activity's onCreate takes this test's application.
     */
    public static void clearAppCaches() {
        try {
            java.lang.reflect.Field initialized =
                    jp.dortelor.filemanager.util.AppContext.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        jp.dortelor.filemanager.configuration.ConfigurationState.reset();
        jp.dortelor.filemanager.configuration.Configuration2.invalidateCacheDirectory();
    }

    /** As start, but gives the controller, so that a test can take the screen on to pause or destroy. */
    public static org.robolectric.android.controller.ActivityController<ExplorerActivity> launch(File folder) {
        hostAsyncTaskPool(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder));
        org.robolectric.android.controller.ActivityController<ExplorerActivity> controller =
                Robolectric.buildActivity(ExplorerActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Installs another app whose activity takes this action for this MIME type (as a viewer or a
     * share target would).
     */
    public static void installApp(String name, String action, String mimeType) throws Exception {
        android.content.ComponentName app = new android.content.ComponentName("org.example." + name,
                "org.example." + name + ".Main");
        org.robolectric.shadows.ShadowPackageManager packages =
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        packages.addIntentFilterForActivity(app, filter);
    }
}
