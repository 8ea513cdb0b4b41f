/*
 * Tracks a ZipTask's progress in two phases. While scanning, addFile keys each file or empty
 * directory by its path relative to the task's source and sums file sizes, and finishScan sets
 * unitSize to one percent of that total. While writing, startFile and addBytes keep the per-file
 * and overall counters and call the task's refreshProgress. The task's view code reads these
 * fields directly.
 */
package jp.co.dortelor.android.operation;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class ZipProgress {
    final ZipTask task;
    Map files;
    private int prefixLength;
    String currentDirName;
    jp.dortelor.filemanager.item.FileItem currentFile;
    long fileSize;
    long updateStep;
    long bytesDone;
    private long pendingBytes;
    BigDecimal totalSize;
    BigDecimal unitSize;
    BigDecimal doneSize;
    boolean scanning;

    ZipProgress(ZipTask task) {
        this.task = task;
        this.scanning = true;
        this.prefixLength = task.source.getCanonicalPath().length();
        this.files = new LinkedHashMap();
        this.currentDirName = "";

        // Long.MAX_VALUE keeps addBytes from triggering a refresh before startFile has set a real
        // step.
        this.updateStep = Long.MAX_VALUE;

        this.totalSize = BigDecimal.ZERO;
        this.unitSize = BigDecimal.ZERO;
        this.doneSize = BigDecimal.ZERO;
    }

    final void addFile(jp.dortelor.filemanager.item.FileItem f) {
        String path = f.getCanonicalPath().substring(this.prefixLength);
        // A path already seen is skipped, so an item reached twice is zipped and counted once;
        // directories add no bytes.
        if (!this.files.containsKey(path)) {
            this.files.put(path, f);
            if (!f.isDirectory())
                this.totalSize = this.totalSize.add(new BigDecimal(f.length()));
        }
    }

    public void finishScan() {
        // The division keeps totalSize's scale of 0 and rounds half-down, so totals under 51 bytes
        // give 0, which is replaced by 1 to avoid dividing by zero later. For example, 149 bytes
        // gives 1, and 40 gives 0 and then 1.
        this.unitSize = this.totalSize.divide(new BigDecimal(100), BigDecimal.ROUND_HALF_DOWN);
        if (BigDecimal.ZERO.equals(this.unitSize))
            this.unitSize = BigDecimal.ONE;
        this.scanning = false;
    }

    public void addBytes(long delta) {
        this.bytesDone += delta;
        this.pendingBytes += delta;
        // A refresh fires only after more than one step has built up, and the remainder carries
        // over: with step 10, a 4,096-byte read refreshes and leaves 6 pending.
        if (this.pendingBytes > this.updateStep) {
            this.pendingBytes %= this.updateStep;
            this.task.refreshProgress();
        }
    }

    public void startFile(jp.dortelor.filemanager.item.FileItem file) {
        if (this.currentFile != null) {
            this.doneSize = this.doneSize.add(new BigDecimal(this.currentFile
                    .length()));
        }

        String relPath = file.getCanonicalPath().substring(this.prefixLength);
        // The directory part of the relative path is prefixed with the target's name: for target
        // T, "/a/b.txt" gives "T/a" and "/b.txt" gives "T/".
        this.currentDirName = relPath.substring(0, Math.max(0, relPath.lastIndexOf('/')));
        if (this.currentDirName.startsWith("/")) {
            this.currentDirName = new StringBuilder().append(
                    this.task.target.getName()).append(this.currentDirName)
                    .toString();
        } else {
            this.currentDirName = new StringBuilder().append(
                    this.task.target.getName()).append("/").append(
                    this.currentDirName).toString();
        }

        this.currentFile = file;
        this.fileSize = file.length();
        // One percent of the file, at least 1, serves both as the refresh threshold and as the
        // divisor that turns bytesDone into a percent.
        long step = this.fileSize / 100L;
        if (step == 0L)
            step = 1L;
        this.updateStep = step;
        this.bytesDone = 0L;
        this.pendingBytes = 0L;
        this.task.refreshProgress();
    }
}
