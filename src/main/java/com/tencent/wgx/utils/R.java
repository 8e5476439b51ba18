package com.tencent.wgx.utils;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int list_dialog_bg = 0x7f060166;
        public static final int list_dialog_color_19 = 0x7f060167;
        public static final int list_dialog_color_21 = 0x7f060168;
        public static final int list_dialog_color_25 = 0x7f060169;
        public static final int list_dialog_item_bg = 0x7f06016a;

        private color() {
        }
    }

    public static final class dimen {
        public static final int list_dialog_action_item_height = 0x7f070203;
        public static final int list_dialog_text_size_3 = 0x7f070204;
        public static final int list_dialog_text_size_5 = 0x7f070205;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int bg_dialog_common = 0x7f08006a;
        public static final int bg_toast = 0x7f08006c;
        public static final int dialog_item_bkg = 0x7f0800ea;
        public static final int selector_common_click = 0x7f080309;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_negative = 0x7f0a0076;
        public static final int action_positive = 0x7f0a0077;
        public static final int close_btn_view = 0x7f0a0129;
        public static final int dialog_action_container = 0x7f0a01c2;
        public static final int dialog_content = 0x7f0a01c4;
        public static final int dialog_item_text = 0x7f0a01c5;
        public static final int dialog_items = 0x7f0a01c6;
        public static final int iv_toast_icon = 0x7f0a0316;
        public static final int separator = 0x7f0a0510;
        public static final int title = 0x7f0a05f6;
        public static final int title_container = 0x7f0a0608;
        public static final int title_divider = 0x7f0a0609;
        public static final int tv_negative = 0x7f0a0644;
        public static final int tv_positive = 0x7f0a0646;
        public static final int tv_toast_msg = 0x7f0a064f;

        private id() {
        }
    }

    public static final class layout {

        public static final int dialog_item_layout = 0x7f0d008b;
        public static final int layout_dialog_action_bottom = 0x7f0d00db;
        public static final int layout_dialog_action_list = 0x7f0d00dc;
        public static final int layout_dialog_alert = 0x7f0d00dd;
        public static final int toast_container = 0x7f0d01e8;

        private layout() {
        }
    }

    public static final class string {

        public static final int common_network_error_string = 0x7f10007f;

        private string() {
        }
    }

    public static final class style {
        public static final int ActivityTranslucent = 0x7f110003;
        public static final int DialogTransparent = 0x7f110102;
        public static final int common_dialog = 0x7f1103bc;
        public static final int dialog_action = 0x7f1103be;
        public static final int dialog_message = 0x7f1103bf;
        public static final int dialog_negative_action = 0x7f1103c0;
        public static final int dialog_title = 0x7f1103c1;
        public static final int wegame_dialog = 0x7f1103d8;

        private style() {
        }
    }

    public static final class xml {
        public static final int util_code_provider_paths = 0x7f140009;

        private xml() {
        }
    }
}
