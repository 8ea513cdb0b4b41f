/*
 * Returns a trimmed file to the calling app and closes the activity. The result intent carries the
 * file's URI and MIME type, and optionally its decoded bitmap under the "data" extra.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.trimming.TrimmingCallback;

class ResultCallback implements TrimmingCallback {
    final CommonActivity activity;

    ResultCallback(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrimResult(CommonActivity activity, FileItem target, boolean hasBitmap) {
        Intent retData = new Intent();
        String mime = target.getMimeType();
        if (mime == null)
            mime = "application/octet-stream";
        retData.setDataAndType(target.toUri(), mime);
        if (hasBitmap) {
            Bundle extras = new Bundle();
            // The whole file is decoded into memory and sent in the result extras.
            extras.putParcelable("data", BitmapUtils.decodeFile(target));
            retData.putExtras(extras);
        }
        activity.setResult(Activity.RESULT_OK, retData);
        // The selection flag is set before finish, as in DialogViews.finishAll.
        activity.getFileManagerState().setSelectionOn(true);
        activity.finish();
    }
}
