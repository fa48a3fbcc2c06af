/*
 * Maps drawable entry names to int identifiers held as public static final compile-time constants,
 * so code elsewhere can refer to an image or shape entry by field name. Nothing here runs or holds
 * mutable state. Each value is copied into reading classes at compile time, so editing one needs
 * those classes rebuilt. Every value starts with 0x7f08, while the animation values start with
 * 0x7f01 and the boolean ones with 0x7f05, so no number here equals one from those two classes.
 */
package com.solratra.common;

/**
 * The lower half of each value rises in step with the character-code order of the field names, but
 * with many gaps. Compare values only for equality, and never derive one field's value from
 * another's by arithmetic.
 */
public final class R$drawable {
  /**
   * The first value's lower half is 0x0031, which is 49 rather than zero, so the lower half cannot
   * be used as a zero-based index.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080031;

  public static final int abc_action_bar_item_background_material = 0x7f080032;

  public static final int abc_btn_borderless_material = 0x7f080033;

  public static final int abc_btn_check_material = 0x7f080034;

  public static final int abc_btn_check_material_anim = 0x7f080035;

  /**
   * The numeric suffixes in these names do not match the values: _000 is 0x0036 and _015 is
   * 0x0037, one apart rather than fifteen.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080036;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080037;

  public static final int abc_btn_colored_material = 0x7f080038;

  public static final int abc_btn_default_mtrl_shape = 0x7f080039;

  public static final int abc_btn_radio_material = 0x7f08003a;

  public static final int abc_btn_radio_material_anim = 0x7f08003b;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08003c;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08003d;

  /**
   * The same holds here: suffix 00001 gets 0x003e and suffix 00012 gets 0x003f, consecutive
   * despite the suffixes differing by 11.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08003e;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08003f;

  public static final int abc_cab_background_internal_bg = 0x7f080040;

  public static final int abc_cab_background_top_material = 0x7f080041;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080042;

  public static final int abc_control_background_material = 0x7f080043;

  public static final int abc_dialog_material_background = 0x7f080044;

  public static final int abc_edit_text_material = 0x7f080045;

  public static final int abc_ic_ab_back_material = 0x7f080046;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080047;

  public static final int abc_ic_clear_material = 0x7f080048;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080049;

  public static final int abc_ic_go_search_api_material = 0x7f08004a;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004b;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08004c;

  public static final int abc_ic_menu_overflow_material = 0x7f08004d;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08004e;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08004f;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080050;

  public static final int abc_ic_search_api_material = 0x7f080051;

  public static final int abc_ic_voice_search_api_material = 0x7f080052;

  public static final int abc_item_background_holo_dark = 0x7f080053;

  public static final int abc_item_background_holo_light = 0x7f080054;

  public static final int abc_list_divider_material = 0x7f080055;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080056;

  public static final int abc_list_focused_holo = 0x7f080057;

  public static final int abc_list_longpressed_holo = 0x7f080058;

  public static final int abc_list_pressed_holo_dark = 0x7f080059;

  public static final int abc_list_pressed_holo_light = 0x7f08005a;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005b;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08005c;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08005d;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08005e;

  public static final int abc_list_selector_holo_dark = 0x7f08005f;

  public static final int abc_list_selector_holo_light = 0x7f080060;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080061;

  public static final int abc_popup_background_mtrl_mult = 0x7f080062;

  public static final int abc_ratingbar_indicator_material = 0x7f080063;

  public static final int abc_ratingbar_material = 0x7f080064;

  public static final int abc_ratingbar_small_material = 0x7f080065;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080066;

  /**
   * Suffixes 000 and 005 map to the consecutive values 0x0067 and 0x0068.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080067;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080068;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080069;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006a;

  public static final int abc_seekbar_thumb_material = 0x7f08006b;

  public static final int abc_seekbar_tick_mark_material = 0x7f08006c;

  public static final int abc_seekbar_track_material = 0x7f08006d;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08006e;

  public static final int abc_spinner_textfield_background_material = 0x7f08006f;

  public static final int abc_star_black_48dp = 0x7f080070;

  public static final int abc_star_half_black_48dp = 0x7f080071;

  public static final int abc_switch_thumb_material = 0x7f080072;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080073;

  public static final int abc_tab_indicator_material = 0x7f080074;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080075;

  public static final int abc_text_cursor_material = 0x7f080076;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080077;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080078;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080079;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007a;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08007b;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08007c;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08007d;

  public static final int abc_textfield_search_material = 0x7f08007e;

  /**
   * After 0x007f the next value is 0x0081, so no field holds 0x0080.
   */
  public static final int abc_vector_test = 0x7f08007f;

  public static final int avd_hide_password = 0x7f080081;

  public static final int avd_show_password = 0x7f080082;

  /**
   * The lower half jumps from 0x0082 to 0x009f, a gap of 29.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08009f;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a0;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a1;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a2;

  /**
   * Here 0x00a2 is followed by 0x00a7, leaving four numbers between them unused by any field.
   */
  public static final int btn_radio_off_mtrl = 0x7f0800a7;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800a8;

  public static final int btn_radio_on_mtrl = 0x7f0800a9;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800aa;

  /**
   * The jump from 0x00aa to 0x00c1 is 23.
   */
  public static final int design_fab_background = 0x7f0800c1;

  public static final int design_ic_visibility = 0x7f0800c2;

  public static final int design_ic_visibility_off = 0x7f0800c3;

  public static final int design_password_eye = 0x7f0800c4;

  public static final int design_snackbar_background = 0x7f0800c5;

  /**
   * Because order follows characters rather than numbers, divider_trans_10dp (0x00c7) sorts before
   * divider_trans_2dp (0x00c8): '1' comes before '2'. Values do not rise with the dp figure in the
   * name, so do not pick a divider by offsetting from another.
   */
  public static final int divider_trans_10dp = 0x7f0800c7;

  public static final int divider_trans_2dp = 0x7f0800c8;

  public static final int divider_trans_4dp = 0x7f0800c9;

  public static final int divider_trans_6dp = 0x7f0800ca;

  public static final int divider_trans_8dp = 0x7f0800cb;

  /**
   * The largest gap in the class: 0x00cb to 0x0124, a difference of 89.
   */
  public static final int ic_arrow_back_black_24 = 0x7f080124;

  /**
   * 0x0124 is followed by 0x0131, a gap of 13.
   */
  public static final int ic_check_white_24dp = 0x7f080131;

  public static final int ic_clear_black_24 = 0x7f080132;

  public static final int ic_clear_white_24dp = 0x7f080133;

  public static final int ic_clock_black_24dp = 0x7f080134;

  /**
   * 0x0134 is followed by 0x0136, and no field holds 0x0135.
   */
  public static final int ic_error_outline_white_24dp = 0x7f080136;

  public static final int ic_info_outline_white_24dp = 0x7f080137;

  public static final int ic_keyboard_black_24dp = 0x7f080138;

  /**
   * 0x0138 is followed by 0x013b, and no field holds 0x0139 or 0x013a. The m3 names sort before
   * mtrl ones because '3' has a lower character code than 't'.
   */
  public static final int ic_m3_chip_check = 0x7f08013b;

  public static final int ic_m3_chip_checked_circle = 0x7f08013c;

  public static final int ic_m3_chip_close = 0x7f08013d;

  public static final int ic_mtrl_checked_circle = 0x7f08013e;

  public static final int ic_mtrl_chip_checked_black = 0x7f08013f;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080140;

  public static final int ic_mtrl_chip_close_circle = 0x7f080141;

  /**
   * 0x0141 is followed by 0x0145, so three numbers go unused before this field.
   */
  public static final int ic_search_black_24 = 0x7f080145;

  /**
   * 0x0145 is followed by 0x0148, so no field holds 0x0146 or 0x0147.
   */
  public static final int m3_appbar_background = 0x7f080148;

  public static final int m3_avd_hide_password = 0x7f080149;

  public static final int m3_avd_show_password = 0x7f08014a;

  public static final int m3_password_eye = 0x7f08014b;

  public static final int m3_popupmenu_background_overlay = 0x7f08014c;

  public static final int m3_radiobutton_ripple = 0x7f08014d;

  public static final int m3_selection_control_ripple = 0x7f08014e;

  public static final int m3_tabs_background = 0x7f08014f;

  public static final int m3_tabs_line_indicator = 0x7f080150;

  public static final int m3_tabs_rounded_line_indicator = 0x7f080151;

  public static final int m3_tabs_transparent_background = 0x7f080152;

  /**
   * material_ cursor sorts after m3_ tabs because '3' has a lower character code than 'a', which
   * gives 0x0152 then 0x0153.
   */
  public static final int material_cursor_drawable = 0x7f080153;

  public static final int material_ic_calendar_black_24dp = 0x7f080154;

  public static final int material_ic_clear_black_24dp = 0x7f080155;

  public static final int material_ic_edit_black_24dp = 0x7f080156;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080157;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080158;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080159;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08015a;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08015b;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08015c;

  public static final int mtrl_bottomsheet_drag_handle = 0x7f08015d;

  /**
   * The ten mtrl_checkbox_button fields run without a gap from 0x015e through 0x0167. Their order
   * follows the name text, so a checked_unchecked entry does not sit next to its unchecked_checked
   * counterpart.
   */
  public static final int mtrl_checkbox_button = 0x7f08015e;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f08015f;

  public static final int mtrl_checkbox_button_icon = 0x7f080160;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080161;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080162;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080163;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080164;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080165;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080166;

  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080167;

  public static final int mtrl_dialog_background = 0x7f080168;

  public static final int mtrl_dropdown_arrow = 0x7f080169;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08016a;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08016b;

  public static final int mtrl_ic_cancel = 0x7f08016c;

  public static final int mtrl_ic_check_mark = 0x7f08016d;

  public static final int mtrl_ic_checkbox_checked = 0x7f08016e;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f08016f;

  public static final int mtrl_ic_error = 0x7f080170;

  public static final int mtrl_ic_indeterminate = 0x7f080171;

  public static final int mtrl_navigation_bar_item_background = 0x7f080172;

  public static final int mtrl_popupmenu_background = 0x7f080173;

  public static final int mtrl_popupmenu_background_overlay = 0x7f080174;

  /**
   * The ten mtrl_switch_thumb fields run without a gap from 0x0175 through 0x017e, again ordered
   * by name text rather than by any state sequence the names suggest.
   */
  public static final int mtrl_switch_thumb = 0x7f080175;

  public static final int mtrl_switch_thumb_checked = 0x7f080176;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f080177;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080178;

  public static final int mtrl_switch_thumb_pressed = 0x7f080179;

  public static final int mtrl_switch_thumb_pressed_checked = 0x7f08017a;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f08017b;

  public static final int mtrl_switch_thumb_unchecked = 0x7f08017c;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08017d;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08017e;

  public static final int mtrl_switch_track = 0x7f08017f;

  public static final int mtrl_switch_track_decoration = 0x7f080180;

  public static final int mtrl_tabs_default_indicator = 0x7f080181;

  /**
   * 0x0181 is followed by 0x018d, a gap of 12.
   */
  public static final int navigation_empty_icon = 0x7f08018d;

  public static final int notification_action_background = 0x7f08018e;

  public static final int notification_bg = 0x7f08018f;

  public static final int notification_bg_low = 0x7f080190;

  public static final int notification_bg_low_normal = 0x7f080191;

  public static final int notification_bg_low_pressed = 0x7f080192;

  public static final int notification_bg_normal = 0x7f080193;

  public static final int notification_bg_normal_pressed = 0x7f080194;

  public static final int notification_icon_background = 0x7f080195;

  public static final int notification_template_icon_bg = 0x7f080196;

  public static final int notification_template_icon_low_bg = 0x7f080197;

  public static final int notification_tile_bg = 0x7f080198;

  public static final int notify_panel_notification_icon_bg = 0x7f080199;

  /**
   * 0x0199 is followed by 0x01a7, a gap of 14.
   */
  public static final int shape_loading = 0x7f0801a7;

  /**
   * 0x01a7 is followed by 0x01c0, a gap of 25. The fields after this one run without a gap through
   * 0x01c3.
   */
  public static final int test_level_drawable = 0x7f0801c0;

  public static final int toast_frame = 0x7f0801c1;

  public static final int tooltip_frame_dark = 0x7f0801c2;

  public static final int tooltip_frame_light = 0x7f0801c3;

  /**
   * The private constructor, together with the final class, leaves the static fields as the only
   * usable members.
   */
  private R$drawable() {}
}
