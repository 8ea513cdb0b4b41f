/*
 * Holds one chooser row: an app's label, its icon and a crop intent already aimed at that app's
 * activity. TrimmingTask fills it in, and the adapter and AppClickListener read it.
 */
package jp.dortelor.filemanager.trimming;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class TrimmingAppItem {
    private CharSequence label;
    private Drawable icon;
    private Intent intent;

    /**
     * Leaves label, icon and intent all null.
     */
    public TrimmingAppItem() {
    }

    public TrimmingAppItem(CharSequence label, Drawable icon, Intent intent) {
        this.label = label;
        this.icon = icon;
        this.intent = intent;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public Intent getIntent() {
        return this.intent;
    }
}
