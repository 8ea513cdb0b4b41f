/*
 * As a spinner's selection changes, sets the dialog's icon to the scaled icon of the NewFileEntry
 * at the same position in types, so the list must line up index for index with the spinner's
 * items.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.dortelor.filemanager.newfile.NewFileEntry;
import jp.dortelor.filemanager.util.BitmapUtils;

class IconUpdateListener implements AdapterView.OnItemSelectedListener
{
    IconUpdateListener(List types, AlertDialog dialog)
    {
        this.types = types;
        this.dialog = dialog;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Every element of the raw list must be a NewFileEntry or this cast throws.
        NewFileEntry entry = (NewFileEntry)types.get(position);
        dialog.setIcon(BitmapUtils.scaleDrawableSafe(entry.getIcon()));
    }

    public void onNothingSelected(AdapterView parent)
    {
        // no op
    }

    private final List types;
    private final AlertDialog dialog;
}
