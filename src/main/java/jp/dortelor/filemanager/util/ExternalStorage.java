/*
 * Looks for a removable SD card directory by reading a fixed list of environment variables in
 * order. It returns the first qualifying directory whose canonical path differs from the
 * platform's primary external storage, or null if there is none.
 */
package jp.dortelor.filemanager.util;

import android.os.Environment;
import android.util.Log;

import jp.dortelor.filemanager.item.FileItem;

public class ExternalStorage {

	private final static String TAG = ExternalStorage.class.getSimpleName(); 
	
	private final static String[] STORAGE_ENV_NAMES = new String[] { 
        "EXTERNAL_STORAGE", "EXTERNAL_STORAGE2", "EXTERNAL_SD_STORAGE",
        "EXTERNAL_ALT_STORAGE", "EXTERNAL_STORAGE_ALL", "SECOND_VOLUME_STORAGE",
        "SECONDARY_STORAGE", "EXTERNAL_REMOVABLE_SDCARD" };
	
	public static FileItem findExternalStorage() {
		FileItem spStorage = FileItem.fromFile(Environment.getExternalStorageDirectory());
		
		FileItem resultStorage = null;
		
		for (String name : STORAGE_ENV_NAMES) {
			if ((resultStorage = findStorageFromEnv(name)) != null) {
				// A variable that resolves to primary storage does not end the search; the loop
				// moves on to the next name.
				if (!resultStorage.getCanonicalPath().equals(spStorage.getCanonicalPath())) {
					return resultStorage;
				}
			} 
		}
		
		return null;
	}

	/**
	 * Each variable may hold several paths separated by ':'. An entry qualifies only if its
	 * lowercase form contains "sd" but not "usb" and it exists as a directory. For example,
	 * "/mnt/usb_sd:/mnt/ext_sd" skips the first entry and returns the second if that directory
	 * exists.
	 */
	private static FileItem findStorageFromEnv(String name) {
	    String storageSP = System.getenv(name);
	    
	    FileItem result = null;
	    
	    
	    // 有効な候補がくるまで繰り返し
	    if (storageSP != null) {
	    	//複数ある場合は:区切れ
	    	for (String strStorage : storageSP.split(":")) {
	    		
	    		String lowerStorage = strStorage.toLowerCase();
	    		//USBストレージを弾く
	    		if (!lowerStorage.contains("usb")) {
	    			//SDカードだけ想定
	    			if (lowerStorage.contains("sd")) {
	    				//ファイル存在チェック
	    				result = FileItem.fromPath(strStorage);
	    				if (result.exists() && result.isDirectory()) {
		    				if (Log.isLoggable(TAG, Log.INFO)) {
		    					Log.i(TAG, "ENV [" + name + "] VALUE [" + storageSP + "]");
		    				}
		    				return result;
	    				}
	    			}
	    		}
	    		// Reset so that an entry which was looked up but failed the existence check is not
	    		// returned once the loop ends.
	    		result = null;
			}
	    }
	    
	    return result;
	}
}
