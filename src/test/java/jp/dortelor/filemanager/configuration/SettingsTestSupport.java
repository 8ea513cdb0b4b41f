package jp.dortelor.filemanager.configuration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.ListView;

import java.util.LinkedHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.SettingStore;

/** Drives the settings screen from the explorer's options item 6 and back, as a user would. */
final class SettingsTestSupport {

    private SettingsTestSupport() {
    }

    /** A fresh process: the sandbox keeps the palettes and per-folder settings of the tests before. */
    static void freshSettings() {
        ListScreenTestSupport.freshProcess();
        ReflectionHelpers.setStaticField(PaletteLayouts.class, "currentPalette", null);
        ReflectionHelpers.setStaticField(PaletteLayouts.class, "viewerPalette", null);
        for (String map : new String[] {"displayStyles", "imageSizeList", "imageSizeGrid", "sortFile"}) {
            ReflectionHelpers.setStaticField(SettingStore.class, map, null);
        }
        ReflectionHelpers.setStaticField(SettingStore.class, "sortMap", new LinkedHashMap());
    }

    /** Options item 6 of the explorer, which pauses while the settings screen shows. */
    static FileManagerConfigActivity open(Activity explorer) {
        instrumentation().callActivityOnPause(explorer);
        return ExplorerTestSupport.openSettings(explorer);
    }

    /** Taps the row of the preference with this key. */
    static void tap(FileManagerConfigActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(null, i, i);
            }
        }
        ExplorerTestSupport.idle();
    }

    /** Taps a text setting, types the text into its dialog and presses OK. */
    static void type(FileManagerConfigActivity settings, String key, String text) {
        tap(settings, key);
        ((EditTextPreference) settings.findPreference(key)).getEditText().setText(text);
        ListScreenTestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    static String summary(FileManagerConfigActivity settings, String key) {
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    /** Back on the settings screen; the explorer gets its result and resumes, as on the host. */
    static int back(Activity explorer, FileManagerConfigActivity settings) {
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int result = shadowOf(settings).getResultCode();
        if (settings.isFinishing()) {
            shadowOf(explorer).receiveResult(settings.getIntent(), result, shadowOf(settings).getResultIntent());
            instrumentation().callActivityOnResume(explorer);
            ExplorerTestSupport.idle();
        }
        return result;
    }

    private static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }
}
