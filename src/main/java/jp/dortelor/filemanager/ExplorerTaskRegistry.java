/*
 * Static, process-wide holders for one instance of each of seven background task types, with a
 * getter and a setter for each. The four running checks count a task as running while it is set
 * and its AsyncTask status is not FINISHED, so a PENDING task that was never executed also counts.
 * isMainTaskRunning additionally returns false once its task is cancelled. A setter replaces the
 * reference without touching the task it held before.
 */
package jp.dortelor.filemanager;

import android.os.AsyncTask;

import jp.co.dortelor.android.operation.DeleteTask;
import jp.co.dortelor.android.operation.PasteTask;
import jp.co.dortelor.android.operation.UnzipTask;
import jp.co.dortelor.android.operation.ZipTask;
import jp.dortelor.filemanager.trash.DeleteTrashTask;
import jp.dortelor.filemanager.trash.RestoreTrashTask;
import jp.dortelor.filemanager.trash.TrashRemoveTask;

public class ExplorerTaskRegistry {
	/**
	 * Each field stays null until its setter is called, so every getter may return null.
	 */
	private static PasteTask mainTask;
	private static ZipTask thumbnailTask;
	private static UnzipTask cacheTask;
	private static TrashRemoveTask trashHandlerTask;
	private static RestoreTrashTask trashLoadTask;
	private static DeleteTrashTask trashTask;
	private static DeleteTask searchTask;

	public static PasteTask getMainTask() {
		return ExplorerTaskRegistry.mainTask;
	}

	public static void setSearchTask(DeleteTask task) {
		ExplorerTaskRegistry.searchTask = task;
	}

	public static void setThumbnailTask(ZipTask thumbnailTask) {
		ExplorerTaskRegistry.thumbnailTask = thumbnailTask;
	}

	public static void setMainTask(PasteTask mainTask) {
		ExplorerTaskRegistry.mainTask = mainTask;
	}

	public static void setCacheTask(UnzipTask cacheTask) {
		ExplorerTaskRegistry.cacheTask = cacheTask;
	}

	public static void setTrashHandlerTask(TrashRemoveTask trashHandlerTask) {
		ExplorerTaskRegistry.trashHandlerTask = trashHandlerTask;
	}

	public static void setTrashTask(DeleteTrashTask trashTask) {
		ExplorerTaskRegistry.trashTask = trashTask;
	}

	public static void setTrashLoadTask(RestoreTrashTask trashLoadTask) {
		ExplorerTaskRegistry.trashLoadTask = trashLoadTask;
	}

	public static boolean isMainTaskRunning() {
			// A cancelled task keeps a non-FINISHED status until its background work returns, so
			// the isCancelled check makes this report false as soon as cancel is called.
			if (ExplorerTaskRegistry.mainTask != null
					&& !ExplorerTaskRegistry.mainTask.isCancelled()
					&& !AsyncTask.Status.FINISHED.equals(ExplorerTaskRegistry.mainTask.getStatus())) {
				return true;
			} else {
				return false;
			}
	}

	public static ZipTask getThumbnailTask() {
		return ExplorerTaskRegistry.thumbnailTask;
	}

	public static boolean isThumbnailTaskRunning() {
			// Unlike the main-task check, a cancelled but unfinished task still counts as running
			// here.
			if (ExplorerTaskRegistry.thumbnailTask != null
					&& !AsyncTask.Status.FINISHED.equals(ExplorerTaskRegistry.thumbnailTask.getStatus())) {
				return true;
			} else {
				return false;
			}
	}

	public static UnzipTask getCacheTask() {
		return ExplorerTaskRegistry.cacheTask;
	}

	public static boolean isCacheTaskRunning() {
			if (ExplorerTaskRegistry.cacheTask != null
					&& !AsyncTask.Status.FINISHED.equals(ExplorerTaskRegistry.cacheTask.getStatus())) {
				return true;
			} else {
				return false;
			}
	}

	public static RestoreTrashTask getTrashLoadTask() {
		return ExplorerTaskRegistry.trashLoadTask;
	}

	public static DeleteTrashTask getTrashTask() {
		return ExplorerTaskRegistry.trashTask;
	}

	public static TrashRemoveTask getTrashHandlerTask() {
		return ExplorerTaskRegistry.trashHandlerTask;
	}

	public static DeleteTask getSearchTask() {
		return ExplorerTaskRegistry.searchTask;
	}

	public static boolean isSearchTaskRunning() {
		if (ExplorerTaskRegistry.searchTask != null
				&& !AsyncTask.Status.FINISHED.equals(ExplorerTaskRegistry.searchTask.getStatus())) {
			return true;
		} else {
			return false;
		}
	}
}
