/*
 * Tracks byte progress for a PasteTask copy in two phases. While scanning is true, addEntry keys
 * each item by canonical path and adds the lengths of non-directories to totalSize. finishScan
 * then sets unitSize to one hundredth of that total and ends the scan. During the copy, beginFile
 * is called once per file: it adds the previous file's length to copiedSize, builds parentPath
 * under the destination's name and picks a report step. reportProgress then takes that file's
 * running byte count and calls task.reportProgress about every percent and at the file's end.
 */
package jp.co.dortelor.android.operation;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.dortelor.filemanager.item.FileItem;

class CopyProgressTracker {

    final PasteTask task;

    boolean scanning;

    private Map entries;

    long progressBytes;
    FileItem currentFile;
    long currentFileSize;
    long reportStep;

    private long lastReportedBytes;
    String parentPath;
    /**
     * Sum of non-directory lengths from addEntry; as a BigDecimal it cannot overflow however many
     * files are added.
     */
    BigDecimal totalSize;
    BigDecimal unitSize;
    BigDecimal copiedSize;

    /**
     * Length of the canonical path of the first source's parent, or 1 if there are no sources, no
     * parent or the path cannot be read; beginFile cuts this many characters off each parent path.
     */
    private int rootPathLength;

    public CopyProgressTracker(PasteTask task) {
        this.task = task;
        this.scanning = true;
        this.entries = new LinkedHashMap();
        this.parentPath = "";
        // Long.MAX_VALUE until the first beginFile, so before then only the end-of-file test in
        // reportProgress can fire.
        this.reportStep = Long.MAX_VALUE;
        this.totalSize = BigDecimal.ZERO;
        this.unitSize = BigDecimal.ZERO;
        this.copiedSize = BigDecimal.ZERO;

        if ((task.sourceItems == null) || task.sourceItems.length == 0) {
            this.rootPathLength = 1;
        } else {
            File parent = task.sourceItems[0].parentItem();
            if (parent == null) {
                rootPathLength = 1;
            } else {
                try {
                    rootPathLength = parent.getCanonicalPath().length();
                } catch (IOException e) {
                    if (Log.isLoggable(PasteTask.TAG, Log.WARN)) {
                        Log.w(PasteTask.TAG, "failed to read parent dir path", e);
                    }
                    rootPathLength = 1;
                }
            }
        }
    }

    final void addEntry(FileItem item) {
        entries.put(item.getCanonicalPath(), item);
        // Directories add nothing, and a path added twice is counted twice here.
        if (!item.isDirectory()) {
            totalSize = totalSize.add(new BigDecimal(item.length()));
        }
    }

    public void finishScan() {
        // The scale stays 0 and the division rounds half-down, so 12345 bytes give 123.
        // Totals up to 50 bytes give 0, which is replaced by 1.
        unitSize = totalSize.divide(new BigDecimal(100), BigDecimal.ROUND_HALF_DOWN);
        if (BigDecimal.ZERO.equals(unitSize)) {
            unitSize = BigDecimal.ONE;
        }
        this.scanning = false;
    }

    public void reportProgress(long currentProgressBytes) {
        this.progressBytes = currentProgressBytes;
        // For a 10000-byte file the step is 100, so a report goes out once more than 100 bytes
        // have passed since the last one, and again at the last byte.
        if (this.progressBytes - lastReportedBytes > reportStep /*
                                                         * Do progress report
                                                         * every 1%
                                                         */|| this.progressBytes == currentFileSize) {
            task.reportProgress();
            lastReportedBytes = this.progressBytes;
        }
    }

    public void beginFile(FileItem file) {
        if (this.currentFile != null) {
            // copiedSize thus counts only files finished before the current one.
            copiedSize = copiedSize.add(new BigDecimal(this.currentFile.length()));
        }
        String parent = file.getParent();
        // With a root of /a (length 2) and parent /a/b/c the remainder is /b/c, giving dest/b/c
        // for a destination named dest; a parent no longer than the root gives dest/.
        if (parent != null && parent.length() > rootPathLength) {
            this.parentPath = parent.substring(rootPathLength);
        } else {
            this.parentPath = "/";
        }
        if (this.parentPath.startsWith("/")) {
            this.parentPath = task.destination.getName() + this.parentPath;
        } else {
            this.parentPath = task.destination.getName() + "/" + this.parentPath;
        }
        this.currentFile = file;
        this.currentFileSize = file.length();
        // For example 250 bytes give a step of 2, while files under 100 bytes give 0, which is
        // raised to 1.
        long step = this.currentFileSize / 100L;
        if (step == 0) {
            this.reportStep = 1;
        } else {
            this.reportStep = step;
        }
        this.progressBytes = 0;
        this.lastReportedBytes = 0;
        task.reportProgress();
    }

}
