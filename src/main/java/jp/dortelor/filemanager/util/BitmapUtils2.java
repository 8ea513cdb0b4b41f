/*
 * Wraps Android bitmap creation and decoding so that running out of memory surfaces as the checked
 * BitmapException, while any other RuntimeException is logged (when ERROR logging is enabled for
 * the tag) and the method returns null. All four methods share this shape: one platform call
 * inside a try, with OutOfMemoryError rethrown wrapped and RuntimeException swallowed. Callers
 * therefore have to handle both the exception and a null result.
 */
package jp.dortelor.filemanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.InputStream;

import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

public class BitmapUtils2 {
	private static final String TAG = BitmapUtils2.class.getSimpleName();
	
	/**
	 * A zero or negative width or height makes Bitmap.createBitmap throw IllegalArgumentException,
	 * which this method turns into a null result.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) throws BitmapException {  
        // initialize as null  
        Bitmap bm = null;  
  
        // bitmap initialize  
        try {  
            bm = Bitmap.createBitmap(width, height, config);  
        } catch (OutOfMemoryError e) {  
            throw new BitmapException(e);
        } catch (RuntimeException e) {
        	if (Log.isLoggable(TAG, Log.ERROR)) {
        		Log.e(TAG, "failed to create bitmap!", e);
        	}
        }  
  
        return bm;  
    }  
	
	/**
	 * The region must lie inside baseBitmap (xPos + width no larger than its width, and likewise
	 * for y); a region outside it yields null instead of an exception.
	 */
	public static Bitmap createBitmapRegion(Bitmap baseBitmap, int xPos, int yPos, int width, int height) throws BitmapException {  
        // initialize as null  
        Bitmap bm = null;  
  
        // bitmap initialize  
        try {  
            bm = Bitmap.createBitmap(baseBitmap, xPos, yPos, width, height);
        } catch (OutOfMemoryError e) {  
            throw new BitmapException(e);
        } catch (RuntimeException e) {
        	if (Log.isLoggable(TAG, Log.ERROR)) {
        		Log.e(TAG, "failed to create bitmap!", e);
        	}
        }  
  
        return bm;  
    }
	
	/**
	 * The matrix is applied to the selected region, and filter chooses whether the result is
	 * smoothed when the matrix scales or rotates.
	 */
	public static Bitmap createTransformedBitmap(Bitmap baseBitmap, int xPos, int yPos, int width, int height, Matrix matrix, boolean filter) throws BitmapException {  
        // initialize as null  
        Bitmap bm = null;  
  
        // bitmap initialize  
        try {  
            bm = Bitmap.createBitmap(baseBitmap, xPos, yPos, width, height, matrix, filter);
        } catch (OutOfMemoryError e) {  
            throw new BitmapException(e);
        } catch (RuntimeException e) {
        	if (Log.isLoggable(TAG, Log.ERROR)) {
        		Log.e(TAG, "failed to create bitmap!", e);
        	}
        }  
  
        return bm;  
    }
	
	/**
	 * BitmapFactory.decodeStream also returns null for data it cannot decode, or when options
	 * request bounds only, so a null here does not always mean an exception was logged.
	 */
	public static Bitmap decodeBitmap(InputStream is, Rect outPadding, BitmapFactory.Options options) throws BitmapException {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is, outPadding, options);
		} catch (OutOfMemoryError e) {  
			throw new BitmapException(e);
        } catch (RuntimeException e) {
        	if (Log.isLoggable(TAG, Log.ERROR)) {
        		Log.e(TAG, "failed to create bitmap!", e);
        	}
        }
		return bitmap;
	}
}
