/*
 * fromString returns GRID only for the exact text "GRID", and LIST for anything else, including
 * null.
 */
package jp.dortelor.filemanager.util;

public enum ViewMode {
	GRID, LIST;
	
	public static ViewMode fromString(String s) {
		if (ViewMode.GRID.toString().equals(s)) {
			return ViewMode.GRID; 
		}
		return ViewMode.LIST;
	}
}
