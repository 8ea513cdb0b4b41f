/*
 * Holds named int constants for image resources, one per name, with no methods and no mutable
 * state. The values run without a gap from 2130837504 to 2130837652, one more per constant, and
 * the constants appear in alphabetical order of their names. So a name's position in that sorted
 * list equals its value minus 2130837504. Each field is a static final int set from a literal, so
 * Java treats it as a compile-time constant, copies the number into every class that reads it, and
 * allows it as a switch case label.
 */
package jp.dortelor.filemanager;

/**
 * The class is final, so no subclass can add or shadow constants. All 149 fields are public static
 * final, and none is assigned after its declaration.
 */
public final class DrawableIds {
	/**
	 * Start of the run at index zero; every later value equals this number plus the field's sorted
	 * position. Changing it without recompiling the classes that read it leaves them holding the
	 * old inlined number.
	 */
	public static final int appli_explain = 2130837504;

	public static final int appli_explain_dual = 2130837505;

	public static final int appli_explain_dual_mode = 2130837506;

	public static final int bigheader_folder = 2130837507;

	public static final int bigheader_folder_network = 2130837508;

	public static final int border = 2130837509;

	/**
	 * Worked example of the numbering: button_back is the seventh name in sorted order, index 6,
	 * and 2130837504 plus 6 gives 2130837510.
	 */
	public static final int button_back = 2130837510;

	public static final int button_back_off = 2130837511;

	public static final int button_check_all = 2130837512;

	public static final int button_check_all_off = 2130837513;

	public static final int button_copy = 2130837514;

	public static final int button_copy_off = 2130837515;

	public static final int button_cut = 2130837516;

	public static final int button_cut_off = 2130837517;

	public static final int button_delete = 2130837518;

	/**
	 * A name and its _off partner are not always adjacent. Here button_delete_complete and
	 * button_delete_complete_off sort between button_delete at 2130837518 and button_delete_off at
	 * 2130837521, because c sorts before o after the shared prefix button_delete_. An _off value
	 * therefore cannot be found by adding one to the base value.
	 */
	public static final int button_delete_complete = 2130837519;

	public static final int button_delete_complete_off = 2130837520;

	public static final int button_delete_off = 2130837521;

	/**
	 * The same split occurs here: button_grid_list and button_grid_list_off fall between
	 * button_grid at 2130837522 and button_grid_off at 2130837525, so the pair is three apart
	 * rather than one.
	 */
	public static final int button_grid = 2130837522;

	public static final int button_grid_list = 2130837523;

	public static final int button_grid_list_off = 2130837524;

	public static final int button_grid_off = 2130837525;

	public static final int button_home = 2130837526;

	public static final int button_home_off = 2130837527;

	public static final int button_multi = 2130837528;

	public static final int button_multi_cancel = 2130837529;

	public static final int button_multi_cancel_off = 2130837530;

	public static final int button_multi_off = 2130837531;

	public static final int button_network = 2130837532;

	public static final int button_new_file = 2130837533;

	public static final int button_new_file_off = 2130837534;

	public static final int button_new_folder = 2130837535;

	public static final int button_new_folder_off = 2130837536;

	public static final int button_next = 2130837537;

	public static final int button_next_off = 2130837538;

	public static final int button_paste = 2130837539;

	public static final int button_paste_off = 2130837540;

	public static final int button_prev = 2130837541;

	public static final int button_prev_off = 2130837542;

	public static final int button_refresh = 2130837543;

	public static final int button_refresh_off = 2130837544;

	public static final int button_resize = 2130837545;

	public static final int button_resize_off = 2130837546;

	public static final int button_search = 2130837547;

	public static final int button_search_off = 2130837548;

	public static final int button_send_to = 2130837549;

	public static final int button_send_to_off = 2130837550;

	public static final int button_sort = 2130837551;

	public static final int button_sort_off = 2130837552;

	public static final int button_star = 2130837553;

	public static final int button_star_off = 2130837554;

	/**
	 * Unlike the other button names, button_trash has no _off partner, and neither does
	 * button_network at 2130837532. A lookup of an _off field by name finds nothing for these two.
	 */
	public static final int button_trash = 2130837555;

	public static final int button_uncheck_all = 2130837556;

	public static final int button_uncheck_all_off = 2130837557;

	public static final int button_up = 2130837558;

	public static final int button_up_off = 2130837559;

	public static final int button_zip = 2130837560;

	public static final int button_zip_off = 2130837561;

	/**
	 * The dialog_ names take 2130837562 through 2130837583, twenty-two consecutive values, with no
	 * _off variants.
	 */
	public static final int dialog_add_new = 2130837562;

	public static final int dialog_alert = 2130837563;

	public static final int dialog_config = 2130837564;

	public static final int dialog_delete = 2130837565;

	public static final int dialog_delete_complete = 2130837566;

	public static final int dialog_favor = 2130837567;

	public static final int dialog_favorite_edit = 2130837568;

	public static final int dialog_file = 2130837569;

	public static final int dialog_home = 2130837570;

	public static final int dialog_icon = 2130837571;

	public static final int dialog_multi = 2130837572;

	public static final int dialog_multi_cancel = 2130837573;

	public static final int dialog_network = 2130837574;

	public static final int dialog_new_file = 2130837575;

	public static final int dialog_new_folder = 2130837576;

	public static final int dialog_new_zip = 2130837577;

	public static final int dialog_paste = 2130837578;

	public static final int dialog_search = 2130837579;

	public static final int dialog_send_to = 2130837580;

	public static final int dialog_sort = 2130837581;

	public static final int dialog_trash = 2130837582;

	public static final int dialog_zip = 2130837583;

	public static final int expander_ic_minimized = 2130837584;

	public static final int expander_ic_minimized_on = 2130837585;

	public static final int file_add_new = 2130837586;

	public static final int file_adobe_acrobat = 2130837587;

	public static final int file_adobe_flash = 2130837588;

	public static final int file_adobe_illustator = 2130837589;

	public static final int file_adobe_photoshop = 2130837590;

	public static final int file_audio = 2130837591;

	public static final int file_document = 2130837592;

	public static final int file_document_blank = 2130837593;

	public static final int file_document_blank_alpha = 2130837594;

	public static final int file_folder = 2130837595;

	public static final int file_folder_alpha = 2130837596;

	public static final int file_folder_network = 2130837597;

	public static final int file_folder_sdcard = 2130837598;

	public static final int file_folder_sdcard_alpha = 2130837599;

	public static final int file_folder_sp = 2130837600;

	public static final int file_gfx_bitmap = 2130837601;

	public static final int file_gfx_gif = 2130837602;

	public static final int file_gfx_img = 2130837603;

	public static final int file_gfx_jpeg = 2130837604;

	public static final int file_gfx_png = 2130837605;

	public static final int file_gfx_tiff = 2130837606;

	public static final int file_html = 2130837607;

	public static final int file_mp3 = 2130837608;

	public static final int file_network_lan = 2130837609;

	public static final int file_play = 2130837610;

	public static final int file_play_1_0 = 2130837611;

	public static final int file_play_1_25 = 2130837612;

	public static final int file_play_1_5 = 2130837613;

	public static final int file_sp = 2130837614;

	public static final int file_video_file = 2130837615;

	public static final int file_web = 2130837616;

	public static final int file_xml = 2130837617;

	public static final int file_zip = 2130837618;

	public static final int header_config = 2130837619;

	public static final int header_favorite = 2130837620;

	public static final int header_favorite_sort = 2130837621;

	public static final int header_folder = 2130837622;

	public static final int header_folder_network = 2130837623;

	public static final int header_icon = 2130837624;

	public static final int header_lamp_1 = 2130837625;

	public static final int header_lamp_2 = 2130837626;

	public static final int header_network = 2130837627;

	public static final int header_network_sort = 2130837628;

	public static final int header_search = 2130837629;

	public static final int header_switch_off = 2130837630;

	public static final int header_switch_on = 2130837631;

	public static final int header_trash = 2130837632;

	/**
	 * icon sorts after header_trash and before icon_star because a name that is a prefix of a
	 * longer one sorts first. The same rule places button_grid before button_grid_list.
	 */
	public static final int icon = 2130837633;

	public static final int icon_star = 2130837634;

	public static final int mask_dark = 2130837635;

	public static final int mask_default = 2130837636;

	public static final int menu_config = 2130837637;

	public static final int menu_favorite = 2130837638;

	public static final int menu_favorite_edit = 2130837639;

	public static final int menu_favorite_sort = 2130837640;

	public static final int menu_file = 2130837641;

	public static final int menu_jumble = 2130837642;

	public static final int menu_network = 2130837643;

	public static final int menu_search = 2130837644;

	public static final int menu_trash = 2130837645;

	public static final int menu_turn_off = 2130837646;

	/**
	 * The microsoft_office_ names sort after every menu_ name because i follows e as the second
	 * letter. That puts them at 2130837647 through 2130837650.
	 */
	public static final int microsoft_office_excel = 2130837647;

	public static final int microsoft_office_excel_2007 = 2130837648;
	public static final int microsoft_office_word = 2130837649;

	public static final int microsoft_office_word_2007 = 2130837650;

	public static final int operation_open = 2130837651;
	/**
	 * Last constant; 2130837652 minus 2130837504 is 148, the index of the final name among 149. A
	 * new constant placed after it with the next number keeps the index rule intact. Giving a name
	 * that sorts earlier a place in the run would require renumbering every later constant.
	 */
	public static final int spacer = 2130837652;

}
