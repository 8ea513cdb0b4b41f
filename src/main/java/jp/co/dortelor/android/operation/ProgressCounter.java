/*
 * Tracks unzip progress for an UnzipTask in two phases. While calculating, addFileSize adds each
 * non-directory entry's size to totalSize, and finishCalculation then fixes sizeUnit at one
 * hundredth of it. During extraction, startFile switches to a new entry, adds the finished file's
 * size to previousSize and builds a display path, while addBytes counts written bytes and calls
 * task.notifyProgress about once per hundredth of the current entry.
 */
package jp.co.dortelor.android.operation;

import sizehelper.PackageInfoHelper;
import jp.co.dortelor.android.zip.ZipEntryInfo;

import java.io.File;
import java.math.BigDecimal;

class ProgressCounter {
    long bytesDone;
    File currentFile;
    long fileSize;
    private int rootPathLength;
    final UnzipTask task;
    String displayPath;
    boolean calculating;
    BigDecimal totalSize;
    private long pendingBytes;
    long stepSize;
    BigDecimal sizeUnit;
    BigDecimal previousSize;
    ProgressCounter(final UnzipTask newTask) {
        super();
        task = newTask;
        calculating = true;
        rootPathLength = task.outputDir.getAbsolutePath().length();
        displayPath = "";
        stepSize = Long.MAX_VALUE;
        totalSize = BigDecimal.ZERO;
        sizeUnit = BigDecimal.ZERO;
        previousSize = BigDecimal.ZERO;
    }
    void addFileSize(ZipEntryInfo entry) {
        if (!entry.isDirectory()) {
            totalSize = totalSize.add(new BigDecimal(entry.getSize()));
            task.notifyProgress();
        }
    }
    public void finishCalculation() {
        // Example: 12,345 bytes give a unit of 123. A total of 50 or less rounds to zero under
        // half-down and is replaced by one.
        BigDecimal work = totalSize.divide(new BigDecimal(100), BigDecimal.ROUND_HALF_DOWN);
        if (work.equals(BigDecimal.ZERO)) {
            sizeUnit = BigDecimal.ONE;
        } else {
            sizeUnit = work;
        }
        calculating = false;
    }
    public void addBytes(int bytes) {
        bytesDone += (long) bytes;
        pendingBytes += (long) bytes;
        // stepSize starts at Long.MAX_VALUE, so no notification fires here before the first
        // startFile. The modulo carries the remainder toward the next step.
        if (pendingBytes > stepSize) {
            pendingBytes %= stepSize;
            task.notifyProgress();
        }
    }
    public void startFile(File file, ZipEntryInfo entry) throws PathTooShortException {
        if (currentFile != null)
            previousSize = previousSize.add(new BigDecimal(PackageInfoHelper.sizeOf(currentFile)));
        String path = file.getParent();
        // Example: root /sd/out and file /sd/out/a/b.txt give the parent /sd/out/a, then /a, and
        // finally the display path out/a.
        if (path.length() < rootPathLength)
            throw new PathTooShortException(task);
        displayPath = path.substring(rootPathLength);
        if (displayPath.startsWith("/")) {
            displayPath = task.outputDir.getName() + displayPath;
        } else {
            displayPath = task.outputDir.getName() + "/" + displayPath;
        }
        currentFile = file;
        fileSize = entry.getSize();
        // progress is reported about every hundredth of the file
        long work = fileSize / 100;
        // Entries under 100 bytes use a step of one. A 250,000-byte entry gives a step of 2,500.
        if(work == 0){
            stepSize = 1;
        }else{
        	stepSize = work;
        }
        bytesDone = 0;
        pendingBytes = 0;
        task.notifyProgress();
    }
}
