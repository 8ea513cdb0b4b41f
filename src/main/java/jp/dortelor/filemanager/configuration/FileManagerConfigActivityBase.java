/*
 * Builds the settings screen. onCreate initialises the app helpers, looks up the browser session
 * named in the launching intent, and rewrites each stored setting with its current value. It then
 * loads the preference XML and binds one validator to each preference key. Every binding is
 * recorded in a listener-to-preference map, and onResume walks that map to hand each preference
 * back to its validator, unless the session reports selection on, in which case the screen closes.
 * Pressing back sets result code 100 and finishes.
 */
package jp.dortelor.filemanager.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ColorAndBackgroundIds;
import jp.dortelor.filemanager.configuration.validator.BackgroundColorValidator;
import jp.dortelor.filemanager.configuration.validator.ButtonAreaValidator;
import jp.dortelor.filemanager.configuration.validator.ConfirmOverwriteValidator;
import jp.dortelor.filemanager.configuration.validator.CustomizeValidator;
import jp.dortelor.filemanager.configuration.validator.DirectoryIntSettingValidator;
import jp.dortelor.filemanager.configuration.validator.DisplayTypeValidator;
import jp.dortelor.filemanager.configuration.validator.HomeDirectoryValidator;
import jp.dortelor.filemanager.configuration.validator.LargeImageSizeValidator;
import jp.dortelor.filemanager.configuration.validator.ResizeQualityValidator;
import jp.dortelor.filemanager.configuration.validator.ResizeSizeValidator;
import jp.dortelor.filemanager.configuration.validator.SecondDirectoryIntSettingValidator;
import jp.dortelor.filemanager.configuration.validator.SecondToggleSettingValidator;
import jp.dortelor.filemanager.configuration.validator.SecurityModeValidator;
import jp.dortelor.filemanager.configuration.validator.ShowDotFilesValidator;
import jp.dortelor.filemanager.configuration.validator.ShowHiddenFilesValidator;
import jp.dortelor.filemanager.configuration.validator.SmallImageSizeValidator;
import jp.dortelor.filemanager.configuration.validator.SortOrderValidator;
import jp.dortelor.filemanager.configuration.validator.ThemeValidator;
import jp.dortelor.filemanager.configuration.validator.ToggleSettingValidator;
import jp.dortelor.filemanager.configuration.validator.ViewerBackgroundColorValidator;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.AppEnvironment;

public class FileManagerConfigActivityBase extends PreferenceActivity {
	/**
	 * The simple class name is cut to its first 23 characters, the longest tag Log.isLoggable
	 * accepts; for this class the 29-character name becomes FileManagerConfigActivi.
	 */
	private static final String logTag = FileManagerConfigActivityBase.class.getSimpleName().substring(0, 23);
	/**
	 * Session named by the KEY_STATUS_KEY extra; it is set in onCreate, handed to every validator,
	 * and checked in onResume, which the lifecycle always runs after onCreate.
	 */
	private BrowserSession status;

	/**
	 * Raw map from each ConfigPreference listener to the Preference it was bound to; it is filled
	 * only by bindPreference and read in onResume, so its entries need casts.
	 */
	private Map preferencesByListener = new HashMap();

	/**
	 * Finds the preference by key, makes the validator its change listener and records the pair.
	 * The key must exist in the hierarchy loaded by addPreferencesFromResource; otherwise
	 * findPreference returns null and the next line throws NullPointerException. Binding the same
	 * key twice would leave two map entries, while only the later listener stays attached.
	 */
	private Preference bindPreference(
			String prefName, ConfigPreference cp) {
		Preference p = findPreference(prefName);
		p.setOnPreferenceChangeListener(cp);
		preferencesByListener.put(cp, p);
		return p;
	}

	private void setupLanguage(BrowserSession status) {
		bindPreference("configuration.lang",
				new ThemeValidator(status));
	}

	/**
	 * The cast relies on the configuration.home.directory key being an EditTextPreference in the
	 * XML; otherwise a ClassCastException is thrown.
	 */
	private void setupHomeDirectory(BrowserSession status) {
		EditTextPreference etp = (EditTextPreference)
			bindPreference("configuration.home.directory",
					new HomeDirectoryValidator(status));
		// Keeps the directory entry on one line, so Enter cannot insert a line break into the
		// path.
		etp.getEditText().setSingleLine(true);
	}

	/**
	 * This validator also receives the activity itself, as does the one in setupCustomize.
	 */
	private void setupDualScreen(BrowserSession status) {
		bindPreference("configuration.dual.screen",
				new SecurityModeValidator(status, this));
	}

	private void setupDualScreenFlip(BrowserSession status) {
		bindPreference("configuration.dual.screen.flip",
				new SecondToggleSettingValidator(status));
	}

	private void setupScreenRotation(BrowserSession status) {
		bindPreference("configuration.screen.rotation",
				new ConfirmOverwriteValidator(status));
	}

	private void setupHiddenFileDisplay(BrowserSession status) {
		bindPreference("configuration.hidden.file.display",
				new ShowHiddenFilesValidator(status));
	}

	private void setupHideExtension(BrowserSession status) {
		bindPreference("configuration.hide.extension",
				new ShowDotFilesValidator(status));
	}

	private void setupNetworkFileDisplay(BrowserSession status) {
		bindPreference("configuration.display.specific.network.file",
				new ToggleSettingValidator(status));
	}

	private void setupCustomize(BrowserSession status) {
		bindPreference("configuration.customize",
				new CustomizeValidator(this, status));
	}

	/**
	 * Number input only shapes the keyboard and the entry; the EditTextPreference still delivers
	 * the value to ResizeSizeValidator as text.
	 */
	private void setupResizeSize(BrowserSession status) {
		EditTextPreference p = (EditTextPreference) bindPreference("configuration.resize.size",
	                new ResizeSizeValidator(status));
	    p.getEditText().setSingleLine(true);
	    p.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setupResizeQuality(BrowserSession status) {
		EditTextPreference p = (EditTextPreference) bindPreference("configuration.resize.quality",
                new ResizeQualityValidator(status));
		p.getEditText().setSingleLine(true);
		p.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setupCurrentPalette(BrowserSession status) {
		bindPreference("configuration.current.palette",
				new ViewerBackgroundColorValidator(status));
	}

	private void setupViewerPalette(BrowserSession status) {
		bindPreference("configuration.current.viewer.palette",
				new BackgroundColorValidator(status));
	}

	private void setupButtonArea(BrowserSession status) {
		bindPreference("configuration.current.button.area",
				new ButtonAreaValidator(status));
	}

	private void setupFavoriteImageSize(BrowserSession status) {
		bindPreference("configuration.image.size.favorite",
				new SmallImageSizeValidator(status));
	}

	private void setupSearchResultImageSize(BrowserSession status) {
		bindPreference("configuration.image.size.search.result",
				new LargeImageSizeValidator(status));
	}

	private void setupSortTree(BrowserSession status) {
		bindPreference("configuration.sort.tree",
				new SortOrderValidator(status));
	}

	private void setupDefaultDisplayType(BrowserSession status) {
		bindPreference("configuration.default.display.type",
				new DisplayTypeValidator(status));
	}

	private void setupDefaultListImageSize(BrowserSession status) {
		bindPreference("configuration.default.image.size.list",
				new SecondDirectoryIntSettingValidator(status));
	}

	private void setupDefaultGridImageSize(BrowserSession status) {
		bindPreference("configuration.default.image.size.grid",
				new DirectoryIntSettingValidator(status));
	}

	@Override
	/**
	 * {@link android.preference.PreferenceActivity} のメソッドを
	 * 簡易デバッグのために再定義
	 * <br><code>Log.isLoggable(logTag, Log.INFO)</code> のときのみ
	 * 再定義後にログを出す
	 */
    public void onContentChanged() {
		super.onContentChanged();
		if (Log.isLoggable(logTag, Log.INFO)) {
			Log.i(logTag, "Preference Changed!");
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Both helpers are initialised before super.onCreate and before any Configuration2 call
		// below.
		AppContext.init(this);
		AppEnvironment.init(this);
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry extras with a KEY_STATUS_KEY string; without
		// extras, getExtras returns null and this line throws NullPointerException.
		status = BrowserSession.getSession((String) extras.get("KEY_STATUS_KEY"));

		// 現在の設定値を読み込み、そのまま書き戻す
		Configuration2.getLanguage();
		Configuration2.getHomeDirectory();
		Configuration2.setClearThumbnail(Configuration2.isClearThumbnail());
		Configuration2.setDualScreen(Configuration2.isDualScreen());
		Configuration2.setDualScreenFlip(Configuration2.isDualScreenFlip());
		Configuration2.setHiddenFileDisplay(Configuration2.isHiddenFileDisplay());
		Configuration2.setDisplaySpecificNetworkFile(Configuration2.isDisplaySpecificNetworkFile());
		Configuration2.setHideExtension(Configuration2.isHideExtension());
		Configuration2.setShowExitMessage(Configuration2.isShowExitMessage());
		Configuration2.setInnerImageViewer(Configuration2.isInnerImageViewer());
		Configuration2.setImageViewerUseOrientationSensor(Configuration2.isImageViewerUseOrientationSensor());
		Configuration2.setScreenRotation(Configuration2.isScreenRotation());
		Configuration2.setDefaultDisplayType(Configuration2.getDefaultDisplayType());
		Configuration2.setDefaultImageSizeGrid(Configuration2.getDefaultImageSizeGrid());
		Configuration2.setDefaultImageSizeList(Configuration2.getDefaultImageSizeList());
		Configuration2.setFavoriteImageSize(Configuration2.getFavoriteImageSize());
		Configuration2.setSearchResultImageSize(Configuration2.getSearchResultImageSize());
		Configuration2.setResizeSize(Configuration2.getResizeSize());
		Configuration2.setResizeQuality(Configuration2.getResizeQuality());
		Configuration2.setResizeDirection(Configuration2.isResizeDirection());

		// Load the preferences from an XML resource
		addPreferencesFromResource(ColorAndBackgroundIds.configuration);
		// Each call binds one distinct key and adds one entry to preferencesByListener, twenty
		// bindings in all.
		setupLanguage(status);
		setupHomeDirectory(status);
		setupDualScreen(status);
		setupDualScreenFlip(status);
		setupHiddenFileDisplay(status);
		setupHideExtension(status);
		setupNetworkFileDisplay(status);
		setupCustomize(status);
		setupResizeSize(status);
		setupResizeQuality(status);
		setupCurrentPalette(status);
		setupViewerPalette(status);
		setupButtonArea(status);
		setupScreenRotation(status);
		setupFavoriteImageSize(status);
		setupSearchResultImageSize(status);
		setupSortTree(status);
		setupDefaultDisplayType(status);
		setupDefaultListImageSize(status);
		setupDefaultGridImageSize(status);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the key-down half of a back press is handled here; the key-up event goes to super
		// alone.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent retData = new Intent();
				// Result code 100 goes back with an empty intent to the caller's onActivityResult,
				// when the screen was started for a result.
				setResult(100, retData);
				finish();
				break;
			}
		}
		// Runs even after finish(), so the default key handling still receives the back press.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the session has selection on, the screen closes itself instead of refreshing. The
		// isFinishing check skips a second finish() when one is already under way, for example
		// after the back key.
		if(status.isSelectionOn() && !isFinishing()) {
	    	if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "FINISH ALL");
	    	}
			finish();
		} else {
        	// HashMap iteration has no fixed order, so applyPreference runs for the bindings in no
        	// particular sequence; each validator gets only the Preference it was bound to.
        	for(Iterator i = preferencesByListener.keySet().iterator(); i.hasNext(); ) {
        		final ConfigPreference cp = (ConfigPreference) i.next();
        		final Preference pr = (Preference) preferencesByListener.get(cp);
        		cp.applyPreference(pr);
        	}
		}
	}
}
