/*
 * Base activity that ties each screen to a shared BrowserSession looked up by a status key.
 * onCreate either creates a session keyed from the calling component and intent, or reuses the key
 * passed in by InnerIntent. Only the activity that created a session closes it in onDestroy. The
 * lifecycle methods are final and forward to hooks such as onSetup, onStartActivity,
 * onPauseComplete and onResumeComplete. Files picked in a child activity come back through the
 * session's current file, and onActivityResult handles the settings and crop results before
 * passing every result to onResult.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import apiwrapper.PackageInfoHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.android.menu.FileMenu;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.ListActionCallback;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.OperationStrings;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.StartupManager;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.explain.ExplainDialogs;
import jp.dortelor.filemanager.item.ChildCountTask;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.ThumbnailCache;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailPreloader;
import jp.dortelor.filemanager.network.download.DownloadTask;
import jp.dortelor.filemanager.tos.TosAgreement;
import jp.dortelor.filemanager.trimming.TrimmingAppAdapter;
import jp.dortelor.filemanager.trimming.TrimmingAppItem;
import jp.dortelor.filemanager.trimming.TrimmingLauncher;
import jp.dortelor.filemanager.trimming.TrimmingParam;

import org.apache.commons.io.IOUtils;

public abstract class CommonActivity extends Activity {
	private static final String TAG = CommonActivity.class.getSimpleName();

	/**
	 * Key of the BrowserSession this activity works in. Activities started with InnerIntent
	 * receive the same key, so they share one session.
	 */
	private String statusKey;

	/**
	 * Set near the end of onCreate. TimeMarker.isMarkAfter compares against it to decide whether
	 * to reload on resume and whether to react to a settings result.
	 */
	private long startTime;

	/**
	 * True when this activity created its session rather than receiving a key. Only then does
	 * onDestroy close the session.
	 */
	private boolean newSession;

	/**
	 * Set for a new session unless the intro explanation was denied. onResume shows ExplainDialogs
	 * once the terms check no longer blocks it, then clears this flag.
	 */
	private boolean tosPending;

	/**
	 * Set in onCreate and onResume, cleared in onPause and onDestroy, and read through
	 * isActivityResumed.
	 */
	private boolean resumed;

	private BrowserSession fileManagerState;

	private ThumbnailPreloader fileListTask;

	private ChildCountTask itemLoadTask;

	/**
	 * Set once in onDestroy and never cleared; exposed through isActivityDestroyed.
	 */
	private boolean destroyed = false;

    /**
     * Created on the first showProgress call and released and nulled in onDestroy.
     */
    private OrientationHelper progressHelper;

    /**
     * When this returns true, showTosIfNeeded opens the terms screen until TosAgreement reports
     * agreement, and the pending explanation waits for that agreement.
     */
    protected abstract boolean requiresTosCheck();

	public String getStatusKey() {
		return statusKey;
	}

	private void setStatusKey(final String statusKey) {
		this.statusKey = statusKey;
	}

	protected void onRestarted() {
		// nothing
	}

	protected void onPauseComplete() {
		//nothing
	}

	protected void onResumeComplete() {
		//nothing
	}

	protected int getWindowFeature() {
		return Window.FEATURE_CUSTOM_TITLE;
	}

	protected void onContentViewSet() {
		//nothing
	}

	public boolean isBackEnabled() {
		return true;
	}

	protected void onLowMemoryCleanup() {
	}

	/**
	 * Creates the helper lazily, so a call after onDestroy released it builds a new one.
	 */
	protected void showProgress(final boolean show) {
        if (progressHelper == null) {
        	progressHelper = new OrientationHelper(this);
        }
        if (show) {
            progressHelper.start();
        } else {
            progressHelper.stop();
        }
	}

	protected void onStartActivity() {
		// nothing
	}

	protected void onStopActivity() {
		// nothing
	}

	public boolean isSelectionMode() {
		return false;
	}

	public void onStateChanged(final boolean fullUpdate) {
		//nothing
	}

	public void onSelectionChanged(final int selected) {
		//nothing
	}

	public void onScrolled(final int topIndex) {
		//nothing
	}

	public abstract FileListAdapter getItemAt(int position);

	public void onPageChanged(final int newPage) {
	}

	protected abstract void reloadContent();

	public void reload() {
		reloadContent();
	}

	public void onPageLoaded(final int loadedPage) {
	}

	public void onItemChanged(final int changedIndex) {
	}

	public void onAfterLoad() {
	}

	/**
	 * Final, so every subclass runs the session setup. Subclass initialisation belongs in onSetup,
	 * which runs last and after requestWindowFeature, because window features must be requested
	 * before any content view is set.
	 */
	protected final void onCreate(final Bundle savedInstanceState) {

		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getSimpleName() + ".onCreate(Bundle)");
		}

		// Runs first because ActivityClasses, which showTosIfNeeded uses below, reads its
		// resources through AppContext.
		AppContext.init(this);
		AppEnvironment.init(this);

		Configuration2.invalidateCacheDirectory();

		resumed = true;
		jp.dortelor.filemanager.StartupManager.cancelTasks();
		super.onCreate(savedInstanceState);

		// Non-null only when the intent extras carry KEY_STATUS_KEY, as InnerIntent adds.
		String keyStatus = readStatusKeyExtra();
		if (keyStatus == null) {
			// No key was passed in: this activity starts a new session keyed by itself.
			jp.dortelor.filemanager.StartupManager.setKillPending(false);
			newSession = true;

			String sKey;

			// The key comes from the caller and the intent. openItem recomputes it later to tell
			// whether this activity owns the session.
			sKey = createStatusKey();
			final Intent intent = getIntent();
			// The launching intent is stored under the key before the session is fetched. openItem
			// later reads it back through getIntent to build its TrimmingParam.
			BrowserSession.putIntent(sKey, intent);
			setStatusKey(sKey);
			this.fileManagerState = BrowserSession.getSession(sKey);
			// A fresh session starts with no current file and selection off, so the first onResume
			// has nothing to open.
			fileManagerState.setCurrentFile(null);
			fileManagerState.setSelectionOn(false);
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "STATUS KEY=" + sKey);
				Log.i(TAG, "INTENT=" + intent);
			}
			tosPending = !Configuration2.isInitExplainDenied();

			// opened from a shortcut
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				// Only explorer activities treat a VIEW intent with data as a shortcut target.
				if (this instanceof ExplorerActivityBase) {
					Uri data = intent.getData();
					if (data != null) {
						if (Log.isLoggable(TAG, Log.DEBUG)) {
							Log.d(TAG, "start from shortcut");
						}

						final FileItem file = FileItem.fromUri(data);
						// Directories and missing files fall through to normal startup.
						if (file.exists() && file.isFile()) {
							boolean displayMyself = false;
							// Images stay in this app only when the inner image viewer setting is
							// on. Zip files always stay, and any other file goes to another app.
							if ((MimeTypes.isImageFile(file)
                                    && Configuration2.isInnerImageViewer())) {
                                displayMyself = true;
                            } else if (MimeTypes.isZip(file)) {
                                displayMyself = true;
                            }

							if (!displayMyself) {
								// Open the file with the application registered for its type.
								final Intent intentOpen = new Intent();
								intentOpen.setAction(Intent.ACTION_VIEW);
								intentOpen.setDataAndType(file.toUri(),
										MimeTypes.getMimeType(file));
								// MATCH_DEFAULT_ONLY limits resolution to activities in the
								// default category, which is what startActivity uses for implicit
								// intents.
								final ResolveInfo info = getPackageManager().resolveActivity(
										intentOpen, PackageManager.MATCH_DEFAULT_ONLY);
								if (info != null && info.activityInfo != null
										&& !"system".equals(info.activityInfo.processName)) {
									// Activities running in the system process are excluded.

									if (Log.isLoggable(TAG, Log.INFO)) {
										Log.i(TAG, "starting another activity. and close own.");
									}
									// The viewer starts in its own task and this app's activities
									// are finished. Returning here skips showTosIfNeeded and
									// onSetup.
									intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intentOpen);
									finishAll();
									return;
								}
							}
						}
					}
				}
			}
		} else {
			// A key was passed in by the calling activity: reuse its session.
			newSession = false;
			// A reused session keeps its current file and selection state. tosPending stays false,
			// so the explanation appears only in the activity that opened the session.
			this.statusKey = keyStatus;
			fileManagerState = BrowserSession.getSession(keyStatus);
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "SET PASSED STATUS KEY [" + keyStatus + "]");
			}

			tosPending = false;
		}

		showTosIfNeeded();

		// Must be set before onResume compares it with TimeMarker.
		startTime = System.currentTimeMillis();
		DialogViews.enableInput(this);
		requestWindowFeature(getWindowFeature());
		onSetup(savedInstanceState);
	}

	public boolean isNewSession() {
		return newSession;
	}

	/**
	 * Opens the terms activity through InnerIntent, so it shares this session. It runs on every
	 * onCreate while agreement is missing.
	 */
	protected void showTosIfNeeded() {
		if (requiresTosCheck() && !TosAgreement.isAgreed(this)) {
			startActivity(new InnerIntent(this, ActivityClasses.getTosClass()));
		}
	}

	protected abstract void onSetup(Bundle savedInstanceState);

	/**
	 * Called after onActivityResult has handled the common request codes.
	 */
	protected void onResult(final int requestCode, final int resultCode, final Intent data) {
		// nothing
	}

	/**
	 * Final. It handles three request codes, then passes every result, handled ones included, to
	 * onResult.
	 */
	protected final void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// On RESULT_OK, runs whatever action the session holds as pending.
		if (requestCode == 100000) {
			if (resultCode == RESULT_OK) {
				getFileManagerState().runPendingAction(this);
			}
		} else if (requestCode == Integer.MAX_VALUE) {
			if (100 == resultCode) {
				if (!TimeMarker.isMarkAfter(startTime)) {
					onReturnFromSettings();
				}
			}
		} else if (requestCode == 901) {
			if (resultCode == RESULT_OK) {
				final Bundle e = data.getExtras();
				if (e != null) {
					final Bitmap photo = e.getParcelable("data");
					try {
						AppContext.getContext().setWallpaper(photo);
					} catch (final IOException ex) {
						if (Log.isLoggable(TAG, Log.WARN)) {
							Log.w(TAG, "FAILED TO SET WALLPAPER", ex);
						}
					}
				}
			}
		}
		onResult(requestCode, resultCode, data);
	}

	public void onFileSelected(final CommonActivity act, final FileItem file) {
		// nothing
	}

	/**
	 * Starts the crop flow with request code 901; onActivityResult turns its result into the
	 * wallpaper.
	 */
	public void onSetWallpaperRequested(final CommonActivity activity, final FileItem file) {
		startCrop(file, 901);
	}

	public abstract void onReturnFromSettings();

	/**
	 * Looks up activities that handle the crop action for images. With none, code 901 sets the
	 * wallpaper straight from the file, 902 does nothing, and any other code shows a toast. With
	 * exactly one, that activity is started directly. With several, a dialog lets the user pick
	 * one, and ActivityChoiceListener gets the request code to start it.
	 */
	private void startCrop(final FileItem file, final int idOption) {
		final PackageManager mPm = getPackageManager();
		final ArrayList<TrimmingAppItem> mApps = new ArrayList<TrimmingAppItem>();
		FileInputStream input = null;

		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		final List<ResolveInfo> lst = mPm.queryIntentActivities(intent, 0);

		final int size = lst.size();
		if (size == 0) {
			if (901 == idOption) {
				try {
					input = new FileInputStream(file);
					AppContext.getContext().setWallpaper(input);
				} catch (final IOException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "FAILED TO SET WALLPAPER [" + file.getCanonicalPath() + "]",
								e);
					}
				} finally {
					IOUtils.closeQuietly(input);
				}
			} else if (902 == idOption) {
				// nothing
			} else {
                FileUtils2.showToast(getStatusKey(), "Can not find image crop app");
			}
		} else {
			intent.setData(file.toUri());
			// These extras go to the crop app as they are. return-data asks for the bitmap in the
			// result's data extra, which the 901 branch reads.
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			if (size == 1) {
				final Intent i = new Intent(intent);
				final ResolveInfo res = lst.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));
				startActivityForResult(i, idOption);
			} else {
				for (final ResolveInfo res : lst) {
					// Each choice gets its own copy of the intent, so setting one component does
					// not affect the others.
					final TrimmingAppItem item = new TrimmingAppItem(mPm
							.getApplicationLabel(res.activityInfo.applicationInfo), mPm
							.getApplicationIcon(res.activityInfo.applicationInfo), new Intent(
							intent));

					item.getIntent().setComponent(
							new ComponentName(res.activityInfo.packageName,
									res.activityInfo.name));
					mApps.add(item);
				}

				final TrimmingAppAdapter adapter = new TrimmingAppAdapter(
						getApplicationContext(), mApps);
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose Crop App");
				builder
						.setAdapter(adapter, new ActivityChoiceListener(this, mApps, idOption));
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	public void hideKeyboard(final EditText text) {
	    InputMethodManager lImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    lImm.hideSoftInputFromWindow(text.getWindowToken(), 0); 
	}  
	public void showKeyboard(final EditText text) {
        InputMethodManager lImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        lImm.showSoftInput(text, 0); 
    }

    /**
     * Cancels the background tasks and releases the progress helper. It closes the session and
     * reinitialises StartupManager only when this activity created the session; activities that
     * reused a passed key leave the session to its owner.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();

		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getSimpleName() + ".onDestroy()");
		}

		// Set right after super.onDestroy, so any later check of isActivityDestroyed or
		// isActivityResumed sees the final state.
		destroyed = true;
		resumed = false;
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }
		if (fileListTask != null) {
			if (!fileListTask.isCancelled()) {
				fileListTask.cancel(true);
			}
		}

		if (itemLoadTask != null) {
			if (!itemLoadTask.isCancelled()) {
				itemLoadTask.cancel(true);
			}
		}

		if (isNewSession()) {
			BrowserSession.closeSession(getStatusKey());
			StartupManager.initialize();
		}
	}

	/**
	 * Final. It clears the thumbnail cache before calling the onLowMemoryCleanup hook.
	 */
	@Override
	public final void onLowMemory() {
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getName() + "#onLowMemory()");
		}
		super.onLowMemory();
		ThumbnailCache.clearCache();
		onLowMemoryCleanup();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The session is looked up again by key instead of using the field.
		final BrowserSession state = BrowserSession.getSession(statusKey);
		switch (item.getItemId()) {
		// Item 4 shows the edit menu for the active panel and that panel's path.
		case 4:
			final FileMenu menu = new FileMenu(new ListActionCallback(this));
			menu.showEditMenu(new OperationStrings(this), state.getActivePanel(),
					state.getPanelPath(state.getActivePanel()));
			return true;
		// Item 7 finishes all activities through DialogViews.
		case 7:
			finishAll();
			return true;
		// Item 5 shows the dialog_jumble layout with the package version name, or "?" when the
		// package info is not found.
		case 5:
            String versionName = "?";
            final PackageManager packageManager = getPackageManager();
            try {
            	PackageInfo info = PackageInfoHelper.getPackageInfo(packageManager,
                        getPackageName(), PackageManager.GET_META_DATA);
                versionName = info.versionName;
            } catch (final PackageManager.NameNotFoundException e) {
            	// ignore
            }

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(LayoutIds.dialog_jumble, //
					(ViewGroup) findViewById(ViewIds.layout_dialog_jumble));

			final TextView tv = (TextView) layout.findViewById(ViewIds.layout_dialog_jumble_version);
			tv.setText(getResources().getString(ResourceIds.jumble_explain_version, versionName));

			// The positive button goes to OpenPageListener, and the negative button only dismisses
			// the dialog.
			new AlertDialog.Builder(this) //
					.setIcon(DrawableIds.dialog_icon) //
					.setTitle(ResourceIds.app_name) //
					.setView(layout) //
					.setPositiveButton(ResourceIds.button_app_page, new OpenPageListener(this))
                    .setNegativeButton(ResourceIds.button_cancel, null) //
                    .show();
            return true;
		// Item 6 opens the config activity with request code Integer.MAX_VALUE, which
		// onActivityResult checks for the settings return.
		case 6:
			startActivityForResult(new InnerIntent(this, ActivityClasses.getConfigClass()),
					Integer.MAX_VALUE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected final void onStart() {
		super.onStart();
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getSimpleName() + ".onStart()");
		}
		onStartActivity();
	}

	/**
	 * getCallingActivity is non-null only when this activity was started for a result. For
	 * example, with no caller an explorer subclass gets its class name, ":", then the intent's
	 * string form. Started for a result by class C of package P, it gets "P.C:" followed by the
	 * intent text.
	 */
	private String createStatusKey() {
		final Intent intent = getIntent();

		final String sKey;
		final ComponentName componentName = getCallingActivity();
		if (componentName == null) {
			sKey = getClass().getName() + ":" + intent;
		} else {
			final String pkgName = componentName.getPackageName();
			final String className = componentName.getClassName();
			sKey = pkgName + "." + className + ":" + intent;
		}
		return sKey;
	}

	protected final void onStop() {
		super.onStop();
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getSimpleName() + ".onStop()");
		}
		onStopActivity();
	}

	/**
	 * Reads the status key passed in by the calling activity.
	 */
	private String readStatusKeyExtra() {
		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				return (String) extras.getSerializable("KEY_STATUS_KEY");
			}
		}
		return null;
	}

	/**
	 * Final. Subclasses use onPauseComplete, which runs after super.onPause.
	 */
	protected final void onPause() {

		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getName() + "#onPause()");
		}
		// Cleared before super.onPause, so isActivityResumed is false during the rest of the pause.
		resumed = false;
		super.onPause();
		onPauseComplete();
	}

	protected final void onRestart() {
		super.onRestart();
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getSimpleName() + ".onRestart()");
		}
		onRestarted();
	}

	/**
	 * Final. It takes one of three paths, then calls onResumeComplete. If DialogViews reports
	 * input enabled for this key, the activity finishes. Otherwise content reloads when TimeMarker
	 * reports a mark after startTime, and the pending explanation shows once the terms no longer
	 * block it.
	 */
	@Override
	protected final void onResume() {
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, getClass().getName() + "#onResume()");
		}

		super.onResume();
		resumed = true;

		// A file picked in a sub activity is opened on return.
		final FileItem lastSelected = fileManagerState.getCurrentFile();
		if (lastSelected != null) {
			// Cleared before openItem, because openItem may set it again to hand the file on to
			// the caller.
			fileManagerState.setCurrentFile(null);
			openItem(lastSelected);
		} else if (DialogViews.isInputEnabled(getStatusKey()) && !isFinishing()) {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "FINISH ALL");
			}
			finish();
		} else {
			if (TimeMarker.isMarkAfter(startTime)) {
				reloadContent();
			}
			if (tosPending) {
				if (!requiresTosCheck() || TosAgreement.isAgreed(this)) {
					tosPending = false;
					ExplainDialogs.showExplain(this);
				}
			}
		}
		onResumeComplete();
	}

	/**
	 * An unreadable item is downloaded; any earlier network task in the session is cancelled, and
	 * the new one is stored in its place. A readable item is launched here when the recomputed key
	 * equals the stored one, meaning this activity owns the session. Otherwise the item becomes
	 * the session's current file and this activity finishes with RESULT_CANCELED, so the caller
	 * sharing the session opens it in onResume.
	 */
	public void openItem(final FileItem child) {
		if (!child.isReadable()) {
			final BrowserSession state = getFileManagerState();
			final DownloadTask oldTask = state.getNetworkTask();
			if (oldTask != null) {
				oldTask.cancel(true);
			}

			final DownloadTask task = new DownloadTask(this, new FileItem[] { child },
					new ActivityItemCallback(this), child.getIcon());
			state.setNetworkTask(task);
			task.execute();
		} else if (createStatusKey().equals(getStatusKey())) {
			final Intent intentOrig = getFileManagerState().getIntent();
			final TrimmingParam tp = new TrimmingParam(intentOrig, child);
			TrimmingLauncher.start(this, child, tp, new ResultCallback(this));
		} else {
			setResult(Activity.RESULT_CANCELED, new Intent());
			fileManagerState.setCurrentFile(child);
			finish();
		}
	}

	public boolean isActivityDestroyed() {
		return destroyed;
	}

	public void onStatusMessage(final int progressCode, final String text) {
		// nothing
	}

	/**
	 * Delegates to DialogViews, passing this activity.
	 */
	public void finishAll() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "finish all is called");
		}
		DialogViews.finishAll(this);
	}

	/**
	 * All three setContentView overloads are final and call onContentViewSet after the view is
	 * installed, so subclasses can look up views there.
	 */
	@Override
	public final void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		onContentViewSet();
	}

	@Override
	public final void setContentView(final View view) {
		super.setContentView(view);
		onContentViewSet();
	}

	@Override
	public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onContentViewSet();
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	public ThumbnailPreloader getFileListTask() {
		return fileListTask;
	}

	public void setFileListTask(final ThumbnailPreloader task) {
		this.fileListTask = task;
	}

	public void setItemLoadTask(final ChildCountTask task) {
		this.itemLoadTask = task;
	}

	public ChildCountTask getItemLoadTask() {
		return itemLoadTask;
	}

	public BrowserSession getFileManagerState() {
		return fileManagerState;
	}

}
