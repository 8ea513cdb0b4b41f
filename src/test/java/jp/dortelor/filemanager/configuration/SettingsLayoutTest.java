/*
 * Checks that layout settings, changed on the settings screen, take effect in the explorer and the
 * viewer once Back returns to the explorer. Each test starts with fresh settings and an explorer
 * on a temporary folder that holds a text file and a small PNG. The settings screen is already
 * open at that point. Helpers from the two support classes tap or choose preferences, then call
 * back, which finishes the screen and resumes the explorer. The test then inspects views,
 * Configuration2 values or shadows such as the sensor manager.
 */
package jp.dortelor.filemanager.configuration;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static jp.dortelor.filemanager.configuration.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.viewer.ViewerActivity;

/** Settings that change how the explorer and the viewer look: palettes, buttons, dual screen, names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLayoutTest {

    /**
     * Gives each test its own root folder, which is deleted after the test, so files never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private ExplorerActivity explorer;
    private FileManagerConfigActivity settings;

    /** The default palettes and no per-folder settings for the tests after these. */
    @After
    public void defaultsAgain() {
        freshSettings();
    }

    @Before
    public void start() throws Exception {
        // Resetting before the explorer starts makes it read the default palettes, not the values
        // an earlier test left in the shared sandbox.
        freshSettings();
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        // With a.txt this makes two entries, which the palette test counts. openPicture needs an
        // image row to open in the viewer.
        ExplorerTestSupport.writeImage(new File(root, "pic.png"), Bitmap.CompressFormat.PNG, 40, 30, 0xff0000ff,
                0xffff0000);
        explorer = ExplorerTestSupport.start(root);
        // open pauses the explorer while the settings screen shows; back later resumes it, which
        // is when the explorer applies the changes.
        settings = open(explorer);
    }

    private int color(int id) {
        return explorer.getResources().getColor(id);
    }

    private static int background(View view) {
        // Assumes the background is a ColorDrawable; any other drawable would make this cast throw
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private String shownName(String name) {
        AbsListView list = explorer.getPaneListView(0);
        int position = ExplorerTestSupport.listedNames(explorer, 0).indexOf(name);
        // Passing a null convertView makes pane 0's adapter build a new row, so the text reflects
        // the current settings rather than a cached view.
        View row = explorer.getItemAt(0).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.file_name)).getText().toString();
    }

    private ViewerActivity openPicture() {
        tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf("pic.png"));
        // Tapping the image row only records the started intent, so the test replays that intent
        // into a ViewerActivity it builds itself.
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        ExplorerTestSupport.idle();
        return viewer;
    }

    @Test
    public void explorerPaletteRedrawsTheExplorerInDarkColours() {
        assertEquals(color(R.color.type_default_background), background(explorer.findViewById(R.id.layout_explorer)));
        // Index 1 of the palette list is the dark palette, whose summary reads Current: Black.
        ExplorerTestSupport.choosePreference(settings, "configuration.current.palette", 1);
        assertEquals("Current: Black", summary(settings, "configuration.current.palette"));

        back(explorer, settings);
        // The explorer's background changes only after back has resumed it. The two names show the
        // list was reloaded with both files.
        assertEquals(color(R.color.type_dark_background), background(explorer.findViewById(R.id.layout_explorer)));
        assertEquals(2, ExplorerTestSupport.listedNames(explorer, 0).size());
    }

    @Test
    public void viewerPaletteRedrawsOnlyTheViewer() {
        // Index 0 of the viewer palette list is White, which uses the same default background
        // colour as the explorer.
        ExplorerTestSupport.choosePreference(settings, "configuration.current.viewer.palette", 0);
        assertEquals("Current: White", summary(settings, "configuration.current.viewer.palette"));
        back(explorer, settings);

        ViewerActivity viewer = openPicture();
        // The flipper's parent is the viewer view that carries the palette background.
        View screen = (View) viewer.findViewById(R.id.layout_viewer_flipper).getParent();
        assertEquals(color(R.color.type_default_background), background(screen));
        // The explorer keeps its default background, because the viewer palette applies only to
        // the viewer.
        assertEquals(color(R.color.type_default_background), background(explorer.findViewById(R.id.layout_explorer)));
    }

    @Test
    public void buttonAreaAtTheBottomMovesTheButtons() {
        // By default the buttons sit in the top area of pane 0.
        assertNotNull(explorer.findViewById(R.id.layout_explorer_top_area_0));
        ExplorerTestSupport.choosePreference(settings, "configuration.current.button.area", 1);
        assertEquals(explorer.getString(R.string.conf_button_area_bottom),
                summary(settings, "configuration.current.button.area"));

        back(explorer, settings);
        // After back the explorer has rebuilt its layout, so the top area id is gone and the
        // bottom area exists.
        assertNull(explorer.findViewById(R.id.layout_explorer_top_area_0));
        assertNotNull(explorer.findViewById(R.id.layout_explorer_bottom_area_0));
    }

    @Test
    public void dualScreenIsExplainedUntilDoNotShowAgainThenFlipSwitchesScreensBySwipe() {
        // The first tap shows the explanation; it is answered with do not show again checked. Two
        // more taps then toggle the setting off and on, and neither brings the dialog back, so
        // three taps in all leave dual screen on.
        tap(settings, "configuration.dual.screen");
        assertEquals(explorer.getString(R.string.explain_title_dual_screen_mode), title());
        ((CheckBox) dialog().findViewById(R.id.layout_dialog_not_show_next)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        tap(settings, "configuration.dual.screen");
        tap(settings, "configuration.dual.screen");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Configuration2.isDualScreen());
        tap(settings, "configuration.dual.screen.flip");
        assertTrue(Configuration2.isDualScreenFlip());

        back(explorer, settings);
        // header_lamp is visible once dual screen mode is active after back.
        assertEquals(View.VISIBLE, explorer.findViewById(R.id.header_lamp).getVisibility());
        // A finger sweeping across the list, as the list's touch listener sees it.
        AbsListView list = explorer.getPaneListView(0);
        // The test feeds events straight to the touch listener registered on pane 0's list, not
        // through view dispatch.
        View.OnTouchListener finger = shadowOf(list).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        // Down at x=10 and up at x=300 on the same y, 100 ms apart, make a horizontal sweep of 290
        // pixels.
        finger.onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
        finger.onTouch(list, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 50, 0));
        ExplorerTestSupport.idle();
        // With flip on, the sweep makes panel 1 the active one.
        assertEquals(1, explorer.getFileManagerState().getActivePanel());
    }

    @Test
    public void hideExtensionsShowsTypeNamesInsteadOfFileNames() {
        // With the default setting the row shows the full file name.
        assertEquals("pic.png", shownName("pic.png"));
        tap(settings, "configuration.hide.extension");
        assertTrue(Configuration2.isHideExtension());

        back(explorer, settings);
        // The test checks only that the shown text is no longer the file name, not what text
        // replaces it.
        assertNotEquals("pic.png", shownName("pic.png"));
    }

    @Test
    public void screenRotationFollowsTheSensorsAfterBack() {
        SensorManager sensors = (SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the shadow sensor manager has a sensor that a listener can
        // register on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        tap(settings, "configuration.screen.rotation");
        assertTrue(Configuration2.isScreenRotation());

        back(explorer, settings);
        // At least one listener is registered after back resumes the explorer with rotation on.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }
}
