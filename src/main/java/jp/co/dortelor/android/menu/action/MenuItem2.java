/*
 * Holds one menu entry: its action, its label and a text color. The color is chosen once, when the
 * entry is built, from the enabled flag: the normal dialog text color when enabled, the off color
 * otherwise.
 */
package jp.co.dortelor.android.menu.action;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import jp.dortelor.filemanager.ColorAndBackgroundIds;

public class MenuItem2 {
	private MenuAction action;
	private String label;
	private boolean enabled;
	private ColorStateList textColor;

	/**
	 * res is read in either branch, so it must not be null. No setter exists, so the color cannot
	 * change after this point.
	 */
	public MenuItem2(Resources res, MenuAction action, String label, boolean enabled) {
		super();
		this.action = action;
		this.label = label;
		this.enabled = enabled;
		if(enabled){
			this.textColor = res.getColorStateList(ColorAndBackgroundIds.color_dialog_text);
		}else{
			this.textColor = res.getColorStateList(ColorAndBackgroundIds.color_dialog_text_off);
		}
	}

	public MenuAction getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}
	public ColorStateList getTextColor() {
		return textColor;
	}
}
