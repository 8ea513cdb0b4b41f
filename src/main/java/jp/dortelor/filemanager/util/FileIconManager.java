/*
 * Chooses the icon shown for each file or folder, as a lazily created singleton built from app
 * resources. Construction loads built-in drawables and MIME icons, then refreshIcons applies user
 * overrides from SettingStore's thumbnail map and builds iconCache, the per-extension table
 * consulted first. getIcon sends hidden names to dimmed icons, storage roots to storage icons,
 * other folders to the folder icon, and files to an icon found by lowercased extension. Setters
 * that replace a base icon also regenerate its dimmed twin.
 */
package jp.dortelor.filemanager.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.item.FileItem;

public class FileIconManager {
	
	private final static String TAG = FileIconManager.class.getSimpleName();
	
	/**
	 * Keys for the custom folder, primary-storage, SD card and default-file icons in the thumbnail
	 * map; refreshIcons also copies them into iconCache.
	 */
	public static String FOLDER_KEY = ".folder";
	public static String FOLDER_SP_KEY = ".folder-sp";
	public static String FOLDER_SDCARD_KEY = ".folder-sdcard";
	public static String DEFAULT_FILE_KEY = ".default-file";
	
	private static FileIconManager instance = null;
	
	/**
	 * Icons currently in effect: each is either a thumbnail-map override or the matching default
	 * drawable, and the folder, SD card and default-file icons each have a dimmed twin.
	 */
	private Drawable folderIcon;
	private Drawable dimFolderIcon;
	
	private Drawable spFolderIcon;
	
	private Drawable sdcardIcon;
	private Drawable dimSdcardIcon;
	
	private Drawable defaultFileIcon;
	private Drawable dimDefaultFileIcon;
	
	private Map mimeIcons;
	private Map extensionIcons;
	
	/**
	 * Built-in extension icons overlaid with thumbnail-map entries, plus any extension resolved or
	 * set afterwards.
	 */
	private Map iconCache;
	
	private Drawable defaultFolderDrawable; 
	// default drawable instances
	private Drawable defaultSpFolderDrawable;
	private Drawable defaultSdcardDrawable;
	private Drawable blankFileDrawable;
	/// default drawable instances

	private Drawable dimFolderDrawable;
	private Drawable dimSdcardDrawable;
	private Drawable dimBlankFileDrawable;
		
	/**
	 * registerMimeIcons must run before refreshIcons, because refreshIcons resolves every
	 * extension against mimeIcons.
	 */
	private FileIconManager(Resources resources) {
		this.mimeIcons = new HashMap();
		this.extensionIcons = new HashMap();
		
		this.iconCache = new HashMap();
		
		defaultFolderDrawable = resources.getDrawable(DrawableIds.file_folder);
		dimFolderDrawable = resources.getDrawable(DrawableIds.file_folder_alpha);
		
		defaultSpFolderDrawable = resources.getDrawable(DrawableIds.file_folder_sp);
		
		defaultSdcardDrawable = resources.getDrawable(DrawableIds.file_folder_sdcard); 
		dimSdcardDrawable = resources.getDrawable(DrawableIds.file_folder_sdcard_alpha);
		
		blankFileDrawable = resources.getDrawable(DrawableIds.file_document_blank);
		dimBlankFileDrawable = resources.getDrawable(DrawableIds.file_document_blank_alpha);
		
		registerMimeIcons(resources);
		
		refreshIcons();
	}
	
	private void registerMimeIcons(Resources resources) {
		this.mimeIcons.put("image/jpeg", resources.getDrawable(DrawableIds.file_gfx_jpeg));
		this.mimeIcons.put("image/png", resources.getDrawable(DrawableIds.file_gfx_png));
		this.mimeIcons.put("image/gif", resources.getDrawable(DrawableIds.file_gfx_gif));
		this.mimeIcons.put("image/x-bmp", resources.getDrawable(DrawableIds.file_gfx_bitmap));
		this.mimeIcons.put("image/tiff", resources.getDrawable(DrawableIds.file_gfx_tiff));
		this.mimeIcons.put("audio/mpeg", resources.getDrawable(DrawableIds.file_mp3));
		this.mimeIcons.put("text/html", resources.getDrawable(DrawableIds.file_html));
		this.mimeIcons.put("text/xml", resources.getDrawable(DrawableIds.file_xml));
		this.mimeIcons.put("text/css", resources.getDrawable(DrawableIds.file_web));
		this.mimeIcons.put("application/x-javascript", resources.getDrawable(DrawableIds.file_web));
		
		
		
		this.mimeIcons.put("image/*", resources.getDrawable(DrawableIds.file_gfx_img));
		this.mimeIcons.put("audio/*", resources.getDrawable(DrawableIds.file_audio));
		this.mimeIcons.put("video/*", resources.getDrawable(DrawableIds.file_video_file));
		this.mimeIcons.put("text/*", resources.getDrawable(DrawableIds.file_document));
	}
	
	/**
	 * Starts from an empty map and resolves each extension known to MimeTypes; explicit entries
	 * such as zip, doc and pdf then overwrite whatever resolution produced. resolveIcon reads
	 * defaultFileIcon, so that field must already be set.
	 */
	private void loadExtensionIcons(Resources resources) {
		this.extensionIcons = new HashMap();
		
		for (String extension : MimeTypes.getAllExtensions()) {
			if (!org.apache.commons.lang3.StringUtils.isEmpty(extension)) {
				this.extensionIcons.put(extension, resolveIcon(extension));
			}
		}
		
		this.extensionIcons.put("zip", resources.getDrawable(DrawableIds.file_zip));
		
		this.extensionIcons.put("doc", resources.getDrawable(DrawableIds.microsoft_office_word));
		this.extensionIcons.put("docx", resources.getDrawable(DrawableIds.microsoft_office_word_2007));
		
		this.extensionIcons.put("xls", resources.getDrawable(DrawableIds.microsoft_office_excel));
		this.extensionIcons.put("xlsx", resources.getDrawable(DrawableIds.microsoft_office_excel_2007));
		
		this.extensionIcons.put("pdf", resources.getDrawable(DrawableIds.file_adobe_acrobat));
		this.extensionIcons.put("swf", resources.getDrawable(DrawableIds.file_adobe_flash));
		
		this.extensionIcons.put("pdf", resources.getDrawable(DrawableIds.file_adobe_acrobat));
	}
	
	private Drawable resolveIcon(String extension) {
		String mimeType = MimeTypes.lookupMimeType(extension);
		if (mimeType == null) {
			return defaultFileIcon;
		}
		
		Drawable icon = (Drawable) this.extensionIcons.get(extension);
		
		if (icon == null) {
			icon = (Drawable) this.mimeIcons.get(mimeType);
			if (icon == null) {
				if (mimeType.startsWith("image/")) {
					icon = (Drawable) this.mimeIcons.get("image/*");
				} else if (mimeType.startsWith("audio/")){
					icon = (Drawable) this.mimeIcons.get("audio/*");
				} else if (mimeType.startsWith("video/")) {
					icon = (Drawable) this.mimeIcons.get("video/*");
				} else if (mimeType.startsWith("text/")){
					icon = (Drawable) this.mimeIcons.get("text/*");
				} else {
					icon = defaultFileIcon;
				}
			}
		}
		
		return icon;
	}
	
	public static FileIconManager getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * The second null check under the class lock stops two threads that both saw null in
	 * getInstance from building two instances.
	 */
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new FileIconManager(AppContext.getResources());
		}
	}
	
	/**
	 * Checks run in order and the first match wins, so dot-prefixed names and unreadable names
	 * ending in '$' get dimmed icons even when they are storage roots.
	 */
	public Drawable getIcon(FileItem file) {
		String fileName = file.getName();
		
		if (fileName.startsWith(".")) {
			return file.isDirectory() ? this.dimFolderIcon : this.dimDefaultFileIcon;
		}
		if (!file.isReadable() && fileName.endsWith("$")) {
			return file.isDirectory() ? this.dimFolderIcon : this.dimDefaultFileIcon;
		}
		
		if (file.isDirectory()) {
			
			String path = file.getCanonicalPath();
			// The primary external storage gets the primary-storage icon. Private storage gets the
			// SD card icon, or its dimmed twin when that storage is missing or unreadable.
			if (AppEnvironment.isKnownRoot(path)) {
				FileItem spStorage = AppEnvironment.getExternalStorage();
				if (spStorage != null && spStorage.getCanonicalPath().equals(path)) {
					return spFolderIcon;
				}
				FileItem privateStorage = AppEnvironment.getPrivateStorage();
				if (privateStorage != null && privateStorage.getCanonicalPath().equals(path)) {
					return privateStorage.exists() && privateStorage.canRead() ? sdcardIcon : dimSdcardIcon;
				}
			}
			
			return folderIcon;
		}
				
		// Lowercased so that "JPG" and "jpg" share one cache entry.
		String extension = FilenameUtils.getExtension(file.getName());
		if (extension == null) {
			return defaultFileIcon;
		}
		
		return getExtensionIcon(extension.toLowerCase());
	}

	/**
	 * The default-file icon is set before loadExtensionIcons runs, and thumbnail entries are added
	 * last so that a user's per-extension choice replaces the built-in one. A fresh iconCache
	 * drops icons set or resolved since the last refresh unless the thumbnail map holds them.
	 */
	public void refreshIcons () {
		// reload all icon settings
		synchronized (this.iconCache) {
			iconCache = new HashMap();
			
			Map thumbnail = SettingStore.getThumbnailMap();
			Drawable dbFolderIcon = (Drawable) thumbnail.get(FOLDER_KEY);
			if (dbFolderIcon == null) {
				folderIcon = defaultFolderDrawable;
				dimFolderIcon = dimFolderDrawable;
			} else {
				setFolderIcon(dbFolderIcon);
			}
			
			Drawable dbSpFolderIcon = (Drawable) thumbnail.get(FOLDER_SP_KEY);
			if (dbSpFolderIcon == null) {
				spFolderIcon = defaultSpFolderDrawable;
			} else {
				setSpFolderIcon(dbSpFolderIcon);
			}
			
			Drawable dbSdcardIcon = (Drawable) thumbnail.get(FOLDER_SDCARD_KEY);
			if (dbSdcardIcon == null) {
				sdcardIcon = defaultSdcardDrawable;
				dimSdcardIcon = dimSdcardDrawable;
			} else {
				setSdcardIcon(dbSdcardIcon);
			}
			
			Drawable dbBlank = (Drawable) thumbnail.get(DEFAULT_FILE_KEY);
			if (dbBlank == null) {
				defaultFileIcon = blankFileDrawable;
				dimDefaultFileIcon = dimBlankFileDrawable;
			} else {
				setDefaultFileIcon(dbBlank);
			}
			
			loadExtensionIcons(AppContext.getResources());
			
			iconCache.putAll(extensionIcons);
			
			iconCache.putAll(thumbnail);
		}
	}
	
	public void setFolderIcon(Drawable folderIcon) {
		dimFolderIcon = BitmapUtils.setAlphaSafe(folderIcon, 125);
		this.folderIcon = folderIcon;
	}
	
	/**
	 * Restores the built-in icon, or removes the entry so that the next getExtensionIcon call
	 * resolves it again.
	 */
	public void resetExtensionIcon (String extension) {
		Drawable defaultIcon = (Drawable) extensionIcons.get(extension);
		if (defaultIcon != null) {
			iconCache.put(extension, defaultIcon);
		} else {
			iconCache.remove(extension);
		}
	}
	
	/**
	 * Only iconCache changes, so the next refreshIcons replaces this value unless the thumbnail
	 * map holds the same key.
	 */
	public void setExtensionIcon (String extension, Drawable icon) {
		iconCache.put(extension, icon);
	}
	
	/**
	 * Stores each result of resolveIcon, so each extension is resolved once per refresh.
	 */
	public Drawable getExtensionIcon (String extension) {
		Drawable cachedIcon = (Drawable) iconCache.get(extension);
		
		if (cachedIcon == null) {
			cachedIcon = resolveIcon(extension);
			iconCache.put(extension, cachedIcon);
			
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "ADD EXTENSION [" + extension + "]");
			}
		}
		
		return cachedIcon;
	}
	
	/**
	 * Rebuilds only the built-in map; iconCache keeps its entries until refreshIcons or
	 * resetExtensionIcon runs.
	 */
	public void reloadExtensionIcons() {
		synchronized(this.extensionIcons) {
			loadExtensionIcons(AppContext.getResources());
		}
	}
	
	public void setSpFolderIcon(Drawable spFolderIcon) {
		this.spFolderIcon = spFolderIcon;
	}

	public Map getExtensionIcons() {
		return extensionIcons;
	}

	public void setSdcardIcon(Drawable sdcardIcon) {
		this.dimSdcardIcon = BitmapUtils.setAlphaSafe(sdcardIcon, 125);
		this.sdcardIcon = sdcardIcon;
	}
	
	public void setDefaultFileIcon(Drawable defaultFileIcon) {
		this.dimDefaultFileIcon = BitmapUtils.setAlphaSafe(defaultFileIcon, 125);
		this.defaultFileIcon = defaultFileIcon;
	}

	public Drawable getDefaultFolderIcon() {
		return defaultFolderDrawable;
	}

	public Drawable getDefaultSpFolderIcon() {
		return defaultSpFolderDrawable;
	}

	public Drawable getDefaultSdcardIcon() {
		return defaultSdcardDrawable;
	}

	public Drawable getDefaultBlankFileIcon() {
		return blankFileDrawable;
	}

	public Drawable getFolderIcon() {
		return folderIcon;
	}

	public Drawable getSpFolderIcon() {
		return spFolderIcon;
	}

	public Drawable getSdcardIcon() {
		return sdcardIcon;
	}

	public Drawable getDefaultFileIcon() {
		return defaultFileIcon;
	}

	public Drawable getDimDefaultFileIcon() {
		return dimDefaultFileIcon;
	}
}
