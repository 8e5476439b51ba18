package com.tencent.wglogin.connect;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 0x7f0401d2;
        public static final int fontProviderAuthority = 0x7f0401d4;
        public static final int fontProviderCerts = 0x7f0401d5;
        public static final int fontProviderFetchStrategy = 0x7f0401d6;
        public static final int fontProviderFetchTimeout = 0x7f0401d7;
        public static final int fontProviderPackage = 0x7f0401d8;
        public static final int fontProviderQuery = 0x7f0401d9;
        public static final int fontStyle = 0x7f0401db;
        public static final int fontWeight = 0x7f0401dd;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0601c6;
        public static final int notification_icon_bg_color = 0x7f0601c7;
        public static final int notification_material_background_media_default_color = 0x7f0601c8;
        public static final int primary_text_default_material_dark = 0x7f0601cd;
        public static final int ripple_material_light = 0x7f0601d7;
        public static final int secondary_text_default_material_dark = 0x7f0601d8;
        public static final int secondary_text_default_material_light = 0x7f0601d9;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07008d;
        public static final int compat_button_inset_vertical_material = 0x7f07008e;
        public static final int compat_button_padding_horizontal_material = 0x7f07008f;
        public static final int compat_button_padding_vertical_material = 0x7f070090;
        public static final int compat_control_corner_material = 0x7f070091;
        public static final int notification_action_icon_size = 0x7f0702f2;
        public static final int notification_action_text_size = 0x7f0702f3;
        public static final int notification_big_circle_margin = 0x7f0702f4;
        public static final int notification_content_margin_start = 0x7f0702f5;
        public static final int notification_large_icon_height = 0x7f0702f6;
        public static final int notification_large_icon_width = 0x7f0702f7;
        public static final int notification_main_column_padding_top = 0x7f0702f8;
        public static final int notification_media_narrow_margin = 0x7f0702f9;
        public static final int notification_right_icon_size = 0x7f0702fa;
        public static final int notification_right_side_padding_top = 0x7f0702fb;
        public static final int notification_small_icon_background_padding = 0x7f0702fc;
        public static final int notification_small_icon_size_as_large = 0x7f0702fd;
        public static final int notification_subtext_size = 0x7f0702fe;
        public static final int notification_top_pad = 0x7f0702ff;
        public static final int notification_top_pad_large_text = 0x7f070300;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08029c;
        public static final int notification_bg = 0x7f08029d;
        public static final int notification_bg_low = 0x7f08029e;
        public static final int notification_bg_low_normal = 0x7f08029f;
        public static final int notification_bg_low_pressed = 0x7f0802a0;
        public static final int notification_bg_normal = 0x7f0802a1;
        public static final int notification_bg_normal_pressed = 0x7f0802a2;
        public static final int notification_icon_background = 0x7f0802a3;
        public static final int notification_template_icon_bg = 0x7f0802a4;
        public static final int notification_template_icon_low_bg = 0x7f0802a5;
        public static final int notification_tile_bg = 0x7f0802a6;
        public static final int notify_panel_notification_icon_bg = 0x7f0802a9;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 0x7f0a0061;
        public static final int action_container = 0x7f0a006a;
        public static final int action_divider = 0x7f0a006c;
        public static final int action_image = 0x7f0a0070;
        public static final int action_text = 0x7f0a0078;
        public static final int actions = 0x7f0a0079;
        public static final int async = 0x7f0a00a6;
        public static final int blocking = 0x7f0a00d4;
        public static final int cancel_action = 0x7f0a0101;
        public static final int chronometer = 0x7f0a011c;
        public static final int end_padder = 0x7f0a01fb;
        public static final int forever = 0x7f0a024a;
        public static final int icon = 0x7f0a02d4;
        public static final int icon_group = 0x7f0a02d8;
        public static final int info = 0x7f0a02f0;
        public static final int italic = 0x7f0a0300;
        public static final int line1 = 0x7f0a036e;
        public static final int line3 = 0x7f0a036f;
        public static final int media_actions = 0x7f0a03c1;
        public static final int normal = 0x7f0a0428;
        public static final int notification_background = 0x7f0a042b;
        public static final int notification_main_column = 0x7f0a042c;
        public static final int notification_main_column_container = 0x7f0a042d;
        public static final int right_icon = 0x7f0a04ca;
        public static final int right_side = 0x7f0a04cb;
        public static final int status_bar_latest_event_content = 0x7f0a0568;
        public static final int text = 0x7f0a05d4;
        public static final int text2 = 0x7f0a05d5;
        public static final int time = 0x7f0a05f0;
        public static final int title = 0x7f0a05f6;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0b0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0b0043;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0d018f;
        public static final int notification_action_tombstone = 0x7f0d0190;
        public static final int notification_media_action = 0x7f0d0191;
        public static final int notification_media_cancel_action = 0x7f0d0192;
        public static final int notification_template_big_media = 0x7f0d0193;
        public static final int notification_template_big_media_custom = 0x7f0d0194;
        public static final int notification_template_big_media_narrow = 0x7f0d0195;
        public static final int notification_template_big_media_narrow_custom = 0x7f0d0196;
        public static final int notification_template_custom_big = 0x7f0d0197;
        public static final int notification_template_icon_group = 0x7f0d0198;
        public static final int notification_template_lines_media = 0x7f0d0199;
        public static final int notification_template_media = 0x7f0d019a;
        public static final int notification_template_media_custom = 0x7f0d019b;
        public static final int notification_template_part_chronometer = 0x7f0d019c;
        public static final int notification_template_part_time = 0x7f0d019d;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f1001e0;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f11019d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f11019e;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11019f;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1101a0;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1101a1;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f1101a2;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1101a3;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1101a4;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1101a5;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1101a6;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1102be;
        public static final int Widget_Compat_NotificationActionText = 0x7f1102bf;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int FontFamily_fontProviderSystemFontFamily = 0x00000006;
        public static final int[] FontFamily = {
                0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7,
                0x7f0401d8, 0x7f0401d9, 0x7f0401da
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0401d2, 0x7f0401db, 0x7f0401dc,
                0x7f0401dd, 0x7f04051d
        };

        private styleable() {
        }
    }
}
