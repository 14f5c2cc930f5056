package com.sonyericsson.extras.liveware.extension.missedcall;

public final class R {
    public static final class attr {
        public static final int fontPath = 0x7f010006;
        public static final int gravity = 0x7f010000;
        public static final int timeOffset = 0x7f010001;
        public static final int textArray = 0x7f010003;
        public static final int textSize = 0x7f010002;
        public static final int template = 0x7f010005;
        public static final int timeType = 0x7f010004;
    }
    public static final class drawable {
        public static final int actions_call=0x7f020000;
        public static final int actions_message=0x7f020001;
        public static final int actions_view_in_phone_icon=0x7f020002;
        public static final int add_template=0x7f020003;
        public static final int animation_progress_1=0x7f020004;
        public static final int animation_progress_2=0x7f020005;
        public static final int animation_progress_3=0x7f020006;
        public static final int animation_progress_4=0x7f020007;
        public static final int animation_progress_5=0x7f020008;
        public static final int badge_counter=0x7f020009;
        public static final int conv_smiley_angry=0x7f02000a;
        public static final int conv_smiley_crying_face=0x7f02000b;
        public static final int conv_smiley_devious=0x7f02000c;
        public static final int conv_smiley_drunk=0x7f02000d;
        public static final int conv_smiley_embarassed=0x7f02000e;
        public static final int conv_smiley_foot_in_mouth=0x7f02000f;
        public static final int conv_smiley_happy=0x7f020010;
        public static final int conv_smiley_indifferent=0x7f020011;
        public static final int conv_smiley_innocent=0x7f020012;
        public static final int conv_smiley_kiss=0x7f020013;
        public static final int conv_smiley_love=0x7f020014;
        public static final int conv_smiley_mohawk=0x7f020015;
        public static final int conv_smiley_nerd=0x7f020016;
        public static final int conv_smiley_rose=0x7f020017;
        public static final int conv_smiley_sad=0x7f020018;
        public static final int conv_smiley_secret=0x7f020019;
        public static final int conv_smiley_skeptical=0x7f02001a;
        public static final int conv_smiley_squiggle_mouth=0x7f02001b;
        public static final int conv_smiley_sunglasses=0x7f02001c;
        public static final int conv_smiley_surprise=0x7f02001d;
        public static final int conv_smiley_tougue_out=0x7f02001e;
        public static final int conv_smiley_very_happy=0x7f02001f;
        public static final int conv_smiley_wink=0x7f020020;
        public static final int conv_smiley_wtf=0x7f020021;
        public static final int conv_smiley_yelling=0x7f020022;
        public static final int costanza_missed_call_applevel_icn=0x7f020023;
        public static final int delete_template=0x7f020024;
        public static final int emoticons_normal=0x7f020025;
        public static final int emoticons_selected=0x7f020026;
        public static final int gen_alert_icon=0x7f020027;
        public static final int gen_background_dark=0x7f020028;
        public static final int gen_cancel_icon_2=0x7f020029;
        public static final int gen_message_send_2=0x7f02002a;
        public static final int headset_pro_cancel_icn=0x7f02002b;
        public static final int headset_pro_focus_xs_icn=0x7f02002c;
        public static final int headset_pro_ok_icn=0x7f02002d;
        public static final int lance_icon_event_missed=0x7f02002e;
        public static final int missed_call_application_icn=0x7f02002f;
        public static final int new_events_missed_call_icon=0x7f020030;
        public static final int newman_missed_call_applevel_icn=0x7f020031;
        public static final int newman_missed_call_event_icn=0x7f020032;
        public static final int newman_missed_call_widget_icn=0x7f020033;
        public static final int text_bg=0x7f020034;
        public static final int text_message_normal=0x7f020035;
        public static final int text_message_selected=0x7f020036;
        public static final int widget_default_userpic_bg=0x7f020037;
        public static final int widget_frame=0x7f020038;
    }
    public static final class id {
        public static final int dialog_text=0x7f060030;
        public static final int dialog_root=0x7f06002f;
        public static final int message_template_container=0x7f060031;
        public static final int message_template_list_checkable_item_checkbox=0x7f060034;
        public static final int message_template_input_edit_string=0x7f060035;
        public static final int message_template_cancel_button=0x7f060036;
        public static final int message_template_done_button=0x7f060037;
        public static final int message_template_list=0x7f060038;
        public static final int message_template_empty_text=0x7f060039;
        public static final int send_emoticon=0x7f06003a;
        public static final int button_cancel=0x7f06003b;
        public static final int button_send=0x7f06003c;
        public static final int animated_image=0x7f06003e;
        public static final int smart_watch_notification_widget_background=0x7f06003f;
        public static final int smart_watch_notification_widget_text_background=0x7f060040;
        public static final int smart_watch_notification_widget_text_time=0x7f060041;
        public static final int smart_watch_notification_widget_text_title=0x7f060042;
        public static final int smart_watch_notification_widget_text_name=0x7f060043;
        public static final int smart_watch_widget_custom_image=0x7f060044;
        public static final int smart_watch_widget_custom_text_view=0x7f060045;
        public static final int smart_watch_widget_icon=0x7f060046;
        public static final int smart_watch_widget_event_counter_badge=0x7f060047;
        public static final int smart_watch_widget_event_counter_text=0x7f060048;
        public static final int menu_new_message_template=0x7f060049;
        public static final int action_select_all=0x7f06004b;
        public static final int action_deselect_all=0x7f06004c;
        public static final int menu_delete=0x7f06004d;
        public static final int oss_license_menu=0x7f06004e;
        public static final int top=0x7f060000;
        public static final int bottom=0x7f060001;
        public static final int left=0x7f060002;
        public static final int right=0x7f060003;
        public static final int center_vertical=0x7f060004;
        public static final int center_horizontal=0x7f060005;
        public static final int center=0x7f060006;
        public static final int match_parent=0x7f060007;
        public static final int constant=0x7f060008;
        public static final int seconds=0x7f060009;
        public static final int seconds_digit2=0x7f06000a;
        public static final int seconds_digit1=0x7f06000b;
        public static final int minutes=0x7f06000c;
        public static final int minutes_digit2=0x7f06000d;
        public static final int minutes_digit1=0x7f06000e;
        public static final int hours=0x7f06000f;
        public static final int hours_digit2=0x7f060010;
        public static final int hours_digit1=0x7f060011;
        public static final int days_of_week=0x7f060012;
        public static final int days_of_month=0x7f060013;
        public static final int days_of_month_digit2=0x7f060014;
        public static final int days_of_month_digit1=0x7f060015;
        public static final int days_of_year=0x7f060016;
        public static final int days_of_year_digit3=0x7f060017;
        public static final int days_of_year_digit2=0x7f060018;
        public static final int days_of_year_digit1=0x7f060019;
        public static final int months=0x7f06001a;
        public static final int months_digit2=0x7f06001b;
        public static final int months_digit1=0x7f06001c;
        public static final int years_digit4=0x7f06001d;
        public static final int years_digit3=0x7f06001e;
        public static final int years_digit2=0x7f06001f;
        public static final int years_digit1=0x7f060020;
        public static final int am_pm=0x7f060021;
        public static final int hours_fine=0x7f060022;
        public static final int select_item_num=0x7f060023;
        public static final int checkbox_with_description_scrollview=0x7f060024;
        public static final int checkbox_with_description_RelativeLayout=0x7f060025;
        public static final int content_description=0x7f060026;
        public static final int checkbox_with_description=0x7f060027;
        public static final int gallery_emoticon=0x7f060028;
        public static final int emoticon_gallery=0x7f060029;
        public static final int toggle_button_text=0x7f06002a;
        public static final int toggle_button_emoticon=0x7f06002b;
        public static final int gallery_message=0x7f06002c;
        public static final int text_gallery=0x7f06002d;
        public static final int gallery_text_empty=0x7f06002e;
        public static final int settings_detail_container=0x7f060032;
        public static final int message_template_content=0x7f060033;
        public static final int send_text=0x7f06003d;
        public static final int menu_delete_message_templates=0x7f06004a;
    }
    public static final class layout {
        public static final int message_template_setting_item=0x7f030009;
        public static final int message_template_setting_list=0x7f03000b;
        public static final int send_text_screen=0x7f03000d;
        public static final int send_emoticon_screen=0x7f03000c;
        public static final int message_template=0x7f030008;
        public static final int gallery_text_item=0x7f030005;
        public static final int sending_screen=0x7f03000e;
        public static final int smart_watch_notification_widget=0x7f03000f;
        public static final int smart_watch_widget=0x7f030010;
        public static final int gallery_emoticon_screen=0x7f030004;
        public static final int licenses_dialog=0x7f030007;
        public static final int action_mode_selection=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int dialog_checkbox=0x7f030002;
        public static final int gallery_emoticon_item=0x7f030003;
        public static final int gallery_text_screen=0x7f030006;
        public static final int message_template_setting_item_edit=0x7f03000a;
    }
    public static final class xml {
    	public static final int preferences=0x7f040000;
    }
	public static final class menu {
        public static final int multi_select_options_menu=0x7f0a0002;
        public static final int multi_select_custom_menu=0x7f0a0001;
        public static final int message_template_setting_list_options_menu=0x7f0a0000;
        public static final int preferences_menu=0x7f0a0003;
    }
    public static final class string {
	    public static final int action_call=0x7f050031;
	    public static final int action_open_in_phone=0x7f050030;
	    public static final int app_name=0x7f050014;
	    public static final int call_error_message=0x7f050012;
	    public static final int gui_delete_txt=0x7f050010;
	    public static final int gui_mark_all_txt=0x7f05000e;
	    public static final int gui_unmark_all_txt=0x7f05000f;
	    public static final int event_error_title=0x7f050011;
	    public static final int menu_option_show_licese=0x7f050013;
	    public static final int key_predefined_sms=0x7f050027;
	    public static final int preference_key_latest_clear_all=0x7f050028;
	    public static final int preference_activity_title=0x7f05002c;
	    public static final int preference_key_clear_history=0x7f050029;
	    public static final int preference_key_message_templates=0x7f05002a;
	    public static final int configuration_text=0x7f05002e;
	    public static final int source_missed_calls=0x7f05002f;
	    public static final int source_name_error=0x7f05003e;
	    public static final int source_missed_calls_tts=0x7f050041;
	    public static final int invalid_phonenumber=0x7f050040;
	    
	    public static final int no_settings=0x7f05003d;
	    public static final int working=0x7f05003c;
	    public static final int preferences_clear_history_of_notifications=0x7f05003a;
	    public static final int preferences_clear_history_confirm_txt=0x7f05003b;

	    public static final int preferences_dialog_ok=0x7f050000;
	    public static final int preferences_dialog_cancel=0x7f050001;
	    public static final int empty_message=0x7f050002;
	    public static final int preference_edit_messages=0x7f050003;
	    public static final int preference_new_message_title=0x7f050004;
	    public static final int preference_edit_message_title=0x7f050005;
	    public static final int preference_delete_message_title=0x7f050006;
	    public static final int confirm_message_template_delete=0x7f050007;
	    public static final int confirm_message_template_delete_several=0x7f050008;
	    public static final int settings_no_message_template=0x7f050009;
	    public static final int settings_message_template_deleted=0x7f05000a;
	    public static final int settings_cannot_empty_message_template=0x7f05000b;
	    public static final int settings_message_template_not_added=0x7f05000c;
	    public static final int settings_message_selected_for_delete=0x7f05000d;
	    public static final int shared_user_label=0x7f050015;
	    public static final int extra_extension_shared_user_label=0x7f050016;
	    public static final int outgoing_message_1=0x7f050017;
	    public static final int outgoing_message_2=0x7f050018;
	    public static final int outgoing_message_3=0x7f050019;
	    public static final int outgoing_message_4=0x7f05001a;
	    public static final int outgoing_message_5=0x7f05001b;
	    public static final int outgoing_message_6=0x7f05001c;
	    public static final int outgoing_message_7=0x7f05001d;
	    public static final int outgoing_message_8=0x7f05001e;
	    public static final int outgoing_message_9=0x7f05001f;
	    public static final int outgoing_message_10=0x7f050020;
	    public static final int outgoing_message_11=0x7f050021;
	    public static final int outgoing_message_12=0x7f050022;
	    public static final int outgoing_message_13=0x7f050023;
	    public static final int outgoing_message_14=0x7f050024;
	    public static final int sending=0x7f050025;
	    public static final int no_message_template=0x7f050026;
	    public static final int permission_notices_extension=0x7f05002b;
	    public static final int extension_name=0x7f05002d;
	    public static final int action_send_predefined_sms=0x7f050032;
	    public static final int action_reply=0x7f050033;
	    public static final int default_predefined_sms=0x7f050034;
	    public static final int callerinfo_unknown=0x7f050035;
	    public static final int callerinfo_private_num=0x7f050036;
	    public static final int callerinfo_payphone=0x7f050037;
	    public static final int title_predefined_sms=0x7f050038;
	    public static final int summary_predefined_sms=0x7f050039;
	    public static final int message_not_sent=0x7f05003f;
	    public static final int source_name_error_tts=0x7f050042;
    }
    public static final class style {
    	
    	public static final int ExtensionLightTheme=0x7f090000;
    }

    public static final class dimen {
        public static final int headset_pro_text_size=0x7f070000;
        public static final int headset_pro_control_width=0x7f070001;
        public static final int headset_pro_control_height=0x7f070002;
        public static final int smart_watch_control_width=0x7f070003;
        public static final int smart_watch_control_height=0x7f070004;
        public static final int smart_watch_widget_width_outer=0x7f070005;
        public static final int smart_watch_widget_height_outer=0x7f070006;
        public static final int smart_watch_widget_width_inner=0x7f070007;
        public static final int smart_watch_widget_height_inner=0x7f070008;
        public static final int smart_watch_widget_text_background_width=0x7f070009;
        public static final int smart_watch_widget_text_background_height=0x7f07000a;
        public static final int smart_watch_text_size_normal=0x7f07000b;
        public static final int smart_watch_text_size_small=0x7f07000c;
        public static final int smart_watch_text_size_widget_name=0x7f07000d;
        public static final int smart_watch_text_size_widget_time=0x7f07000e;
        public static final int smart_watch_text_size_widget_text=0x7f07000f;
        public static final int smart_watch_text_size_widget_badge=0x7f070010;
        public static final int smart_watch_2_control_width=0x7f070011;
        public static final int smart_watch_2_control_height=0x7f070012;
        public static final int smart_watch_2_statusbar_height=0x7f070013;
        public static final int smart_watch_2_widget_width=0x7f070014;
        public static final int smart_watch_2_widget_height=0x7f070015;
        public static final int smart_watch_2_widget_cell_width=0x7f070016;
        public static final int smart_watch_2_widget_cell_height=0x7f070017;
        public static final int smart_watch_2_text_size_large=0x7f070018;
        public static final int smart_watch_2_text_size_medium=0x7f070019;
        public static final int smart_watch_2_text_size_small=0x7f07001a;
        public static final int gallery_height=0x7f07001b;
        public static final int button_width_109=0x7f07001c;
        public static final int button_width_110=0x7f07001d;
        public static final int button_height_48=0x7f07001e;
        public static final int button_height_43=0x7f07001f;
        public static final int divider_width=0x7f070020;
        public static final int text_frame_height=0x7f070021;
        public static final int text_frame_width=0x7f070022;
        public static final int text_selected_frame_height=0x7f070023;
        public static final int text_selected_frame_width=0x7f070024;
        public static final int emoticon_frame_size=0x7f070025;
        public static final int emoticon_selected_frame_size=0x7f070026;
        public static final int emoticon_gallery_frame_size=0x7f070027;
        public static final int emoticon_size=0x7f070028;
    }

    public static final class color {
        public static final int smart_watch_text_color_grey=0x7f080000;
        public static final int smart_watch_text_color_orange=0x7f080001;
        public static final int smart_watch_text_color_white=0x7f080002;
        public static final int smart_watch_2_text_color_grey=0x7f080003;
        public static final int smart_watch_2_text_color_orange=0x7f080004;
        public static final int smart_watch_2_text_color_white=0x7f080005;
        public static final int message_color=0x7f080006;
        public static final int selected=0x7f080007;
        public static final int button_normal=0x7f080008;
        public static final int divider_black=0x7f080009;
        public static final int divider_gray=0x7f08000a;
    }

    public static final class styleable {
    	
    	public static final int TimeLayout_gravity = 0;
    	public static final int TimeLayout_timeOffset = 1;
    	
    	public static final int[] TimeLayout = {
    		0x7f010000, 0x7f010001
    	};
    	
    	public static final int TimeView_textSize = 0;
    	public static final int TimeView_textArray = 1;
    	public static final int TimeView_timeType = 2;
    	public static final int TimeView_template = 3;
    	public static final int TimeView_fontPath = 4;
    	
    	public static final int[] TimeView = {
    		0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
    	};
    	

    }

}
