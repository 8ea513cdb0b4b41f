/*
 * Prepares an image for cropping, then either scales it in-process or hands it to an installed
 * crop app. onPreExecute shows a cancellable progress dialog. The background step creates a
 * temporary directory, picks the output location and looks up activities for the crop action. With
 * no matching activity it saves the source at the requested output size; otherwise it saves a full
 * PNG copy for the app to read. onPostExecute dismisses the dialog and, unless cancelled, calls
 * the callback, launches the single match directly or shows a chooser.
 */
package jp.dortelor.filemanager.trimming;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

public class TrimmingTask extends AsyncTask<Object, Integer, TrimResult> {

    /**
     * Package-private so AppClickListener and CancelClickListener can reach the activity, dialog
     * and cancelled flag.
     */
    CommonActivity activity;
    AlertDialog dialog;
    /**
     * Set by the dialog's cancel button or by onCancelled, and read only in showTrimResult.
     */
    boolean cancelled;

    private FileItem originalFile;
    private Intent trimIntent;
    private TrimmingParam param;
    /**
     * Set during the background step; AppClickListener later stores it as the pending action's
     * file.
     */
    FileItem outputFile;
    private List<ResolveInfo> resolvedActivities;
    private FileItem sourceFile;
    private PackageManager packageManager;
    TrimmingCallback callback;


    public TrimmingTask(CommonActivity activity, FileItem sourceFile, TrimmingParam param, TrimmingCallback callback) {
        this.activity = activity;
        this.sourceFile = sourceFile;
        this.param = param;
        this.callback = callback;
    }

    private void showProgressDialog() {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.dialog_loading, (ViewGroup) this.activity.findViewById(ViewIds.layout_dialog_loading));
        ((TextView) layout.findViewById(ViewIds.dialog_loading_content)).setText(this.sourceFile.getName());
        this.dialog = new AlertDialog.Builder(this.activity).setTitle(ResourceIds.operation_return_select_prepare_trimming).setView(layout).setNegativeButton(ResourceIds.button_cancel, new CancelClickListener(this)).create();
        FileUtils2.addBackKeyListener(this.dialog);
        this.dialog.show();
    }

    protected TrimResult trimInBackground(Object... params) {
        Uri uri;
        FileItem tmpDir;
        TrimResult result;
        try {
            // If the temporary directory cannot be created, the task ends before any output
            // location is chosen.
            tmpDir = CacheDirectories.createTmpDirNew();
            uri = this.param.getOutput();
        } catch (FileCopyException e) {
            return TrimResult.FAILURE_PREPARE_TMP;
        }
        // Without an output extra, the result goes to trimmed.png in the new temporary directory.
        if (uri == null) {
            uri = tmpDir.itemFor("trimmed.png").toUri();
        }
        this.outputFile = FileItem.fromUri(uri);
        this.packageManager = this.activity.getPackageManager();
        try {
            this.trimIntent = new Intent("com.android.camera.action.CROP");
            this.trimIntent.setType("image/*");
            this.resolvedActivities = this.packageManager.queryIntentActivities(this.trimIntent, 0);
            if (this.resolvedActivities.size() == 0) {
                // No crop app is available, so the source is decoded at the normalized output size
                // and saved as a full-quality PNG straight to outputFile.
                Bitmap bitmap = BitmapUtils.decodeImage(this.sourceFile, this.param.getOutputX(), this.param.getOutputY(), true, true, false);
                if (BitmapUtils.saveBitmap(this.outputFile, bitmap, 100, Bitmap.CompressFormat.PNG)) {
                    bitmap.recycle();
                    result = TrimResult.SUCCESS_SELF;
                } else {
                    result = TrimResult.FAILURE;
                }
            } else {
                // Crop apps are available, so a full copy is saved as original.png. The chosen app
                // later reads it through trimIntent's data Uri.
                this.originalFile = tmpDir.itemFor("original.png");
                Bitmap trimmed = BitmapUtils.decodeScaled(this.sourceFile, false);
                boolean saved = BitmapUtils.saveBitmap(this.originalFile, trimmed, 100, Bitmap.CompressFormat.PNG);
                trimmed.recycle();
                result = saved ? TrimResult.SUCCESS_TRIM : TrimResult.FAILURE;
            }
        } catch (BitmapException e2) {
            result = TrimResult.FAILURE_OUT_OF_MEMORY;
        }
        return result;
    }

    /**
     * Runs on the UI thread. The progress dialog is dismissed first, even after a cancel; once
     * cancelled, nothing else happens.
     */
    protected void showTrimResult(TrimResult result) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (!this.cancelled) {
            switch (result) {
                case SUCCESS_SELF:
                    this.callback.onTrimResult(this.activity, this.outputFile, true);
                    return;
                case SUCCESS_TRIM:
                    Intent actionIntent;
                    ArrayList<TrimmingAppItem> items = new ArrayList();
                    // The extras carry the normalized TrimmingParam values, so the app gets a
                    // complete size and aspect even when the request gave only one. The output
                    // extra points at outputFile.
                    this.trimIntent.setData(this.originalFile.toUri());
                    this.trimIntent.putExtra("outputX", this.param.getOutputX());
                    this.trimIntent.putExtra("outputY", this.param.getOutputY());
                    this.trimIntent.putExtra("aspectX", this.param.getAspectX());
                    this.trimIntent.putExtra("aspectY", this.param.getAspectY());
                    this.trimIntent.putExtra("scale", this.param.isScale());
                    this.trimIntent.putExtra("noFaceDetection", this.param.isNoFaceDetection());
                    this.trimIntent.putExtra("return-data", "true");
                    this.trimIntent.putExtra("output", this.outputFile.toUri());
                    // A single matching app is launched without a chooser. As in AppClickListener,
                    // the callback and output file are stored as the session's pending action
                    // before the launch.
                    if (this.resolvedActivities.size() == 1) {
                        actionIntent = new Intent(this.trimIntent);
                        ResolveInfo info = (ResolveInfo) this.resolvedActivities.get(0);
                        actionIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        this.activity.getFileManagerState().setPendingAction(this.callback, this.outputFile);
                        this.activity.startActivityForResult(actionIntent, 100000);
                        return;
                    }
                    // Each row gets its own copy of trimIntent aimed at one activity, so setting
                    // one row's component leaves the others unchanged.
                    for (ResolveInfo info : this.resolvedActivities) {
                        TrimmingAppItem item = new TrimmingAppItem(this.packageManager.getApplicationLabel(info.activityInfo.applicationInfo), this.packageManager.getApplicationIcon(info.activityInfo.applicationInfo), new Intent(this.trimIntent));
                        item.getIntent().setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        items.add(item);
                    }
                    // The adapter uses the application context, while the dialog itself is built
                    // on the activity.
                    ArrayAdapter<TrimmingAppItem> adapter = new TrimmingAppAdapter(AppContext.getContext(), items);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle(ResourceIds.operation_return_select_trimming_app);
                    builder.setAdapter(adapter, new AppClickListener(this, items));
                    builder.create().show();
                    return;
                case FAILURE_PREPARE_TMP:
                    // Without a temporary directory the source file is handed back untrimmed
                    this.callback.onTrimResult(this.activity, this.sourceFile, true);
                    return;
                case FAILURE_OUT_OF_MEMORY:
                    FileUtils2.showToast(ResourceIds.toast_out_of_memory);
                    return;
                // FAILURE lands here, and it shows nothing and does not call the callback.
                default:
                    return;
            }
        }
    }

    @Override
    protected TrimResult doInBackground(Object... params) {
        return trimInBackground(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(TrimResult result) {
        showTrimResult(result);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog();
    }
}
