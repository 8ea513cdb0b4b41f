/*
 * Checks that layouts hold the views the code looks up. Every public field of LayoutIds is read as
 * a layout id and inflated, keyed by the field's name. Each tab-separated row of
 * layout_lookups.tsv then names a layout, a view id and a class, and the test asserts that the
 * layout was inflated, that it holds a view with that id, and that the view is an instance of the
 * class.
 */
package jp.dortelor.filemanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of LayoutIds and finds in it each view that the code looks up there, as
 * the class the code casts it to (table: layout_lookups.tsv, layout / view id / class).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutIdsTest {

    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() throws Exception {
        // The theme wrapper gives inflation a theme, for layouts whose attributes refer to theme
        // values.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme);
        Resources res = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        Map<String, View> inflated = new HashMap<String, View>();
        // getInt(null) reads each field statically, so every public field of LayoutIds must be a
        // static int.
        for (Field field : LayoutIds.class.getFields()) {
            inflated.put(field.getName(), inflater.inflate(field.getInt(null), null));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/layout_lookups.tsv"), StandardCharsets.UTF_8));
        int rows = 0;
        for (String line; (line = reader.readLine()) != null; rows++) {
            String[] cols = line.split("\t");
            View root = inflated.get(cols[0]);
            assertNotNull("layout " + cols[0], root);
            View view = root.findViewById(res.getIdentifier(cols[1], "id", context.getPackageName()));
            assertNotNull(cols[0] + " has no " + cols[1], view);
            // A name with a dot is used as is; a bare name such as View becomes android.view.View.
            Class<?> type = Class.forName(cols[2].contains(".") ? cols[2] : "android.view." + cols[2]);
            assertTrue(cols[0] + "/" + cols[1] + " is " + view.getClass().getName(), type.isInstance(view));
        }
        // Requiring more than 300 rows makes a short or empty table fail instead of passing with
        // few checks.
        assertTrue(rows > 300);
    }
}
