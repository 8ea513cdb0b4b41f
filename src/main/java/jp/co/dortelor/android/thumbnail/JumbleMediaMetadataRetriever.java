/*
 * Wraps MediaMetadataRetriever and calls its album-art and frame methods by reflection, choosing
 * between setMode/captureFrame/extractAlbumArt and getFrameAtTime/getEmbeddedPicture. The choice
 * is detected into the static apiMode when the first instance is built, and every instance reads
 * it afterwards. Callers set a source, read art or a frame, then release. A reflection failure is
 * logged and yields null.
 */
package jp.co.dortelor.android.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import reflection.ReflectionUtil;

import java.lang.reflect.Method;

public class JumbleMediaMetadataRetriever {

	/**
	 * Cut to 23 characters because Android rejects log tags longer than that on older platform
	 * levels.
	 */
	private static final String logTag = JumbleMediaMetadataRetriever.class.getSimpleName().substring(0, 23);

	/* retriever API level */
	private static int apiMode = -1;

	/* media metadata retriever */
	private MediaMetadataRetriever retriever;

	public JumbleMediaMetadataRetriever() {
		this.retriever = new MediaMetadataRetriever();
		// This check runs without a lock; detectApiMode repeats it under the class lock, so
		// detection runs once.
		if (apiMode == -1) {
			detectApiMode();
		}
	}

	private static synchronized void detectApiMode() {
		if (apiMode == -1) {
			// Scans public methods in the order getMethods returns them. The first name matching
			// setMode gives 1 and getFrameAtTime gives 2. If neither is found the mode is 0, and
			// both getters then return null.
			final Method[] methods = MediaMetadataRetriever.class.getMethods();
			final int num = methods.length;
			for (int i = 0; i < num; i++) {
				final Method method = methods[i];
				if ("setMode".equals(method.getName())) {
					apiMode = 1;
					return;
				} else if ("getFrameAtTime".equals(method.getName())) {
					apiMode = 2;
					return;
				}
			}
			apiMode = 0;
		}
	}

	public void setSource(String path) {
		this.retriever.setDataSource(path);
	}

	public byte[] getAlbumArt() {
		byte[] result = null;
		if (apiMode == 1) {
			try {
				final Method m = MediaMetadataRetriever.class.getDeclaredMethod("extractAlbumArt");
				result = (byte[]) ReflectionUtil.invoke(m, this.retriever, new Object[] {});
			} catch (Exception e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED TO READ BITMAP!", e);
				}
			}
		} else if (apiMode == 2) {
			try {
				final Method m = MediaMetadataRetriever.class.getDeclaredMethod("getEmbeddedPicture");
				result = (byte[]) ReflectionUtil.invoke(m, this.retriever, new Object[] {});
			} catch (Exception e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED TO READ BITMAP!", e);
				}
			}
		}
		return result;
	}

	public Bitmap getFrame() {
		Bitmap result = null;
		if (apiMode == 1) {
			try {
				// setMode(MODE_CAPTURE_FRAME_ONLY), then captureFrame()
				final Method setMode = MediaMetadataRetriever.class.getDeclaredMethod("setMode", int.class);
				final Object mode = MediaMetadataRetriever.class.getField("MODE_CAPTURE_FRAME_ONLY").get(null);
				ReflectionUtil.invoke(setMode, this.retriever, new Object[] { mode });
				final Method m = MediaMetadataRetriever.class.getDeclaredMethod("captureFrame");
				result = (Bitmap) ReflectionUtil.invoke(m, this.retriever, new Object[] {});
			} catch (Exception e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED TO READ BITMAP!", e);
				}
			}
		} else if (apiMode == 2) {
			try {
				final Method m = MediaMetadataRetriever.class.getDeclaredMethod("getFrameAtTime");
				result = (Bitmap) ReflectionUtil.invoke(m, this.retriever, new Object[] {});
			} catch (Exception e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED TO READ BITMAP!", e);
				}
			}
		}
		return result;
	}

	public void releaseRetriever() {
		try {
			this.retriever.release();
		} catch (java.io.IOException e) {
			// declared since API 29; a failed release is ignored, as the callers ignore theirs
		}
	}
}
