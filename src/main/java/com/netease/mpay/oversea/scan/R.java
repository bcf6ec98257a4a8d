package com.netease.mpay.oversea.scan;

/**
 * @hide
 */
public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int netease_mpay_codescanner__background_color_title_bar = 2130968787;
        public static final int netease_mpay_codescanner__background_color_title_bar_pressed = 2130968788;
        public static final int netease_mpay_codescanner__titlebar_confirm_background_pressed = 2130968792;
        public static final int netease_mpay_codescanner__titlebar_confirm_end_color = 2130968795;
        public static final int netease_mpay_codescanner__titlebar_confirm_font_color = 2130968793;
        public static final int netease_mpay_codescanner__titlebar_confirm_start_color = 2130968794;
        public static final int netease_mpay_codescanner__titlebar_scanner_background = 2130968789;
        public static final int netease_mpay_codescanner__titlebar_scanner_background_pressed = 2130968791;
        public static final int netease_mpay_codescanner__titlebar_scanner_font_color = 2130968790;
        public static final int netease_mpay_oversea__codescanner_alert_background_color = 2130968783;
        public static final int netease_mpay_oversea__codescanner_alert_btn_font_color = 2130968786;
        public static final int netease_mpay_oversea__codescanner_alert_divider = 2130968785;
        public static final int netease_mpay_oversea__codescanner_alert_font_color = 2130968784;
        public static final int netease_mpay_oversea__codescanner_background_color_finder_transparent = 2130968777;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_background_normal = 2130968781;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_background_pressed = 2130968782;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_color = 2130968780;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_positive_color = 2130968779;
        public static final int netease_mpay_oversea__codescanner_confirm_msg_font_color = 2130968778;
    }

    public static final class dimen {
        public static final int netease_mpay_oversea__codescanner_alert_divider = 2131099857;
        public static final int netease_mpay_oversea__codescanner_alert_font_size = 2131099856;
        public static final int netease_mpay_oversea__codescanner_alert_height = 2131099853;
        public static final int netease_mpay_oversea__codescanner_alert_width = 2131099852;
        public static final int netease_mpay_oversea__codescanner_button_height_53 = 2131099858;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_font_size = 2131099848;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_height = 2131099846;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_bottom_margin = 2131099850;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_top_margin = 2131099849;
        public static final int netease_mpay_oversea__codescanner_confirm_btn_top_margin = 2131099845;
        public static final int netease_mpay_oversea__codescanner_confirm_icon_height = 2131099841;
        public static final int netease_mpay_oversea__codescanner_confirm_icon_top_margin = 2131099842;
        public static final int netease_mpay_oversea__codescanner_confirm_icon_width = 2131099840;
        public static final int netease_mpay_oversea__codescanner_confirm_msg_font_size = 2131099844;
        public static final int netease_mpay_oversea__codescanner_confirm_msg_top_margin = 2131099843;
        public static final int netease_mpay_oversea__codescanner_confrim_btn_horizontal_margin = 2131099847;
        public static final int netease_mpay_oversea__codescanner_padding_20 = 2131099854;
        public static final int netease_mpay_oversea__codescanner_padding_45 = 2131099855;
        public static final int netease_mpay_oversea__codescanner_radius_3 = 2131099851;
        public static final int netease_mpay_oversea__codescanner_title_bar_back_margin = 2131099860;
        public static final int netease_mpay_oversea__codescanner_title_bar_back_size = 2131099859;
        public static final int netease_mpay_oversea__codescanner_title_bar_font_size = 2131099861;
        public static final int netease_mpay_oversea__codescanner_title_bar_height = 2131099862;
    }

    public static final class drawable {
        public static final int netease_mpay_oversea_codescanner__alert_dialog_background = 2130838081;
        public static final int netease_mpay_oversea_codescanner__confirm_back_background = 2130838082;
        public static final int netease_mpay_oversea_codescanner__confirm_icon = 2130838083;
        public static final int netease_mpay_oversea_codescanner__confirm_titlbar_background = 2130838084;
        public static final int netease_mpay_oversea_codescanner__ic_back = 2130838085;
        public static final int netease_mpay_oversea_codescanner__ic_back_black = 2130838086;
        public static final int netease_mpay_oversea_codescanner__scanner_back_background = 2130838087;
        public static final int netease_mpay_oversea_codescanner__scanner_confirm_btn_selector = 2130838088;
        public static final int netease_mpay_oversea_codescanner__title_bar_back = 2130838089;
    }

    public static final class id {
        public static final int netease_mpay_oversea__codescanner_alert_btn_negative = 2131297061;
        public static final int netease_mpay_oversea__codescanner_alert_btn_positive = 2131297059;
        public static final int netease_mpay_oversea__codescanner_alert_message = 2131297058;
        public static final int netease_mpay_oversea__codescanner_alert_sep = 2131297060;
        public static final int netease_mpay_oversea__codescanner_confirm_negative = 2131297065;
        public static final int netease_mpay_oversea__codescanner_confirm_positive = 2131297064;
        public static final int netease_mpay_oversea__codescanner_confirm_tip = 2131297063;
        public static final int netease_mpay_oversea__codescanner_title_bar_back = 2131297068;
        public static final int netease_mpay_oversea__codescanner_title_bar_back_ic = 2131297069;
        public static final int netease_mpay_oversea__codescanner_title_bar_title = 2131297070;
        public static final int netease_mpay_oversea__codescanner_titlebar = 2131297062;
        public static final int netease_mpay_oversea__codescanner_titlebar_root = 2131297067;
        public static final int progress = 2131297066;
        public static final int root_view = 2131297057;
    }

    public static final class layout {
        public static final int netease_mpay_oversea_codescanner__alert_dialog = 2130903255;
        public static final int netease_mpay_oversea_codescanner__confirm_login_layout = 2130903256;
        public static final int netease_mpay_oversea_codescanner__scanner_layout = 2130903257;
        public static final int netease_mpay_oversea_codescanner__title_bar = 2130903258;
    }

    public static final class raw {
        public static final int netease_mpay_codescanner_scanner_shutter = 2131689472;
    }

    public static final class string {
        public static final int netease_mpay_oversea__codescanner_confirm_cancel = 2131165645;
        public static final int netease_mpay_oversea__codescanner_confirm_login = 2131165644;
        public static final int netease_mpay_oversea__codescanner_confirm_tip = 2131165642;
        public static final int netease_mpay_oversea__codescanner_err = 2131165641;
        public static final int netease_mpay_oversea__codescanner_login_confirm = 2131165643;
        public static final int netease_mpay_oversea__codescanner_network_err_no_perr_certificate = 2131165651;
        public static final int netease_mpay_oversea__codescanner_network_err_no_perr_certificate_date_error = 2131165652;
        public static final int netease_mpay_oversea__codescanner_network_err_others = 2131165650;
        public static final int netease_mpay_oversea__codescanner_ok = 2131165648;
        public static final int netease_mpay_oversea__codescanner_outdated_qrcode = 2131165647;
        public static final int netease_mpay_oversea__codescanner_permission_deny = 2131165655;
        public static final int netease_mpay_oversea__codescanner_permission_go_setting = 2131165657;
        public static final int netease_mpay_oversea__codescanner_permission_unrationable = 2131165656;
        public static final int netease_mpay_oversea__codescanner_scan = 2131165649;
        public static final int netease_mpay_oversea__codescanner_scan_error = 2131165653;
        public static final int netease_mpay_oversea__codescanner_scan_error_illegal_param = 2131165654;
        public static final int netease_mpay_oversea__codescanner_scan_repeat = 2131165646;
    }

    public static final class style {
        public static final int NeteaseCodeScanner_Transparent = 2131231143;
    }
}
