/*
 * Copies the generated resource ids for several colors and one XML resource into public int
 * constants of this class, each equal to the R field with the same name.
 */
package jp.dortelor.filemanager;

public final class ColorAndBackgroundIds {
	public static final int button_iphone_next = R.color.button_iphone_next;
	public static final int color_dialog_text = R.color.color_dialog_text;
	public static final int color_dialog_text_gray = R.color.color_dialog_text_gray;
	public static final int color_dialog_text_off = R.color.color_dialog_text_off;
	public static final int configuration = R.xml.configuration;
	public static final int type_dark_background = R.color.type_dark_background;
	public static final int type_default_background = R.color.type_default_background;
}
