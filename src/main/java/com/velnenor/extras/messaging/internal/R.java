package com.velnenor.extras.messaging.internal;

public final class R {

    public static final class drawable {
        public static final int add_template = 2130837507;
        public static final int delete_template = 2130837540;
    }

    public static final class id {
        public static final int action_deselect_all = 2131099724;
        public static final int action_select_all = 2131099723;
        public static final int checkbox_with_description = 2131099687;
        public static final int checkbox_with_description_RelativeLayout = 2131099685;
        public static final int checkbox_with_description_scrollview = 2131099684;
        public static final int content_description = 2131099686;
        public static final int menu_delete = 2131099725;
        public static final int menu_delete_message_templates = 2131099722;
        public static final int menu_new_message_template = 2131099721;
        public static final int message_template_cancel_button = 2131099702;
        public static final int message_template_done_button = 2131099703;
        public static final int message_template_empty_text = 2131099705;
        public static final int message_template_input_edit_string = 2131099701;
        public static final int message_template_list = 2131099704;
        public static final int select_item_num = 2131099683;
    }

    public static final class layout {
        public static final int action_mode_selection = 2130903040;
        public static final int dialog = 2130903041;
        public static final int dialog_checkbox = 2130903042;
        public static final int message_template_setting_item_edit = 2130903050;
        public static final int message_template_setting_list = 2130903051;
    }

    public static final class menu {
        public static final int message_template_setting_list_options_menu = 2131361792;
        public static final int multi_select_custom_menu = 2131361793;
        public static final int multi_select_options_menu = 2131361794;
    }

    public static final class string {
        public static final int call_error_message = 2131034130;
        public static final int confirm_message_template_delete = 2131034119;
        public static final int confirm_message_template_delete_several = 2131034120;
        public static final int empty_message = 2131034114;
        public static final int event_error_title = 2131034129;
        public static final int gui_delete_txt = 2131034128;
        public static final int gui_mark_all_txt = 2131034126;
        public static final int gui_unmark_all_txt = 2131034127;
        public static final int menu_option_show_licese = 2131034131;
        public static final int preference_delete_message_title = 2131034118;
        public static final int preference_edit_message_title = 2131034117;
        public static final int preference_edit_messages = 2131034115;
        public static final int preference_new_message_title = 2131034116;
        public static final int preferences_dialog_cancel = 2131034113;
        public static final int preferences_dialog_ok = 2131034112;
        public static final int settings_cannot_empty_message_template = 2131034123;
        public static final int settings_message_selected_for_delete = 2131034125;
        public static final int settings_message_template_deleted = 2131034122;
        public static final int settings_message_template_not_added = 2131034124;
        public static final int settings_no_message_template = 2131034121;
    }
}
