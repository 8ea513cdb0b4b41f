/*
 * Gives fixed int values names that the rest of the program can refer to, grouped loosely by
 * screen or feature. The class has no methods and no mutable state. Every field is a public static
 * final int set from a literal, which makes it a compile-time constant: it can serve as a switch
 * case label, and the Java compiler copies its value into each class that reads it, so a changed
 * number reaches other classes only when they are recompiled. Declaration order has no effect at
 * run time and often differs from numeric order.
 */
package jp.dortelor.filemanager;

public final class ResourceIds {

	// String resource ids
	public static final int activity_explorer = 2131099648;
	/**
	 * activity_explorer above and the nine ids after it form one unbroken run, 2131099648 through
	 * 2131099657, in the same order as their numbers. The next number, 2131099658, is already
	 * taken by jumble_translate_url, so a new entry cannot extend this run by adding one to the
	 * last value.
	 */
	public static final int activity_viewer = 2131099649;
	public static final int activity_favorite = 2131099650;
	public static final int activity_network = 2131099651;
	public static final int activity_trash = 2131099652;
	public static final int activity_extension = 2131099653;
	public static final int activity_new_file = 2131099654;
	public static final int activity_search_result = 2131099655;
	public static final int activity_tos = 2131099656;
	public static final int activity_file_manager_config = 2131099657;
	
	/**
	 * These two continue the run at 2131099658 and 2131099659. jumble_explain_hp (2131099660) and
	 * jumble_explain_content (2131099661) fill the next two numbers but are declared much further
	 * down, so the four jumble ids are numerically adjacent although split across the file.
	 */
	public static final int jumble_translate_url = 2131099658;
	public static final int jumble_explain_version = 2131099659;
	
	/**
	 * app_name takes 2131099662, and app_name_lite, declared near the end, takes 2131099663.
	 * date_format jumps to 2131099674 because the numbers in between belong to title_ext,
	 * title_new_file, the title_ ids below, common_blank and common_optional, all declared in
	 * other places.
	 */
	public static final int app_name = 2131099662;
	public static final int date_format = 2131099674;
	
	/**
	 * tab1_title (2131099677) and tab2_title (2131099678) sit directly between
	 * param_jumble_homepage (2131099676) and button_yes (2131099679), so numerically they share a
	 * stretch with the param_ and button_ ids even though the declarations are far apart.
	 */
	public static final int tab1_title = 2131099677;
	public static final int tab2_title = 2131099678;
	
	/**
	 * The three title_ ids here are not consecutive: 2131099666 and 2131099667 are followed by
	 * 2131099670. The numbers 2131099668 and 2131099669 are used by title_shortcut and
	 * title_search_file_result, which are declared elsewhere.
	 */
	public static final int title_network = 2131099666;
	public static final int title_favorite = 2131099667;
	public static final int title_trash = 2131099670;
	
	/**
	 * title_viewer (2131099671) closes the title_ range. menu_configure jumps to 2131099786,
	 * inside the menu_ block that runs from menu_search_condition at 2131099777 to menu_quit at
	 * 2131099788; the rest of that block is declared lower down.
	 */
	public static final int title_viewer = 2131099671;
	public static final int menu_configure = 2131099786;
	

	/**
	 * network_operation_edit (2131100100) is one of four network_operation_ ids, with add at
	 * 2131100099, delete at 2131100101 and sort at 2131100102. operation_delete (2131099897)
	 * belongs to the stretch from operation_cut at 2131099894 to operation_unzip at 2131099900.
	 */
	public static final int network_operation_edit = 2131100100;
	public static final int operation_delete = 2131099897;

	public static final int operation_home = 2131099902;

	public static final int operation_paste = 2131099896;
	/**
	 * operation_paste_calculating (2131099938) is one above operation_zip_calculating
	 * (2131099937), declared two lines below, so the pair is numbered in the reverse of the order
	 * shown.
	 */
	public static final int operation_paste_calculating = 2131099938;

	public static final int operation_zip_calculating = 2131099937;
	
	/**
	 * Every _value id in this class is exactly one more than the id with the same name minus the
	 * suffix. Here 2131100269 pairs with conf_customize_new_file at 2131100268, and 2131100270,
	 * the next number, is taken by conf_bgcolor_white.
	 */
	public static final int conf_customize_new_file_value = 2131100269;
	
	/**
	 * toast_operation_zip_start (2131100034) sits in the middle of the zip toast run. That run
	 * goes from toast_operation_zip_failed at 2131100032 to toast_operation_zip_error_too_deep at
	 * 2131100039, and most of it is declared near the end.
	 */
	public static final int toast_operation_zip_start = 2131100034;

	/**
	 * alert_operation_multi_delete_title (2131099986) is followed by alert_operation_multi_delete
	 * at 2131099987 and alert_operation_multi_delete_failed at 2131099988, both declared much
	 * lower. alert_operation_multi_end_title (2131099984) and alert_operation_multi_end
	 * (2131099985) come just before it.
	 */
	public static final int alert_operation_multi_delete_title = 2131099986;


	/**
	 * confirm_close_title (2131099735) pairs with confirm_close_content (2131099736). The early
	 * confirm_ ids put title then content on consecutive numbers, as with confirm_background_title
	 * 2131099733 and confirm_background_content 2131099734.
	 */
	public static final int confirm_close_title = 2131099735;
	/**
	 * configure_resize_quality (2131100212) is followed by its summaries in the order high
	 * 2131100213, normal 2131100214, low 2131100215. That differs from their declaration order
	 * further down, which is high, low, normal. The dialog title and content come next at
	 * 2131100216 and 2131100217.
	 */
	public static final int configure_resize_quality = 2131100212;
	
	/**
	 * Its summary, configure_viewer_expand_image_summary, is 2131100230 and is declared later.
	 * configure_default_sort_type takes the following number, 2131100231.
	 */
	public static final int configure_viewer_expand_image_title = 2131100229;

	/**
	 * Both err_ titles here have their matching content at the next number: err_disagreed_content
	 * is 2131099748 and err_not_exist_contnt is 2131099774.
	 */
	public static final int err_disagreed_title = 2131099747;
	public static final int err_not_exist_title = 2131099773;
	
	/**
	 * err_operation_copy_failed_title (2131100089) precedes err_operation_copy_failed at
	 * 2131100090. The copy errors continue through err_operation_copy_canceled at 2131100095, and
	 * err_operation_not_writable takes 2131100096.
	 */
	public static final int err_operation_copy_failed_title = 2131100089;

	/**
	 * err_operation_rename (2131100076) opens the rename errors. err_operation_rename_no_name is
	 * 2131100077, the same-name file and directory errors are 2131100078 and 2131100079, and the
	 * existing file and directory errors are 2131100080 and 2131100081.
	 * err_operation_create_new_file follows at 2131100082.
	 */
	public static final int err_operation_rename = 2131100076;
	public static final int err_search_low_memory_title = 2131099843;

	public static final int title_search_file_result = 2131099669;


	/**
	 * configure_resize_direction (2131100218) and configure_resize_direction_summary (2131100219)
	 * end the resize settings run that starts at configure_resize_size, 2131100208.
	 * configure_background follows at 2131100220.
	 */
	public static final int configure_resize_direction = 2131100218;

	/**
	 * operation_execute (2131099857) lies between operation_multi at 2131099856 and
	 * operation_edit_file at 2131099858.
	 */
	public static final int operation_execute = 2131099857;

	/**
	 * operation_copy is declared before operation_cut, but cut has the lower number, 2131099894
	 * against 2131099895. operation_paste, operation_delete and operation_rename fill 2131099896
	 * to 2131099898.
	 */
	public static final int operation_copy = 2131099895;
	public static final int operation_cut = 2131099894;
	public static final int operation_rename = 2131099898;

	/**
	 * These five are consecutive, 2131099871 to 2131099875. operation_send_to_plain_multi,
	 * declared near the end, completes the run at 2131099876, and operation_return follows at
	 * 2131099877.
	 */
	public static final int operation_create_shortcut = 2131099871;
	public static final int operation_create_shortcut_favorite = 2131099872;
	public static final int operation_send_to = 2131099873;
	public static final int operation_send_to_resize = 2131099874;
	public static final int operation_send_to_plain_single = 2131099875;


	/**
	 * operation_open_audio (2131099906) is the last of the four open ids, after
	 * operation_open_text 2131099903, operation_open_photo 2131099904 and operation_open_video
	 * 2131099905.
	 */
	public static final int operation_open_audio = 2131099906;
	public static final int operation_detail = 2131099901;
	
	/**
	 * The rotate and trash ids here run without a gap from 2131099912 to 2131099919 in declaration
	 * order. operation_detail_directory continues the run at 2131099920.
	 */
	public static final int operation_rotate = 2131099912;
	public static final int operation_rotate_left = 2131099913;
	public static final int operation_rotate_right = 2131099914;
	public static final int operation_rotate_upside_down = 2131099915;
	public static final int operation_trash_menu = 2131099916;
	public static final int operation_trash_undo = 2131099917;
	public static final int operation_trash_cut = 2131099918;
	public static final int operation_trash_delete = 2131099919;

	/**
	 * The operation_detail_ ids cover 2131099920 to 2131099932. Between file_name (2131099921) and
	 * file_size (2131099925) lie date_shot, folder_count and file_count, which are declared
	 * elsewhere. file_size_content takes 2131099926.
	 */
	public static final int operation_detail_directory = 2131099920;
	public static final int operation_detail_file_name = 2131099921;
	public static final int operation_detail_file_size = 2131099925;

	/**
	 * alert_operation_trash_delete (2131099989) and alert_operation_trash_network_deleted
	 * (2131099991) skip 2131099990, which belongs to alert_operation_trash_backup_file_deleted.
	 * toast_operation_dual_mode_start follows at 2131099992.
	 */
	public static final int alert_operation_trash_delete = 2131099989;
	public static final int alert_operation_trash_network_deleted = 2131099991;

	public static final int operation_detail_file_size_content = 2131099926;

	/**
	 * The confirm_operation_ ids in this block run from 2131099944 to 2131099955. The number
	 * 2131099945 is held by confirm_operation_create_new_file_content, declared further down.
	 * confirm_operation_paste_type_mismatch is 2131099953, between the file-exists and
	 * directory-exists entries, though it is declared last here.
	 */
	public static final int confirm_operation_create_new_file_title = 2131099944;
	public static final int confirm_operation_create_new_directory_title = 2131099946;
	public static final int confirm_operation_create_new_directory_content = 2131099947;
	public static final int confirm_operation_rename_title = 2131099948;
	public static final int confirm_operation_rename_content = 2131099949;
	public static final int confirm_operation_paste_exists_title = 2131099950;
	public static final int confirm_operation_paste_file_exists_content = 2131099951;
	public static final int confirm_operation_paste_file_exists_check = 2131099952;
	public static final int confirm_operation_paste_directory_exists_content = 2131099954;
	public static final int confirm_operation_paste_directory_exists_check = 2131099955;
	public static final int confirm_operation_paste_type_mismatch = 2131099953;
	
	/**
	 * confirm_operation_override_title (2131099959) and confirm_operation_override_file_content
	 * (2131099960) come right after the three paste radio ids, 2131099956 to 2131099958.
	 */
	public static final int confirm_operation_override_title = 2131099959;
	public static final int confirm_operation_override_file_content = 2131099960;

    /**
     * dialog_return_with_resize_title (2131099975) is followed by
     * dialog_return_with_resize_target_title, dialog_send_with_resize_target_preparing and
     * dialog_return_with_send_to_target_title at 2131099976 to 2131099978.
     */
    public static final int dialog_return_with_resize_title = 2131099975;

    /**
     * menu_quit (2131099788) is the highest menu_ id. button_home starts the toolbar button run at
     * 2131099789.
     */
    public static final int menu_quit = 2131099788;
	
	/**
	 * These two titles are two numbers apart: confirm_operation_searching_content holds 2131099827
	 * between them. The search form ids for target, type, name and case_sensitivity follow at
	 * 2131099829 to 2131099832.
	 */
	public static final int confirm_operation_searching_title = 2131099826;
	public static final int confirm_operation_search_title = 2131099828;
	
	/**
	 * encode_default (2131100286) starts the encoding label and value pairs. Each label is even
	 * and its _value is the next odd number: encode_default_value is 2131100287, encode_linux
	 * 2131100288 and 2131100289, encode_win 2131100290 and 2131100291, and encode_mac 2131100292
	 * and 2131100293.
	 */
	public static final int encode_default = 2131100286;

	public static final int menu_favorite_edit = 2131099781;
	public static final int menu_search_condition = 2131099777;

	/**
	 * The dialog buttons start at 2131099679 with yes, no and ok in a row. button_agree,
	 * button_disagree and button_continue take 2131099682 to 2131099684, before button_cancel at
	 * 2131099685, button_background at 2131099686, and button_stop and button_close at 2131099687
	 * and 2131099688.
	 */
	public static final int button_yes = 2131099679;
	public static final int button_no = 2131099680;
	public static final int button_ok = 2131099681;
	public static final int button_stop = 2131099687;
	public static final int button_close = 2131099688;
	public static final int button_cancel = 2131099685;

	public static final int menu_network = 2131099780;

	public static final int operation_favorite = 2131099866;

	/**
	 * operation_create_new and its directory and file entries take 2131099882 to 2131099884. The
	 * file type ids follow from operation_create_new_file_type at 2131099885 to
	 * operation_create_new_file_type_zip at 2131099893, in the order header, text, bitmap, excel,
	 * excel_2007, word, word_2007, zip.
	 */
	public static final int operation_create_new = 2131099882;
	public static final int operation_create_new_directory = 2131099883;
	public static final int operation_create_new_file = 2131099884;

	public static final int operation_create_new_file_type_zip = 2131099893;


	/**
	 * operation_zip and operation_unzip take 2131099899 and 2131099900. The two sort ids declared
	 * beside them are much lower, 2131099845 and 2131099846, just before
	 * operation_sort_type_title_header at 2131099847.
	 */
	public static final int operation_zip = 2131099899;
	public static final int operation_unzip = 2131099900;
    public static final int operation_sort_title = 2131099845;
    public static final int operation_sort_type_title = 2131099846;

	public static final int menu_edit_ext_icon = 2131099778;
	public static final int menu_operation = 2131099784;
	public static final int menu_jumble = 2131099785;
	public static final int menu_edit_new_file = 2131099779;

	/**
	 * The image size labels run from conf_image_size_extra_large at 2131100282 through large,
	 * middle and small at 2131100283 to 2131100285. They have no _value partners, and
	 * encode_default follows directly at 2131100286.
	 */
	public static final int conf_image_size_large = 2131100283;
	public static final int conf_image_size_middle = 2131100284;
	public static final int conf_image_size_small = 2131100285;

	public static final int confirm_operation_create_new_title = 2131099943;
	public static final int confirm_operation_create_new_file_content = 2131099945;
	/**
	 * conf_bgcolor_white is 2131100270 and its value 2131100271; conf_bgcolor_black is 2131100272
	 * and its value 2131100273. The button area pairs continue the same pattern at 2131100274 to
	 * 2131100277.
	 */
	public static final int conf_bgcolor_white_value = 2131100271;
	public static final int conf_bgcolor_black_value = 2131100273;

	/**
	 * configure_background at 2131100220 leads these three, which take 2131100221 to 2131100223.
	 * configure_button_area follows at 2131100224.
	 */
	public static final int configure_background_summary = 2131100221;
	public static final int configure_background_viewer = 2131100222;
	public static final int configure_background_viewer_summary = 2131100223;

	public static final int configure_resize_quality_summary_high = 2131100213;
	public static final int configure_resize_quality_summary_low = 2131100215;
	public static final int configure_resize_quality_summary_normal = 2131100214;

	/**
	 * button_resize (2131099804) falls among the toolbar buttons, between button_network at
	 * 2131099803 and button_star at 2131099805. The two configure_resize_size ids open the resize
	 * settings run at 2131100208 and 2131100209.
	 */
	public static final int button_resize = 2131099804;
	public static final int configure_resize_size = 2131100208;
	public static final int configure_resize_size_summary = 2131100209;

	/**
	 * configure_title (2131100184) comes right after not_show_next (2131100183). Next are the
	 * section ids configure_main, configure_custom_setting, configure_dual_screen,
	 * configure_viewer, configure_resize and configure_image_size at 2131100185 to 2131100190.
	 */
	public static final int configure_title = 2131100184;
	
	public static final int configure_resize_quality_dialog_content = 2131100217;

	/**
	 * confirm_target_button_later, declared near the end, holds 2131099740. The four text and
	 * button ids therefore run from 2131099737 to 2131099741, with later between ok and cancel.
	 */
	public static final int confirm_target_title = 2131099737;
	public static final int confirm_target_content = 2131099738;
	public static final int confirm_target_button_ok = 2131099739;
	public static final int confirm_target_button_cancel = 2131099741;
	
	public static final int dialog_return_with_send_to_target_title = 2131099978;

	/**
	 * From here the upload and file errors come in title and content pairs on consecutive numbers,
	 * each title one below its content. Examples are err_target at 2131099751 and 2131099752 and
	 * err_upload_error at 2131099753 and 2131099754, up to err_not_directory_title 2131099775 with
	 * err_not_directory_contnt 2131099776.
	 */
	public static final int err_uploading_title = 2131099749;
	public static final int err_uploading_content = 2131099750;

	public static final int err_upload_error_title = 2131099753;
	public static final int err_upload_error_content = 2131099754;
	public static final int err_upload_error_no_file_title = 2131099755;
	public static final int err_upload_error_no_file_content = 2131099756;
	public static final int err_upload_error_code_title = 2131099757;
	public static final int err_upload_error_code_content = 2131099758;
	
	/**
	 * selected_files (2131099696) is one below upload_persent (2131099697), and target_url
	 * (2131099695) is directly below both.
	 */
	public static final int upload_persent = 2131099697;
	public static final int selected_files = 2131099696;
	
	public static final int err_file_complete_content = 2131099768;
	public static final int err_file_complete_title = 2131099767;

	public static final int err_not_directory_contnt = 2131099776;
	public static final int err_not_directory_title = 2131099775;
	public static final int err_file_not_found_title = 2131099769;
	public static final int err_file_not_found_content = 2131099770;

	/**
	 * The declaration order here is complete, error, canceled, but error has the highest of the
	 * three numbers: complete 2131099698, canceled 2131099699, error 2131099700.
	 * upload_all_canceled follows at 2131099701.
	 */
	public static final int upload_persent_complete = 2131099698;
	public static final int upload_persent_error = 2131099700;
	public static final int upload_persent_canceled = 2131099699;
	public static final int upload_all_canceled = 2131099701;

	public static final int err_upload_error_size_title = 2131099759;
	public static final int err_upload_error_size_content = 2131099760;

	/**
	 * button_upload (2131099689) precedes these two at 2131099690 and 2131099691.
	 * button_display_search_result and button_app_page continue at 2131099692 and 2131099693.
	 */
	public static final int button_upload_stop = 2131099690;
	public static final int button_upload_cancel = 2131099691;

	public static final int err_file_is_not_directory_title = 2131099771;
	public static final int err_file_is_not_directory_content = 2131099772;

	public static final int err_upload_url_content = 2131099764;
	public static final int err_upload_url_title = 2131099763;

	public static final int err_upload_error_no_uploaded_title = 2131099761;
	public static final int err_upload_error_no_uploaded_content = 2131099762;

	public static final int encode_linux_value = 2131100289;
	public static final int encode_win_value = 2131100291;
	public static final int encode_mac_value = 2131100293;

	/**
	 * The windows_ and x_ code page entries alternate label and value from 2131100294 to
	 * 2131100323, with each _value one above its label. For example, windows_1250 is 2131100294
	 * and windows_1250_value is 2131100295. windows_1257 (2131100304) is numbered below
	 * windows_1255 and windows_1256 (2131100306, 2131100308), matching the declaration order
	 * rather than the names.
	 */
	public static final int windows_1250_value = 2131100295;
	public static final int windows_1251_value = 2131100297;
	public static final int windows_1252_value = 2131100299;
	public static final int windows_1253_value = 2131100301;
	public static final int windows_1254_value = 2131100303;
	public static final int windows_1257_value = 2131100305;
	public static final int windows_1255_value = 2131100307;
	public static final int windows_1256_value = 2131100309;
	public static final int windows_1258_value = 2131100311;
	public static final int windows_31j_value = 2131100313;
	public static final int x_ms950_hkscs_value = 2131100315;
	public static final int x_mswin_936_value = 2131100317;
	public static final int x_windows_874_value = 2131100319;
	public static final int x_windows_949_value = 2131100321;
	public static final int x_windows_950_value = 2131100323;
	
	/**
	 * Each label here is one below the matching value above. windows_31j at 2131100312 pairs with
	 * windows_31j_value at 2131100313, and x_windows_950 at 2131100322 with x_windows_950_value at
	 * 2131100323, the top of the encoding range.
	 */
	public static final int windows_1250 = 2131100294;
	public static final int windows_1251 = 2131100296;
	public static final int windows_1252 = 2131100298;
	public static final int windows_1253 = 2131100300;
	public static final int windows_1254 = 2131100302;
	public static final int windows_1257 = 2131100304;
	public static final int windows_1255 = 2131100306;
	public static final int windows_1256 = 2131100308;
	public static final int windows_1258 = 2131100310;
	public static final int windows_31j = 2131100312;
	public static final int x_ms950_hkscs = 2131100314;
	public static final int x_mswin_936 = 2131100316;
	public static final int x_windows_874 = 2131100318;
	public static final int x_windows_949 = 2131100320;
	public static final int x_windows_950 = 2131100322;
	
	/**
	 * notification (2131099725) is followed by notification_upload_complete at 2131099726.
	 * notification_search_cancel, declared elsewhere, is far away at 2131099837.
	 */
	public static final int notification = 2131099725;

	public static final int param_app_page = 2131099675;
	public static final int param_jumble_homepage = 2131099676;

	public static final int common_blank = 2131099672;
	public static final int common_optional = 2131099673;
    public static final int conf_customize_ext_value = 2131100267;

	/**
	 * The network input ids run 2131100103 to 2131100109 in declaration order. The network dialog
	 * ids continue at 2131100110 with add_new before edit and delete, then content_delete,
	 * connect_wifi, the connection error title and text, and the downloading title and text up to
	 * 2131100118.
	 */
	public static final int network_input_name = 2131100103;
	public static final int network_input_address = 2131100104;
	public static final int network_input_address_sample = 2131100105;
	public static final int network_input_anonymous = 2131100106;
	public static final int network_input_domain = 2131100107;
	public static final int network_input_user = 2131100108;
	public static final int network_input_password = 2131100109;

	/**
	 * check_target_title (2131099713) lies between msg_conneciton_error at 2131099712 and
	 * operation at 2131099714.
	 */
	public static final int check_target_title = 2131099713;

	public static final int button_background = 2131099686;
	public static final int configure_customize_title = 2131100206;
	public static final int copy_part = 2131099855;

	/**
	 * The content ids are declared first, but each title is one below its content:
	 * confirm_operation_zip_title is 2131099964 and confirm_operation_zip_content 2131099965, then
	 * the unzip pair is 2131099966 and 2131099967.
	 */
	public static final int confirm_operation_unzip_content = 2131099967;
	public static final int confirm_operation_unzip_title = 2131099966;
	public static final int confirm_operation_zip_content = 2131099965;
	public static final int confirm_operation_zip_title = 2131099964;
	/**
	 * conf_list (2131100278) and conf_grid (2131100280) each have their _value one above. The list
	 * pair therefore comes before the grid pair numerically, although grid is declared first in
	 * both places.
	 */
	public static final int conf_grid_value = 2131100281;
	public static final int conf_list_value = 2131100279;
	/**
	 * msg_no_network (2131099711) is near the end of the msg_ run that starts with
	 * msg_tap_to_start at 2131099703. msg_operation_home belongs to another stretch at 2131099941,
	 * next to msg_operation_cache at 2131099942.
	 */
	public static final int msg_no_network = 2131099711;
	public static final int msg_operation_home = 2131099941;
	
	public static final int network_toast_address_is_blank = 2131100119;
	
	public static final int operation_create_new_file_type_text = 2131099887;
	public static final int operation_create_new_file_type_word_2007 = 2131099892;
	public static final int operation_create_new_file_type_excel_2007 = 2131099890;
	public static final int operation_create_new_file_type_word = 2131099891;
	public static final int operation_create_new_file_type_excel = 2131099889;

	/**
	 * configure_main_home_title (2131100198) is one below its summary (2131100199), and the dialog
	 * title and content follow at 2131100200 and 2131100201. The cache setting repeats the same
	 * four-step layout at 2131100202 to 2131100205.
	 */
	public static final int configure_main_home_summary = 2131100199;
	public static final int configure_main_home_title = 2131100198;

	public static final int configure_main_home_dialog_titile = 2131100200;
	public static final int configure_main_home_dialog_content = 2131100201;

	/**
	 * These alert pairs run from 2131100255 to 2131100258. confirm_to_all_directory_title and its
	 * content continue at 2131100259 and 2131100260.
	 */
	public static final int alert_home_not_exists_title = 2131100255;
	public static final int alert_home_not_exists_content = 2131100256;

	public static final int alert_home_not_directory_title = 2131100257;
	public static final int alert_home_not_directory_content = 2131100258;

	/**
	 * msg_file_not_found (2131099838) is one below msg_file_name_not_entered, although declared
	 * after it. msg_file_trash_blank, msg_no_auth_to_read and toast_search_start follow at
	 * 2131099840 to 2131099842.
	 */
	public static final int msg_file_name_not_entered = 2131099839;
	public static final int msg_file_not_found = 2131099838;
	public static final int msg_file_trash_blank = 2131099840;

	public static final int notification_search_cancel = 2131099837;
	public static final int toast_search_start = 2131099842;

	public static final int err_operation_copy_failed = 2131100090;

	/**
	 * The toast_operation_ ids in this block span 2131099992 to 2131100015.
	 * toast_operation_paste_select_type (2131100000) is declared first, but it is numbered after
	 * the delete group, which ends with toast_operation_delete_canceled_in_the_middle at
	 * 2131099999.
	 */
	public static final int toast_operation_paste_select_type = 2131100000;
	public static final int toast_operation_dual_mode_start = 2131099992;
	public static final int toast_operation_dual_mode_end = 2131099993;
	public static final int toast_operation_delete_start = 2131099994;
	public static final int toast_operation_delete_end = 2131099995;
	public static final int toast_operation_delete_running = 2131099996;
	public static final int toast_operation_paste_start = 2131100001;
	public static final int toast_operation_paste_end = 2131100002;
	public static final int toast_operation_paste_running = 2131100003;
	public static final int toast_operation_paste_no_auth = 2131100004;
	public static final int toast_operation_paste_too_deep = 2131100005;
	public static final int toast_operation_paste_canceled = 2131100006;
	public static final int toast_operation_delete_deleted = 2131099997;
	public static final int toast_operation_delete_canceled = 2131099998;
	public static final int toast_operation_delete_canceled_in_the_middle = 2131099999;
	public static final int toast_operation_multi_cut = 2131100012;
	public static final int toast_operation_multi_cut_single = 2131100013;
	public static final int toast_operation_multi_copy = 2131100014;
	public static final int toast_operation_multi_copy_single = 2131100015;

	/**
	 * toast_operation_send_to_directory_included (2131100053) sits beside
	 * toast_operation_send_to_resizing at 2131100052.
	 * toast_operation_error_cache_dir_not_in_external (2131100017) lies between the
	 * prepare_cache_dir error at 2131100016 and the no_file error at 2131100018.
	 */
	public static final int toast_operation_send_to_directory_included = 2131100053;
	public static final int toast_operation_error_cache_dir_not_in_external = 2131100017;


	public static final int menu_favorite_sort = 2131099782;
	/**
	 * toast_operation_favorite_already_in takes 2131100021, and the favorite sort start, end and
	 * rule toasts follow at 2131100022 to 2131100024. The server sort toasts repeat the start,
	 * end, rule order at 2131100025 to 2131100027.
	 */
	public static final int toast_operation_favorite_already_in = 2131100021;
	public static final int toast_operation_favorite_sort_end = 2131100023;
	public static final int menu_favorite_sort_cancel = 2131099783;
	public static final int toast_operation_favorite_sort_rule = 2131100024;
	public static final int dialog_send_with_resize_target_preparing = 2131099977;
	/**
	 * operation_to_another_screen_move (2131099862) is numbered before
	 * operation_to_another_screen_copy (2131099863), the reverse of their declaration order here.
	 */
	public static final int operation_range_select_start = 2131099860;
	public static final int operation_to_another_screen = 2131099861;
	public static final int operation_to_another_screen_copy = 2131099863;
	public static final int operation_to_another_screen_move = 2131099862;
	public static final int operation_favorite_add_default = 2131099865;
	public static final int operation_favorite_rename = 2131099869;
	public static final int confirm_operation_add_favor_enter_name = 2131099968;
	/**
	 * The three dialog_create_shortcut ids take 2131099979 to 2131099981, and
	 * dialog_delete_directory follows at 2131099982.
	 */
	public static final int dialog_create_shortcut_title = 2131099979;
	public static final int dialog_create_shortcut_name_title = 2131099980;
	public static final int dialog_create_shortcut_name = 2131099981;


	public static final int toast_operation_create_shortcut_not_exists = 2131100028;
	public static final int toast_operation_create_shortcut_no_auth = 2131100029;
	public static final int toast_operation_create_shortcut_no_connection = 2131100030;

	/**
	 * confirm_upload_content (2131099744) is one above confirm_upload_title (2131099743).
	 * confirm_upload_result_title is at 2131099742 before them, and the complete title and content
	 * are at 2131099745 and 2131099746 after.
	 */
	public static final int confirm_upload_content = 2131099744;

	/**
	 * These two start a run of title and content pairs at 2131099727 and 2131099728. The run
	 * continues with the two confirm_loading_ pairs and confirm_background, up to 2131099734.
	 */
	public static final int input_path_title = 2131099727;
	public static final int input_path_content = 2131099728;

	public static final int confirm_loading_open_folder_title = 2131099729;
	public static final int confirm_loading_open_folder_content = 2131099730;
	public static final int confirm_loading_viewer_title = 2131099731;
	public static final int confirm_loading_viewer_content = 2131099732;
	public static final int confirm_background_title = 2131099733;
	public static final int confirm_background_content = 2131099734;

	public static final int confirm_close_content = 2131099736;
	public static final int alert_operation_multi_end = 2131099985;
	public static final int operation_multi = 2131099856;

	public static final int operation_edit_file = 2131099858;

	/**
	 * The unzip failure toasts run 2131100042 to 2131100049 in declaration order, followed by
	 * toast_operation_unzip_running at 2131100050. The start and end toasts declared below have
	 * the lower numbers 2131100040 and 2131100041, and toast_operation_unzip_network takes
	 * 2131100051.
	 */
	public static final int toast_operation_unzip_failed = 2131100042;
	public static final int toast_operation_unzip_failed_file_name = 2131100043;
	public static final int toast_operation_unzip_failed_password_required = 2131100044;
	public static final int toast_operation_unzip_failed_password_unmatch = 2131100045;
	public static final int toast_operation_unzip_failed_password_unmatch_or_broken = 2131100046;
	public static final int toast_operation_unzip_failed_broken = 2131100047;
	public static final int toast_operation_unzip_failed_runtime = 2131100048;
	public static final int toast_operation_unzip_failed_directory_exists = 2131100049;
	public static final int toast_operation_unzip_running = 2131100050;


	public static final int toast_operation_unzip_network = 2131100051;
	public static final int toast_operation_unzip_end = 2131100041;
	public static final int toast_operation_unzip_start = 2131100040;
	public static final int operation_detail_folder_count = 2131099923;
	public static final int operation_detail_file_count = 2131099924;
	
	/**
	 * toast_operation_trash_backup_file_deleted (2131100055) is just below this group, which runs
	 * from 2131100056 to toast_operation_trash_error_network at 2131100067. Within the group, the
	 * nofile error (2131100059) is numbered below the preparing_direcotry error (2131100060),
	 * though declared after it.
	 */
	public static final int toast_operation_trash_restore_start = 2131100056;
	public static final int toast_operation_trash_restore_end = 2131100057;
	public static final int toast_operation_trash_error_restore_running = 2131100058;
	public static final int toast_operation_trash_error_restore_preparing_direcotry = 2131100060;
	public static final int toast_operation_trash_error_restore_nofile = 2131100059;
	public static final int toast_operation_trash_error_rename_failed = 2131100062;
	public static final int toast_operation_trash_error_same_name_file_exists = 2131100066;
	public static final int toast_operation_trash_error_remove_running = 2131100065;
	public static final int toast_operation_trash_remove_start = 2131100063;
	public static final int toast_operation_trash_remove_end = 2131100064;
	public static final int toast_operation_trash_error_network = 2131100067;
	
	public static final int toast_operation_trash_error_restore_file_exists = 2131100061;

	/**
	 * toast_operation_multi_end (2131100008) lies between toast_operation_multi_start and
	 * toast_operation_detail_calculating. The detail calculating ids therefore begin at 2131100009
	 * and end with too_deep at 2131100011.
	 */
	public static final int toast_operation_multi_start = 2131100007;
	public static final int toast_operation_detail_calculating = 2131100009;
	public static final int toast_operation_multi_end = 2131100008;
	public static final int toast_operation_detail_calculating_canceled = 2131100010;
	
	public static final int toast_operation_detail_calculating_too_deep = 2131100011;

	
	public static final int toast_operation_error_prepare_cache_dir = 2131100016;

	public static final int toast_operation_error_no_file = 2131100018;
	public static final int toast_operation_server_sort_start = 2131100025;
	public static final int toast_operation_server_sort_end = 2131100026;
	public static final int toast_operation_server_sort_rule = 2131100027;
	/**
	 * err_operation_cut_same (2131100087) and err_operation_cut_same_file_exists (2131100088) come
	 * right before the copy errors that start at 2131100089.
	 */
	public static final int err_operation_cut_same = 2131100087;
	public static final int err_operation_cut_same_file_exists = 2131100088;
	public static final int operation_return = 2131099877;

	/**
	 * not_selected is declared first, but err_operation_copy_not_directory has the lower number,
	 * 2131100091 against 2131100092. The same and sub directory errors follow at 2131100093 and
	 * 2131100094.
	 */
	public static final int err_operation_copy_not_selected = 2131100092;
	public static final int err_operation_copy_not_directory = 2131100091;
	public static final int err_operation_copy_same_directory = 2131100093;
	public static final int err_operation_copy_sub_directory = 2131100094;


	public static final int operation_return_as_it_is = 2131099879;

	/**
	 * toast_operation_error_not_removable (2131100019) is one below
	 * toast_operation_error_resize_failed (2131100020), and toast_operation_favorite_already_in
	 * takes the next number, 2131100021.
	 */
	public static final int toast_operation_error_resize_failed = 2131100020;
	public static final int toast_operation_error_not_removable = 2131100019;
	public static final int toast_operation_favorite_sort_start = 2131100022;


    public static final int network_dialog_title_edit = 2131100111;
    public static final int network_dialog_title_add_new = 2131100110;
    public static final int network_dialog_title_delete = 2131100112;
	
	public static final int network_dialog_content_delete = 2131100113;
	
	/**
	 * service_explorer (2131100327) sits between tos_content at 2131100326 and
	 * license_alert_error_title at 2131100328. The highest value in this class is
	 * license_purchase_url at 2131100333.
	 */
	public static final int service_explorer = 2131100327;

	/**
	 * The title here is one below its text, 2131100115 against 2131100116, though the text is
	 * declared first.
	 */
	public static final int network_dialog_connection_error = 2131100116;
	public static final int network_dialog_connection_error_title = 2131100115;
	public static final int network_toast_failed_download = 2131100120;

	public static final int network_dialog_downloading_title = 2131100117;
	public static final int network_dialog_connect_wifi = 2131100114;

	public static final int network_dialog_downloading = 2131100118;

	/**
	 * operation_icon_refine (2131100121) is followed by the four operation_edit_ext_icon ids at
	 * 2131100122 to 2131100125. operation_edit_ext itself therefore comes after them, at
	 * 2131100126.
	 */
	public static final int operation_icon_refine = 2131100121;
	public static final int operation_edit_ext = 2131100126;
    public static final int operation_edit_ext_add_ext = 2131100127;

    public static final int operation_edit_ext_delete_extension = 2131100128;
    public static final int operation_edit_ext_delete_all_extensions = 2131100129;
	
	public static final int operation_edit_ext_icon = 2131100122;
	public static final int operation_edit_ext_icon_select_image_file = 2131100123;
	public static final int operation_edit_ext_icon_select_from_default_images = 2131100124;
	public static final int operation_edit_ext_icon_restore_default = 2131100125;
    
	public static final int operation_edit_ext_back_to_default_all_icons = 2131100130;
	public static final int operation_edit_ext_back_to_default_all_mimetypes = 2131100131;

	/**
	 * operation_edit_ext_folder_sd_card (2131100134) is numbered before
	 * operation_edit_ext_default_icon (2131100135). operation_edit_mimetype closes these menu ids
	 * at 2131100136.
	 */
	public static final int operation_edit_ext_folder = 2131100132;
	public static final int operation_edit_ext_folder_sp = 2131100133;
	public static final int operation_edit_ext_default_icon = 2131100135;
	public static final int operation_edit_ext_folder_sd_card = 2131100134;

	public static final int operation_edit_mimetype = 2131100136;

	/**
	 * The dialog_edit_ ids run 2131100149 to 2131100157. The mimetype dialog texts come first,
	 * then the delete texts, then the back-to-default texts, and last the add-extension title with
	 * its two input labels.
	 */
	public static final int dialog_edit_ext_add_ext_title = 2131100155;
	public static final int dialog_edit_ext_add_ext_input_extension = 2131100156;
	public static final int dialog_edit_ext_add_ext_input_mime_type = 2131100157;

	public static final int dialog_edit_ext_back_to_default_all_icons_content = 2131100153;
	public static final int dialog_edit_ext_back_to_default_all_mimetypes_content = 2131100154;

    public static final int dialog_edit_mimetype_content = 2131100149;

    public static final int dialog_edit_ext_delete_extension_content = 2131100151;
    public static final int dialog_edit_ext_delete_all_extensions_content = 2131100152;

    public static final int dialog_edit_mimetype_no_blank_content = 2131100150;

    /**
     * The edit-extension and mimetype toasts fill 2131100137 to 2131100148 with no gaps.
     * toast_edit_ext_icon_select_image_file_failed_to_read_returned_file has the lowest number and
     * this one the highest, with the three mimetype toasts at 2131100144 to 2131100146.
     */
    public static final int toast_edit_ext_add_ext_no_mime_type = 2131100148;
	
	public static final int toast_edit_ext_add_ext_no_extension = 2131100147;
	
	public static final int toast_edit_ext_back_to_default_all_icons_no_data = 2131100142;
	public static final int toast_edit_ext_back_to_default_all_mimetypes_no_data = 2131100143;
	public static final int toast_edit_ext_delete_all_extensions_no_data = 2131100141;
	public static final int toast_edit_ext_delete_not_added = 2131100140;
	public static final int toast_edit_ext_icon_back_to_default_already_default = 2131100139;
	public static final int toast_edit_ext_icon_back_to_default_err_failed = 2131100138;
	public static final int toast_edit_ext_icon_select_image_file_failed_to_read_returned_file = 2131100137;
    
    public static final int toast_edit_mimetype_no_slash = 2131100144;
	public static final int toast_edit_mimetype_over_slash = 2131100145;
	public static final int toast_edit_mimetype_not_editable = 2131100146;
	
	public static final int toast_edit_new_file_select_image_file_failed_to_read_returned_file = 2131100161;

    /**
     * The three operation_new_file_ ids are numbered in the opposite direction to their
     * declaration: set_base_file 2131100158, edit 2131100159, delete 2131100160.
     */
    public static final int operation_new_file_delete = 2131100160;
	public static final int operation_new_file_edit = 2131100159;
	public static final int operation_new_file_set_base_file = 2131100158;

    /**
     * The dialog_input_new_file_ ids are consecutive from 2131100168 to 2131100172 in declaration
     * order, and explain_title takes the next number, 2131100173.
     */
    public static final int dialog_input_new_file_add_title = 2131100168;
    public static final int dialog_input_new_file_edit_title = 2131100169;

    public static final int dialog_input_new_file_add_extension = 2131100170;
	public static final int dialog_input_new_file_add_display_name = 2131100171;

    public static final int dialog_input_new_file_delete_content = 2131100172;

    /**
     * These six toasts use 2131100162 to 2131100167. toast_input_new_file_add_change_base_file is
     * declared first but has the highest number.
     */
    public static final int toast_input_new_file_add_change_base_file = 2131100167;
    public static final int toast_input_new_file_add_display_name_already_exists = 2131100164;
	public static final int toast_input_new_file_add_extension_already_exists = 2131100165;
	public static final int toast_input_new_file_add_no_display_name_entered = 2131100163;
	public static final int toast_input_new_file_add_no_extension_entered = 2131100162;
	
	public static final int toast_input_new_file_add_delete_default_not_enable = 2131100166;

	public static final int conf_customize_ext = 2131100266;
    public static final int conf_customize_new_file = 2131100268;

	/**
	 * Every explain_title_ id is one below its explain_content_ partner. This holds from
	 * explain_title and explain_content at 2131100173 and 2131100174 up to the dual screen mode
	 * pair at 2131100181 and 2131100182.
	 */
	public static final int explain_title_add_new_file = 2131100175;
	public static final int explain_content_add_new_file = 2131100176;

	public static final int explain_title_download_execute = 2131100177;
	public static final int explain_content_download_execute = 2131100178;
	public static final int explain_title_dual_screen = 2131100179;
	public static final int explain_content_dual_screen = 2131100180;
	public static final int explain_title_dual_screen_mode = 2131100181;
	public static final int explain_content_dual_screen_mode = 2131100182;
	public static final int explain_title = 2131100173;
	public static final int explain_content = 2131100174;

	
    /**
     * configure_hide_extension_title (2131100245) is one below its summary. The settings after it
     * keep title then summary on consecutive numbers, through
     * configure_network_display_specific_file_summary at 2131100254.
     */
    public static final int configure_hide_extension_summary = 2131100246;
	public static final int configure_hide_extension_title = 2131100245;
	public static final int configure_resize_direction_summary = 2131100219;
	
	/**
	 * This toast (2131100031) sits right after the create_shortcut toasts at 2131100028 to
	 * 2131100030, and the zip toasts start at 2131100032.
	 */
	public static final int toast_operation_error_failed_creating_new_file = 2131100031;

    /**
     * err_operation_create_new_file (2131100082) leads the create-new errors: directory at
     * 2131100083, no name at 2131100084, and the two exists errors at 2131100085 and 2131100086.
     */
    public static final int toast_operation_create_new_file_no_base_file_entried = 2131100054;
    public static final int err_operation_create_new_file = 2131100082;
	
	public static final int msg_operation_cache = 2131099942;

	/**
	 * dialog_paste (2131099974) is one above dialog_copy_directory (2131099973) and one below
	 * dialog_return_with_resize_title (2131099975).
	 */
	public static final int dialog_paste = 2131099974;
	
	public static final int configure_auto_orientation_summary = 2131100252;

	public static final int operation_create_new_file_type_header = 2131099886;

	/**
	 * operation_search_type_folder is declared last but numbered 2131099821, between
	 * operation_search_type_all (2131099820) and operation_search_type_image (2131099822).
	 */
	public static final int operation_search_type_header = 2131099819;
	public static final int operation_search_type_all = 2131099820;
	public static final int operation_search_type_image = 2131099822;
	public static final int operation_search_type_video = 2131099823;
	public static final int operation_search_type_audio = 2131099824;
	public static final int operation_search_type_zip = 2131099825;
	public static final int operation_search_type_folder = 2131099821;

	/**
	 * operation_zip_use_password (2131099935) is one below operation_zip_password (2131099936),
	 * the reverse of their declaration order. operation_zip_calculating follows at 2131099937.
	 */
	public static final int operation_zip_encode = 2131099933;
	public static final int operation_zip_encode_caption = 2131099934;
	public static final int operation_zip_password = 2131099936;
	public static final int operation_zip_use_password = 2131099935;

	/**
	 * dialog_zip through dialog_copy_directory are consecutive, 2131099969 to 2131099973.
	 * dialog_delete_directory jumps to 2131099982, past the return, send and shortcut dialog ids.
	 */
	public static final int dialog_zip = 2131099969;
	public static final int dialog_zip_directory = 2131099970;
	public static final int dialog_unzip = 2131099971;
	public static final int dialog_unzip_password = 2131099972;
	public static final int dialog_copy_directory = 2131099973;
	public static final int dialog_delete_directory = 2131099982;

	public static final int operation_set_as = 2131099908;
	public static final int operation_set_as_title = 2131099909;
	public static final int operation_set_as_wallpaper = 2131099910;
	public static final int operation_set_as_contact_icon = 2131099911;

	public static final int toast_operation_send_to_resizing = 2131100052;

	/**
	 * toast_no_application (2131099716), toast_out_of_memory (2131099717) and
	 * toast_no_multi_application (2131099718) are consecutive. toast_image_detail and its
	 * pict_time variant are at 2131099720 and 2131099721.
	 */
	public static final int toast_no_multi_application = 2131099718;
	
	public static final int toast_out_of_memory = 2131099717;
	
	/**
	 * The license ids run 2131100328 to 2131100333: error title and content, then the retry,
	 * purchase and close buttons in that numeric order, which is not the order declared here.
	 * license_purchase_url comes last.
	 */
	public static final int license_alert_error_title = 2131100328;
	public static final int license_alert_error_content = 2131100329;
	public static final int license_alert_button_close = 2131100332;

	public static final int license_alert_button_purchase = 2131100331;
	public static final int license_alert_button_retry = 2131100330;
    public static final int license_purchase_url = 2131100333;

    /**
     * err_operation_not_writable (2131100096) is followed by err_operation_no_name_file at
     * 2131100097 and err_operation_file_exists at 2131100098. network_operation_add takes
     * 2131100099.
     */
    public static final int err_operation_copy_canceled = 2131100095;
    public static final int err_operation_not_writable = 2131100096;

    /**
     * These two (2131100264, 2131100265) come directly after the default-home and configure toasts
     * at 2131100261 to 2131100263. conf_customize_ext follows at 2131100266.
     */
    public static final int toast_validate_not_set = 2131100264;
    public static final int toast_validate_not_int = 2131100265;

    public static final int search_file_result_condition = 2131099816;
    public static final int button_display_search_result = 2131099692;
    public static final int button_app_page = 2131099693;
    public static final int operation_favorite_remove = 2131099870;
    public static final int alert_unable_up_title = 2131099939;
    public static final int alert_unable_up_msg = 2131099940;
    public static final int err_operation_rename_no_name = 2131100077;

	/**
	 * From here to the end, declarations follow the alphabetical order of their names rather than
	 * their numbers. For example, button_agree (2131099682) is declared before button_check_all
	 * (2131099807), and button_disagree (2131099683) comes several lines later.
	 */
	public static final int alert_operation_multi_delete = 2131099987;
	public static final int alert_operation_multi_delete_failed = 2131099988;
	public static final int alert_operation_multi_end_title = 2131099984;
	public static final int alert_operation_no_edit_menu_for_search_result = 2131099983;
	public static final int alert_operation_trash_backup_file_deleted = 2131099990;
	public static final int app_name_lite = 2131099663;
	public static final int button_agree = 2131099682;
	public static final int button_check_all = 2131099807;
	public static final int button_continue = 2131099684;
	public static final int button_copy = 2131099810;
	public static final int button_cut = 2131099811;
	public static final int button_delete = 2131099812;
	public static final int button_disagree = 2131099683;
	public static final int button_grid = 2131099795;
	public static final int button_home = 2131099789;
	public static final int button_list = 2131099796;
	public static final int button_multi = 2131099797;
	public static final int button_multi_cancel = 2131099806;
	public static final int button_network = 2131099803;
	public static final int button_new_file = 2131099799;
	public static final int button_new_folder = 2131099798;
	public static final int button_next = 2131099792;
	public static final int button_paste = 2131099800;
	public static final int button_prev = 2131099791;
	public static final int button_refresh = 2131099801;
	public static final int button_search = 2131099794;
	public static final int button_send_to = 2131099813;
	public static final int button_sort = 2131099793;
	public static final int button_star = 2131099805;
	public static final int button_trash = 2131099802;
	public static final int button_uncheck_all = 2131099808;
	public static final int button_up = 2131099790;
	public static final int button_upload = 2131099689;
	public static final int button_zip = 2131099809;
	public static final int conf_bgcolor_black = 2131100272;
	public static final int conf_bgcolor_white = 2131100270;
	public static final int conf_button_area_bottom = 2131100276;
	public static final int conf_button_area_bottom_value = 2131100277;
	public static final int conf_button_area_top = 2131100274;
	public static final int conf_button_area_top_value = 2131100275;
	public static final int conf_grid = 2131100280;
	public static final int conf_image_size_extra_large = 2131100282;
	public static final int conf_list = 2131100278;
	public static final int configure_auto_orientation_title = 2131100251;
	public static final int configure_background = 2131100220;
	public static final int configure_button_area = 2131100224;
	public static final int configure_cache_dialog_content = 2131100205;
	public static final int configure_cache_dialog_titile = 2131100204;
	public static final int configure_cache_summary = 2131100203;
	public static final int configure_cache_title = 2131100202;
	public static final int configure_custom_setting = 2131100186;
	public static final int configure_customize_summary = 2131100207;
	/**
	 * configure_default_sort_type (2131100231) and configure_default_view_type (2131100232) come
	 * before the list and grid image sizes at 2131100233 and 2131100234. The favorite and search
	 * result image sizes continue at 2131100235 and 2131100236.
	 */
	public static final int configure_default_grid_image_size = 2131100234;
	public static final int configure_default_list_image_size = 2131100233;
	public static final int configure_default_sort_type = 2131100231;
	public static final int configure_default_view_type = 2131100232;
	public static final int configure_display_exit_message_summary = 2131100248;
	public static final int configure_display_exit_message_title = 2131100247;
	/**
	 * configure_dual_screen (2131100187) is one of the section ids in the run from configure_main
	 * at 2131100185. The dual screen title and summary and the flip title and summary take
	 * 2131100239 to 2131100242.
	 */
	public static final int configure_dual_screen = 2131100187;
	public static final int configure_dual_screen_flip_summary = 2131100242;
	public static final int configure_dual_screen_flip_title = 2131100241;
	public static final int configure_dual_screen_summary = 2131100240;
	public static final int configure_dual_screen_title = 2131100239;
	public static final int configure_hidden_file_display_summary = 2131100244;
	public static final int configure_hidden_file_display_title = 2131100243;
	public static final int configure_image_size = 2131100190;
	public static final int configure_image_size_favorite = 2131100235;
	public static final int configure_image_size_search_result = 2131100236;
	public static final int configure_initial_state = 2131100192;
	public static final int configure_inner_image_viewer_summary = 2131100250;
	public static final int configure_inner_image_viewer_title = 2131100249;
	public static final int configure_lang_title = 2131100195;
	public static final int configure_lang_translate_summary = 2131100197;
	public static final int configure_lang_translate_title = 2131100196;
	public static final int configure_layout = 2131100191;
	public static final int configure_main = 2131100185;
	public static final int configure_main_clear_cache_summary = 2131100238;
	public static final int configure_main_clear_cache_title = 2131100237;
	public static final int configure_network = 2131100193;
	public static final int configure_network_display_specific_file_summary = 2131100254;
	public static final int configure_network_display_specific_file_title = 2131100253;
	public static final int configure_operation_on_exit = 2131100194;
	public static final int configure_resize = 2131100189;
	public static final int configure_resize_quality_dialog_titile = 2131100216;
	public static final int configure_resize_size_dialog_content = 2131100211;
	public static final int configure_resize_size_dialog_titile = 2131100210;
	/**
	 * The screen_rotate title and summary (2131100225, 2131100226) and the wrong_rotation title
	 * and summary (2131100227, 2131100228) lead straight into configure_viewer_expand_image_title
	 * at 2131100229.
	 */
	public static final int configure_screen_rotate_summary = 2131100226;
	public static final int configure_screen_rotate_title = 2131100225;
	public static final int configure_viewer = 2131100188;
	public static final int configure_viewer_expand_image_summary = 2131100230;
	public static final int configure_wrong_rotation_summary = 2131100228;
	public static final int configure_wrong_rotation_title = 2131100227;
	/**
	 * confirm_operation_delete_title (2131099961) precedes its directory and file contents at
	 * 2131099962 and 2131099963, so alphabetical order here lists both contents before the title.
	 */
	public static final int confirm_operation_delete_directory_content = 2131099962;
	public static final int confirm_operation_delete_file_content = 2131099963;
	public static final int confirm_operation_delete_title = 2131099961;
	public static final int confirm_operation_paste_exists_radio_anothername = 2131099957;
	public static final int confirm_operation_paste_exists_radio_override = 2131099956;
	public static final int confirm_operation_paste_exists_radio_skip = 2131099958;
	public static final int confirm_operation_search_case_sensitivity = 2131099832;
	public static final int confirm_operation_search_end_content = 2131099834;
	public static final int confirm_operation_search_end_over_content = 2131099835;
	public static final int confirm_operation_search_end_title = 2131099833;
	public static final int confirm_operation_search_end_too_deep = 2131099836;
	public static final int confirm_operation_search_name = 2131099831;
	public static final int confirm_operation_search_target = 2131099829;
	public static final int confirm_operation_search_type = 2131099830;
	public static final int confirm_operation_searching_content = 2131099827;
	public static final int confirm_target_button_later = 2131099740;
	public static final int confirm_to_all_directory_content = 2131100260;
	public static final int confirm_to_all_directory_title = 2131100259;
	public static final int confirm_upload_complete_content = 2131099746;
	public static final int confirm_upload_complete_title = 2131099745;
	public static final int confirm_upload_result_title = 2131099742;
	public static final int confirm_upload_title = 2131099743;
	public static final int dialog_return_with_resize_target_title = 2131099976;
	public static final int dialog_title_confirm = 2131099694;
	public static final int directory_parent = 2131099702;
	public static final int encode_default_value = 2131100287;
	public static final int encode_linux = 2131100288;
	public static final int encode_mac = 2131100292;
	public static final int encode_win = 2131100290;
	public static final int err_disagreed_content = 2131099748;
	public static final int err_file_not_selected_content = 2131099766;
	public static final int err_file_not_selected_title = 2131099765;
	public static final int err_not_exist_contnt = 2131099774;
	/**
	 * err_operation_cache_no_exists (2131100072) is the lowest of the cache errors. same,
	 * not_directory and already_exists follow at 2131100073 to 2131100075, just after the two home
	 * errors at 2131100070 and 2131100071.
	 */
	public static final int err_operation_cache_already_exists = 2131100075;
	public static final int err_operation_cache_no_exists = 2131100072;
	public static final int err_operation_cache_not_directory = 2131100074;
	public static final int err_operation_cache_same = 2131100073;
	public static final int err_operation_create_new_directory = 2131100083;
	public static final int err_operation_create_new_exists_directory = 2131100086;
	public static final int err_operation_create_new_exists_file = 2131100085;
	public static final int err_operation_create_new_no_name = 2131100084;
	public static final int err_operation_file_exists = 2131100098;
	public static final int err_operation_home_no_exists = 2131100070;
	public static final int err_operation_home_same = 2131100071;
	public static final int err_operation_no_name_file = 2131100097;
	public static final int err_operation_rename_exists_directory = 2131100081;
	public static final int err_operation_rename_exists_file = 2131100080;
	public static final int err_operation_rename_same_name_directory = 2131100079;
	public static final int err_operation_rename_same_name_file = 2131100078;
	public static final int err_search_low_memory_content = 2131099844;
	public static final int err_target_content = 2131099752;
	public static final int err_target_title = 2131099751;
	/**
	 * favor_default_internal_sd (2131099814) is one below favor_default_external_sd (2131099815),
	 * though alphabetical order puts external first. Both follow button_send_to at 2131099813.
	 */
	public static final int favor_default_external_sd = 2131099815;
	public static final int favor_default_internal_sd = 2131099814;
	public static final int jumble_explain_content = 2131099661;
	public static final int jumble_explain_hp = 2131099660;
	public static final int menu_trash = 2131099787;
	public static final int msg_activation = 2131099705;
	public static final int msg_conneciton_error = 2131099712;
	public static final int msg_loading = 2131099704;
	public static final int msg_no_auth_to_read = 2131099841;
	public static final int msg_no_favor = 2131099708;
	public static final int msg_no_file_data = 2131099706;
	public static final int msg_no_icon = 2131099709;
	public static final int msg_no_new_file = 2131099710;
	public static final int msg_no_target_data = 2131099707;
	public static final int msg_tap_to_start = 2131099703;
	public static final int network_operation_add = 2131100099;
	public static final int network_operation_delete = 2131100101;
	public static final int network_operation_sort = 2131100102;
	public static final int not_show_next = 2131100183;
	public static final int notification_upload_complete = 2131099726;
	/**
	 * operation (2131099714) and operation_off (2131099715) belong to the early range beside
	 * check_target_title at 2131099713. They are far below the other operation_ ids, the lowest of
	 * which is operation_search_title at 2131099817.
	 */
	public static final int operation = 2131099714;
	public static final int operation_cancel = 2131099907;
	public static final int operation_change_name = 2131099859;
	public static final int operation_create_new_file_type = 2131099885;
	public static final int operation_create_new_file_type_bitmap = 2131099888;
	public static final int operation_detail_error_calculate_size = 2131099931;
	public static final int operation_detail_error_calculate_size_over = 2131099932;
	public static final int operation_detail_file_date_shot = 2131099922;
	public static final int operation_detail_file_deleted_time = 2131099929;
	public static final int operation_detail_file_modified_time = 2131099928;
	public static final int operation_detail_file_notices = 2131099930;
	public static final int operation_detail_file_permissions = 2131099927;
	public static final int operation_favorite_edit_menu_title = 2131099868;
	public static final int operation_link = 2131099864;
	public static final int operation_off = 2131099715;
	public static final int operation_open_photo = 2131099904;
	public static final int operation_open_text = 2131099903;
	public static final int operation_open_video = 2131099905;
	public static final int operation_return_select_prepare_trimming = 2131099880;
	public static final int operation_return_select_trimming_app = 2131099881;
	public static final int operation_return_with_resize = 2131099878;
	public static final int operation_search_content = 2131099818;
	public static final int operation_search_title = 2131099817;
	public static final int operation_send_to_plain_multi = 2131099876;
	public static final int operation_sort_asc = 2131099853;
	public static final int operation_sort_desc = 2131099854;
	public static final int operation_sort_type_file_name = 2131099848;
	public static final int operation_sort_type_file_type = 2131099849;
	public static final int operation_sort_type_modified_time = 2131099851;
	public static final int operation_sort_type_shooting_time = 2131099850;
	public static final int operation_sort_type_size = 2131099852;
	public static final int operation_sort_type_title_header = 2131099847;
	public static final int operation_viewer_menu_title = 2131099867;
	public static final int target_url = 2131099695;
	public static final int title_ext = 2131099664;
	public static final int title_new_file = 2131099665;
	public static final int title_shortcut = 2131099668;
	/**
	 * toast_default_home_set (2131100261), toast_configure_resize_size (2131100262) and
	 * toast_configure_resize_quality (2131100263) are consecutive, in the reverse of their
	 * alphabetical order here.
	 */
	public static final int toast_configure_resize_quality = 2131100263;
	public static final int toast_configure_resize_size = 2131100262;
	public static final int toast_default_home_set = 2131100261;
	public static final int toast_image_detail = 2131099720;
	public static final int toast_image_detail_with_pict_time = 2131099721;
	/**
	 * toast_intent_no_data_passed (2131099722) is the lowest of the three intent toasts. The
	 * read-data error and its security variant are at 2131099723 and 2131099724, and notification
	 * follows at 2131099725.
	 */
	public static final int toast_intent_error_read_data = 2131099723;
	public static final int toast_intent_error_read_data_by_security = 2131099724;
	public static final int toast_intent_no_data_passed = 2131099722;
	public static final int toast_no_application = 2131099716;
	/**
	 * These two take 2131100068 and 2131100069, directly before err_operation_home_no_exists at
	 * 2131100070.
	 */
	public static final int toast_operation_search_result_data_lost = 2131100068;
	public static final int toast_operation_search_result_data_read_failed = 2131100069;
	public static final int toast_operation_trash_backup_file_deleted = 2131100055;
	public static final int toast_operation_zip_end = 2131100035;
	public static final int toast_operation_zip_error_directory_exists = 2131100037;
	public static final int toast_operation_zip_error_override = 2131100038;
	public static final int toast_operation_zip_error_too_deep = 2131100039;
	public static final int toast_operation_zip_failed = 2131100032;
	public static final int toast_operation_zip_file_moved_or_deleted = 2131100033;
	public static final int toast_operation_zip_running = 2131100036;
	/**
	 * tos_version, tos_titlle and tos_content run 2131100324 to 2131100326, the reverse of the
	 * alphabetical order used here. service_explorer takes the next number, 2131100327.
	 */
	public static final int tos_content = 2131100326;
	public static final int tos_titlle = 2131100325;
	public static final int tos_version = 2131100324;
}
