package jp.dortelor.filemanager;

/**
 * 配列 Resources
 */
public final class ArrayResources {
	/** operation_search_types */
	public static final int operation_search_types = 2131165186;
	/** operation_sort_types_for_1_x */
	public static final int operation_sort_types_for_1_x;
	/** customize_entries */
	public static final int customize_entries = 2131165189;
	/** customize_values */
	public static final int customize_values = 2131165190;

	/**
	 * エンコードオプションの名前リスト
	 */
	public static final int encode_type_names;
	/**
	 * エンコードオプションの値リスト
	 */
	public static final int encode_type_values;

	/**
	 * 並び替えオプションの名前リスト
	 */
	public static final int operation_sort_types;

	/**
	 * 背景色の名前リスト
	 */
	public static final int background_colors;
	/**
	 * 背景色の値リスト
	 */
	public static final int background_colors_value;
	/**
	 * ボタンエリアの名前リスト
	 */
	public static final int button_area;
	/**
	 * ボタンエリアの値リスト
	 */
	public static final int button_area_value;
	/**
	 * 初期表示フォルダの名前リスト
	 */
	public static final int default_display_types;
	/**
	 * 初期表示フォルダの値リスト
	 */
	public static final int default_display_types_value;
	/**
	 * 言語の名前リスト
	 */
	public static final int language_names;
	/**
	 * 言語の値リスト
	 */
	public static final int language_values;
	/**
	 * 言語の翻訳リスト
	 */
	public static final int language_translate_values;

	static {
		/** エンコードオプションの名前リスト */
		encode_type_names =  2131165184;
		/** エンコードオプションの値リスト */
		encode_type_values =  2131165185;
		/** operation_sort_types */
		operation_sort_types =  2131165187;
		/** operation_sort_types_for_1_x */
		operation_sort_types_for_1_x =  2131165188;
		/** 背景色の名前リスト */
		background_colors =  2131165191;
		/** 背景色の値リスト */
		background_colors_value =  2131165192;
		/** ボタンエリアの名前リスト */
		button_area =  2131165193;
		/** ボタンエリアの値リスト */
		button_area_value =  2131165194;
		/** 初期表示フォルダの名前リスト */
		default_display_types =  2131165195;
		/** 初期表示フォルダの値リスト */
		default_display_types_value =  2131165196;
		/** 言語の名前リスト */
		language_names =  2131165197;
		/** 言語の値リスト */
		language_values =  2131165198;
		/** 言語の翻訳リスト */
		language_translate_values =  2131165199;
	}
}
