/*
 * Checks extraction through the explorer. Tapping an archive opens a dialog that proposes a target
 * folder name and a charset; OK starts work registered as the cache task, and each test waits for
 * that task before inspecting the disk. Archives are built here by zip with java.util.zip, so
 * their contents, compression method and name charset are known exactly. Results are compared
 * through ZipJobsTest's tree, which maps each extracted file to its text and each empty folder to
 * a name ending in "/". The helpers open, finish, text and assertToast come from ZipJobsTest too,
 * so a change there alters these tests.
 */
package jp.co.dortelor.android.zip;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static jp.co.dortelor.android.zip.ZipJobsTest.assertToast;
import static jp.co.dortelor.android.zip.ZipJobsTest.finish;
import static jp.co.dortelor.android.zip.ZipJobsTest.open;
import static jp.co.dortelor.android.zip.ZipJobsTest.text;
import static jp.co.dortelor.android.zip.ZipJobsTest.tree;
import static jp.dortelor.filemanager.ExplorerTestSupport.listedNames;
import static jp.dortelor.filemanager.ExplorerTestSupport.start;
import static jp.dortelor.filemanager.ExplorerTestSupport.write;
import static jp.dortelor.filemanager.ListScreenTestSupport.dialog;
import static jp.dortelor.filemanager.ListScreenTestSupport.press;
import static jp.dortelor.filemanager.ListScreenTestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.R;

/**
 * Opening an archive in the explorer extracts it into a new folder beside it, on archives that
 * java.util.zip writes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openingAnArchiveExtractsItIntoANewFolderBesideItWithProgress() throws Exception {
        File dir = tmp.newFolder("docs");
        // 200000 random bytes from a fixed seed: incompressible, and the same on every run, so the
        // extracted copy can be compared byte for byte.
        byte[] big = new byte[200000];
        new Random(7).nextBytes(big);
        // Arguments alternate name and content. "emptydir/" with null content becomes a folder
        // entry, and false means the entries are deflated rather than stored.
        zip(new File(dir, "arch.zip"), StandardCharsets.UTF_8, false,
                "notes.txt", "hello".getBytes(StandardCharsets.UTF_8), "emptydir/", null, "pics/big.bin", big);
        ExplorerActivity activity = start(dir);
        open(activity, "arch.zip");
        AlertDialog dialog = dialog();
        // With no folder of that name present, the proposal is the archive name without .zip.
        assertEquals("arch", text(dialog, R.id.unzip_file_name));
        press(BUTTON_POSITIVE);
        // Extraction runs in the background, so the test waits for the registered cache task
        // before touching the files.
        finish(ExplorerTaskRegistry.getCacheTask());

        File out = new File(dir, "arch");
        assertArrayEquals(big, Files.readAllBytes(new File(out, "pics/big.bin").toPath()));
        TreeMap<String, String> names = tree(out);
        // The keys come from a TreeMap and are therefore sorted, so this list pins the exact set
        // of extracted paths, the empty folder included.
        assertEquals(Arrays.asList("emptydir/", "notes.txt", "pics/big.bin"), Arrays.asList(names.keySet().toArray()));
        assertEquals("hello", names.get("notes.txt"));
        assertTrue(listedNames(activity, 0).contains("arch"));
        // The progress dialog is looked up among the dialogs shown so far. Its directory and
        // target fields name the last entry written, the large file inside pics.
        AlertDialog progress = progressDialog();
        assertEquals("arch/pics", ((TextView) progress.findViewById(R.id.dialog_unzip_progress_directory)).getText().toString());
        assertEquals("big.bin", ((TextView) progress.findViewById(R.id.dialog_unzip_progress_target)).getText().toString());
    }

    @Test
    public void anExistingTargetFolderIsRefusedAndTheDialogAsksAgain() throws Exception {
        File dir = tmp.newFolder("docs");
        zip(new File(dir, "arch.zip"), StandardCharsets.UTF_8, false, "notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        write(new File(dir, "arch/keep.txt"), "kept");
        ExplorerActivity activity = start(dir);
        open(activity, "arch.zip");
        AlertDialog dialog = dialog();
        // A folder named arch already exists, so the dialog proposes "arch (2)" instead.
        assertEquals("arch (2)", text(dialog, R.id.unzip_file_name));
        ((EditText) dialog.findViewById(R.id.unzip_file_name)).setText("arch");
        // The proposal has been overwritten with the taken name, which must be refused rather than
        // merged into the existing folder.
        press(BUTTON_POSITIVE);

        assertEquals("arch already exists.", toast());
        AlertDialog again = dialog();
        // The refusal brings up a new dialog instead of reusing the old one, and the name typed
        // before is kept in it.
        assertTrue(again != dialog && again.isShowing());
        assertEquals("arch", text(again, R.id.unzip_file_name));
        // The existing folder still holds only its own file.
        assertEquals(Arrays.asList("keep.txt"), Arrays.asList(new File(dir, "arch").list()));
    }

    @Test
    public void anArchiveWithABadCrcIsReportedDamaged() throws Exception {
        File dir = tmp.newFolder("docs");
        File archive = new File(dir, "arch.zip");
        // The entry is stored, not deflated, so the payload bytes appear in the file exactly as
        // written and can be found by searching.
        zip(archive, StandardCharsets.UTF_8, true, "notes.txt", "payload".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = Files.readAllBytes(archive.toPath());
        // ISO-8859-1 maps each byte to one char, so the index found is the byte offset. Flipping
        // one bit of the first payload byte makes the stored CRC no longer match the data.
        bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf("payload")] ^= 1;
        Files.write(archive.toPath(), bytes);
        ExplorerActivity activity = start(dir);
        open(activity, "arch.zip");
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getCacheTask());

        // The CRC mismatch must surface as the damaged-archive toast.
        assertToast(R.string.toast_operation_unzip_failed_broken);
    }

    @Test
    public void aShiftJisNamedArchiveExtractsItsNamesWithThatCharsetWhichTheNextUnzipOffers() throws Exception {
        File dir = tmp.newFolder("docs");
        // Only the entry names are written in Shift_JIS. The content is UTF-8 because tree decodes
        // every file as UTF-8.
        zip(new File(dir, "sjis.zip"), Charset.forName("Shift_JIS"), false,
                "資料/テスト.txt", "中身".getBytes(StandardCharsets.UTF_8));
        ExplorerActivity activity = start(dir);
        open(activity, "sjis.zip");
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.unzip_encode)).setSelection(1); // Japanese (Shift_JIS)
        press(BUTTON_POSITIVE);
        finish(ExplorerTaskRegistry.getCacheTask());

        TreeMap<String, String> expected = new TreeMap<String, String>();
        expected.put("資料/テスト.txt", "中身");
        // Extracted with the matching charset, the folder and file names come out exactly as
        // written.
        assertEquals(expected, tree(new File(dir, "sjis")));
        open(activity, "sjis.zip");
        // The next unzip dialog for this archive starts on the same spinner position that was
        // chosen last time.
        assertEquals(1, ((Spinner) dialog().findViewById(R.id.unzip_encode)).getSelectedItemPosition());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first AlertDialog whose
     * title is "Extracting". The title is matched as literal English text, so it depends on the
     * strings of the test locale. The test fails when no such dialog is found.
     */
    private static AlertDialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Extracting".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no progress dialog was shown");
    }

    /** Writes names and contents (null for a folder) with java.util.zip, stored or deflated. */
    private static void zip(File file, Charset charset, boolean stored, Object... entries) throws IOException {
        // The charset passed in decides how the entry names are encoded. The try-with-resources
        // closes the stream, which writes the archive's central directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), charset)) {
            // entries is read in pairs, so an odd count ends with an index out of range on the
            // last name.
            for (int i = 0; i < entries.length; i += 2) {
                ZipEntry entry = new ZipEntry((String) entries[i]);
                byte[] data = (byte[]) entries[i + 1];
                // ZipOutputStream rejects a STORED entry unless its size and CRC are set before
                // putNextEntry. Folder entries, whose data is null, stay deflated even when stored
                // is true.
                if (stored && data != null) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                if (data != null) {
                    out.write(data);
                }
                out.closeEntry();
            }
        }
    }
}
