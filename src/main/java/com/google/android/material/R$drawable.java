/*
 * Holds a read-only table of named int constants, one per drawable name, grouped by name prefix
 * and mostly declared in rising numeric order. Most fields carry their number in the declaration,
 * which makes them compile-time constants that the compiler copies into any class that reads them.
 * Twelve fields are declared blank and given their numbers in the static block below, so readers
 * fetch those from this class at run time. No methods exist; callers only read fields, and nothing
 * changes after class initialization.
 */
package com.google.android.material;

/**
 * Final, with only static final int fields and a private constructor, so there is no instance
 * state. No field is computed from another, so declaration order changes no value.
 */
public final class R$drawable {
    /**
     * From here through abc_vector_test the values rise by exactly one per line, 2131230764 up to
     * 2131230842, so these 79 names map onto 79 consecutive numbers. A new entry given a number
     * inside this run would equal an existing one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230764;
    public static final int abc_action_bar_item_background_material = 2131230765;
    public static final int abc_btn_borderless_material = 2131230766;
    public static final int abc_btn_check_material = 2131230767;
    public static final int abc_btn_check_material_anim = 2131230768;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230769;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230770;
    public static final int abc_btn_colored_material = 2131230771;
    public static final int abc_btn_default_mtrl_shape = 2131230772;
    public static final int abc_btn_radio_material = 2131230773;
    public static final int abc_btn_radio_material_anim = 2131230774;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230775;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230776;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230777;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230778;
    public static final int abc_cab_background_internal_bg = 2131230779;
    public static final int abc_cab_background_top_material = 2131230780;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230781;
    public static final int abc_control_background_material = 2131230782;
    public static final int abc_dialog_material_background = 2131230783;
    public static final int abc_edit_text_material = 2131230784;
    public static final int abc_ic_ab_back_material = 2131230785;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230786;
    public static final int abc_ic_clear_material = 2131230787;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230788;
    public static final int abc_ic_go_search_api_material = 2131230789;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230790;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230791;
    public static final int abc_ic_menu_overflow_material = 2131230792;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230793;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230794;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230795;
    public static final int abc_ic_search_api_material = 2131230796;
    public static final int abc_ic_voice_search_api_material = 2131230797;
    public static final int abc_item_background_holo_dark = 2131230798;
    public static final int abc_item_background_holo_light = 2131230799;
    public static final int abc_list_divider_material = 2131230800;
    public static final int abc_list_divider_mtrl_alpha = 2131230801;
    public static final int abc_list_focused_holo = 2131230802;
    public static final int abc_list_longpressed_holo = 2131230803;
    public static final int abc_list_pressed_holo_dark = 2131230804;
    public static final int abc_list_pressed_holo_light = 2131230805;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230806;
    public static final int abc_list_selector_background_transition_holo_light = 2131230807;
    public static final int abc_list_selector_disabled_holo_dark = 2131230808;
    public static final int abc_list_selector_disabled_holo_light = 2131230809;
    public static final int abc_list_selector_holo_dark = 2131230810;
    public static final int abc_list_selector_holo_light = 2131230811;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230812;
    public static final int abc_popup_background_mtrl_mult = 2131230813;
    public static final int abc_ratingbar_indicator_material = 2131230814;
    public static final int abc_ratingbar_material = 2131230815;
    public static final int abc_ratingbar_small_material = 2131230816;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230817;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230818;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230819;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230820;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230821;
    public static final int abc_seekbar_thumb_material = 2131230822;
    public static final int abc_seekbar_tick_mark_material = 2131230823;
    public static final int abc_seekbar_track_material = 2131230824;
    public static final int abc_spinner_mtrl_am_alpha = 2131230825;
    public static final int abc_spinner_textfield_background_material = 2131230826;
    public static final int abc_star_black_48dp = 2131230827;
    public static final int abc_star_half_black_48dp = 2131230828;
    public static final int abc_switch_thumb_material = 2131230829;
    public static final int abc_switch_track_mtrl_alpha = 2131230830;
    public static final int abc_tab_indicator_material = 2131230831;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230832;
    public static final int abc_text_cursor_material = 2131230833;
    public static final int abc_text_select_handle_left_mtrl = 2131230834;
    public static final int abc_text_select_handle_middle_mtrl = 2131230835;
    public static final int abc_text_select_handle_right_mtrl = 2131230836;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230837;
    public static final int abc_textfield_default_mtrl_alpha = 2131230838;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230839;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230840;
    public static final int abc_textfield_search_material = 2131230841;
    public static final int abc_vector_test = 2131230842;
    /**
     * The sequence jumps here from 2131230842 to 2131230908, a gap of 66 numbers that no field of
     * this class uses. The two entries that follow are consecutive.
     */
    public static final int avd_hide_password = 2131230908;
    public static final int avd_show_password = 2131230909;
    /**
     * Checkbox entries take 2131230969 through 2131230972. The radio entries below restart at
     * 2131230978, so 2131230973 to 2131230977 belong to no field here.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230969;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230970;
    public static final int btn_checkbox_unchecked_mtrl = 2131230971;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230972;
    public static final int btn_radio_off_mtrl = 2131230978;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230979;
    public static final int btn_radio_on_mtrl = 2131230980;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230981;
    /**
     * The design_ run covers five consecutive numbers, 2131231511 to 2131231515. One of them,
     * design_password_eye, has its value assigned in the static block rather than on its own line.
     */
    public static final int design_fab_background = 2131231511;
    public static final int design_ic_visibility = 2131231512;
    public static final int design_ic_visibility_off = 2131231513;
    /**
     * Blank final: Java requires the static block to assign it exactly once before initialization
     * ends. Because it is not a constant expression, other code cannot use it as a switch case
     * label or an annotation value. Its assigned value, 2131231514, sits between
     * design_ic_visibility_off (2131231513) and design_snackbar_background (2131231515).
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 2131231515;
    /**
     * Blank final, set to 2131231834 in the static block, which is below the 2131231867 of the
     * ic_call_ entries that follow it.
     */
    public static final int ic_arrow_back_black_24;
    /**
     * Six consecutive values, 2131231867 through 2131231872, pair each call icon with a _low
     * variant right after it.
     */
    public static final int ic_call_answer = 2131231867;
    public static final int ic_call_answer_low = 2131231868;
    public static final int ic_call_answer_video = 2131231869;
    public static final int ic_call_answer_video_low = 2131231870;
    public static final int ic_call_decline = 2131231871;
    public static final int ic_call_decline_low = 2131231872;
    /**
     * Jumps from 2131231872 to 2131231942; the clear and clock entries are consecutive.
     */
    public static final int ic_clear_black_24 = 2131231942;
    public static final int ic_clock_black_24dp = 2131231943;
    public static final int ic_keyboard_black_24dp = 2131232120;
    public static final int ic_m3_chip_check = 2131232150;
    public static final int ic_m3_chip_checked_circle = 2131232151;
    public static final int ic_m3_chip_close = 2131232152;
    /**
     * The ic_mtrl_ entries run from 2131232211 to 2131232214. The m3_ entries below start at
     * 2131232540, and ic_search_black_24 (2131232308) falls in that gap.
     */
    public static final int ic_mtrl_checked_circle = 2131232211;
    public static final int ic_mtrl_chip_checked_black = 2131232212;
    public static final int ic_mtrl_chip_checked_circle = 2131232213;
    public static final int ic_mtrl_chip_close_circle = 2131232214;
    public static final int m3_avd_hide_password = 2131232540;
    public static final int m3_avd_show_password = 2131232541;
    public static final int m3_bottom_sheet_drag_handle = 2131232542;
    public static final int m3_password_eye = 2131232543;
    public static final int m3_popupmenu_background_overlay = 2131232544;
    public static final int m3_radiobutton_ripple = 2131232545;
    public static final int m3_selection_control_ripple = 2131232546;
    public static final int m3_tabs_background = 2131232547;
    public static final int m3_tabs_line_indicator = 2131232548;
    public static final int m3_tabs_rounded_line_indicator = 2131232549;
    public static final int m3_tabs_transparent_background = 2131232550;
    public static final int material_cursor_drawable = 2131232575;
    /**
     * Blank final, set to 2131232576 in the static block, between material_cursor_drawable
     * (2131232575) and material_ic_clear_black_24dp (2131232577).
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 2131232577;
    /**
     * Blank final, set to 2131232578, between 2131232577 above and 2131232579 below.
     */
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232579;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232580;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232581;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232582;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232583;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232584;
    public static final int mtrl_bottomsheet_drag_handle = 2131232627;
    /**
     * These three blank finals receive 2131232628, 2131232629 and 2131232630 in the static block.
     * Together with the inline values that follow, this keeps 2131232627 through 2131232637
     * unbroken.
     */
    public static final int mtrl_checkbox_button;
    public static final int mtrl_checkbox_button_checked_unchecked;
    public static final int mtrl_checkbox_button_icon;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131232631;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131232632;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131232633;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131232634;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131232635;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131232636;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131232637;
    public static final int mtrl_dialog_background = 2131232638;
    /**
     * mtrl_dropdown_arrow, mtrl_ic_arrow_drop_down and mtrl_ic_cancel are blank finals set to
     * 2131232639, 2131232640 and 2131232642. They interleave with the inline values 2131232641 and
     * 2131232643, so 2131232639 through 2131232643 stay consecutive.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 2131232641;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_check_mark = 2131232643;
    public static final int mtrl_ic_checkbox_checked = 2131232644;
    public static final int mtrl_ic_checkbox_unchecked = 2131232645;
    public static final int mtrl_ic_error = 2131232646;
    public static final int mtrl_ic_indeterminate = 2131232647;
    public static final int mtrl_navigation_bar_item_background = 2131232648;
    public static final int mtrl_popupmenu_background = 2131232649;
    public static final int mtrl_popupmenu_background_overlay = 2131232650;
    /**
     * The switch thumb and track entries take 2131232651 through 2131232662, one per state name,
     * with no gaps.
     */
    public static final int mtrl_switch_thumb = 2131232651;
    public static final int mtrl_switch_thumb_checked = 2131232652;
    public static final int mtrl_switch_thumb_checked_pressed = 2131232653;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131232654;
    public static final int mtrl_switch_thumb_pressed = 2131232655;
    public static final int mtrl_switch_thumb_pressed_checked = 2131232656;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131232657;
    public static final int mtrl_switch_thumb_unchecked = 2131232658;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131232659;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131232660;
    public static final int mtrl_switch_track = 2131232661;
    public static final int mtrl_switch_track_decoration = 2131232662;
    public static final int mtrl_tabs_default_indicator = 2131232663;
    /**
     * Blank final, set to 2131232669 in the static block. The notification entries below start at
     * 2131232693.
     */
    public static final int navigation_empty_icon;
    /**
     * Thirteen consecutive values, 2131232693 through 2131232705, cover the notification
     * backgrounds and the panel icon background.
     */
    public static final int notification_action_background = 2131232693;
    public static final int notification_bg = 2131232694;
    public static final int notification_bg_low = 2131232695;
    public static final int notification_bg_low_normal = 2131232696;
    public static final int notification_bg_low_pressed = 2131232697;
    public static final int notification_bg_normal = 2131232698;
    public static final int notification_bg_normal_pressed = 2131232699;
    public static final int notification_icon_background = 2131232700;
    public static final int notification_oversize_large_icon_bg = 2131232701;
    public static final int notification_template_icon_bg = 2131232702;
    public static final int notification_template_icon_low_bg = 2131232703;
    public static final int notification_tile_bg = 2131232704;
    public static final int notify_panel_notification_icon_bg = 2131232705;
    /**
     * Jumps to 2131233200. The two tooltip frames that follow are 2131233208 and 2131233209.
     */
    public static final int test_level_drawable = 2131233200;
    public static final int tooltip_frame_dark = 2131233208;
    public static final int tooltip_frame_light = 2131233209;
    /**
     * Its value, 2131232474, is lower than those of the entries just above it. The fields as a
     * whole are therefore not in ascending numeric order, and code walking them by declaration
     * order cannot rely on rising values.
     */
    public static final int indeterminate_static = 2131232474;
    /**
     * Blank final, set to 2131232308 in the static block. That number lies between the ic_mtrl_
     * run ending at 2131232214 and the m3_ run starting at 2131232540.
     */
    public static final int ic_search_black_24;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Each of the twelve blank finals declared above gets its single assignment here; omitting
        // one or assigning one twice fails compilation. The block runs once, when the class is
        // first initialized, for example on the first read of any of these twelve fields. Reads of
        // the inline-valued fields do not trigger it, because their numbers are already copied
        // into the reading class. A number changed here reaches callers without recompiling them,
        // unlike a change to an inline value.
        design_password_eye = 2131231514;
        ic_arrow_back_black_24 = 2131231834;
        ic_search_black_24 = 2131232308;
        material_ic_calendar_black_24dp = 2131232576;
        material_ic_edit_black_24dp = 2131232578;
        mtrl_checkbox_button = 2131232628;
        mtrl_checkbox_button_checked_unchecked = 2131232629;
        mtrl_checkbox_button_icon = 2131232630;
        mtrl_dropdown_arrow = 2131232639;
        mtrl_ic_arrow_drop_down = 2131232640;
        mtrl_ic_cancel = 2131232642;
        navigation_empty_icon = 2131232669;
    }

    /**
     * Private and empty, so no code outside this class can create an instance. The class serves
     * only as a holder of static constants, and being final it cannot be subclassed either.
     */
    private R$drawable() {}
}
