package com.netease.ntunisdk.qrcode;

public final class R {
    public static final class bool {
        public static final int unisdk__config_landscape = 2131034123;
        public static final int unisdk_common_isTablet = 2131034112;
    }

    public static final class color {
        public static final int ntunisdk_corner_color = 2130968798;
        public static final int ntunisdk_head_bg = 2130968799;
        public static final int ntunisdk_head_text = 2130968800;
        public static final int ntunisdk_laser_color = 2130968801;
        public static final int ntunisdk_result_point_color = 2130968802;
        public static final int ntunisdk_result_view = 2130968803;
        public static final int ntunisdk_viewfinder_frame = 2130968804;
        public static final int ntunisdk_viewfinder_mask = 2130968805;
        public static final int unisdk__anti_addiction_font_13 = 2130968768;
        public static final int unisdk__anti_addiction_font_15 = 2130968769;
        public static final int unisdk__font_h15 = 2130968770;
        public static final int unisdk__font_h15_pressed = 2130968771;
        public static final int unisdk__font_h16 = 2130968772;
        public static final int unisdk__transparent = 2130968773;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2130968774;
    }

    public static final class dimen {
        public static final int ntunisdk_camera_text_size = 2131099870;
        public static final int ntunisdk_cature_view__btns_layout_h = 2131099871;
        public static final int ntunisdk_cature_view__btns_layout_w = 2131099872;
        public static final int ntunisdk_head_text_size = 2131099873;
        public static final int unisdk__anti_addiction_dialog_width = 2131099820;
        public static final int unisdk__anti_addiction_font_13 = 2131099821;
        public static final int unisdk__anti_addiction_font_15 = 2131099822;
        public static final int unisdk__btn_02_height = 2131099823;
        public static final int unisdk__btn_02_width = 2131099824;
        public static final int unisdk__dialog_content_max_height = 2131099825;
        public static final int unisdk__font_h15 = 2131099826;
        public static final int unisdk__font_h16 = 2131099827;
        public static final int unisdk__shadow_btn_02_landscape_height = 2131099828;
        public static final int unisdk__space_10 = 2131099829;
        public static final int unisdk__space_15 = 2131099830;
        public static final int unisdk__space_20 = 2131099831;
        public static final int unisdk__space_5 = 2131099832;
        public static final int unisdk__space_53 = 2131099833;
        public static final int unisdk__space_6 = 2131099834;
        public static final int unisdk__space_9 = 2131099835;
        public static final int unisdk__window_inner_02_height = 2131099836;
        public static final int unisdk__window_inner_02_width = 2131099837;
    }

    public static final class drawable {
        public static final int ntunisdk_back = 2130838122;
        public static final int ntunisdk_open_album = 2130838123;
        public static final int ntunisdk_open_album_selected = 2130838124;
        public static final int ntunisdk_open_album_selector = 2130838120;
        public static final int ntunisdk_open_flash = 2130838125;
        public static final int ntunisdk_open_flash_selected = 2130838126;
        public static final int ntunisdk_open_flash_selector = 2130838121;
        public static final int unisdk_alert_dialog__img_bg = 2130838063;
        public static final int unisdk_alert_dialog__negative_btn = 2130838061;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2130838064;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2130838065;
        public static final int unisdk_alert_dialog__positive_btn = 2130838062;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2130838066;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2130838067;
        public static final int unisdk_webview_close = 2130837540;
    }

    public static final class id {
        public static final int btns_layout = 2131297092;
        public static final int ntunisdk_auto_focus = 2131297093;
        public static final int ntunisdk_decode = 2131297094;
        public static final int ntunisdk_decode_failed = 2131297095;
        public static final int ntunisdk_decode_succeeded = 2131297096;
        public static final int ntunisdk_encode_failed = 2131297097;
        public static final int ntunisdk_encode_succeeded = 2131297098;
        public static final int ntunisdk_head_rlt = 2131297099;
        public static final int ntunisdk_launch_product_query = 2131297100;
        public static final int ntunisdk_quit = 2131297101;
        public static final int ntunisdk_restart_preview = 2131297102;
        public static final int ntunisdk_return_scan_result = 2131297103;
        public static final int ntunisdk_scanner_toolbar_back = 2131297104;
        public static final int ntunisdk_scanner_toolbar_title = 2131297105;
        public static final int ntunisdk_scanner_view = 2131297106;
        public static final int ntunisdk_search_book_contents_failed = 2131297107;
        public static final int ntunisdk_search_book_contents_succeeded = 2131297108;
        public static final int ntunisdk_viewfinder_content = 2131297109;
        public static final int open_album_btn = 2131297110;
        public static final int open_flash_btn = 2131297111;
        public static final int progressBar1 = 2131296295;
        public static final int unisdk__alert_btn_divider = 2131297050;
        public static final int unisdk__alert_dialog_footer = 2131297051;
        public static final int unisdk__alert_dialog_selector = 2131297052;
        public static final int unisdk__alert_message = 2131297053;
        public static final int unisdk__alert_negative = 2131297054;
        public static final int unisdk__alert_positive = 2131297055;
        public static final int unisdk__alert_title = 2131297056;
    }

    public static final class layout {
        public static final int ntunisdk_scanner_land = 2130903263;
        public static final int ntunisdk_scanner_port = 2130903264;
        public static final int unisdk_alert_dialog_view = 2130903253;
        public static final int unisdk_webview_progressdialog = 2130903049;
    }

    public static final class raw {
        public static final int ntunisdk_beep = 2131689473;
    }

    public static final class string {
        public static final int camera_permission_cancel = 2131165659;
        public static final int camera_permission_sure = 2131165660;
        public static final int need_camera_permission = 2131165661;
        public static final int ntunisdk_camera_tips = 2131165668;
        public static final int ntunisdk_head_tv = 2131165669;
        public static final int ntunisdk_scan_fail = 2131165670;
        public static final int ntunisdk_scan_tips = 2131165671;
        public static final int ntunisdk_storage_tips = 2131165672;
        public static final int permission_rationale_tip = 2131165673;
        public static final int unisdk_alert_dialog_info = 2131165635;
        public static final int unisdk_alert_dialog_positive = 2131165636;
        public static final int unisdk_alert_dialog_tips = 2131165637;
    }

    public static final class style {
        public static final int NeteaseUniSDK = 2131231124;
        public static final int NeteaseUniSDK_AlertDialog = 2131231137;
        public static final int NeteaseUniSDK_AntiAddiction = 2131231125;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 2131231126;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 2131231127;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 2131231128;
        public static final int NeteaseUniSDK_FontTheme = 2131231129;
        public static final int NeteaseUniSDK_FontTheme_H15 = 2131231130;
        public static final int NeteaseUniSDK_FontTheme_H16 = 2131231131;
        public static final int NeteaseUniSDK_Shadow = 2131231132;
        public static final int NeteaseUniSDK_Shadow_02 = 2131231133;
        public static final int NeteaseUniSDK_Window = 2131231134;
        public static final int NeteaseUniSDK_Window_02 = 2131231135;
        public static final int NeteaseUniSDK_Window_02_Dialog = 2131231136;
        public static final int unisdk_webview_dialog = 2131230721;
    }

    public static final class xml {
        public static final int qr_provider_paths = 2131492867;
    }
}
