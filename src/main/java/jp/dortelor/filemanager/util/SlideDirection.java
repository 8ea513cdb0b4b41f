/*
 * Two horizontal directions, right and left, as plain enum constants.
 */
package jp.dortelor.filemanager.util;

public enum SlideDirection {
	RIGHT, LEFT;
}
