/*
 * Background worker that syncs one queue's items with the media store and then starts the next
 * waiting task. doInBackground refreshes each file, deletes the entries for the extra items, and
 * reports each copy pair as a rename from source to target.
 */
package jp.dortelor.filemanager.util;

import android.os.AsyncTask;

import java.util.List;

import jp.dortelor.filemanager.item.FileItem;

class FileOperationTask extends AsyncTask {
	
	final FileOperationQueue queue;
	
	FileOperationTask(FileOperationQueue queue) {
		this.queue = queue;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		for (FileItem f : (List<FileItem>)this.queue.fileItems) {
			MediaStoreSync.refreshMedia(queue.activity, f);	
		}
		
		MediaStoreSync.deleteMediaEntries(queue.activity, this.queue.extraItems);
		
		for (FilePair entry : (List<FilePair>)this.queue.copyPairs) {
			MediaStoreSync.onFileRenamed(queue.activity, entry.source, entry.target);
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the work finishes. Clearing runningTask when no task is waiting
	 * lets the next execute start at once.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// start the next queued task, if any
		if (FileOperationQueue.pendingTasks.size() > 0) {
			AsyncTask nextTask = (AsyncTask) FileOperationQueue.pendingTasks.get(0);
			FileOperationQueue.pendingTasks.remove(0);
			FileOperationQueue.runningTask = nextTask;
			nextTask.execute();
		} else {
			FileOperationQueue.runningTask = null;
		}
	}
}
