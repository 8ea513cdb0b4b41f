package jp.dortelor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    @Test
    public void refusedLicencePostsTheErrorDialogAndRetryChecksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.license_alert_error_title), shadowOf(dialog).getTitle().toString());
        TextView content = (TextView) dialog.findViewById(R.id.layout_dialog_confirmation_content);
        assertEquals(activity.getString(R.string.license_alert_error_content), content.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
    }

    /** The explorer started from the launcher, behind the licence dialog the refused check opens. */
    private static ExplorerActivity startRefused() {
        jp.dortelor.filemanager.ListScreenTestSupport.freshProcess();
        jp.dortelor.filemanager.BrowserSession.clearAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void closeSetsTheExitFlagAndFinishes() {
        ExplorerActivity activity = startRefused();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getFileManagerState().isSelectionOn());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseOpensThePurchasePageAndFinishes() {
        ExplorerActivity activity = startRefused();
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.license_purchase_url), page.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getFileManagerState().isSelectionOn());
    }
}
