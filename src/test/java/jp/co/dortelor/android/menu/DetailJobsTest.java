/*
 * Checks the Details dialog for a file and for a folder, whose size and counts are computed in the
 * background, and checks that closing the dialog stops a long count. Dialog rows are read by view
 * id through text, which casts the view it finds to a TextView.
 */
package jp.co.dortelor.android.menu;

import static jp.co.dortelor.android.menu.MenuTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;
import jp.dortelor.filemanager.util.FileUtils2;

/** Details of a file, and the size and counts of a folder (FolderSizeTask). */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void leave() {
        close();
    }

    private ExplorerActivity activity;
    private File root;

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsOfAFileAndSizeOfAFolder() throws Exception {
        root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "hello");
        // Under sub there are two folders (one, two), three files (b, c, d) and 5 + 10 + 1 = 16
        // bytes, the numbers checked below.
        ExplorerTestSupport.write(new File(root, "sub/one/b.txt"), "12345");
        ExplorerTestSupport.write(new File(root, "sub/two/c.txt"), "1234567890");
        ExplorerTestSupport.write(new File(root, "sub/d.txt"), "1");
        activity = open(root);

        longPress(activity, 0, "a.txt");
        choose(s(R.string.operation_detail));
        assertEquals(s(R.string.operation_detail), title());
        assertEquals(FileUtils2.formatSize(5).toString(), text(dialog(), R.id.dialog_detail_file_size));
        // A plain file's dialog has neither a count row nor a shot-date row.
        assertNull(dialog().findViewById(R.id.dialog_detail_file_count));
        assertNull(dialog().findViewById(R.id.dialog_detail_file_date_shot));

        longPress(activity, 0, "sub");
        choose(s(R.string.operation_detail));
        AlertDialog folder = dialog();
        assertEquals("2", text(folder, R.id.dialog_detail_folder_count));
        assertEquals("3", text(folder, R.id.dialog_detail_file_count));
        // Folder totals go through formatBigSize rather than formatSize.
        assertEquals(FileUtils2.formatBigSize(java.math.BigDecimal.valueOf(16)).toString(),
                text(folder, R.id.dialog_detail_file_size));
    }

    @Test
    public void closingTheDialogStopsTheCount() throws Exception {
        root = tmp.newFolder("root");
        // Three thousand empty subfolders make the count slow enough for OK to land while it runs.
        for (int i = 0; i < 3000; i++) {
            new File(root, "big/" + i).mkdirs();
        }
        activity = open(root);

        longPress(activity, 0, "big");
        // the Details row without waiting, then OK while the count runs
        android.widget.ListView rows = dialog().getListView();
        int details = rows().indexOf(s(R.string.operation_detail));
        rows.performItemClick(null, details, details);
        AlertDialog folder = dialog();
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(folder.isShowing());
        // The folder row does not show the full count of 3,000, because the task stopped when the
        // dialog closed.
        assertNotEquals("3,000", text(folder, R.id.dialog_detail_folder_count));
    }
}
