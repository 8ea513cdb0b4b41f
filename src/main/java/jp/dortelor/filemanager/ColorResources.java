package jp.dortelor.filemanager;

/**
 * 色 Resources
 */
public final class ColorResources {
	/** DEFAULT テーマの 背景色 */
	public static final int DEFAULT_background = 2131230720;
	/** DEFAULT テーマの 文字色 */
	public static final int DEFAULT_mainText;
	/** DEFAULT テーマの 文字色（サブ） */
	public static final int DEFAULT_subText;
	/** DEFAULT テーマの 選択中のリスト */
	public static final int DEFAULT_backgroundSelected;
	/** DEFAULT テーマの 選択中のリスト（オフ） */
	public static final int DEFAULT_backgroundSelectedOff;
	/** DEFAULT テーマの ラインカラー */
	public static final int DEFAULT_line = 2131230725;
	/** DARK テーマの 背景色 */
	public static final int DARK_background = 2131230726;
	/** DARK テーマの 文字色 */
	public static final int DARK_mainText;
	/** DARK テーマの 文字色（サブ） */
	public static final int DARK_subText;
	/** DARK テーマの 選択中のリスト */
	public static final int DARK_backgroundSelected;
	/** DARK テーマの 選択中のリスト（オフ） */
	public static final int DARK_backgroundSelectedOff;
	/** DARK テーマの ラインカラー */
	public static final int DARK_line = 2131230731;

	/** 共通 Header文字色 */
	public static final int headerText = 2131230732;
	/** 共通 Header文字色(影) */
	public static final int headerTextShadow = 2131230733;
	/** 共通 ボタン文字色 */
	public static final int buttonText = 2131230734;
	/** 共通 ダイアログ文字色 */
	public static final int dialogMainText = 2131230735;
	/** 共通 ダイアログ文字色(サブ) */
	public static final int dialogSubText = 2131230736;
	/** 共通 ダイアログ文字色(黒色) */
	public static final int dialogBlackText = 2131230737;
	/** 共通 セレクタ文字色 */
	public static final int selectorText = 2131230738;


	/** 共通 filter_type の色 Dark */
	public static final int type_dark_list_off_selected;
	/** 共通 filter_type の色 Dark */
	public static final int type_dark_list_on_selected;
	/** 共通 filter_type の色 Default */
	public static final int type_default_list_off_selected;
	/** 共通 filter_type の色 Default */
	public static final int type_default_list_on_selected;

	static {
		// The blank finals declared above are assigned here. Order is free, but each must be
		// assigned exactly once. Each DARK value is six above its DEFAULT counterpart, e.g.
		// DEFAULT_mainText 2131230721 and DARK_mainText 2131230727. The type_ values continue
		// after selectorText 2131230738.
		DEFAULT_backgroundSelected = 2131230723;
		DEFAULT_backgroundSelectedOff = 2131230724;
		DEFAULT_mainText = 2131230721;
		DEFAULT_subText = 2131230722;
		DARK_backgroundSelected = 2131230729;
		DARK_backgroundSelectedOff = 2131230730;
		DARK_mainText = 2131230727;
		DARK_subText = 2131230728;
		type_dark_list_off_selected = 2131230739;
		type_dark_list_on_selected = 2131230740;
		type_default_list_off_selected = 2131230741;
		type_default_list_on_selected = 2131230742;
	}
}
