/*
 * Builds thumbnail caches in the background for the given paths, from the last path to the first,
 * after cancelling pendingTask.
 */
package jp.dortelor.filemanager.item;

import android.os.AsyncTask;

public class ThumbnailTask extends AsyncTask {
	private String[] paths;
	private boolean cancelled = false;
	private FileListAdapter store;
	private ThumbnailTask pendingTask;
	private int thumbSize;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (paths == null || paths.length == 0) {
			return null;
		}

		for (int i = paths.length - 1; i >= 0; i--) {
			FileItem item = store.getFileFor(paths[i]);
			if (item.isThumbnailEnabled()) {
				item.createThumbnailCache(thumbSize);
			}
			// Checked after each item, so a cancel stops the run at the next file.
			if (cancelled) {
				return null;
			}
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
	}
}
