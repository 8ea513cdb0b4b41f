/*
 * Holds one shared timestamp; isMarkAfter is true only when the last markNow came strictly later.
 */
package jp.dortelor.filemanager.util;

public class TimeMarker {
	private static long lastMarkTime = 0;

	public static void markNow() {
		lastMarkTime = System.currentTimeMillis();
	}

	public static boolean isMarkAfter(long time) {
		return lastMarkTime > time;
	}

}
