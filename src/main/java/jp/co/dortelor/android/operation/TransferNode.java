/*
 * Represents one source entry to be pasted at a destination, as a tree that copies or moves the
 * entry and resolves name clashes. process transfers the entry directly when the destination does
 * not exist. Otherwise it applies a clash rule, and overriding a directory expands the node into
 * child nodes that are processed the same way. A node keeps its progress in done and children, so
 * after an exception, such as FILE_EXISTS, the caller can set a rule and call process again to
 * resume. Every transfer is recorded in the shared FileOperationQueue.
 */
package jp.co.dortelor.android.operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.ExtendedFileOperationCallback;
import jp.dortelor.filemanager.util.FileOperationCallback;
import jp.dortelor.filemanager.util.FileOperationQueue;
import jp.dortelor.filemanager.util.FileTransfer;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.OperationCancelledException;
import jp.dortelor.filemanager.util.FileManagerErrors.ErrorType;
import jp.dortelor.filemanager.util.FileManagerErrors.FileOperationException;

public class TransferNode {

    private boolean move;

    private boolean done;

    /**
     * Stays null until an overriding directory is expanded, and is reset to null once its children
     * have been processed.
     */
    private List children;

    /**
     * A rule for this node alone; NO_RULE means the directory rule or file rule passed to process
     * is used.
     */
    private PasteOperationType rule;

    private FileItem source;

    private FileItem destParent;

    /**
     * Stored apart from destParent so that RENAME can replace the name.
     */
    private String destName;

    public TransferNode(FileItem source, FileItem dest, boolean isMove) {
        this.source = source;
        this.destParent = dest.parentItem();
        this.destName = dest.getName();
        this.move = isMove;
        this.done = false;
        this.children = null;
        this.rule = PasteOperationType.NO_RULE;
    }

    /**
     * A move carries settings and cache entries over to the new location and records the from/to
     * pair in the queue, while a copy records only the new item. An IOException is wrapped so
     * callers see one error type that names this node.
     */
    private void transfer(FileOperationQueue queue, FileItem from, FileItem to, ExtendedFileOperationCallback cb,
            FileOperationCallback progressCallback) throws AuthException, OperationCancelledException, FileOperationException {
        try {
            if (this.move) {
                FileTransfer.move(from, to, cb);
                SettingStore.moveSettings(from, to);
                CacheDirectories.renameCache(from, to);
                queue.addCopyPair(from, to);
            } else {
                FileTransfer.copyEntry(from, to, true, progressCallback);
                SettingStore.copySettings(from, to);
                CacheDirectories.noopCache(from, to);
                queue.addItem(to);
            }

        } catch (IOException e) {
            throw new FileOperationException(ErrorType.ERROR, this, e);
        }
    }

    /**
     * Builds one child node for each source child, each aimed at the same name inside the existing
     * destination folder and inheriting the move flag, with no rule of its own. A missing source,
     * a plain file or an unlistable folder gives an empty list.
     */
    private void loadChildren() {
        if (!source.exists()) {
            this.children = new ArrayList(0);
        } else if (source.isDirectory()) {
            FileItem[] source_children = this.source.listChildItems();

            if (source_children == null) {
                this.children = new ArrayList(0);
            } else {
                this.children = new ArrayList(source_children.length);

                FileItem newDir = destParent.itemFor(destName);

                for (FileItem child : source_children) {
                    this.children.add(new TransferNode(child, newDir.itemFor(child.getName()), this.move));
                }
            }

        } else {
            this.children = new ArrayList(0);
        }

    }

    public FileItem getDestParent() {
        return this.destParent;
    }

    public void setRule(PasteOperationType rule) {
        this.rule = rule;
    }

    public void process(FileOperationQueue queue, PasteOperationType dir, PasteOperationType file,
            FileOperationCallback progressCallback, ExtendedFileOperationCallback cb) throws AuthException,
            OperationCancelledException, FileOperationException {
        // Shadows the field and holds the rule in effect for this call.
        PasteOperationType rule;

        if (!this.done) {
            FileItem destFile = this.destParent.itemFor(this.destName);

            if (!destFile.exists()) {
                transfer(queue, this.source, destFile, cb, progressCallback);
                this.done = true;

                return;
            }

            // Example: a directory node with no rule of its own, called with dir OVERRIDE and file
            // SKIP, uses OVERRIDE.
            if (PasteOperationType.NO_RULE == this.rule) {
                if (this.source.isDirectory()) {
                    rule = dir;
                } else {
                    rule = file;
                }
            } else {
                rule = this.rule;
            }

            switch (rule) {
            case OVERRIDE:
                if (source.isDirectory()) {
                    if (destFile.isFile()) {
                        throw new FileOperationException(ErrorType.FILE_TYPE_MISMATCH, this);
                    }

                    // The folder is not transferred as a whole; its contents are merged entry by
                    // entry in the children block below.
                    loadChildren();
                    this.done = true;
                    break; // goto next block
                } else {
                    if (destFile.isDirectory()) {
                        throw new FileOperationException(ErrorType.FILE_TYPE_MISMATCH, this);
                    }

                    transfer(queue, source, destFile, cb, progressCallback);
                    this.done = true;
                    return;
                }

            case RENAME:
                // destName is updated so that getDestName reports the name actually used.
                FileItem copy = FileUtils2.createCopyFile(destFile.parentItem(), destFile.getName());
                destName = copy.getName();
                transfer(queue, source, copy, cb, progressCallback);
                this.done = true;
                return;

            case SKIP:
                // A skipped entry is reported as copied with its full length, so the progress
                // totals still add up.
                progressCallback.onFileCopied(source, destFile);
                this.done = true;
                progressCallback.onFileMoveProgress(source, destFile, source.length());
                return;

            // Reached with NO_RULE or any other value, so an unresolved clash surfaces as
            // FILE_EXISTS.
            default:
                throw new FileOperationException(ErrorType.FILE_EXISTS, this);
            }
        }

        // Reached only by a node already marked done, either on this call after a directory
        // override or on a later call. Children that finished earlier return at once, so a retry
        // resumes the loop.
        if (this.children != null) {
            for (Iterator i = this.children.iterator(); i.hasNext();) {
                ((TransferNode) i.next()).process(queue, dir, file, progressCallback, cb);
            }

            // After a move, the source folder is deleted only if it is now empty, so a skipped
            // entry keeps it in place.
            if (this.move && source.isDirectory()) {
                FileItem[] children = this.source.listChildItems();

                if (children != null && children.length == 0) {
                    this.source.delete();
                }
            }

            // Clearing the list makes later calls on this node do nothing.
            this.children = null;
            return;
        }
    }

    public FileItem getSource() {
        return this.source;
    }

    public String getDestName() {
        return this.destName;
    }
}
