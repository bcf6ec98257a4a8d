package com.example.unipack_lib;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int uni_gm_img_pick_dlg_items = 0x7f100000;
    }

    public static final class color {
        private color() {}

        public static final int uni_gm_text_color = 0x7f0400dc;
        public static final int uni_gm_text_focus_color = 0x7f0400dd;
    }

    public static final class dimen {
        private dimen() {}

        public static final int uni_gm_avloading_wh = 0x7f0600d7;
        public static final int uni_gm_f_confirm_dialog_height = 0x7f0600d8;
        public static final int uni_gm_f_confirm_dialog_width = 0x7f0600d9;
        public static final int uni_gm_f_expand_item_line_height = 0x7f0600da;
        public static final int uni_gm_f_expand_item_line_width = 0x7f0600db;
        public static final int uni_gm_f_expand_item_margin = 0x7f0600dc;
        public static final int uni_gm_top_bar_margin = 0x7f0600dd;
    }

    public static final class drawable {
        private drawable() {}

        public static final int uni_gm_c = 0x7f020250;
        public static final int uni_gm_c_p = 0x7f020251;
        public static final int uni_gm_c_s = 0x7f02024a;
        public static final int uni_gm_f_alert_dialog_bg = 0x7f020252;
        public static final int uni_gm_f_baoxiang = 0x7f020253;
        public static final int uni_gm_f_close = 0x7f020254;
        public static final int uni_gm_f_expand_bg = 0x7f020255;
        public static final int uni_gm_f_icon = 0x7f020256;
        public static final int uni_gm_f_icon_press = 0x7f020257;
        public static final int uni_gm_f_jingling = 0x7f020258;
        public static final int uni_gm_f_libao = 0x7f020259;
        public static final int uni_gm_f_luntan = 0x7f02025a;
        public static final int uni_gm_f_red = 0x7f02025b;
        public static final int uni_gm_f_xiaoxi = 0x7f02025c;
        public static final int uni_gm_f_zhuanshu = 0x7f02025d;
        public static final int uni_gm_l_b = 0x7f02025e;
        public static final int uni_gm_l_b_p = 0x7f02025f;
        public static final int uni_gm_l_b_s = 0x7f02024b;
        public static final int uni_gm_l_q = 0x7f020260;
        public static final int uni_gm_l_q_p = 0x7f020261;
        public static final int uni_gm_l_q_s = 0x7f02024c;
        public static final int uni_gm_p_b = 0x7f020262;
        public static final int uni_gm_p_b_p = 0x7f020263;
        public static final int uni_gm_p_b_s = 0x7f02024d;
        public static final int uni_gm_p_q = 0x7f020264;
        public static final int uni_gm_p_q_p = 0x7f020265;
        public static final int uni_gm_p_q_s = 0x7f02024e;
        public static final int uni_gm_r = 0x7f020266;
        public static final int uni_gm_r_p = 0x7f020267;
        public static final int uni_gm_r_s = 0x7f02024f;
    }

    public static final class id {
        private id() {}

        public static final int bottom_layout = 0x7f09032f;
        public static final int cancel_tv = 0x7f090330;
        public static final int confirm1_tv = 0x7f090331;
        public static final int confirm2_tv = 0x7f090332;
        public static final int content_view = 0x7f090333;
        public static final int full_video = 0x7f090334;
        public static final int icon_iv = 0x7f090335;
        public static final int icon_red_iv = 0x7f090336;
        public static final int loading = 0x7f090337;
        public static final int r_back = 0x7f090338;
        public static final int r_close = 0x7f090339;
        public static final int r_forward = 0x7f09033a;
        public static final int r_refresh = 0x7f09033b;
        public static final int right_navigation_bar = 0x7f09033c;
        public static final int sure_tv = 0x7f09033d;
        public static final int t_back = 0x7f09033e;
        public static final int t_close = 0x7f09033f;
        public static final int t_forward = 0x7f090340;
        public static final int t_refresh = 0x7f090341;
        public static final int top_navigation_bar = 0x7f090342;
        public static final int web = 0x7f090343;
    }

    public static final class layout {
        private layout() {}

        public static final int uni_gm_confirm_dialog = 0x7f0300db;
        public static final int uni_gm_float_view = 0x7f0300dc;
        public static final int uni_gm_loading_dialog = 0x7f0300dd;
        public static final int uni_gm_web_act = 0x7f0300de;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f070009;
        public static final int camera_permission_cancel = 0x7f0701db;
        public static final int camera_permission_sure = 0x7f0701dc;
        public static final int need_camera_permission = 0x7f0701dd;
        public static final int permission_tip = 0x7f0701de;
        public static final int uni_gm_f_close = 0x7f0701df;
        public static final int uni_gm_f_close_cancel = 0x7f0701e0;
        public static final int uni_gm_f_close_confirm1 = 0x7f0701e1;
        public static final int uni_gm_f_close_confirm2 = 0x7f0701e2;
        public static final int uni_gm_f_close_sure = 0x7f0701e3;
    }

    public static final class style {
        private style() {}

        public static final int uni_gm_dialog = 0x7f0801a8;
    }

    public static final class xml {
        private xml() {}

        public static final int gm_provider_paths = 0x7f0c0002;
    }
}
