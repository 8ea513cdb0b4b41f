/*
 * Holds a styleable attribute id array for a marquee view, and index constants that give each
 * attribute's position in that array, 0 through 5.
 */
package jp.dortelor.filemanager;

public final class MarqueeViewStyleable {
	public static final int[] MarqueeView = { 0x7F010000, 0x7F010001,
			0x7F010002, 0x7F010003, 0x7F010004, 0x7F010005 };
	public static final int MarqueeView_text = 0;
	public static final int MarqueeView_textColor = 1;
	public static final int MarqueeView_background = 2;
	public static final int MarqueeView_textSize = 3;
	public static final int MarqueeView_repeatLimit = 4;
	public static final int MarqueeView_textMoveSpeed = 5;
}
