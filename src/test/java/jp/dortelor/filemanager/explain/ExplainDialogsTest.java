/*
 * Checks that the general explanation dialog shows at the start of each new explorer session until
 * one session answers it with do not show again checked. session builds a full ExplorerActivity on
 * the folder and finds the explanation among the dialogs shown, matched by title. It then sets the
 * checkbox, presses the positive button and destroys the activity, so the next call starts a new
 * session.
 */
package jp.dortelor.filemanager.explain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.R;

/** The general explanation at the start of each new session, until "do not show again". */
@RunWith(RobolectricTestRunner.class)
public class ExplainDialogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the app on the folder, answers the explanation if it shows, and closes the app. */
    private AlertDialog session(File folder, boolean doNotShowAgain) {
        // The permission is granted beforehand, so the explorer already holds it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clears the dialogs recorded so far, so only this session's dialogs are searched.
        ShadowDialog.reset();
        ActivityController<ExplorerActivity> app = Robolectric.buildActivity(ExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder))).setup();
        ExplorerTestSupport.idle();
        AlertDialog explanation = null;
        // Other dialogs may also show, so the explanation is picked out by its title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (app.get().getString(R.string.explain_title).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                explanation = (AlertDialog) dialog;
            }
        }
        if (explanation != null) {
            ((CheckBox) explanation.findViewById(R.id.layout_dialog_not_show_next)).setChecked(doNotShowAgain);
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ExplorerTestSupport.idle();
        }
        app.pause().stop().destroy();
        return explanation;
    }

    @Test
    public void generalExplanationShowsAtEachNewSessionUntilDoNotShowAgain() throws Exception {
        // Starts from a fresh process, so a do not show again choice made by an earlier test does
        // not carry over.
        ListScreenTestSupport.freshProcess();
        File root = tmp.newFolder("root");
        assertNotNull(session(root, false));
        // The second session still shows the explanation and answers it with the box checked. The
        // third session then shows none.
        assertNotNull(session(root, true));
        assertNull(session(root, false));
    }
}
