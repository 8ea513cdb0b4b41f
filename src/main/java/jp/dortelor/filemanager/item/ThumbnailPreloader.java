/*
 * Runs thumbnail workers for one file list adapter as an AsyncTask and relays their results to the
 * UI. The background loop in loadThumbnails starts PreloadThread workers. About every 100 ms it
 * drains the shared pending map, keeps only paths that still have views, and publishes them so
 * that onProgressUpdate applies them on the UI thread. The same loop derives scrollDirection and
 * forward from changes in the first visible row, which the workers read to steer their preloading.
 * Setting stopped, through cancellation, abort or a newer task's onPreExecute, ends the loop and
 * cancels the workers.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.dortelor.filemanager.util.CommonActivity;

public class ThumbnailPreloader extends AsyncTask {
	private PreloadThread[] workers;
	private boolean stopped = false;
	private FileListAdapter store;
	private int lastCount = 0;
	private int scrollDirection = 0;
	private boolean forward = true;
	private ThumbnailPreloader previousTask;
	private int workerCount;
	/**
	 * Filled by addThumbnail and drained by the background loop, both under the map's own lock.
	 */
	private Map pending;
	private CommonActivity activity;

	private void publishBatch(Map batch) {
		publishProgress(new Map[]{batch});
	}

	private boolean hasLoadedItem(String... listPaths) {
		for (int i = 0; i < listPaths.length; i++) {
			FileItem item = store.getFileFor(listPaths[i]);
			if (item.isThumbnailEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the active panel no longer shows this adapter, the activity is not resumed, or the
	 * state is busy.
	 */
	private boolean shouldAbort() {
		if (activity.getItemAt(activity.getFileManagerState()
				.getActivePanel()) != store
				|| !activity.isActivityResumed()
				|| activity.getFileManagerState().isBusy()) {
			return true;
		}
		return false;
	}

	protected Long loadThumbnails(String... listPaths) {
		if (!hasLoadedItem(listPaths) || shouldAbort()) {
			return null;
		}
		final int threadCount;
		if (listPaths.length < 1) {
			threadCount = listPaths.length;
		} else {
			threadCount = 1;
		}
		workers = new PreloadThread[threadCount];
		workerCount = threadCount;
		try {
			for (int i = 0; i < threadCount; i++) {
				PreloadThread worker = new PreloadThread(this, store, i,
						listPaths);
				worker.start();
				workers[i] = worker;
			}

			do {
				try {
					if (shouldAbort()) {
						onCancelled();
						return null;
					}
					if (pending.size() > 0) {
						// While no row is visible, results stay queued.
						if (store.getLastVisible() < 0)
							Thread.sleep(50);
						else {
							Map myPending = new HashMap();
							Iterator iterator;
							// The map is copied and cleared under its lock, so workers keep
							// adding to it while this batch is filtered.
							synchronized (pending) {
								myPending.putAll(pending);
								pending.clear();
							}
							// Only hand over thumbnails whose views are still shown
							Map batch = new HashMap();
							for (iterator = myPending.keySet().iterator(); iterator
									.hasNext();) {
								String key = (String) iterator.next();
								if (store.viewsByPath.containsKey(key)) {
									batch.put(key, myPending.get(key));
								}
							}
							if(batch.size()>0){
								publishBatch(batch);
							}
							Thread.sleep(100);
						}
					} else {
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					return null;
				}
				if (shouldAbort()) {
					onCancelled();
					return null;
				}
				int firstVisibleCache = store.getFirstVisible();
				if (lastCount != firstVisibleCache) {
					// For example, lastCount 10 and first visible 14 give direction 1 and forward;
					// an unchanged first row gives 0 and leaves forward as it was.
					if (firstVisibleCache - lastCount <= 0) {
						scrollDirection = -1;
						forward = false;
					} else {
						scrollDirection = 1;
						forward = true;
					}
					lastCount = firstVisibleCache;
				} else {
					scrollDirection = 0;
				}
			} while (!stopped);

			return null;
		} finally {
			// Runs on every exit path, so workers see stopped and their own cancelled flag and end
			// their loops.
			stopped = true;
			if (workers != null) {
				PreloadThread[] threads = workers;
				int count = threads.length;

				for (int i = 0; i < count; ++i) {
					PreloadThread w = threads[i];
					if (w != null && !w.isCancelled()) {
						w.setCancelled(true);
					}
				}
			}
		}
	}

	public ThumbnailPreloader(CommonActivity activity, FileListAdapter store,
			ThumbnailPreloader previousTask) {
		this.store = store;
		this.previousTask = previousTask;
		this.activity = activity;
		pending = new HashMap();
	}

	public void addThumbnail(String path, Drawable d) {
		synchronized (pending) {
			pending.put(path, d);
		}
	}

	/**
	 * Applies only the first map; publishBatch sends exactly one.
	 */
	protected void applyThumbnails(Map... data) {
		if (shouldAbort()) {
			return;
		}
		store.applyIcons(data[0]);
	}

	public boolean isStopped() {
		return stopped;
	}

	public int getScrollDirection() {
		return scrollDirection;
	}

	public boolean isForward() {
		return forward;
	}

	public int getWorkerCount() {
		return workerCount;
	}

	@Override
	protected Object doInBackground(Object... valString) {
		return loadThumbnails((String[]) valString);

	}

	@Override
	protected void onPreExecute() {
		// Stops the task being replaced, and through its stopped flag its workers, before this one
		// starts.
		if (previousTask != null && !previousTask.isCancelled()) {
			previousTask.cancel(true);
			previousTask.stopped = true;
			previousTask = null;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		applyThumbnails((Map[])values);
	}

	@Override
	protected void onCancelled() {
		stopped = true;
	}
}
