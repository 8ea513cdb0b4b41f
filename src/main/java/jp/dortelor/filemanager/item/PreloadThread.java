/*
 * Background worker that fetches thumbnails for a file list and hands each newly produced one to
 * its ThumbnailPreloader through addThumbnail. Several workers can share one path array, and each
 * takes only the indices congruent to its slot modulo the worker count. run repeatedly calls
 * preloadAround, which reads the adapter's visible range and the preloader's scroll direction. It
 * then preloads ahead of a scroll, or across and outward from the visible range when idle, and
 * restarts when the direction or range changes. Its loops check the preloader's stopped flag and
 * this worker's own cancelled flag.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;

class PreloadThread extends Thread {
	private String[] paths;
	private FileListAdapter store;
	private int slot;
	/**
	 * Volatile because the preloader's background thread sets it while this thread reads it in
	 * shouldStop.
	 */
	private volatile boolean cancelled = false;
	private ThumbnailPreloader preloader;
	private int thumbSize;

	public PreloadThread(ThumbnailPreloader preloader, FileListAdapter store,
			int slot, String[] paths) {
		this.preloader = preloader;
		this.store = store;
		this.slot = slot;
		this.paths = paths;
		thumbSize = store.getColumns();
	}

	/**
	 * Decrements count when index i is in range and its item yields a thumbnail, which loads one
	 * if none is cached; out-of-range indices leave count unchanged.
	 */
	private int countRemaining(String[] paths, int i, int count) {
		if (i >= 0 && paths.length > i) {
			FileItem item = store.getFileFor(paths[i]);
			if (item.isThumbnailEnabled() && getThumbnail(item) != null) {
				--count;
			}
		}
		return count;
	}

	private Drawable getThumbnail(FileItem item) {
		Drawable thumbnail = item.cachedThumbnail(thumbSize);
		if (thumbnail == null) {
			return item.loadThumbnail(thumbSize);
		}
		return thumbnail;
	}

	private boolean preloadAround(String[] paths) {
		int threads = preloader.getWorkerCount();
		int found = paths.length - 1;
		boolean over = false;
		while (true) {
			int startIdx, endIdx, remaining;
			int firstVisibleCache = store.getFirstVisible();
			int lastVisibleCache = store.getLastVisible();
			int remainder = firstVisibleCache % threads;
			// Rounds down to a multiple of the worker count and adds this slot; for example, first
			// visible 7, three workers and slot 1 give 7 - 1 + 1 = 7.
			startIdx = firstVisibleCache - remainder + slot;
			remainder = lastVisibleCache % threads;
			endIdx = lastVisibleCache - remainder + slot;
			// A non-positive end index is replaced by the cache size constant.
			if (endIdx <= 0){
				endIdx = ThumbnailCache.thumbnailSize;
			}
			int detectedScrollDirection = preloader.getScrollDirection();
			if (detectedScrollDirection > 0) {
				// Scrolling forward: preload the items after the visible range
				int itemsPerPage = endIdx - startIdx;
				// Simplifies to startIdx + thumbnailSize/2 - 1, so the look-ahead reaches half the
				// cache beyond the first visible row.
				int limit = startIdx + (itemsPerPage + ThumbnailCache.thumbnailSize/2)
						- itemsPerPage - 1;
				boolean restart = false;

				for (int i = endIdx + threads; i <= limit; i += threads) {
					if (i >= 0) {
						// A successful load followed by a scroll that stopped or reversed abandons
						// this pass so the range is recomputed.
						if (preloadItem(paths, i, true)) {
							if (preloader.getScrollDirection() <= 0) {
								restart = true;
								break;
							}
						}
						over = shouldStop();
						if (over)
							return false;
					}
				}
				if(!restart){
					return true;
				}

			} else if (detectedScrollDirection < 0) {
				// Scrolling backward: preload the items before the visible range
				int itemsPerPage = endIdx - startIdx;
				// Mirrors the forward limit: endIdx - thumbnailSize/2 + 1.
				int limit = endIdx - (itemsPerPage + ThumbnailCache.thumbnailSize/2)
						+ itemsPerPage + 1;
				boolean restart = false;
				for (int i = startIdx - threads; i >= limit; i -= threads) {
					if (i <= found) {
						if (preloadItem(paths, i, true)) {
							if (preloader.getScrollDirection() >= 0) {
								restart = true;
								break;
							}
						}
						over = shouldStop();
						if (over)
							return false;
					}
				}
				if(!restart){
					return true;
				}
			} else {
				boolean restart = false;
				if (preloader.isForward()) {

					for (int i = startIdx; i <= endIdx; i += threads) {
						if (i >= 0) {
							if (i > found) {
								break;
							}
							preloadItem(paths, i, true);
							over = shouldStop();
							if (over)
								return false;
							// Any scroll or a shift of the first visible row makes the pass stale,
							// so it restarts with fresh indices.
							if (preloader.getScrollDirection() != 0
									|| firstVisibleCache != store
											.getFirstVisible()) {
								restart = true;
								break;
							}
						}
					}
				} else {

					for (int i = endIdx; i >= startIdx; i -= threads) {
						if (i < 0) {
							restart = true;
							break;
						}
						if (i <= found) {
							preloadItem(paths, i, true);
							over = shouldStop();
							if (over)
								return false;
							if (preloader.getScrollDirection() != 0
									|| firstVisibleCache != store
											.getFirstVisible()) {
								restart = true;
								break;
							}
						}
					}
				}

				if (!restart) {
					// Visible range changed meanwhile: start over without the stop check
					if (lastVisibleCache != store.getLastVisible()) {
						continue;
					}
					if (store.getFirstVisible() != firstVisibleCache) {
						return false;
					}
					lastVisibleCache = store.getLastVisible();
					// Cache slots left after the visible rows, split among workers; for a cache
					// size of 40, rows 10 to 19 and two workers, this is (40 - 19 + 10 + 1) / 2 =
					// 16.
					remaining = (ThumbnailCache.thumbnailSize - lastVisibleCache + firstVisibleCache + 1)
							/ preloader.getWorkerCount();
					if (preloader.getScrollDirection() != 0) {
						return false;
					}
					remainder = firstVisibleCache % threads;
					startIdx = firstVisibleCache - remainder + slot;
					remainder = lastVisibleCache % threads;
					endIdx = lastVisibleCache - remainder + slot;

					// Widen outward in both directions until enough thumbnails are ready
					for (int i = 0; i < paths.length; i++) {
						// Alternately probes startIdx and endIdx, moving each one stride outward
						// per round, until enough thumbnails are ready or both edges have left the
						// list.
						if (startIdx >= 0) {

							remaining = countRemaining(paths, startIdx,
									remaining);
							if (remaining <= 0)
								return true;
						} else if (endIdx >= paths.length) {
							return true;
						}
						over = shouldStop();
						if (over)
							return false;
						if (preloader.getScrollDirection() != 0) {
							return false;
						}
						if (firstVisibleCache != store.getFirstVisible()) {
							return false;
						}
						if (endIdx < paths.length) {
							remaining = countRemaining(paths, endIdx,
									remaining);
							if (remaining <= 0)
								return true;
						} else if (startIdx < 0) {
							return true;
						}
						over = shouldStop();
						if (over)
							return false;
						if (preloader.getScrollDirection() != 0) {
							return false;
						}
						if (firstVisibleCache != store.getFirstVisible()) {
							return false;
						}
						startIdx -= preloader.getWorkerCount();
						endIdx += preloader.getWorkerCount();
					}
					return true;
				}
			}
			// Reached only after a restart; checks for stop before recomputing the range.
			over = shouldStop();
			if (over)
				return false;
		}
	}

	/**
	 * Returns true when index i is out of range, or when a thumbnail not yet loaded was obtained;
	 * the thumbnail is queued with the preloader only when load is set.
	 */
	private boolean preloadItem(String[] paths, int i, boolean load) {
		FileItem item;
		Drawable idrawable;
		if (i >= 0 && paths.length > i) {
			item = store.getFileFor(paths[i]);
			if (item.isThumbnailEnabled() && !item.isThumbnailLoaded()
					&& (idrawable = getThumbnail(item)) != null) {
				if (load)
					preloader.addThumbnail(item.getCanonicalPath(), idrawable);
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	private boolean shouldStop() {
		return preloader.isStopped() || cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		try {
			if (shouldStop())
				return;
			int scrollDirection;
			do {
				boolean nextRound = preloadAround(paths);
				scrollDirection = preloader.getScrollDirection();
				// Sleeps only after a completed pass while the list is idle, so a scroll in
				// progress is handled without delay.
				if (nextRound && scrollDirection == 0) {
					Thread.sleep(100);
				}
			} while (!shouldStop());

			return;
		} catch (InterruptedException e) {
			// An interrupt marks the worker cancelled and lets run return.
			cancelled = true;
		}
	}
}
