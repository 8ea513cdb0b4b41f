/*
 * Shows a multi-choice dialog of every extension that MimeTypes classifies as an image, sorted,
 * with each one pre-checked from Configuration2.isExpandedImageType. One boolean array is shared
 * by three parties: the dialog, the choice listener that writes each toggle into it, and the
 * confirm listener that saves it on OK.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.MimeTypes;

/**
 * 画像を全画面表示するファイルの種類を選択するダイアログを
 * 表示し、ユーザの設定を受け付けるPreferenceです。
 */
public class ExpandImagePreference extends DialogPreference {
    
    public ExpandImagePreference(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        Activity context = (Activity)getContext();
        List<String> list = new ArrayList<String>();

        for (String extension : MimeTypes.getAllExtensions()) {
            if (MimeTypes.isImageMimeType(extension)) {
                list.add(extension);
            }
        }

        // Sorting happens before the flags are computed, so checked[i] describes the sorted
        // keys[i]; doing these steps in the other order would pair flags with the wrong
        // extensions.
        String[] keys = list.toArray(new String[list.size()]);

        Arrays.sort(keys);

        final boolean[] checked = new boolean[keys.length];
        
        for (int i = 0, l = keys.length; i < l; i++) {
            checked[i] = Configuration2.isExpandedImageType(keys[i]);
        }
        
        // Cancel has no listener, so toggles already written into the array are never saved.
        builder.setTitle(ResourceIds.configure_viewer_expand_image_title)
            .setMultiChoiceItems(keys, checked, new ExpandImageChoiceListener(this, checked))
            .setPositiveButton(context.getString(ResourceIds.button_ok),
                new ExpandImageConfirmListener(this, keys, checked))
            .setNegativeButton(context.getString(ResourceIds.button_cancel), null);
    }
}
