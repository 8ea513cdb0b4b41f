/*
 * Tests the settings screen that lists new-file templates, and the explorer's new-file dialog that
 * offers them. Before each test, freshProcess runs, a new explorer starts on a "files" folder, and
 * the screen is opened through Settings. Helpers read each row as text, find a row by its display
 * name, pick an entry from a row's menu, fill and confirm the add or edit dialog, and answer the
 * file picker's request with a file. SettingStore.getNewFile(extension) is the stored base file
 * that a template copies from; the tests check it as templates get a base file, are renamed and
 * are deleted. The last test reorders rows by dragging and makes a file from a template.
 */
package jp.dortelor.filemanager.newfile;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.SettingStore;

/** Settings, Customize, new file templates: the templates screen, then the explorer's new-file button. */
@RunWith(RobolectricTestRunner.class)
public class NewFileScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerActivity explorer;
    private NewFileActivity screen;

    /** The explorer, options item 6, then Customize's second entry (new file templates). */
    @Before
    public void openTheTemplatesScreen() throws Exception {
        freshProcess();
        explorer = ExplorerTestSupport.start(tmp.newFolder("files"));
        Intent intent = ExplorerTestSupport.choosePreference(ExplorerTestSupport.openSettings(explorer),
                "configuration.customize", 1);
        // The Customize entry must open NewFileActivity; the screen is then built from that same
        // intent and taken through its full lifecycle.
        assertEquals(NewFileActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(NewFileActivity.class, intent).setup().get();
        ExplorerTestSupport.idle();
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.layout_new_file_line_list);
    }

    private View row(int position) {
        // Passing a null convertView builds a new row on each call, so every read reflects the
        // adapter's current data.
        return list().getAdapter().getView(position, null, list());
    }

    /** Each row as "name .extension", with " (grey)" for a row drawn in the sub text colour. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getCount(); i++) {
            TextView name = (TextView) row(i).findViewById(R.id.layout_new_file_line_file_type_name);
            TextView extension = (TextView) row(i).findViewById(R.id.layout_new_file_line_ext_name);
            // Every row must show an icon.
            assertNotNull(((ImageView) row(i).findViewById(R.id.layout_new_file_line_img)).getDrawable());
            // A row counts as grey when its name text uses the palette's sub text colour.
            boolean grey = name.getCurrentTextColor() == screen.getResources().getColor(PaletteLayouts.getSubText());
            rows.add(name.getText() + " ." + extension.getText() + (grey ? " (grey)" : ""));
        }
        return rows;
    }

    private int position(String name) {
        for (int i = 0; i < list().getCount(); i++) {
            // Matching on the entry's display name, not on the row text, lets "Memo" find the row
            // shown as "Memo .memo".
            if (((NewFileEntry) ((NewFileAdapter) list().getAdapter()).getItemInfo(i)).getDisplayName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Taps the row, then the entry with this label in its menu. */
    private void tap(String name, int label) {
        // Only the position matters here; a null view is enough for the list's click listener.
        list().performItemClick(null, position(name), 0);
        ExplorerTestSupport.idle();
        choose(screen.getString(label));
    }

    private EditText extensionBox() {
        return (EditText) dialog().findViewById(R.id.dialog_input_new_file_add_extension);
    }

    /** Fills the add or edit dialog and presses OK. */
    private void enter(String name, String extension) {
        ((EditText) dialog().findViewById(R.id.dialog_input_new_file_add_display_name)).setText(name);
        extensionBox().setText(extension);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private void add(String name, String extension) {
        screen.onOptionsItemSelected(new RoboMenuItem(9));
        ExplorerTestSupport.idle();
        enter(name, extension);
        // An explanation may follow a successful add, so add presses it when it is shown and moves
        // on when it is not.
        if (dialog().findViewById(R.id.dialog_explain_text) != null) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** Choose template file, then the GET_CONTENT result that a file picker gives for a file with this text. */
    private void setBaseFile(String name, String text) throws Exception {
        tap(name, R.string.operation_new_file_set_base_file);
        // The base-file entry must start a GET_CONTENT request for a result; that same request is
        // then answered with the file's URI.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The picked file is named after the template and placed in a new folder, so it cannot
        // clash with the explorer's files.
        File file = ExplorerTestSupport.write(new File(tmp.newFolder(), name), text);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ExplorerTestSupport.idle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void optionsItem9AddsATemplateAfterItsRefusalsThenExplainsAndTheListGreysItWithoutABaseFile() {
        // Before any additions, only the two built-in templates are listed.
        assertEquals(List.of("Text file .txt", "Zip archive .zip"), rows());
        screen.onOptionsItemSelected(new RoboMenuItem(9));
        ExplorerTestSupport.idle();
        assertEquals(screen.getString(R.string.dialog_input_new_file_add_title), title());
        // Each row holds the name, the extension, the expected toast and that toast's format
        // argument; a blank name, a missing extension, the existing name "Text file" and the
        // existing extension "zip" are each refused in turn.
        Object[][] inputs = {{" ", "memo", R.string.toast_input_new_file_add_no_display_name_entered, ""},
            {"Memo", "", R.string.toast_input_new_file_add_no_extension_entered, ""},
            {"Text file", "memo", R.string.toast_input_new_file_add_display_name_already_exists, "Text file"},
            {"Memo", "zip", R.string.toast_input_new_file_add_extension_already_exists, "zip"}};
        for (Object[] input : inputs) {
            enter((String) input[0], (String) input[1]);
            assertEquals(screen.getString((Integer) input[2], input[3]), toast());
            // After each refusal the dialog stays open and keeps what was typed.
            assertEquals(input[1], extensionBox().getText().toString());
        }
        enter("Memo", "memo");
        assertEquals(screen.getString(R.string.explain_title_add_new_file), title());
        press(DialogInterface.BUTTON_POSITIVE);
        // The new template is greyed because it has no base file yet.
        assertEquals(List.of("Text file .txt", "Zip archive .zip", "Memo .memo (grey)"), rows());
    }

    @Test
    public void tapSetsTheBaseFileEditsNameAndExtensionAndDeletesAfterItsConfirm() throws Exception {
        add("Memo", "memo");
        setBaseFile("Memo", "template text");
        // Once a base file is set the grey mark goes, and the picked text is stored as the "memo"
        // base.
        assertEquals(List.of("Text file .txt", "Zip archive .zip", "Memo .memo"), rows());
        assertEquals("template text", read(SettingStore.getNewFile("memo")));
        tap("Text file", R.string.operation_new_file_set_base_file);
        // A built-in template refuses a new base file with a toast.
        assertEquals(screen.getString(R.string.toast_input_new_file_add_change_base_file), toast());
        tap("Memo", R.string.operation_new_file_set_base_file);
        // A picked URI to a file that does not exist gives the failed-to-read toast.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "gone.txt"))));
        assertEquals(screen.getString(R.string.toast_edit_new_file_select_image_file_failed_to_read_returned_file), toast());
        tap("Memo", R.string.operation_new_file_set_base_file);
        // A result with no data at all gives the same toast.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(screen.getString(R.string.toast_edit_new_file_select_image_file_failed_to_read_returned_file), toast());
        // the screen is built anew (turned) while the picker is open, and the pick reaches the new one
        tap("Memo", R.string.operation_new_file_set_base_file);
        screen = Robolectric.buildActivity(NewFileActivity.class, screen.getIntent()).setup().get();
        // The result is handed straight to the rebuilt screen's onActivityResult with request code
        // 8002; it is refused, and the stored base keeps its old text.
        shadowOf(screen).callOnActivityResult(8002, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ExplorerTestSupport.write(new File(tmp.newFolder(), "Memo"), "other"))));
        assertEquals(screen.getString(R.string.toast_edit_new_file_select_image_file_failed_to_read_returned_file), toast());
        assertEquals("template text", read(SettingStore.getNewFile("memo")));

        tap("Memo", R.string.operation_new_file_edit);
        // The edit dialog opens filled in with the template's current extension.
        assertEquals("memo", extensionBox().getText().toString());
        enter("Note", "note");
        assertEquals(List.of("Text file .txt", "Zip archive .zip", "Note .note"), rows());
        // Changing the extension carries the base file across, so "note" now holds the old text.
        assertEquals("template text", read(SettingStore.getNewFile("note")));
        tap("Text file", R.string.operation_new_file_edit);
        // A built-in template's extension can't be edited; only its display name changes.
        assertFalse(extensionBox().isEnabled());
        enter("Plain text", "txt");
        assertEquals(List.of("Plain text .txt", "Zip archive .zip", "Note .note"), rows());

        tap("Plain text", R.string.operation_new_file_delete);
        // Built-in templates refuse deletion with a toast and show no confirmation.
        assertEquals(screen.getString(R.string.toast_input_new_file_add_delete_default_not_enable), toast());
        tap("Note", R.string.operation_new_file_delete);
        assertEquals(screen.getString(R.string.dialog_input_new_file_delete_content, "Note"),
                ((TextView) dialog().findViewById(R.id.layout_dialog_confirmation_content)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Plain text .txt", "Zip archive .zip"), rows());
        // Confirming the delete also removes the template's stored base file.
        assertFalse(SettingStore.getNewFile("note").exists());
    }

    /** Presses the row's middle, moves the finger to the other row's middle and lifts it. */
    private void drag(int from, int to) {
        ListView list = list();
        float x = list.getWidth() / 2f;
        // Each y is the middle of a visible child row, so both rows must be on screen.
        float fromY = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2f;
        float toY = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down on the first row, stops halfway, reaches the second row and lifts
        // there.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the same down time, with 50 ms between events, so the list sees
            // them as one gesture.
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        ExplorerTestSupport.idle();
    }

    @Test
    public void aDraggedOrderIsTheExplorersNewFileChoiceAndATemplateFileIsACopyOfItsBase() throws Exception {
        add("Memo", "memo");
        setBaseFile("Memo", "memo base");
        add("Sheet", "csv");
        setBaseFile("Sheet", "a,b\n");
        add("Empty", "emp");
        // Before the drag the rows are Text file, Zip archive, Memo, Sheet and Empty; dragging row
        // 3 to row 0 puts Sheet first, shifts the rest down one place and leaves Empty last.
        drag(3, 0);
        assertEquals(List.of("Sheet .csv", "Text file .txt", "Zip archive .zip", "Memo .memo", "Empty .emp (grey)"), rows());

        explorer.findViewById(R.id.button_new_file_0).performClick();
        ExplorerTestSupport.idle();
        Spinner types = (Spinner) dialog().findViewById(R.id.create_new_file_type);
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < types.getCount(); i++) {
            offered.add(types.getItemAtPosition(i));
        }
        // The spinner follows the dragged order and leaves out Empty, which has no base file.
        assertEquals(List.of("Sheet", "Text file", "Zip archive", "Memo"), offered);
        types.setSelection(0);
        answer("table", DialogInterface.BUTTON_POSITIVE);
        // Choosing Sheet and the name "table" gives table.csv in the explorer's folder, an exact
        // copy of Sheet's base file.
        assertEquals("a,b\n", read(new File(tmp.getRoot(), "files/table.csv")));
    }
}
