package jp.dortelor.filemanager.util;

import static jp.dortelor.filemanager.ListScreenTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.media.ExifInterface;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.ExplorerActivity;
import jp.dortelor.filemanager.ExplorerTestSupport;
import jp.dortelor.filemanager.R;

/**
 * The shared types as the first commit's code uses them: the rename box's FileNameFilter and the
 * EXIF date read through DateParser. (The session's ListKey and hidden files: SettingsScreenTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SharedTypesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The smallest JPEG ExifInterface takes: start of image, start of scan, end of image. */
    private File jpegWithDate(String name, String dateTime) throws Exception {
        File jpeg = new File(tmp.getRoot(), name);
        Files.write(jpeg.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA, 0, 8, 1, 1, 0, 0, 0x3F, 0,
                0, (byte) 0xFF, (byte) 0xD9});
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        exif.saveAttributes();
        return jpeg;
    }

    @Test
    public void renameBoxDropsWhatAFileNameCannotHold() throws Exception {
        File root = tmp.newFolder("root");
        ExplorerTestSupport.write(new File(root, "a.txt"), "a");
        ExplorerActivity explorer = ExplorerTestSupport.start(root);
        longPress(explorer, "a.txt");
        choose(explorer.getString(R.string.operation_edit_file));
        choose(explorer.getString(R.string.operation_rename));

        EditText box = (EditText) dialog().findViewById(R.id.input_box);
        box.setText("b:c*d?<e>|f\"g\\h/i.txt");
        assertEquals("bcdefghi.txt", box.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "bcdefghi.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void exifDateThatDateParserCannotReadIsLeftEmpty() throws Exception {
        assertNull(BitmapUtils.readExifDate(jpegWithDate("bad.jpg", "yesterday noon").getPath()));
        assertEquals("2008-12-27 08:12:57", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                BitmapUtils.readExifDate(jpegWithDate("good.jpg", "2008:12:27 08:12:57").getPath())));
    }
}
