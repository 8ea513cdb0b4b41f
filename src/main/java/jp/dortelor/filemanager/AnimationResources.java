/*
 * Holds four animation resource ids as int constants, each assigned once in the static initializer
 * when the class is first loaded.
 */
package jp.dortelor.filemanager;

/**
 * アニメーション Resources
 */
public final class AnimationResources {
	/** move_in_left */
	public static final int move_in_left;
	/** move_in_right */
	public static final int move_in_right;
	/** move_out_left */
	public static final int move_out_left;
	/** move_out_right */
	public static final int move_out_right;

	static {
		move_in_left = 2130968576;
		move_in_right = 2130968577;
		move_out_left = 2130968578;
		move_out_right = 2130968579;
	}
}
