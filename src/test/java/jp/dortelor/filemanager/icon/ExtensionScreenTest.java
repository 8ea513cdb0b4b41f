/*
 * Drives the file-type icon screen the way a user reaches it: the explorer opens its settings, the
 * Customize preference starts the screen, rows and menus are tapped through the shared dialog
 * helpers, and image picks arrive as GET_CONTENT results. SettingStore and FileIconManager keep
 * static state across tests in one sandbox, so the @Before method empties it first. Row checks
 * build each row's view anew from the adapter, so they read the current data. backToExplorer and
 * then customize must run in that order to reopen the screen, because customize reuses the
 * explorer that open started.
 */
package jp.dortelor.filemanager.icon;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.ListScreenTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.configuration.FileManagerConfigActivity;
import jp.dortelor.filemanager.util.ActivityClasses;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.SettingStore;

/** Settings, Customize, file type icons: the extension and icon screen, and the explorer after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionScreenTest {

    /**
     * Each test gets its own root folder for the explorer to list, and a place to write the image
     * files the picker returns.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by open and kept across later customize calls, so backToExplorer hands the settings
     * result to the same explorer.
     */
    private ExplorerActivity explorer;
    private FileManagerConfigActivity settings;
    /**
     * Replaced by every customize call, and once by a rebuild in the special-folder test, so the
     * list helpers always read the latest screen.
     */
    private ExtensionActivity screen;

    /** A fresh process: the sandbox keeps the stored MIME types, icons and icon manager otherwise. */
    @Before
    public void freshIconSettings() {
        // The MIME map is emptied in place, while the other statics are set to null, so nothing
        // stored by an earlier test is seen by this one.
        freshProcess();
        ((Map) ReflectionHelpers.getStaticField(SettingStore.class, "mimeTypeMap")).clear();
        ReflectionHelpers.setStaticField(SettingStore.class, "mimeTypeFile", null);
        ReflectionHelpers.setStaticField(SettingStore.class, "thumbnailMap", null);
        ReflectionHelpers.setStaticField(FileIconManager.class, "instance", null);
    }

    /** The explorer on the folder, then the screen. */
    private void open(File folder) {
        // The explorer's pane 0 lists this folder, which is why the tests read its files with
        // getItemAt(0).
        explorer = ExplorerTestSupport.start(folder);
        customize();
    }

    /** The explorer's options item 6, then Customize's first entry (file type icons). */
    private void customize() {
        // The explorer is paused by hand before the settings open over it; backToExplorer pairs
        // this with callActivityOnResume.
        instrumentation().callActivityOnPause(explorer);
        settings = ExplorerTestSupport.openSettings(explorer);
        // Entry 0 of the Customize preference must start ExtensionActivity, and the screen is then
        // built from that very intent so it gets the same extras.
        Intent intent = ExplorerTestSupport.choosePreference(settings, "configuration.customize", 0);
        assertEquals(ExtensionActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ExtensionActivity.class, intent).setup().get();
        ExplorerTestSupport.idle();
    }

    /** Back on this screen and on the settings, whose result the explorer gets before it resumes. */
    private void backToExplorer() {
        // The settings get their back key only after this screen closes, and their result code and
        // intent are read only after that key, since finishing is what sets them.
        screen.onBackPressed();
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(explorer).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        instrumentation().callActivityOnResume(explorer);
        ExplorerTestSupport.idle();
    }

    private static Instrumentation instrumentation() {
        // This instrumentation lets the test pause and resume the explorer directly while it stays
        // built behind the other activities.
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.layout_icon_line_list);
    }

    /**
     * Names come in adapter order, the four special rows' labels included, so indexOf gives a
     * position that row and tap can use.
     */
    private List<String> extensions() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((ExtensionItem) list().getItemAtPosition(i)).getExtension());
        }
        return names;
    }

    /**
     * The view is built with no view to reuse, so it reflects the current data even for rows off
     * screen; a missing extension fails with its name instead of index -1.
     */
    private View row(String extension) {
        int position = extensions().indexOf(extension);
        assertTrue(extension + " is not listed", position >= 0);
        return list().getAdapter().getView(position, null, list());
    }

    private String mimeType(String extension) {
        return ((TextView) row(extension).findViewById(R.id.layout_icon_line_mime_type)).getText().toString();
    }

    private boolean bold(String extension) {
        // The style must equal Typeface.BOLD exactly, so a bold italic name would count as not
        // bold.
        return ((TextView) row(extension).findViewById(R.id.layout_icon_line_ext_name)).getTypeface().getStyle() == Typeface.BOLD;
    }

    private Drawable icon(String extension) {
        return ((ImageView) row(extension).findViewById(R.id.layout_icon_line_img)).getDrawable();
    }

    /** Taps the row, then the entries with these labels in the menus that follow. */
    private void tap(String extension, int... labels) {
        list().performItemClick(null, extensions().indexOf(extension), 0);
        ExplorerTestSupport.idle();
        for (int label : labels) {
            // Each label is looked up in the latest dialog, so labels go in the order their menus
            // open, for example icon and then select image file.
            choose(screen.getString(label));
        }
    }

    /** Options item 8, then the entry with this label. */
    private void operation(int label) {
        screen.onOptionsItemSelected(new RoboMenuItem(8));
        ExplorerTestSupport.idle();
        choose(screen.getString(label));
    }

    /** The GET_CONTENT result that the image picker would give for this file. */
    private void pick(File file) {
        // The screen must already have asked for an image; pick therefore comes after the tap that
        // opens the picker, and answers that same request with a file URI.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ExplorerTestSupport.idle();
    }

    private File redImage() throws Exception {
        // A 16 by 16 PNG, with red passed for both colours the helper takes, so centre() of an
        // icon made from it is expected to be Color.RED.
        return ExplorerTestSupport.writeImage(tmp.newFile("red.png"), Bitmap.CompressFormat.PNG, 16, 16, Color.RED, Color.RED);
    }

    private static int centre(Drawable drawable) {
        // Icons must be BitmapDrawables for this cast; on a 16 by 16 bitmap the sampled pixel is
        // (8, 8).
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void type(String mimeType) {
        // The text goes into the latest input dialog, which is then confirmed with its positive
        // button.
        answer(mimeType, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsSpecialRowsThenEveryExtensionWithIconAndMimeTypeAndTheSearchBoxFilters() {
        open(tmp.getRoot());
        // The four special rows come first: the folder, the special folder, the SD card folder and
        // the default icon, in that order.
        assertEquals(List.of(screen.getString(R.string.operation_edit_ext_folder),
                screen.getString(R.string.operation_edit_ext_folder_sp),
                screen.getString(R.string.operation_edit_ext_folder_sd_card),
                screen.getString(R.string.operation_edit_ext_default_icon)), extensions().subList(0, 4));
        List<String> sorted = new ArrayList<String>(extensions().subList(4, extensions().size()));
        // A null comparator sorts the remaining extensions in their natural String order, which
        // the list must already follow.
        sorted.sort(null);
        assertEquals(sorted, extensions().subList(4, extensions().size()));
        assertTrue(extensions().containsAll(List.of("txt", "zip", "pdf", "png", "mp3", "html")));
        assertEquals("image/png", mimeType("png"));
        assertEquals("application/pdf", mimeType("pdf"));
        // With nothing stored yet, every row has an icon and no name is bold.
        for (String extension : extensions()) {
            assertNotNull(extension, icon(extension));
            assertFalse(extension, bold(extension));
        }

        ((EditText) screen.findViewById(R.id.layout_icon_edit_text)).setText("pn");
        ExplorerTestSupport.idle();
        assertTrue(extensions().containsAll(List.of("png", "pnm")));
        for (String extension : extensions()) {
            assertTrue(extension, extension.contains("pn") || mimeType(extension).contains("pn"));
        }
    }

    @Test
    public void anExtensionsIconFromAnImageFileShowsInBoldAndInTheExplorerThenItsDefaultComesBack() throws Exception {
        // doc.pdf is the only file in the folder, so the explorer lists it at position 0.
        ExplorerTestSupport.write(new File(tmp.getRoot(), "doc.pdf"), "%PDF");
        open(tmp.getRoot());
        // The default icon is kept so that its centre colour can be compared after the restore.
        Drawable before = icon("pdf");

        tap("pdf", R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_select_image_file);
        pick(redImage());
        // No toast means the picked image was read; a bold name marks a changed row.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(bold("pdf"));
        assertEquals(Color.RED, centre(icon("pdf")));
        backToExplorer();
        assertEquals(Color.RED, centre(explorer.getItemAt(0).getFileAt(0).getIcon()));

        // The screen is opened again from the explorer; restoring the default drops the bold and
        // brings back the first icon, and a second restore only shows the already-default toast.
        customize();
        tap("pdf", R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_restore_default);
        assertFalse(bold("pdf"));
        assertEquals(centre(before), centre(icon("pdf")));
        tap("pdf", R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_restore_default);
        assertEquals(screen.getString(R.string.toast_edit_ext_icon_back_to_default_already_default), toast());
    }

    /** The special folder's icon is stored under its key, and the explorer shows it on that folder. */
    @Test
    public void theSpecialFoldersIconFromAnImageFileShowsInTheExplorerAndAnUnreadableFileIsRefused() throws Exception {
        // The special folder is the external storage directory; the explorer opens at its parent
        // so that the folder appears as a listed entry.
        File special = Environment.getExternalStorageDirectory();
        special.mkdirs();
        open(special.getParentFile());
        String folderSp = screen.getString(R.string.operation_edit_ext_folder_sp);

        tap(folderSp, R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_select_image_file);
        // A .png file that holds text is refused with the failed-to-read toast, and nothing is
        // stored.
        pick(ExplorerTestSupport.write(tmp.newFile("not-an-image.png"), "text"));
        assertEquals(screen.getString(R.string.toast_edit_ext_icon_select_image_file_failed_to_read_returned_file), toast());
        assertFalse(bold(folderSp));

        // the screen is built anew (turned) while the picker is open, and the pick reaches the new one
        File red = redImage();
        tap(folderSp, R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_select_image_file);
        // The picker is open when the screen is rebuilt from its intent, and the result goes
        // straight to the new instance; the test expects it to report failed-to-read and store
        // nothing, so the next tap has to open the picker again.
        screen = Robolectric.buildActivity(ExtensionActivity.class, screen.getIntent()).setup().get();
        shadowOf(screen).callOnActivityResult(8001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        assertEquals(screen.getString(R.string.toast_edit_ext_icon_select_image_file_failed_to_read_returned_file), toast());
        assertFalse(bold(folderSp));

        tap(folderSp, R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_select_image_file);
        pick(red);
        assertTrue(bold(folderSp));
        // The icon is stored in the thumbnail map under FileIconManager.FOLDER_SP_KEY, not under
        // an extension.
        assertTrue(SettingStore.getThumbnailMap().containsKey(FileIconManager.FOLDER_SP_KEY));
        backToExplorer();
        // The position is found by name because the parent folder can hold other entries too.
        int position = ExplorerTestSupport.listedNames(explorer, 0).indexOf(special.getName());
        assertEquals(Color.RED, centre(explorer.getItemAt(0).getFileAt(position).getIcon()));
    }

    @Test
    public void aMimeTypeNeedsOneSlashBlankRestoresItAndSpecialRowsRefuse() {
        open(tmp.getRoot());
        tap("txt", R.string.operation_edit_mimetype);
        // The dialog opens with the built-in type, text/plain.
        assertEquals("text/plain", ((TextView) dialog().findViewById(R.id.input_box)).getText().toString());
        // A type with no slash is refused and the typed text stays in the dialog; two slashes are
        // refused too; exactly one is accepted, shown, marked bold and stored.
        type("textnote");
        assertEquals(screen.getString(R.string.toast_edit_mimetype_no_slash), toast());
        assertEquals("textnote", ((TextView) dialog().findViewById(R.id.input_box)).getText().toString());
        type("text/x/note");
        assertEquals(screen.getString(R.string.toast_edit_mimetype_over_slash), toast());
        type("text/x-note");
        assertEquals("text/x-note", mimeType("txt"));
        assertTrue(bold("txt"));
        assertEquals("text/x-note", SettingStore.getMimeType("txt"));

        tap("txt", R.string.operation_edit_mimetype);
        // A blank type restores the default: the stored entry is gone (getMimeType returns null)
        // and text/plain shows again.
        type("");
        assertEquals("text/plain", mimeType("txt"));
        assertFalse(bold("txt"));
        assertNull(SettingStore.getMimeType("txt"));

        // Special rows have no MIME type to edit, so a toast refuses it.
        tap(screen.getString(R.string.operation_edit_ext_folder), R.string.operation_edit_mimetype);
        assertEquals(screen.getString(R.string.toast_edit_mimetype_not_editable), toast());
    }

    @Test
    public void anAddedExtensionNeedsBothValuesAndIsDeletedAfterItsConfirm() throws Exception {
        ExplorerTestSupport.write(new File(tmp.getRoot(), "pic.zzq"), "?");
        open(tmp.getRoot());
        operation(R.string.operation_edit_ext_add_ext);
        // Each row holds an extension, a MIME type and the expected toast, or null for success;
        // the same dialog stays open through each refusal, and only the last row is accepted.
        Object[][] inputs = {{"", "a/b", R.string.toast_edit_ext_add_ext_no_extension},
            {"zzq", "", R.string.toast_edit_ext_add_ext_no_mime_type}, {"zzq", "ab", R.string.toast_edit_mimetype_no_slash},
            {"zzq", "a/b/c", R.string.toast_edit_mimetype_over_slash}, {"zzq", "image/png", null}};
        for (Object[] input : inputs) {
            ((TextView) dialog().findViewById(R.id.layout_dialog_input_extension_extension)).setText((String) input[0]);
            ((TextView) dialog().findViewById(R.id.layout_dialog_input_extension_mime_type)).setText((String) input[1]);
            press(DialogInterface.BUTTON_POSITIVE);
            if (input[2] != null) {
                assertEquals(screen.getString((Integer) input[2]), toast());
            }
        }
        assertEquals("image/png", mimeType("zzq"));
        assertTrue(bold("zzq"));
        // An added extension's dialog says a blank is not allowed, and a blank answer leaves
        // image/png in place.
        tap("zzq", R.string.operation_edit_mimetype);
        assertEquals(screen.getString(R.string.dialog_edit_mimetype_no_blank_content),
                ((TextView) dialog().findViewById(R.id.input_content_title)).getText().toString());
        type("");
        assertEquals("image/png", mimeType("zzq"));

        // at once an image to the explorer, which opens it in its own viewer
        backToExplorer();
        // With zzq mapped to image/png the explorer treats pic.zzq as an image and starts the
        // viewer class that ActivityClasses names.
        ListScreenTestSupport.tap(explorer.getPaneListView(0), ExplorerTestSupport.listedNames(explorer, 0).indexOf("pic.zzq"));
        assertEquals(ActivityClasses.getViewerClass().getName(), shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
        customize();

        // The built-in txt cannot be deleted; the added zzq first asks for a confirm that names
        // it, and once it is gone MimeTypes no longer counts pic.zzq as an image.
        tap("txt", R.string.operation_edit_ext_delete_extension);
        assertEquals(screen.getString(R.string.toast_edit_ext_delete_not_added), toast());
        tap("zzq", R.string.operation_edit_ext_delete_extension);
        assertEquals(screen.getString(R.string.dialog_edit_ext_delete_extension_content, "zzq"),
                ((TextView) dialog().findViewById(R.id.layout_dialog_confirmation_content)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(extensions().contains("zzq"));
        assertFalse(MimeTypes.isImageName("pic.zzq"));
    }

    /** Each of options item 8's bulk entries acts after its confirm, then has nothing left to do. */
    @Test
    public void optionsDeleteAllAddedRestoreAllIconsAndAllMimeTypesAfterTheirConfirm() throws Exception {
        open(tmp.getRoot());
        // Stored straight into SettingStore: zzq is not built in, so it counts as added, while txt
        // only gets a changed type.
        SettingStore.putMimeType("zzq", "application/x-zzq");
        SettingStore.putMimeType("txt", "text/x-note");
        tap("pdf", R.string.operation_edit_ext_icon, R.string.operation_edit_ext_icon_select_image_file);
        pick(redImage());
        assertTrue(extensions().contains("zzq") && bold("txt") && bold("pdf"));

        // Deleting all added extensions removes zzq but keeps txt's changed type; run again, it
        // shows the no-data toast without asking.
        operation(R.string.operation_edit_ext_delete_all_extensions);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(extensions().contains("zzq"));
        assertEquals("text/x-note", mimeType("txt"));
        operation(R.string.operation_edit_ext_delete_all_extensions);
        assertEquals(screen.getString(R.string.toast_edit_ext_delete_all_extensions_no_data), toast());

        // Restoring all MIME types leaves the pdf icon alone, and only restoring all icons clears
        // it.
        operation(R.string.operation_edit_ext_back_to_default_all_mimetypes);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("text/plain", mimeType("txt"));
        assertTrue(bold("pdf"));
        operation(R.string.operation_edit_ext_back_to_default_all_mimetypes);
        assertEquals(screen.getString(R.string.toast_edit_ext_back_to_default_all_mimetypes_no_data), toast());

        operation(R.string.operation_edit_ext_back_to_default_all_icons);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(bold("pdf"));
        operation(R.string.operation_edit_ext_back_to_default_all_icons);
        assertEquals(screen.getString(R.string.toast_edit_ext_back_to_default_all_icons_no_data), toast());
    }
}
