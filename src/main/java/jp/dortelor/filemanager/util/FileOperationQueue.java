/*
 * Collects files whose media-store entries need refreshing, deleting or re-pointing, and hands
 * them to a FileOperationTask. The static runningTask and pendingTasks are shared by all queues,
 * so tasks run one at a time in submission order. Items must be added before execute, because the
 * task reads these lists in the background.
 */
package jp.dortelor.filemanager.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.dortelor.filemanager.item.FileItem;

public class FileOperationQueue {
	
	CommonActivity activity;
	
	List fileItems = new ArrayList();
	
	List extraItems = new ArrayList();
	
	List copyPairs = new ArrayList();
	
	/**
	 * Waiting tasks in first-in, first-out order; runningTask is null only when nothing is
	 * running.
	 */
	static List pendingTasks = new ArrayList();
	
	static AsyncTask runningTask = null;

	public FileOperationQueue(CommonActivity commonActivity) {
		this.activity = commonActivity;
	}
	
	public void execute() {
		AsyncTask task = new FileOperationTask(this);
		if (runningTask == null) {
			runningTask = task;
			task.execute();
		} else {
			pendingTasks.add(task);
		}
	}
	
	public void addExtraItems(List items) {
		this.extraItems.addAll(items);
	}
	
	public void addItem(FileItem item) {
		this.fileItems.add(item);
	}
	
	public void addCopyPair(FileItem source, FileItem dest) {
		this.copyPairs.add(new FilePair(this, source, dest));
	}
}
