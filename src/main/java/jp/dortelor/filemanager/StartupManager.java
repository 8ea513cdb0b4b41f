/*
 * Runs start-up housekeeping and may end the process. initialize marks the process as killable and
 * drops stale sessions. Only when no session remains does it start cleanup tasks that share a task
 * set, clear the session, thumbnail cache and configuration state, and kill the process if the set
 * is empty. killProcessIfIdle kills only when killPending is set and no registry task runs.
 */
package jp.dortelor.filemanager;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import jp.co.dortelor.android.thumbnail.ThumbnailCache;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.configuration.ConfigurationState;
import jp.dortelor.filemanager.util.AppContext;

/**
 * アプリケーションがロードされた時の初期化と、プロセスの終了を制御します。
 */
public class StartupManager implements Lifecycle {

	/** ロガー */
	private static final String TAG = StartupManager.class.getSimpleName();

	/** サムネイル整理タスク */
	private static CleanThumbnailTask loadTask = null;
	/** キャッシュ整理タスク */
	private static CleanCacheTask sizeTask = null;
	/** プロセスを終了してよいかどうか */
	private static boolean killPending = false;

	/**
	 * 実行中の各種タスクをキャンセル
	 */
	public static void cancelTasks() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (sizeTask != null) {
			sizeTask.cancel(true);
		}
	}

	/**
	 * プロセスをKILLしてよいかを設定します。
	 * @param pending KILLしてよい場合true
	 */
	public static void setKillPending(boolean pending) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			Log.w(TAG, "TO BE KILLED [" + pending + "]");
		}
		killPending = pending;
	}

	/**
	 * アプリケーションをload
	 */
	public static void initialize() {
		killPending = true;

		// 古いセッション情報を削除する
		BrowserSession.removeStale();

		if (!BrowserSession.hasSessions()) {

			// 実行中のタスクを保持し、全タスクの終了判定に利用する。
			Set tasks = new HashSet();

			// サムネイルを削除
			if (Configuration2.isClearThumbnail()) {
			    ThumbnailCache.clearThumbnailDirectories();
            } else {
                // サムネイル整理タスクを実行
                loadTask = new CleanThumbnailTask(loadTask, tasks);
                // The previous task and the shared set are handed to the new task; the set is
                // checked below to decide whether to kill.
                loadTask.execute(new Context[] { AppContext.getContext() });
            }

			// キャッシュ整理タスクを実行
			sizeTask = new CleanCacheTask(sizeTask, tasks);
			sizeTask.execute(new Context[] { AppContext.getContext() });

			// セッション情報をクリアする
			BrowserSession.clearAll();

			// キャッシュを空にする
			jp.dortelor.filemanager.item.ThumbnailCache.clearCache();

			// 設定状態をリセットする
			ConfigurationState.reset();

			// キャッシュディレクトリを無効化する
			Configuration2.invalidateCacheDirectory();

			// 実行中のタスクが無ければプロセスを終了する
			boolean kill;
			// The size is read while holding the set's monitor; if no task added itself, it is 0
			// and the kill check runs at once.
			synchronized (tasks) {
				kill = (tasks.size() == 0);
			}
			if (kill) {
				killProcessIfIdle();
			}
		}
	}

	/**
	 * プロセスの終了が許可されていて、実行中のタスクが無い場合に
	 * プロセスをKillします。
	 */
	protected static void killProcessIfIdle() {
		// initialize sets this true, and setKillPending(false) keeps the process alive.
		if (!killPending) {
			if (Log.isLoggable(TAG, Log.WARN)) {
				Log.w(TAG, "NO PROCESS KILLED!");
			}
			return;
		}

		// Any running search, main, cache or thumbnail task keeps the process alive; no retry is
		// made here.
		if (ExplorerTaskRegistry.isSearchTaskRunning() || ExplorerTaskRegistry.isMainTaskRunning() || ExplorerTaskRegistry
		        .isCacheTaskRunning() || ExplorerTaskRegistry
		        .isThumbnailTaskRunning()) {
			return;
		}

		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, "KILL PROCESS ALL");
		}

		Process.killProcess(Process.myPid());
	}
}
