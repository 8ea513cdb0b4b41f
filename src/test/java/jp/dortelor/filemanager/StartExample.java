/*
 * Starts the explorer on a folder and reports what a user would see. The folder is the one in the
 * folder system property or a generated sample. The report gives the title, each visible pane's
 * path and listed names, each dialog still showing with its texts and buttons, the latest toast,
 * and whether the explorer is finishing. It then draws the window with its showing dialogs into a
 * PNG, at the png property or target/start.png.
 */
package jp.dortelor.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the explorer as the host does for an ACTION_VIEW intent of a folder, prints
 * what the screen shows and writes a PNG of it. Not part of the normal test run (see README):
 * mvn -B test -Dtest=StartExample -Dfolder=/some/dir [-Dpng=/some/file.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        String folderName = System.getProperty("folder");
        // A missing or empty folder property falls back to the sample folder.
        File folder = folderName == null || folderName.isEmpty() ? sampleFolder() : new File(folderName);
        ExplorerActivity explorer = ExplorerTestSupport.start(folder);

        System.out.println("Title: " + explorer.getTitle());
        for (int pane = 0; pane < 2; pane++) {
            // Only panes whose layouts are visible are printed, so a hidden second pane prints
            // nothing.
            if (explorer.findViewById(pane == 0 ? R.id.explorer_layout_0 : R.id.explorer_layout_1)
                    .getVisibility() == View.VISIBLE) {
                System.out.println("Pane " + pane + ": " + explorer.getFileManagerState().getPanelPath(pane).getAbsolutePath());
                for (String name : ExplorerTestSupport.listedNames(explorer, pane)) {
                    System.out.println("  " + name);
                }
            }
        }
        // The isShowing check leaves out dialogs that were shown and then closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                System.out.println("Dialog: " + title);
                StringBuilder text = new StringBuilder();
                texts(dialog.getWindow().getDecorView(), text);
                // The title is already printed above, so the replace removes its line as texts()
                // writes it: two spaces, the title, a newline.
                System.out.print(text.toString().replace("  " + title + "\n", ""));
            }
        }

        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (explorer.isFinishing()) {
            System.out.println("The explorer is closing.");
        }

        // getAbsoluteFile makes a bare name such as out.png resolve against the working directory,
        // so getParentFile is not null for mkdirs.
        File png = new File(System.getProperty("png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            screen(explorer).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    /** A folder with a few files and subfolders, for a start without -Dfolder. */
    private static File sampleFolder() throws Exception {
        // Made under the system temporary folder; nothing here deletes it afterwards.
        File folder = Files.createTempDirectory("start-example").toFile();
        for (String name : new String[] {"Documents/report.txt", "Music/song.mp3", "Pictures/", "notes.txt",
                "readme.md", "archive.zip"}) {
            File file = new File(folder, name);
            // A trailing slash marks an empty folder; other names are written as files whose
            // content is their own relative name.
            if (name.endsWith("/")) {
                file.mkdirs();
            } else {
                ExplorerTestSupport.write(file, name);
            }
        }
        return folder;
    }

    /** The dialog's texts, then its buttons in brackets. */
    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons pass this check too and get brackets below; views
        // with empty text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? "  [" + text + "]\n" : "  " + text + "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The explorer's window with each open dialog drawn centred over it, on a dimmed screen. */
    private static Bitmap screen(ExplorerActivity explorer) {
        View root = explorer.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                // Each showing dialog first dims everything drawn so far, so with two dialogs the
                // first is dimmed again under the second.
                canvas.drawColor(Color.argb(96, 0, 0, 0));
                canvas.save();
                // This centres the dialog: for a 1080-pixel-wide window and an 800-pixel-wide
                // dialog the left offset is (1080 - 800) / 2 = 140.
                canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                // Restoring undoes the translation, so the next dialog is centred from the
                // window's origin again.
                canvas.restore();
            }
        }
        return bitmap;
    }
}
