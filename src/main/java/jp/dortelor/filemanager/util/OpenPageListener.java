/*
 * Opens the page whose address is stored in the param_app_page string resource with a VIEW intent.
 * The same page opens whichever dialog button is pressed.
 */
package jp.dortelor.filemanager.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.dortelor.filemanager.ResourceIds;

class OpenPageListener implements android.content.DialogInterface.OnClickListener {
    final CommonActivity activity;

    OpenPageListener(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri pageUri = Uri.parse(activity.getString(ResourceIds.param_app_page));
        Intent intent = new Intent("android.intent.action.VIEW", pageUri);

        // With no app to handle the URI, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
