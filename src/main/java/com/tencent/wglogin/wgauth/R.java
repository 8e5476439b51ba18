package com.tencent.wglogin.wgauth;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130969042;
        public static final int fontProviderAuthority = 2130969044;
        public static final int fontProviderCerts = 2130969045;
        public static final int fontProviderFetchStrategy = 2130969046;
        public static final int fontProviderFetchTimeout = 2130969047;
        public static final int fontProviderPackage = 2130969048;
        public static final int fontProviderQuery = 2130969049;
        public static final int fontStyle = 2130969051;
        public static final int fontWeight = 2130969053;
        private attr() {
        }
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {
        }
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131100102;
        public static final int notification_icon_bg_color = 2131100103;
        public static final int notification_material_background_media_default_color = 2131100104;
        public static final int primary_text_default_material_dark = 2131100109;
        public static final int ripple_material_light = 2131100119;
        public static final int secondary_text_default_material_dark = 2131100120;
        public static final int secondary_text_default_material_light = 2131100121;
        private color() {
        }
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165325;
        public static final int compat_button_inset_vertical_material = 2131165326;
        public static final int compat_button_padding_horizontal_material = 2131165327;
        public static final int compat_button_padding_vertical_material = 2131165328;
        public static final int compat_control_corner_material = 2131165329;
        public static final int notification_action_icon_size = 2131165938;
        public static final int notification_action_text_size = 2131165939;
        public static final int notification_big_circle_margin = 2131165940;
        public static final int notification_content_margin_start = 2131165941;
        public static final int notification_large_icon_height = 2131165942;
        public static final int notification_large_icon_width = 2131165943;
        public static final int notification_main_column_padding_top = 2131165944;
        public static final int notification_media_narrow_margin = 2131165945;
        public static final int notification_right_icon_size = 2131165946;
        public static final int notification_right_side_padding_top = 2131165947;
        public static final int notification_small_icon_background_padding = 2131165948;
        public static final int notification_small_icon_size_as_large = 2131165949;
        public static final int notification_subtext_size = 2131165950;
        public static final int notification_top_pad = 2131165951;
        public static final int notification_top_pad_large_text = 2131165952;
        private dimen() {
        }
    }
    public static final class drawable {
        public static final int notification_action_background = 2131231388;
        public static final int notification_bg = 2131231389;
        public static final int notification_bg_low = 2131231390;
        public static final int notification_bg_low_normal = 2131231391;
        public static final int notification_bg_low_pressed = 2131231392;
        public static final int notification_bg_normal = 2131231393;
        public static final int notification_bg_normal_pressed = 2131231394;
        public static final int notification_icon_background = 2131231395;
        public static final int notification_template_icon_bg = 2131231396;
        public static final int notification_template_icon_low_bg = 2131231397;
        public static final int notification_tile_bg = 2131231398;
        public static final int notify_panel_notification_icon_bg = 2131231401;
        private drawable() {
        }
    }
    public static final class id {
        public static final int action0 = 2131361889;
        public static final int action_container = 2131361898;
        public static final int action_divider = 2131361900;
        public static final int action_image = 2131361904;
        public static final int action_text = 2131361912;
        public static final int actions = 2131361913;
        public static final int async = 2131361959;
        public static final int blocking = 2131362004;
        public static final int cancel_action = 2131362049;
        public static final int chronometer = 2131362076;
        public static final int end_padder = 2131362299;
        public static final int forever = 2131362378;
        public static final int icon = 2131362516;
        public static final int icon_group = 2131362520;
        public static final int info = 2131362544;
        public static final int italic = 2131362560;
        public static final int line1 = 2131362670;
        public static final int line3 = 2131362671;
        public static final int media_actions = 2131362753;
        public static final int normal = 2131362856;
        public static final int notification_background = 2131362859;
        public static final int notification_main_column = 2131362860;
        public static final int notification_main_column_container = 2131362861;
        public static final int right_icon = 2131363018;
        public static final int right_side = 2131363019;
        public static final int status_bar_latest_event_content = 2131363176;
        public static final int text = 2131363284;
        public static final int text2 = 2131363285;
        public static final int time = 2131363312;
        public static final int title = 2131363318;
        private id() {
        }
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427395;
        private integer() {
        }
    }
    public static final class layout {
        public static final int notification_action = 2131558799;
        public static final int notification_action_tombstone = 2131558800;
        public static final int notification_media_action = 2131558801;
        public static final int notification_media_cancel_action = 2131558802;
        public static final int notification_template_big_media = 2131558803;
        public static final int notification_template_big_media_custom = 2131558804;
        public static final int notification_template_big_media_narrow = 2131558805;
        public static final int notification_template_big_media_narrow_custom = 2131558806;
        public static final int notification_template_custom_big = 2131558807;
        public static final int notification_template_icon_group = 2131558808;
        public static final int notification_template_lines_media = 2131558809;
        public static final int notification_template_media = 2131558810;
        public static final int notification_template_media_custom = 2131558811;
        public static final int notification_template_part_chronometer = 2131558812;
        public static final int notification_template_part_time = 2131558813;
        private layout() {
        }
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755488;
        private string() {
        }
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820957;
        public static final int TextAppearance_Compat_Notification_Info = 2131820958;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820959;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820960;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820961;
        public static final int TextAppearance_Compat_Notification_Media = 2131820962;
        public static final int TextAppearance_Compat_Notification_Time = 2131820963;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820964;
        public static final int TextAppearance_Compat_Notification_Title = 2131820965;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820966;
        public static final int Widget_Compat_NotificationActionContainer = 2131821246;
        public static final int Widget_Compat_NotificationActionText = 2131821247;
        private style() {
        }
    }
    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {
            2130969044, 2130969045, 2130969046, 2130969047,
            2130969048, 2130969049, 2130969050
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130969042, 2130969051, 2130969052, 2130969053, 2130969885
        };
        private styleable() {
        }
    }
}
