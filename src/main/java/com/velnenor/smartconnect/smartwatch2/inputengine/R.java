package com.velnenor.smartconnect.smartwatch2.inputengine;

/**
 * The class R holds the ids of the resources of this package.
 */
public final class R {

    public static final class drawable {
        public static final int badge_counter = 0x7f020009;
        public static final int emoticons_normal = 0x7f020025;
        public static final int emoticons_selected = 0x7f020026;
        public static final int gen_background_dark = 0x7f020028;
        public static final int gen_cancel_icon_2 = 0x7f020029;
        public static final int gen_message_send_2 = 0x7f02002a;
        public static final int headset_pro_cancel_icn = 0x7f02002b;
        public static final int headset_pro_focus_xs_icn = 0x7f02002c;
        public static final int headset_pro_ok_icn = 0x7f02002d;
        public static final int text_message_normal = 0x7f020035;
        public static final int text_message_selected = 0x7f020036;
        public static final int widget_frame = 0x7f020038;
        public static final int text_bg = 0x7f020034;

        public static final int animation_progress_1 = 0x7f020004;
        public static final int animation_progress_2 = 0x7f020005;
        public static final int animation_progress_3 = 0x7f020006;
        public static final int animation_progress_4 = 0x7f020007;
        public static final int animation_progress_5 = 0x7f020008;

        public static final int conv_smiley_angry = 0x7f02000a;
        public static final int conv_smiley_crying_face = 0x7f02000b;
        public static final int conv_smiley_devious = 0x7f02000c;
        public static final int conv_smiley_drunk = 0x7f02000d;
        public static final int conv_smiley_embarassed = 0x7f02000e;
        public static final int conv_smiley_foot_in_mouth = 0x7f02000f;
        public static final int conv_smiley_happy = 0x7f020010;
        public static final int conv_smiley_indifferent = 0x7f020011;
        public static final int conv_smiley_innocent = 0x7f020012;
        public static final int conv_smiley_kiss = 0x7f020013;
        public static final int conv_smiley_love = 0x7f020014;
        public static final int conv_smiley_mohawk = 0x7f020015;
        public static final int conv_smiley_nerd = 0x7f020016;
        public static final int conv_smiley_rose = 0x7f020017;
        public static final int conv_smiley_sad = 0x7f020018;
        public static final int conv_smiley_secret = 0x7f020019;
        public static final int conv_smiley_skeptical = 0x7f02001a;
        public static final int conv_smiley_squiggle_mouth = 0x7f02001b;
        public static final int conv_smiley_sunglasses = 0x7f02001c;
        public static final int conv_smiley_surprise = 0x7f02001d;
        public static final int conv_smiley_tougue_out = 0x7f02001e;
        public static final int conv_smiley_very_happy = 0x7f02001f;
        public static final int conv_smiley_wink = 0x7f020020;
        public static final int conv_smiley_wtf = 0x7f020021;
        public static final int conv_smiley_yelling = 0x7f020022;
    }

    public static final class dimen {
        public static final int headset_pro_text_size = 0x7F070000;
        public static final int headset_pro_control_width = 0x7F070001;
        public static final int headset_pro_control_height = 0x7F070002;

        public static final int smart_watch_control_width = 0x7F070003;
        public static final int smart_watch_control_height = 0x7F070004;

        public static final int smart_watch_widget_width_outer = 0x7F070005;
        public static final int smart_watch_widget_height_outer = 0x7F070006;

        public static final int smart_watch_widget_width_inner = 0x7F070007;
        public static final int smart_watch_widget_height_inner = 0x7F070008;

        public static final int smart_watch_widget_text_background_width = 0x7F070009;
        public static final int smart_watch_widget_text_background_height = 0x7F07000A;

        public static final int smart_watch_text_size_normal = 0x7F07000B;
        public static final int smart_watch_text_size_small = 0x7F07000C;
        public static final int smart_watch_text_size_widget_name = 0x7F07000D;
        public static final int smart_watch_text_size_widget_time = 0x7F07000E;
        public static final int smart_watch_text_size_widget_text = 0x7F07000F;
        public static final int smart_watch_text_size_widget_badge = 0x7F070010;

        public static final int smart_watch_2_widget_width = 0x7F070014;
        public static final int smart_watch_2_widget_height = 0x7F070015;
        public static final int smart_watch_2_widget_cell_width = 0x7F070016;
        public static final int smart_watch_2_widget_cell_height = 0x7F070017;

        public static final int smart_watch_2_control_width = 0x7F070011;
        public static final int smart_watch_2_control_height = 0x7F070012;

        public static final int smart_watch_2_statusbar_height = 0x7F070013;

        public static final int smart_watch_2_text_size_large = 0x7F070018;
        public static final int smart_watch_2_text_size_medium = 0x7F070019;
        public static final int smart_watch_2_text_size_small = 0x7F07001A;

        public static final int gallery_height = 0x7F07001B;

        public static final int button_width_110 = 0x7F07001D;
        public static final int button_width_109 = 0x7F07001C;
        public static final int button_height_48 = 0x7F07001E;
        public static final int button_height_43 = 0x7F07001F;

        public static final int divider_width = 0x7F070020;

        public static final int text_frame_height = 0x7F070021;
        public static final int text_frame_width = 0x7F070022;

        public static final int text_selected_frame_height = 0x7F070023;
        public static final int text_selected_frame_width = 0x7F070024;

        public static final int emoticon_frame_size = 0x7F070025;
        public static final int emoticon_selected_frame_size = 0x7F070026;

        public static final int emoticon_gallery_frame_size = 0x7F070027;
        public static final int emoticon_size = 0x7F070028;
    }

    public static final class string {

        public static final int app_name = 0x7F050014;
        public static final int shared_user_label = 0x7f050015;
        public static final int extra_extension_shared_user_label = 0x7f050016;

        public static final int outgoing_message_1 = 0x7f050017;
        public static final int outgoing_message_2 = 0x7f050018;
        public static final int outgoing_message_3 = 0x7f050019;
        public static final int outgoing_message_4 = 0x7f05001a;
        public static final int outgoing_message_5 = 0x7f05001b;
        public static final int outgoing_message_6 = 0x7f05001c;
        public static final int outgoing_message_7 = 0x7f05001d;
        public static final int outgoing_message_8 = 0x7f05001e;
        public static final int outgoing_message_9 = 0x7f05001f;
        public static final int outgoing_message_10 = 0x7f050020;
        public static final int outgoing_message_11 = 0x7f050021;
        public static final int outgoing_message_12 = 0x7f050022;
        public static final int outgoing_message_13 = 0x7f050023;
        public static final int outgoing_message_14 = 0x7f050024;

        public static final int sending = 0x7f050025;
        public static final int no_message_template = 0x7f050026;
    }

    public static final class id {

        public static final int gallery_emoticon = 0x7F060028;
        public static final int emoticon_gallery = 0x7F060029;
        public static final int toggle_button_text = 0x7F06002A;
        public static final int toggle_button_emoticon = 0x7F06002B;
        public static final int gallery_message = 0x7F06002C;
        public static final int text_gallery = 0x7F06002D;
        public static final int gallery_text_empty = 0x7F06002E;
        public static final int send_text = 0x7F06003D;
        public static final int button_send = 0x7F06003C;
        public static final int button_cancel = 0x7F06003B;
        public static final int send_emoticon = 0x7F06003A;

        public static final int smart_watch_notification_widget_background = 0x7F06003F;
        public static final int smart_watch_notification_widget_text_background = 0x7F060040;
        public static final int smart_watch_notification_widget_text_name = 0x7F060043;
        public static final int smart_watch_notification_widget_text_time = 0x7F060041;
        public static final int smart_watch_notification_widget_text_title = 0x7F060042;
        public static final int smart_watch_widget_custom_image = 0x7F060044;
        public static final int smart_watch_widget_custom_text_view = 0x7F060045;

        public static final int smart_watch_widget_icon = 0x7F060046;
        public static final int smart_watch_widget_event_counter_badge = 0x7F060047;
        public static final int smart_watch_widget_event_counter_text = 0x7F060048;

        public static final int animated_image = 0x7F06003E;

        public static final int constant = 0x7f060008;

        public static final int top = 0x7f060000;
        public static final int bottom = 0x7f060001;
        public static final int left = 0x7f060002;
        public static final int right = 0x7f060003;

        public static final int center = 0x7f060006;
        public static final int center_vertical = 0x7f060004;
        public static final int center_horizontal = 0x7f060005;

        public static final int match_parent = 0x7f060007;
        public static final int seconds = 0x7f060009;
        public static final int minutes = 0x7f06000c;
        public static final int hours = 0x7f06000f;

        public static final int seconds_digit1 = 0x7f06000b;
        public static final int seconds_digit2 = 0x7f06000a;

        public static final int minutes_digit1 = 0x7f06000e;
        public static final int minutes_digit2 = 0x7f06000d;

        public static final int hours_digit1 = 0x7f060011;
        public static final int hours_digit2 = 0x7f060010;

        public static final int days_of_week = 0x7f060012;
        public static final int days_of_month = 0x7f060013;
        public static final int days_of_month_digit1 = 0x7f060015;
        public static final int days_of_month_digit2 = 0x7f060014;

        public static final int days_of_year = 0x7f060016;
        public static final int days_of_year_digit1 = 0x7f060019;
        public static final int days_of_year_digit2 = 0x7f060018;
        public static final int days_of_year_digit3 = 0x7f060017;

        public static final int months = 0x7f06001a;
        public static final int months_digit1 = 0x7f06001c;
        public static final int months_digit2 = 0x7f06001b;

        public static final int years_digit1 = 0x7f060020;
        public static final int years_digit2 = 0x7f06001f;
        public static final int years_digit3 = 0x7f06001e;
        public static final int years_digit4 = 0x7f06001d;

        public static final int am_pm = 0x7f060021;

        public static final int hours_fine = 0x7f060022;
    }

    public static final class layout {

        public static final int gallery_emoticon_item = 0x7F030003;
        public static final int gallery_emoticon_screen = 0x7F030004;
        public static final int gallery_text_item = 0x7F030005;
        public static final int gallery_text_screen = 0x7F030006;
        public static final int send_emoticon_screen = 0x7F03000C;
        public static final int send_text_screen = 0x7F03000D;
        public static final int sending_screen = 0x7F03000E;

        public static final int smart_watch_widget = 0x7F030010;
        public static final int smart_watch_notification_widget = 0x7F03000F;
    }

    public static final class attr {
        public static final int gravity = 0x7f010000;
        public static final int timeOffset = 0x7f010001;

        public static final int textSize = 0x7f010002;
        public static final int textArray = 0x7f010003;
        public static final int timeType = 0x7f010004;
        public static final int template = 0x7f010005;
        public static final int fontPath = 0x7f010006;
    }

    public static final class color {
        public static final int smart_watch_text_color_white = 0x7f080002;
        public static final int smart_watch_text_color_orange = 0x7f080001;
        public static final int smart_watch_text_color_grey = 0x7f080000;

        public static final int smart_watch_2_text_color_white = 0x7f080005;
        public static final int smart_watch_2_text_color_orange = 0x7f080004;
        public static final int smart_watch_2_text_color_grey = 0x7f080003;

        public static final int message_color = 0x7F080006;
        public static final int selected = 0x7F080007;
        public static final int button_normal = 0x7F080008;
        public static final int divider_black = 0x7F080009;
        public static final int divider_gray = 0x7F08000A;
    }

    public static final class styleable {

        public static final int[] TimeView = {
            R.attr.textSize,
            R.attr.textArray,
            R.attr.timeType,
            R.attr.template,
            R.attr.fontPath
        };

        public static final int TimeView_textSize = 0;
        public static final int TimeView_textArray = 1;
        public static final int TimeView_timeType = 2;
        public static final int TimeView_template = 3;
        public static final int TimeView_fontPath = 4;

        public static final int[] TimeLayout = {
            R.attr.gravity,
            R.attr.timeOffset
        };

        public static final int TimeLayout_gravity = 0;
        public static final int TimeLayout_timeOffset = 1;
    }
}
