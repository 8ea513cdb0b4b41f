/*
 * Checks that ids held as constants in the id classes point at resources whose entry names match
 * the constants' names.
 */
package jp.dortelor.filemanager;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void literalIdsNameTheResourcesOfTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws Resources.NotFoundException for an id that names no
        // resource, so a stale constant also fails here.
        assertEquals("activity_explorer", res.getResourceEntryName(ResourceIds.activity_explorer));
        // The string behind activity_explorer must be the explorer activity's fully qualified
        // class name.
        assertEquals("jp.dortelor.filemanager.ExplorerActivity", res.getString(ResourceIds.activity_explorer));
        assertEquals("license_purchase_url", res.getResourceEntryName(ResourceIds.license_purchase_url));
        assertEquals("explorer_whole_layout", res.getResourceEntryName(ViewIds.explorer_whole_layout));
        assertEquals("searchResultTextLayout", res.getResourceEntryName(ViewIds.searchResultTextLayout));
        assertEquals("dialog_alert", res.getResourceEntryName(DrawableIds.dialog_alert));
        assertEquals("move_out_right", res.getResourceEntryName(AnimationResources.move_out_right));
        assertEquals("DARK_mainText", res.getResourceEntryName(ColorResources.DARK_mainText));
        // The array behind background_colors_value must hold exactly two items.
        assertEquals(2, res.getStringArray(ArrayResources.background_colors_value).length);
    }
}
