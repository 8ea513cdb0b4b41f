/*
 * Gives each layout resource used by the app a public int constant in this class, copied from the
 * R.layout field with the same name. Callers pass these values wherever a layout id is expected,
 * for example to LayoutInflater.inflate in FileListLoadTask. The pane-specific button layouts come
 * in _0 and _1 pairs that LayoutResourceTable picks by pane index, and the screen layouts come in
 * type_dark_ and type_default_ pairs.
 */
package jp.dortelor.filemanager;

/**
 * レイアウトIDを定義
 */
public final class LayoutIds {
	/**
	 * Main button bar layouts for panes 0 and 1. LayoutResourceTable stores them as mainButtonRes,
	 * so getMainButtonRes(n) returns the _n variant. Like every R id, these values are assigned at
	 * build time and can differ between builds, so they must not be persisted.
	 */
	public static final int button_main_0                              = R.layout.button_main_0;
	public static final int button_main_1                              = R.layout.button_main_1;
	/**
	 * Sub button bar layouts, stored per pane as subButtonRes in LayoutResourceTable and returned
	 * by getSubButtonRes.
	 */
	public static final int button_sub_0                               = R.layout.button_sub_0;
	public static final int button_sub_1                               = R.layout.button_sub_1;
	/**
	 * FileListLoadTask inflates this layout for its connection error dialog and then looks up
	 * ViewIds.layout_dialog_confirmation_content inside it, so that view id has to stay in this
	 * layout.
	 */
	public static final int dialog_confirmation                        = R.layout.dialog_confirmation;
	/**
	 * Each dialog constant carries only the id; the view ids a layout must contain are set by the
	 * code that inflates it.
	 */
	public static final int dialog_explain                             = R.layout.dialog_explain;
	public static final int dialog_explain_text                        = R.layout.dialog_explain_text;
	public static final int dialog_file_detail                         = R.layout.dialog_file_detail;
	public static final int dialog_file_detail_trash                   = R.layout.dialog_file_detail_trash;
	/**
	 * The dialog_input_ family shares one prefix, but each entry is a separate layout resource
	 * with its own id.
	 */
	public static final int dialog_input                               = R.layout.dialog_input;
	public static final int dialog_input_directory                     = R.layout.dialog_input_directory;
	public static final int dialog_input_extension                     = R.layout.dialog_input_extension;
	public static final int dialog_input_file                          = R.layout.dialog_input_file;
	public static final int dialog_input_network_lan                   = R.layout.dialog_input_network_lan;
	public static final int dialog_input_new_file_add                   = R.layout.dialog_input_new_file_add;
	public static final int dialog_jumble                              = R.layout.dialog_jumble;
	public static final int dialog_loading                             = R.layout.dialog_loading;
	public static final int dialog_paste_progress                      = R.layout.dialog_paste_progress;
	public static final int dialog_return_file                         = R.layout.dialog_return_file;
	public static final int dialog_search                              = R.layout.dialog_search;
	public static final int dialog_search_condition                    = R.layout.dialog_search_condition;
	public static final int dialog_searching                           = R.layout.dialog_searching;
	public static final int dialog_select_paste_operation              = R.layout.dialog_select_paste_operation;
	public static final int dialog_select_paste_operation_type_mismatch = R.layout.dialog_select_paste_operation_type_mismatch;
	public static final int dialog_send_to_multi                       = R.layout.dialog_send_to_multi;
	public static final int dialog_send_to_single                      = R.layout.dialog_send_to_single;
	public static final int dialog_sort                                = R.layout.dialog_sort;
	public static final int dialog_unzip                               = R.layout.dialog_unzip;
	
	/**
	 * The names of these constants must match the layout file names, because the R.layout fields
	 * they copy are generated from those names.
	 */
	public static final int dialog_unzip_password                      = R.layout.dialog_unzip_password;
	public static final int dialog_unzip_progress                      = R.layout.dialog_unzip_progress;
	public static final int dialog_zip                                 = R.layout.dialog_zip;
	public static final int dialog_zip_progress                        = R.layout.dialog_zip_progress;
	/**
	 * Header layouts; the header_ prefix is part of the resource name, so renaming a constant
	 * alone does not change the layout it points to.
	 */
	public static final int header_explorer                            = R.layout.header_explorer;
	public static final int header_ext                                 = R.layout.header_ext;

	public static final int header_favorite                            = R.layout.header_favorite;

	public static final int header_network                             = R.layout.header_network;
	public static final int header_new_file                            = R.layout.header_new_file;
	public static final int header_search                              = R.layout.header_search;

	
	
	public static final int header_trash                               = R.layout.header_trash;
	public static final int header_activation                          = R.layout.header_activation;
	/**
	 * Refers to a layout resource named menu in R.layout, not to a menu resource.
	 */
	public static final int menu                                       = R.layout.menu;
	
	/**
	 * Refers to the layout resource with this exact name; the constant name and the R field name
	 * must stay the same.
	 */
	public static final int selector_trimming_app                      = R.layout.selector_trimming_app;
	/**
	 * Each type_dark_ layout below has a type_default_ constant with the same suffix, in line with
	 * the type_dark_background and type_default_background colors in ColorAndBackgroundIds. A new
	 * layout added for one theme needs its counterpart added for the other.
	 */
	public static final int type_dark_layout_explorer                  = R.layout.type_dark_layout_explorer;
	/**
	 * Explorer is the only layout with both a _grid and a _list variant. favor, icon, network,
	 * new_file, search_result and trash have a _list variant only, and tos and viwer have neither.
	 */
	public static final int type_dark_layout_explorer_grid             = R.layout.type_dark_layout_explorer_grid;
	public static final int type_dark_layout_explorer_list             = R.layout.type_dark_layout_explorer_list;
	public static final int type_dark_layout_favor                     = R.layout.type_dark_layout_favor;
	public static final int type_dark_layout_favor_list                = R.layout.type_dark_layout_favor_list;
	
	public static final int type_dark_layout_icon                      = R.layout.type_dark_layout_icon;
	public static final int type_dark_layout_icon_list                 = R.layout.type_dark_layout_icon_list;
	public static final int type_dark_layout_network                   = R.layout.type_dark_layout_network;
	public static final int type_dark_layout_network_list              = R.layout.type_dark_layout_network_list;

	public static final int type_dark_layout_new_file                  = R.layout.type_dark_layout_new_file;
	public static final int type_dark_layout_new_file_list             = R.layout.type_dark_layout_new_file_list;
	
	public static final int type_dark_layout_search_result             = R.layout.type_dark_layout_search_result;
	public static final int type_dark_layout_search_result_list        = R.layout.type_dark_layout_search_result_list;
	public static final int type_dark_layout_tos                       = R.layout.type_dark_layout_tos;

	
	public static final int type_dark_layout_trash                     = R.layout.type_dark_layout_trash;
	public static final int type_dark_layout_trash_list                = R.layout.type_dark_layout_trash_list;
	
	/**
	 * viwer is spelled as in the layout resource name, which the constant has to copy exactly.
	 */
	public static final int type_dark_layout_viwer                     = R.layout.type_dark_layout_viwer;
	/**
	 * The default theme set starts here and mirrors the dark set above suffix for suffix.
	 */
	public static final int type_default_layout_explorer               = R.layout.type_default_layout_explorer;
	public static final int type_default_layout_explorer_grid          = R.layout.type_default_layout_explorer_grid;
	public static final int type_default_layout_explorer_list          = R.layout.type_default_layout_explorer_list;
	
	public static final int type_default_layout_favor                  = R.layout.type_default_layout_favor;
	public static final int type_default_layout_favor_list             = R.layout.type_default_layout_favor_list;
	
	public static final int type_default_layout_icon                   = R.layout.type_default_layout_icon;
	public static final int type_default_layout_icon_list              = R.layout.type_default_layout_icon_list;
	public static final int type_default_layout_network                = R.layout.type_default_layout_network;
	public static final int type_default_layout_network_list           = R.layout.type_default_layout_network_list;
	
	public static final int type_default_layout_new_file                = R.layout.type_default_layout_new_file;
	public static final int type_default_layout_new_file_list           = R.layout.type_default_layout_new_file_list;
	
	public static final int type_default_layout_search_result             = R.layout.type_default_layout_search_result;
	public static final int type_default_layout_search_result_list        = R.layout.type_default_layout_search_result_list;
	public static final int type_default_layout_tos                       = R.layout.type_default_layout_tos;

	public static final int type_default_layout_trash                  = R.layout.type_default_layout_trash;
	public static final int type_default_layout_trash_list             = R.layout.type_default_layout_trash_list;
	/**
	 * Uses the same viwer spelling as its dark counterpart, since both follow the resource names.
	 */
	public static final int type_default_layout_viwer                  = R.layout.type_default_layout_viwer;
}
