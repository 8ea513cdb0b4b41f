/*
 * Holds named int constants that other code reads by name instead of writing the numbers itself;
 * there are no methods and no instance state, so every use is a static field read. Fifteen
 * constants get constant-expression initializers where declared, which makes them compile-time
 * constants that javac copies into the code that uses them. All the others are blank finals
 * assigned once in the static initializer, so they are read at run time and the first such read
 * initializes the class. Many names come in _0/_1 pairs whose values differ by a fixed offset
 * within a group, but the offset is not the same across groups.
 */
package jp.dortelor.filemanager;

/**
 * Declared final so no subclass can add or hide constants; it declares no constructor, so Java
 * supplies a public no-argument one, though an instance would carry nothing of its own.
 */
public final class ViewIds {
    /**
     * Having a constant-expression initializer, this is a constant variable: it can serve as a
     * switch case label, and because javac inlines its value, changing the number means
     * recompiling every class that uses it. Its value is one above layout_explorer's 2131361992.
     */
    public static final int explorer_whole_layout = 2131361993;

    public static final int layout_explorer = 2131361992;

    /**
     * The value 2131361988 is followed directly by item_menu (2131361989), assigned in the static
     * block, and then by the two selector_trimming constants (2131361990 and 2131361991).
     */
    public static final int menuLayout = 2131361988;

    /**
     * The header constants, inline and static-block ones together, fill 2131361965 through
     * 2131361987 with one field per value, 23 fields in all. The lowest is header_favorite at
     * 2131361965 and the highest is header_trash_text at 2131361987.
     */
    public static final int header_explorer = 2131361966;

    public static final int header_favorite = 2131361965;

    /**
     * header_lamp (2131361974) and header_ext (2131361975) fall between header_explorer_path_1
     * (2131361973) and header_favorite_icon (2131361976), not beside the other inline header
     * constants.
     */
    public static final int header_lamp = 2131361974;

    public static final int header_ext = 2131361975;

    public static final int header_network = 2131361978;

    public static final int header_new_file = 2131361981;

    public static final int header_search = 2131361982;

    /**
     * This value is one above header_search's 2131361982, and header_search_text, set later in the
     * static block, takes the next one, 2131361984; the trash header trio 1985 to 1987 follows the
     * same pattern.
     */
    public static final int header_search_icon = 2131361983;

    public static final int header_trash = 2131361985;

    public static final int header_trash_icon = 2131361986;

    /**
     * Here the blank finals begin: with no initializer, each must be assigned exactly once in the
     * static block or the class will not compile. Because they are not constant variables, none
     * can be a switch case label, and code using them reads the field at run time.
     */
    public static final int header_explorer_spacer;

    public static final int header_favorite_icon;

    public static final int header_favorite_text;

    public static final int header_network_icon;

    public static final int header_network_title;

    public static final int header_search_text;

    public static final int header_trash_text;

    /**
     * These six header pairs do not share one offset. header_explorer_0 is 2131361967 and
     * header_explorer_1 is 2131361970 (a difference of 3), while the icon pair (1968 to 1972) and
     * the path pair (1969 to 1973) differ by 4, so a _1 value cannot be derived by adding a
     * constant to its _0 value.
     */
    public static final int header_explorer_icon_0;

    public static final int header_explorer_0;

    public static final int header_explorer_path_0;

    public static final int header_explorer_icon_1;

    public static final int header_explorer_1;

    public static final int header_explorer_path_1;

    /**
     * Set to 2131361996 and 2131362006, ten apart, matching the offset of 10 used by the rest of
     * the explorer pane constants further down.
     */
    public static final int layout_explorer_top_area_0;

    public static final int layout_explorer_top_area_1;

    /**
     * The seventeen button_*_0 constants from button_main_0 to button_network_0 take 2131361792
     * through 2131361808 in declaration order, and each _1 partner is exactly 17 higher. For
     * example, button_star_0 is 2131361798 and button_star_1 is 2131361798 + 17 = 2131361815.
     */
    public static final int button_main_0;

    public static final int button_main_1;

    public static final int button_home_0;

    public static final int button_home_1;

    public static final int button_up_0;

    public static final int button_up_1;

    public static final int button_multi_0;

    public static final int button_multi_1;

    public static final int button_prev_0;

    public static final int button_prev_1;

    public static final int button_next_0;

    public static final int button_next_1;

    public static final int button_star_0;

    public static final int button_star_1;

    public static final int button_paste_0;

    public static final int button_paste_1;

    public static final int button_new_folder_0;

    public static final int button_new_folder_1;

    public static final int button_new_file_0;

    public static final int button_new_file_1;

    public static final int button_sort_0;

    public static final int button_sort_1;

    public static final int button_search_0;

    public static final int button_search_1;

    public static final int button_grid_0;

    public static final int button_grid_1;

    public static final int button_resize_0;

    public static final int button_resize_1;

    public static final int button_refresh_0;

    public static final int button_refresh_1;

    public static final int button_trash_0;

    public static final int button_trash_1;

    public static final int button_network_0;

    public static final int button_network_1;

    /**
     * This second button group uses a different offset. The nine _0 constants from button_sub_0 to
     * button_send_to_0 take 2131361826 through 2131361834, and each _1 is 9 higher; for example,
     * button_cut_0 at 2131361830 pairs with button_cut_1 at 2131361839.
     */
    public static final int button_sub_0;

    public static final int button_sub_1;

    public static final int button_check_all_0;

    public static final int button_check_all_1;

    public static final int button_uncheck_all_0;

    public static final int button_uncheck_all_1;

    public static final int button_multi_cancel_0;

    public static final int button_multi_cancel_1;

    public static final int button_cut_0;

    public static final int button_cut_1;

    public static final int button_copy_0;

    public static final int button_copy_1;

    public static final int button_delete_0;

    public static final int button_delete_1;

    public static final int button_zip_0;

    public static final int button_zip_1;

    public static final int button_send_to_0;

    public static final int button_send_to_1;

    /**
     * The explorer pane constants span 2131361994 to 2131362013, and each _1 is 10 above its _0.
     * For example, explorer_files_0 is 2131361998 and explorer_files_1 is 2131362008, and the
     * bottom area pair is 2131362002 and 2131362012.
     */
    public static final int layout_explorer_bottom_area_0;

    /**
     * This constant has no _0/_1 partner. Its value, 2131362014, comes right after explorer_mask_1
     * (2131362013) and right before adv_area (2131362015).
     */
    public static final int explorer_files_start_txt;

    public static final int explorer_mask_0;

    public static final int explorer_files_0;

    public static final int layout_explorer_bottom_area_1;

    public static final int explorer_mask_1;

    public static final int explorer_files_1;

    /**
     * explorer_layout_0, at 2131361994, is the lowest value of the pane group, and
     * explorer_layout_1 is 2131362004. Within each half the container, the button file layout, the
     * top area and the button take four consecutive values.
     */
    public static final int explorer_layout_0;

    public static final int explorer_files_empty_txt_0;

    public static final int explorer_files_empty_0;

    public static final int explorer_files_empty_loading_0;

    public static final int explorer_button_file_layout_0;

    public static final int explorer_button_0;

    public static final int explorer_layout_1;

    public static final int explorer_files_empty_txt_1;

    public static final int explorer_files_empty_1;

    public static final int explorer_files_empty_loading_1;

    public static final int explorer_button_file_layout_1;

    public static final int explorer_button_1;

    /**
     * This is one of only two inline constants outside the header and explorer group. The trash
     * constants set in the static block follow it: trash_list is 2131362060, trash_file_not_fond
     * is 2131362061, and layout_trash_list, declared much further down, is 2131362062.
     */
    public static final int layout_trash = 2131362059;

    public static final int trash_file_not_fond;

    public static final int trash_list;

    public static final int trash_list_img_border;

    public static final int trash_list_image;

    public static final int trash_list_directory;

    public static final int trash_list_file_name;

    /**
     * The search result constants run from 2131362052 to 2131362058. searchResultTextLayout,
     * declared at the end of the class, takes 2131362056, which falls between searchResultImg
     * (2131362055) and searchResultDirText (2131362057).
     */
    public static final int searchResultList;

    public static final int searchFileNotFound;

    public static final int searchResultImg;

    public static final int searchResultDirText;

    public static final int searchResultText;

    /**
     * viewer_loading, at 2131362072, is the highest value in the class. The flipper is 2131362067,
     * and the layout and image constants alternate after it (2068 to 2071), so
     * layout_viewer_layout_1 and layout_viewer_layout_2 are 2 apart.
     */
    public static final int viewer_loading;

    public static final int layout_viewer_flipper;

    public static final int layout_viewer_layout_1;

    public static final int layout_viewer_image_1;

    public static final int layout_viewer_layout_2;

    public static final int layout_viewer_image_2;

    public static final int selector_trimming_app_icon;

    public static final int selector_trimming_app_name;

    /**
     * The item row constants use 2131362016 through 2131362023. textLayout, declared elsewhere, is
     * 2131362021, which falls between file_name (2131362020) and file_size (2131362022), and
     * fileLayout (2131362016) comes just before item_img_border.
     */
    public static final int item_img_border;

    public static final int item_img;

    public static final int movie_play;

    public static final int file_name;

    public static final int file_size;

    public static final int file_modified_time;

    public static final int item_menu;

    /**
     * Although declared among the row constants, case_sensitive is 2131361915, which falls between
     * search_file_name (2131361914) and dialog_operation_search_type (2131361916) inside the
     * search dialog's run.
     */
    public static final int case_sensitive;

    /**
     * The dialog constants fill the unbroken run from 2131361844 to 2131361964. Each
     * layout_dialog_* container value comes just before those of its own members; for example,
     * layout_dialog_detail is 2131361851 and its fields take 2131361852 through 2131361862.
     */
    public static final int layout_dialog_confirmation;

    public static final int layout_dialog_confirmation_content;

    public static final int layout_dialog_explain;

    public static final int layout_dialog_explain_text;

    public static final int dialog_explain_text;

    public static final int layout_dialog_explain_image;

    public static final int layout_dialog_not_show_next;

    public static final int layout_dialog_detail;

    public static final int dialog_detail_file_name;

    public static final int dialog_detail_file_contents_layout;

    /**
     * Values here do not follow declaration order. dialog_detail_folder_count is 2131361859, one
     * below dialog_detail_file_count (2131361860), even though it is declared after it.
     */
    public static final int dialog_detail_file_permissions_layout;

    public static final int dialog_detail_file_permissions;

    public static final int dialog_detail_file_date_shot_layout;

    public static final int dialog_detail_file_date_shot;

    public static final int dialog_detail_file_count_layout;

    public static final int dialog_detail_file_count;

    public static final int dialog_detail_folder_count;

    public static final int dialog_detail_file_size;

    public static final int dialog_detail_file_modified_time;

    /**
     * The trash detail run spans 2131361863 to 2131361874. dialog_detail_file_size_layout has no
     * "trash" in its name, yet its value, 2131361867, falls between dialog_detail_trash_file_name
     * (1866) and dialog_detail_trash_file_size (1868).
     */
    public static final int layout_dialog_detail_trash;

    public static final int dialog_detail_trash_file_name;

    public static final int dialog_detail_trash_directory;

    public static final int dialog_detail_trash_file_contents_layout;

    public static final int dialog_detail_file_size_layout;

    public static final int dialog_detail_trash_file_size;

    public static final int dialog_detail_trash_file_date_shot_layout;

    public static final int dialog_detail_trash_file_date_shot;

    public static final int dialog_detail_modified_layout;

    public static final int dialog_detail_trash_file_modified_time;

    public static final int dialog_detail_trash_file_deleted_time;

    public static final int dialog_detail_trash_notices_layout;

    public static final int layout_dialog_input;

    public static final int input_content_title;

    public static final int input_box;

    public static final int layout_dialog_input_directory;

    public static final int layout_dialog_input_extension;

    public static final int layout_dialog_input_extension_extension;

    public static final int layout_dialog_input_extension_mime_type;

    public static final int layout_dialog_input_file;

    public static final int create_new_file_type;

    /**
     * The network input fields take 2131361885 through 2131361890. network_input_anonymous (1888)
     * is one below network_input_user (1889) although it is declared after it.
     */
    public static final int layout_dialog_input_network;

    public static final int network_input_name;

    public static final int network_input_address;

    public static final int network_input_domain;

    public static final int network_input_user;

    public static final int network_input_anonymous;

    public static final int network_input_password;

    public static final int layout_dialog_input_new_file_add;

    public static final int dialog_input_new_file_add_display_name;

    public static final int dialog_input_new_file_add_extension;

    public static final int layout_dialog_jumble;

    public static final int layout_dialog_jumble_version;

    public static final int layout_dialog_loading;

    public static final int dialog_loading_content;

    /**
     * The paste, unzip and zip progress groups list the same seven suffixes in the same order,
     * each at the same distance from its container. For example, _bar_all is container + 5: 1898 +
     * 5 = 1903, 1944 + 5 = 1949, and 1957 + 5 = 1962.
     */
    public static final int layout_dialog_paste_progress;

    public static final int dialog_paste_progress_directory;

    public static final int dialog_paste_progress_target;

    public static final int dialog_paste_progress_bar_file;

    public static final int dialog_paste_progress_file_size;

    public static final int dialog_paste_progress_bar_all;

    public static final int dialog_paste_progress_all_persent;

    public static final int dialog_paste_progress_all_size;

    public static final int layout_dialog_return_file;

    public static final int layout_dialog_return_file_image;

    public static final int layout_dialog_return_file_target;

    public static final int layout_dialog_return_file_size;

    public static final int layout_dialog_return_file_last_modified;

    /**
     * The static block assigns dialog_operation_search_directory (2131361912) before
     * search_file_type (1913) and search_file_name (1914), the reverse of their declaration order.
     * Order there has no effect, because every assignment is an independent literal.
     */
    public static final int layout_dialog_search;

    public static final int search_file_type;

    public static final int search_file_name;

    public static final int dialog_operation_search_directory;

    public static final int dialog_operation_search_type;

    public static final int dialog_operation_search_name;

    public static final int dialog_operation_search_case_sensitive;

    public static final int layout_dialog_searching;

    public static final int searching_directory;

    /**
     * The container is 2131361921, and its text, three radio constants and check take the next
     * five values through 2131361926.
     */
    public static final int layout_select_paste_operation;

    public static final int select_paste_operation_text;

    public static final int select_paste_operation_radio_override;

    public static final int select_paste_operation_radio_anothername;

    public static final int select_paste_operation_radio_skip;

    public static final int select_paste_operation_check;

    /**
     * The send-to dialog takes 2131361927 for its container and 2131361928 through 2131361933 for
     * its six members, in declaration order.
     */
    public static final int layout_dialog_send_to;

    public static final int layout_dialog_send_to_image;

    public static final int layout_dialog_send_to_target;

    public static final int layout_dialog_send_to_progress_bar;

    public static final int layout_dialog_send_to_size;

    public static final int layout_dialog_send_to_count;

    public static final int layout_dialog_send_to_last_modified;

    /**
     * The sort dialog uses 2131361934 through 2131361938: container, sort_types, the radio group,
     * then the ascend and desc buttons.
     */
    public static final int layout_dialog_sort;

    public static final int sort_types;

    public static final int operation_sort_radiobutton;

    public static final int operation_sort_radiobutton_ascend;

    public static final int operation_sort_radiobutton_desc;

    /**
     * The unzip dialog is 2131361939 to 2131361941, its password dialog 2131361942 to 2131361943,
     * and its progress dialog 2131361944 to 2131361951, one block after another.
     */
    public static final int layout_dialog_unzip;

    public static final int unzip_file_name;

    public static final int unzip_encode;

    public static final int layout_dialog_unzip_password;

    public static final int unzip_password;

    public static final int layout_dialog_unzip_progress;

    public static final int dialog_unzip_progress_directory;

    public static final int dialog_unzip_progress_target;

    public static final int dialog_unzip_progress_bar_file;

    public static final int dialog_unzip_progress_file_size;

    public static final int dialog_unzip_progress_bar_all;

    public static final int dialog_unzip_progress_all_persent;

    public static final int dialog_unzip_progress_all_size;

    /**
     * The zip dialog's four members, from zip_file_name to zip_password, take 2131361953 through
     * 2131361956, right after the container at 2131361952.
     */
    public static final int layout_dialog_zip;

    public static final int zip_file_name;

    public static final int zip_encode;

    public static final int zip_use_password;

    public static final int zip_password;

    public static final int layout_dialog_zip_progress;

    public static final int dialog_zip_progress_directory;

    public static final int dialog_zip_progress_target;

    public static final int dialog_zip_progress_bar_file;

    public static final int dialog_zip_progress_file_size;

    public static final int dialog_zip_progress_bar_all;

    public static final int dialog_zip_progress_all_persent;

    public static final int dialog_zip_progress_all_size;

    /**
     * Unlike the dialog containers, layout_favor_line (2131362026) comes after its list
     * (2131362024) and not-found (2131362025) constants. Its row fields, declared near the end,
     * take 2131362027 through 2131362031.
     */
    public static final int layout_favor_line;

    public static final int layout_favor_line_list;

    public static final int layout_favor_line_not_found;

    /**
     * This is the second inline constant outside the header group; at 2131362035 it falls inside a
     * run whose other members are all set in the static block. layout_icon_edit_text (2131362032)
     * is the lowest of that run, and ext_name (2037) is below mime_type (2038).
     */
    public static final int layout_icon_line = 2131362035;

    public static final int layout_icon_line_img;

    public static final int layout_icon_line_list;

    public static final int layout_icon_line_not_found;

    public static final int layout_icon_edit_text;

    /**
     * The network line constants use 2131362039 through 2131362044: the list and not-found
     * constants first, then layout_network_line at 2041, followed by its image, name and ip.
     */
    public static final int layout_network_line;

    public static final int layout_network_line_img;

    public static final int layout_network_line_network_name;

    public static final int layout_network_line_ip;

    public static final int network_line_list;

    public static final int network_line_not_found;

    /**
     * At 2131362015, adv_area sits between explorer_files_start_txt (2014) and fileLayout (2016).
     */
    public static final int adv_area;

    public static final int fileLayout;

    public static final int textLayout;

    public static final int layout_favor_item_img_border;

    public static final int layout_search_result;

    public static final int layout_search_result_item_img_border;

    public static final int layout_trash_list;

    public static final int layout_favor_line_img;

    public static final int layout_favor_line_file_name;

    public static final int layout_favor_line_file_size;

    public static final int layout_favor_line_file_modified_time;

    public static final int layout_icon_line_mime_type;

    public static final int layout_icon_line_ext_name;

    /**
     * The new-file line follows the network line's pattern: list 2131362045, not-found 2046,
     * container 2047, then image, type name and extension name at 2048 through 2050.
     */
    public static final int layout_new_file_line;

    public static final int layout_new_file_line_list;

    public static final int layout_new_file_line_not_found;

    public static final int layout_new_file_line_img;

    public static final int layout_new_file_line_file_type_name;

    public static final int layout_new_file_line_ext_name;

    /**
     * This is the last blank final declared, and its assignment is the last statement in the
     * static block.
     */
    public static final int searchResultTextLayout;

    static {
        // The static block runs once, when the class is initialized. Leaving out any blank final
        // declared above, or assigning one twice, is a compile error under definite-assignment
        // rules.
        header_explorer_spacer = 2131361971;

        header_favorite_icon = 2131361976;

        header_favorite_text = 2131361977;

        header_network_icon = 2131361979;

        header_network_title = 2131361980;

        header_search_text = 2131361984;

        header_trash_text = 2131361987;

        header_explorer_icon_0 = 2131361968;

        header_explorer_0 = 2131361967;

        header_explorer_path_0 = 2131361969;

        header_explorer_icon_1 = 2131361972;

        header_explorer_1 = 2131361970;

        header_explorer_path_1 = 2131361973;

        layout_explorer_top_area_0 = 2131361996;

        layout_explorer_top_area_1 = 2131362006;

        // These assignments interleave each _0 button with its _1 partner, 17 apart, so an added
        // button needs a matching pair of assignments here as well as two declarations above.
        button_main_0 = 2131361792;

        button_main_1 = 2131361809;

        button_home_0 = 2131361793;

        button_home_1 = 2131361810;

        button_up_0 = 2131361794;

        button_up_1 = 2131361811;

        button_multi_0 = 2131361795;

        button_multi_1 = 2131361812;

        button_prev_0 = 2131361796;

        button_prev_1 = 2131361813;

        button_next_0 = 2131361797;

        button_next_1 = 2131361814;

        button_star_0 = 2131361798;

        button_star_1 = 2131361815;

        button_paste_0 = 2131361799;

        button_paste_1 = 2131361816;

        button_new_folder_0 = 2131361800;

        button_new_folder_1 = 2131361817;

        button_new_file_0 = 2131361801;

        button_new_file_1 = 2131361818;

        button_sort_0 = 2131361802;

        button_sort_1 = 2131361819;

        button_search_0 = 2131361803;

        button_search_1 = 2131361820;

        button_grid_0 = 2131361804;

        button_grid_1 = 2131361821;

        button_resize_0 = 2131361805;

        button_resize_1 = 2131361822;

        button_refresh_0 = 2131361806;

        button_refresh_1 = 2131361823;

        button_trash_0 = 2131361807;

        button_trash_1 = 2131361824;

        button_network_0 = 2131361808;

        button_network_1 = 2131361825;

        // From here the sub-button pairs are assigned with an offset of 9: button_sub_0 is
        // 2131361826 and button_sub_1 is 2131361835.
        button_sub_0 = 2131361826;

        button_sub_1 = 2131361835;

        button_check_all_0 = 2131361827;

        button_check_all_1 = 2131361836;

        button_uncheck_all_0 = 2131361828;

        button_uncheck_all_1 = 2131361837;

        button_multi_cancel_0 = 2131361829;

        button_multi_cancel_1 = 2131361838;

        button_cut_0 = 2131361830;

        button_cut_1 = 2131361839;

        button_copy_0 = 2131361831;

        button_copy_1 = 2131361840;

        button_delete_0 = 2131361832;

        button_delete_1 = 2131361841;

        button_zip_0 = 2131361833;

        button_zip_1 = 2131361842;

        button_send_to_0 = 2131361834;

        button_send_to_1 = 2131361843;

        // The explorer pane assignments use the offset of 10 described above; the non-paired
        // explorer_files_start_txt is assigned among them at 2131362014.
        layout_explorer_bottom_area_0 = 2131362002;

        explorer_files_start_txt = 2131362014;

        explorer_mask_0 = 2131362003;

        explorer_files_0 = 2131361998;

        layout_explorer_bottom_area_1 = 2131362012;

        explorer_mask_1 = 2131362013;

        explorer_files_1 = 2131362008;

        explorer_layout_0 = 2131361994;

        explorer_files_empty_txt_0 = 2131362000;

        explorer_files_empty_0 = 2131361999;

        explorer_files_empty_loading_0 = 2131362001;

        explorer_button_file_layout_0 = 2131361995;

        explorer_button_0 = 2131361997;

        explorer_layout_1 = 2131362004;

        explorer_files_empty_txt_1 = 2131362010;

        explorer_files_empty_1 = 2131362009;

        explorer_files_empty_loading_1 = 2131362011;

        explorer_button_file_layout_1 = 2131362005;

        explorer_button_1 = 2131362007;

        // The trash assignments skip 2131362062, which is given to layout_trash_list further down
        // in this block.
        trash_file_not_fond = 2131362061;

        trash_list = 2131362060;

        trash_list_img_border = 2131362063;

        trash_list_image = 2131362064;

        trash_list_directory = 2131362065;

        trash_list_file_name = 2131362066;

        searchResultList = 2131362052;

        searchFileNotFound = 2131362053;

        searchResultImg = 2131362055;

        searchResultDirText = 2131362057;

        searchResultText = 2131362058;

        viewer_loading = 2131362072;

        layout_viewer_flipper = 2131362067;

        layout_viewer_layout_1 = 2131362068;

        layout_viewer_image_1 = 2131362069;

        layout_viewer_layout_2 = 2131362070;

        layout_viewer_image_2 = 2131362071;

        selector_trimming_app_icon = 2131361990;

        selector_trimming_app_name = 2131361991;

        item_img_border = 2131362017;

        item_img = 2131362018;

        movie_play = 2131362019;

        file_name = 2131362020;

        file_size = 2131362022;

        file_modified_time = 2131362023;

        item_menu = 2131361989;

        case_sensitive = 2131361915;

        layout_dialog_confirmation = 2131361844;

        layout_dialog_confirmation_content = 2131361845;

        layout_dialog_explain = 2131361846;

        layout_dialog_explain_text = 2131361847;

        dialog_explain_text = 2131361850;

        layout_dialog_explain_image = 2131361848;

        layout_dialog_not_show_next = 2131361849;

        layout_dialog_detail = 2131361851;

        dialog_detail_file_name = 2131361853;

        dialog_detail_file_contents_layout = 2131361852;

        dialog_detail_file_permissions_layout = 2131361854;

        dialog_detail_file_permissions = 2131361855;

        dialog_detail_file_date_shot_layout = 2131361856;

        dialog_detail_file_date_shot = 2131361857;

        dialog_detail_file_count_layout = 2131361858;

        dialog_detail_file_count = 2131361860;

        dialog_detail_folder_count = 2131361859;

        dialog_detail_file_size = 2131361861;

        dialog_detail_file_modified_time = 2131361862;

        layout_dialog_detail_trash = 2131361863;

        dialog_detail_trash_file_name = 2131361866;

        dialog_detail_trash_directory = 2131361865;

        dialog_detail_trash_file_contents_layout = 2131361864;

        dialog_detail_file_size_layout = 2131361867;

        dialog_detail_trash_file_size = 2131361868;

        dialog_detail_trash_file_date_shot_layout = 2131361869;

        dialog_detail_trash_file_date_shot = 2131361870;

        dialog_detail_modified_layout = 2131361871;

        dialog_detail_trash_file_modified_time = 2131361872;

        dialog_detail_trash_file_deleted_time = 2131361873;

        dialog_detail_trash_notices_layout = 2131361874;

        layout_dialog_input = 2131361875;

        input_content_title = 2131361876;

        input_box = 2131361877;

        layout_dialog_input_directory = 2131361878;

        layout_dialog_input_extension = 2131361879;

        layout_dialog_input_extension_extension = 2131361880;

        layout_dialog_input_extension_mime_type = 2131361881;

        layout_dialog_input_file = 2131361882;

        create_new_file_type = 2131361883;

        layout_dialog_input_network = 2131361884;

        network_input_name = 2131361885;

        network_input_address = 2131361886;

        network_input_domain = 2131361887;

        network_input_user = 2131361889;

        network_input_anonymous = 2131361888;

        network_input_password = 2131361890;

        layout_dialog_input_new_file_add = 2131361891;

        dialog_input_new_file_add_display_name = 2131361892;

        dialog_input_new_file_add_extension = 2131361893;

        layout_dialog_jumble = 2131361894;

        layout_dialog_jumble_version = 2131361895;

        layout_dialog_loading = 2131361896;

        dialog_loading_content = 2131361897;

        layout_dialog_paste_progress = 2131361898;

        dialog_paste_progress_directory = 2131361899;

        dialog_paste_progress_target = 2131361900;

        dialog_paste_progress_bar_file = 2131361901;

        dialog_paste_progress_file_size = 2131361902;

        dialog_paste_progress_bar_all = 2131361903;

        dialog_paste_progress_all_persent = 2131361904;

        dialog_paste_progress_all_size = 2131361905;

        layout_dialog_return_file = 2131361906;

        layout_dialog_return_file_image = 2131361907;

        layout_dialog_return_file_target = 2131361908;

        layout_dialog_return_file_size = 2131361909;

        layout_dialog_return_file_last_modified = 2131361910;

        layout_dialog_search = 2131361911;

        dialog_operation_search_directory = 2131361912;

        search_file_type = 2131361913;

        search_file_name = 2131361914;

        dialog_operation_search_type = 2131361916;

        dialog_operation_search_name = 2131361917;

        dialog_operation_search_case_sensitive = 2131361918;

        layout_dialog_searching = 2131361919;

        searching_directory = 2131361920;

        layout_select_paste_operation = 2131361921;

        select_paste_operation_text = 2131361922;

        select_paste_operation_radio_override = 2131361923;

        select_paste_operation_radio_anothername = 2131361924;

        select_paste_operation_radio_skip = 2131361925;

        select_paste_operation_check = 2131361926;

        layout_dialog_send_to = 2131361927;

        layout_dialog_send_to_image = 2131361928;

        layout_dialog_send_to_target = 2131361929;

        layout_dialog_send_to_progress_bar = 2131361930;

        layout_dialog_send_to_size = 2131361931;

        layout_dialog_send_to_count = 2131361932;

        layout_dialog_send_to_last_modified = 2131361933;

        layout_dialog_sort = 2131361934;

        sort_types = 2131361935;

        operation_sort_radiobutton = 2131361936;

        operation_sort_radiobutton_ascend = 2131361937;

        operation_sort_radiobutton_desc = 2131361938;

        layout_dialog_unzip = 2131361939;

        unzip_file_name = 2131361940;

        unzip_encode = 2131361941;

        layout_dialog_unzip_password = 2131361942;

        unzip_password = 2131361943;

        layout_dialog_unzip_progress = 2131361944;

        dialog_unzip_progress_directory = 2131361945;

        dialog_unzip_progress_target = 2131361946;

        dialog_unzip_progress_bar_file = 2131361947;

        dialog_unzip_progress_file_size = 2131361948;

        dialog_unzip_progress_bar_all = 2131361949;

        dialog_unzip_progress_all_persent = 2131361950;

        dialog_unzip_progress_all_size = 2131361951;

        layout_dialog_zip = 2131361952;

        zip_file_name = 2131361953;

        zip_encode = 2131361954;

        zip_use_password = 2131361955;

        zip_password = 2131361956;

        layout_dialog_zip_progress = 2131361957;

        dialog_zip_progress_directory = 2131361958;

        dialog_zip_progress_target = 2131361959;

        dialog_zip_progress_bar_file = 2131361960;

        dialog_zip_progress_file_size = 2131361961;

        dialog_zip_progress_bar_all = 2131361962;

        dialog_zip_progress_all_persent = 2131361963;

        dialog_zip_progress_all_size = 2131361964;

        layout_favor_line = 2131362026;

        layout_favor_line_list = 2131362024;

        layout_favor_line_not_found = 2131362025;

        // layout_icon_line is not assigned here, because its value, 2131362035, is already fixed
        // by its declaration; assigning a final field that has an initializer would not compile.
        layout_icon_line_img = 2131362036;

        layout_icon_line_list = 2131362033;

        layout_icon_line_not_found = 2131362034;

        layout_icon_edit_text = 2131362032;

        layout_network_line = 2131362041;

        layout_network_line_img = 2131362042;

        layout_network_line_network_name = 2131362043;

        layout_network_line_ip = 2131362044;

        network_line_list = 2131362039;

        network_line_not_found = 2131362040;

        adv_area = 2131362015;

        fileLayout = 2131362016;

        textLayout = 2131362021;

        layout_favor_item_img_border = 2131362027;

        layout_search_result = 2131362051;

        layout_search_result_item_img_border = 2131362054;

        layout_trash_list = 2131362062;

        layout_favor_line_img = 2131362028;

        layout_favor_line_file_name = 2131362029;

        layout_favor_line_file_size = 2131362030;

        layout_favor_line_file_modified_time = 2131362031;

        layout_icon_line_mime_type = 2131362038;

        layout_icon_line_ext_name = 2131362037;

        layout_new_file_line = 2131362047;

        layout_new_file_line_list = 2131362045;

        layout_new_file_line_not_found = 2131362046;

        layout_new_file_line_img = 2131362048;

        layout_new_file_line_file_type_name = 2131362049;

        layout_new_file_line_ext_name = 2131362050;

        // The final assignment completes the search result run by filling 2131362056. After this,
        // every blank final above holds its value, so reads from other classes see only the
        // assigned numbers.
        searchResultTextLayout = 2131362056;
    }
}
