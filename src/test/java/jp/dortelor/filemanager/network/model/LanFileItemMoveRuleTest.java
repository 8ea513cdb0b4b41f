package jp.dortelor.filemanager.network.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dortelor.filemanager.item.FileItem;

/**
 * FileTransfer.move renames in place only where isSameClass says a plain rename reaches the
 * target: for LAN items, the same server (user and host).
 */
@RunWith(RobolectricTestRunner.class)
public class LanFileItemMoveRuleTest {

    @Test
    public void renameReachesOnlyItemsOnTheSameServer() throws Exception {
        LanFileItem file = new LanFileItem("smb://guest@127.0.0.1/share/a.txt");
        assertTrue(file.isSameClass(new LanFileItem("smb://guest@127.0.0.1/share/dir/a.txt")));
        assertFalse(file.isSameClass(new LanFileItem("smb://guest@127.0.0.2/share/a.txt")));
        assertFalse(file.isSameClass(FileItem.fromPath("/tmp/a.txt")));
    }
}
