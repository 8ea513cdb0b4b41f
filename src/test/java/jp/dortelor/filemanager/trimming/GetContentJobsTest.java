/*
 * Runs the explorer as a file picker that another app starts with a GET_CONTENT intent, and checks
 * what it returns: the file itself, a resized copy, or a cropped PNG written by the explorer or by
 * an installed crop app. Before each test, folder resets the process, hosts the async task pool,
 * writes a 200x150 PNG, a text file and a folder, and sets that folder as home, where the picker
 * opens. pick builds the explorer from the request with a caller set, assertReturned waits for it
 * to finish and checks its result, and destroy tears the controller down and releases the pool
 * after each test.
 */
package jp.dortelor.filemanager.trimming;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.configuration.Configuration2;

/** The explorer as a file picker for another app (GET_CONTENT): plain return, resize and crop. */
@RunWith(RobolectricTestRunner.class)
public class GetContentJobsTest {

    /**
     * A new folder per test for the picture, the other entries and any output file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The home folder, where the picker opens; its entries are listed folders first.
     */
    private File root;
    /**
     * Kept so destroy can take the activity through its end; it stays null if a test never calls
     * pick.
     */
    private ActivityController<ExplorerActivity> controller;
    private ExplorerActivity explorer;

    @Before
    public void folder() throws Exception {
        freshProcess();
        // Released again in destroy, so each test hosts the pool only while it runs.
        ExplorerTestSupport.hostAsyncTaskPool(true);
        root = tmp.newFolder("root");
        // A 200x150 picture, 4:3, which the resize and crop checks scale from.
        ExplorerTestSupport.writeImage(new File(root, "pic.png"), Bitmap.CompressFormat.PNG, 200, 150, 0xff0000ff,
                0xffff0000);
        ExplorerTestSupport.write(new File(root, "notes.txt"), "n");
        new File(root, "sub").mkdirs();
        // The picker opens on the home folder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.home.directory", root.getCanonicalPath()).commit();
    }

    /** The picker has finished: the host destroys it, which closes its session. */
    @After
    public void destroy() {
        ExplorerTestSupport.hostAsyncTaskPool(false);
        // A null controller means pick was never called, so there is nothing to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Another app's startActivityForResult(GET_CONTENT) reaching the explorer. */
    private void pick(Intent request) {
        // Granted before the activity is built, so the permission is there from its creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(ExplorerActivity.class, request);
        // The caller is set before setup, so the explorer already has one when it creates itself
        // and handles the request.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.caller", "com.example.caller.Main"));
        explorer = controller.setup().get();
        // Lets the pane's listing finish before the test reads it.
        ExplorerTestSupport.idle();
    }

    private static Intent getContent(String type) {
        // The openable category marks the request as asking for a file that can be opened.
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
    }

    private static Intent crop(int x, int y) {
        // The crop flag is the string "true", and the output size is given as int extras.
        return getContent("image/*").putExtra("crop", "true").putExtra("outputX", x).putExtra("outputY", y);
    }

    private void tapPicture() {
        // Taps pic.png at whatever row it has in the current listing.
        tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf("pic.png"));
    }

    /** An installed crop app, as the package manager lists it for com.android.camera.action.CROP. */
    private static void installCropApp(String pkg) throws Exception {
        // Registers an activity and a CROP filter for images, so the package manager lists it as a
        // crop app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName crop = new ComponentName(pkg, pkg + ".Crop");
        pm.addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(crop, filter);
    }

    private void assertReturned(File file, String type) throws Exception {
        // The explorer finishes after setting its result, so waiting for that means the result is
        // in place.
        waitFor(() -> explorer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        Intent result = shadowOf(explorer).getResultIntent();
        // Paths are compared in canonical form, so the returned path and the expected one can
        // differ in spelling and still match.
        assertEquals(file.getCanonicalPath(), new File(result.getData().getPath()).getCanonicalPath());
        assertEquals(type, result.getType());
    }

    private static int[] size(File png) {
        // Fails with the file's name before decoding, so a missing file is reported as such.
        assertTrue(png + " was not written", png.isFile());
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        return new int[] {bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void imagesListOnlyFoldersAndImagesAndATapReturnsThePicture() throws Exception {
        pick(getContent("image/*"));
        assertEquals(Arrays.asList("sub", "pic.png"), ExplorerTestSupport.listedNames(explorer, 0));

        tapPicture();
        // Tapping a picture opens a menu of ways to return it instead of returning at once.
        assertEquals(explorer.getString(R.string.operation_return), title());
        choose(explorer.getString(R.string.operation_return_as_it_is));
        // Returned as it is, the result points at the original file with its image type.
        assertReturned(new File(root, "pic.png"), "image/png");
    }

    @Test
    public void anyTypeListsEverythingAndReturnsAFileAtOnce() throws Exception {
        pick(getContent("*/*"));
        // Any type lists all three entries, the folder first.
        assertEquals(Arrays.asList("sub", "notes.txt", "pic.png"), ExplorerTestSupport.listedNames(explorer, 0));

        tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf("notes.txt"));
        // A non-image is returned straight away, with no menu, its type taken from the file.
        assertReturned(new File(root, "notes.txt"), "text/plain");
    }

    @Test
    public void returnWithResizeReturnsACopyAtTheConfiguredSize() throws Exception {
        // The resize size is set before pick, so the explorer reads it when the picture is
        // returned.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.resize.size", "100").commit();
        pick(getContent("image/*"));
        tapPicture();
        choose(explorer.getString(R.string.operation_return_with_resize));

        waitFor(() -> explorer.isFinishing());
        File copy = new File(shadowOf(explorer).getResultIntent().getData().getPath());
        // The copy keeps the file's name but is written elsewhere than the original.
        assertEquals("pic.png", copy.getName());
        assertNotEquals(new File(root, "pic.png").getCanonicalPath(), copy.getCanonicalPath());
        // The longer side is scaled to the set size: 200x150 becomes 100x75.
        assertEquals(100, Math.max(size(copy)[0], size(copy)[1]));
    }

    @Test
    public void cropWithoutACropAppWritesAPngScaledToFillTheSizeToTheOutput() throws Exception {
        File out = new File(tmp.getRoot(), "out.png");
        // With no crop app installed, the explorer writes the cropped picture itself, to the given
        // output.
        pick(crop(96, 64).putExtra("output", Uri.fromFile(out)));
        tapPicture();

        assertReturned(out, "image/png");
        // The picture itself also travels in the result's data extra.
        assertNotNull(shadowOf(explorer).getResultIntent().getExtras().get("data"));
        // To cover 96x64 the scale is the larger of 96/200 = 0.48 and 64/150 ≈ 0.43, so 200x150
        // becomes 96x72.
        int[] size = size(out);
        // Scaled (4:3 kept) to cover 96x64, not cut to it.
        assertEquals("[96, 72]", Arrays.toString(size));
    }

    @Test
    public void cropWithoutOutputWritesToTheTempFolder() throws Exception {
        // No output extra is given, so the explorer chooses where to write.
        pick(crop(60, 60));
        tapPicture();

        waitFor(() -> explorer.isFinishing());
        File out = new File(shadowOf(explorer).getResultIntent().getData().getPath());
        // It writes trimmed.png under the cache folder.
        assertEquals("trimmed.png", out.getName());
        assertTrue(out.getPath(), out.getCanonicalPath().startsWith(Configuration2.getCacheDirectory().getCanonicalPath()));
        // A positive width shows a picture was decoded from it.
        assertTrue(size(out)[0] > 0);
    }

    @Test
    public void oneCropAppGetsTheCropRequestAndItsResultIsReturned() throws Exception {
        installCropApp("com.example.crop");
        // A single crop app is started directly with the crop request, with no chooser.
        pick(crop(96, 64).putExtra("aspectX", 3).putExtra("aspectY", 2));
        tapPicture();

        // The crop app is started after the tap, so the test waits until a started activity is
        // recorded.
        waitFor(() -> shadowOf(explorer).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(explorer).getNextStartedActivityForResult();
        Intent request = started.intent;
        assertEquals("com.android.camera.action.CROP", request.getAction());
        assertEquals("com.example.crop", request.getComponent().getPackageName());
        // The output size and the given aspect are passed on unchanged.
        assertEquals(96, request.getIntExtra("outputX", 0));
        assertEquals(64, request.getIntExtra("outputY", 0));
        assertEquals(3, request.getIntExtra("aspectX", 0));
        assertEquals(2, request.getIntExtra("aspectY", 0));
        // The crop request also asks the crop app to scale.
        assertTrue(request.getBooleanExtra("scale", false));
        // The input the crop app gets is a readable picture file.
        assertTrue(size(new File(request.getData().getPath()))[0] > 0);

        // The crop app writes its result to the output it was given and answers RESULT_OK.
        File output = new File(((Uri) request.getParcelableExtra("output")).getPath());
        // A 96x64 picture stands in for the crop app's result at the output it was given.
        ExplorerTestSupport.writeImage(output, Bitmap.CompressFormat.PNG, 96, 64, 0xff00ff00, 0xff00ff00);
        // Delivers RESULT_OK for the started request, so the explorer returns the output to its
        // caller.
        shadowOf(explorer).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertReturned(output, "image/png");
    }

    @Test
    public void twoCropAppsAreOfferedInAChooser() throws Exception {
        installCropApp("com.example.crop");
        installCropApp("com.example.editor");
        pick(crop(96, 64));
        tapPicture();

        // With two crop apps, the explorer asks which one to use in a list dialog.
        waitFor(() -> explorer.getString(R.string.operation_return_select_trimming_app).equals(title()));
        ListView apps = dialog().getListView();
        // One row per installed crop app.
        assertEquals(2, apps.getAdapter().getCount());
        // Each row shows a name for its app.
        TextView name = (TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.selector_trimming_app_name);
        assertNotNull(name.getText());

        // Choosing the second row starts the crop request with that app.
        apps.performItemClick(null, 1, 1);
        IntentForResult started = shadowOf(explorer).getNextStartedActivityForResult();
        // The started request carries this request code and the CROP action.
        assertEquals(100000, started.requestCode);
        assertEquals("com.android.camera.action.CROP", started.intent.getAction());
        // without aspect extras, the aspect is the output size
        assertEquals(96, started.intent.getIntExtra("aspectX", 0));
        // With no aspect extras in the request, the aspect is taken from the output size: 96 by
        // 64.
        assertEquals(64, started.intent.getIntExtra("aspectY", 0));
    }
}
