package com.netease.wyclx;

public final class R {
  public static final class attr {
    public static final int camera_id = 0x7f010001;
    public static final int cropImageStyle = 0x7f010002;
    public static final int highlightColor = 0x7f010003;
    public static final int showHandles = 0x7f010005;
    public static final int showThirds = 0x7f010004;
    public static final int show_fps = 0x7f010000;
  }
  public static final class bool {
    public static final int unisdk_common_isTablet = 0x7f050000;
  }
  public static final class color {
    public static final int crop__button_bar = 0x7f040007;
    public static final int crop__button_text = 0x7f040008;
    public static final int crop__selector_focused = 0x7f040009;
    public static final int crop__selector_pressed = 0x7f04000a;
    public static final int kprogresshud_default_color = 0x7f040000;
    public static final int kprogresshud_grey_color = 0x7f040001;
    public static final int unisdk_protocol_color_dark_green = 0x7f040004;
    public static final int unisdk_protocol_color_dark_red = 0x7f040006;
    public static final int unisdk_protocol_color_light_green = 0x7f040003;
    public static final int unisdk_protocol_color_light_red = 0x7f040005;
    public static final int unisdk_protocol_color_white = 0x7f040002;
  }
  public static final class dimen {
    public static final int crop__bar_height = 0x7f060003;
    public static final int unisdk_protocol_view_bottom_height = 0x7f060001;
    public static final int unisdk_protocol_view_btn_width = 0x7f060002;
    public static final int unisdk_protocol_view_top_height = 0x7f060000;
  }
  public static final class drawable {
    public static final int black = 0x7f020000;
    public static final int crop__divider = 0x7f020001;
    public static final int crop__ic_cancel = 0x7f020002;
    public static final int crop__ic_done = 0x7f020003;
    public static final int crop__selectable_background = 0x7f020004;
    public static final int crop__texture = 0x7f020005;
    public static final int crop__tile = 0x7f020006;
    public static final int engine_splash = 0x7f020007;
    public static final int ic_launcher = 0x7f020008;
    public static final int kprogresshud_spinner = 0x7f020009;
    public static final int loading_anim = 0x7f02000a;
    public static final int logo_splash = 0x7f02000b;
    public static final int netease_mpay__assistant_background = 0x7f02000c;
    public static final int patchsplash1 = 0x7f02000d;
    public static final int patchsplash10 = 0x7f02000e;
    public static final int patchsplash11 = 0x7f02000f;
    public static final int patchsplash12 = 0x7f020010;
    public static final int patchsplash13 = 0x7f020011;
    public static final int patchsplash2 = 0x7f020012;
    public static final int patchsplash3 = 0x7f020013;
    public static final int patchsplash4 = 0x7f020014;
    public static final int patchsplash5 = 0x7f020015;
    public static final int patchsplash6 = 0x7f020016;
    public static final int patchsplash7 = 0x7f020017;
    public static final int patchsplash8 = 0x7f020018;
    public static final int patchsplash9 = 0x7f020019;
    public static final int push_icon = 0x7f02001a;
    public static final int sdk_startup_logo = 0x7f02001b;
    public static final int unisdk_protocol_green_btn_selector = 0x7f02001c;
    public static final int unisdk_protocol_left = 0x7f02001d;
    public static final int unisdk_protocol_left_white = 0x7f02001e;
    public static final int unisdk_protocol_line = 0x7f02001f;
    public static final int unisdk_protocol_logo = 0x7f020020;
    public static final int unisdk_protocol_red_btn_selector = 0x7f020021;
    public static final int unisdk_protocol_right = 0x7f020022;
    public static final int unisdk_protocol_right_white = 0x7f020023;
    public static final int unisdk_webview_close = 0x7f020024;
  }
  public static final class id {
    public static final int always = 0x7f090003;
    public static final int amap = 0x7f090006;
    public static final int any = 0x7f090000;
    public static final int back = 0x7f090001;
    public static final int background = 0x7f09000e;
    public static final int btn_cancel = 0x7f090009;
    public static final int btn_done = 0x7f09000a;
    public static final int button1 = 0x7f090029;
    public static final int cancel_button = 0x7f09000d;
    public static final int changing = 0x7f090004;
    public static final int container = 0x7f09000f;
    public static final int crop_image = 0x7f090008;
    public static final int details_label = 0x7f090011;
    public static final int done_cancel_bar = 0x7f090007;
    public static final int edit_text = 0x7f09000b;
    public static final int front = 0x7f090002;
    public static final int img_splash = 0x7f090012;
    public static final int label = 0x7f090010;
    public static final int never = 0x7f090005;
    public static final int ok_button = 0x7f09000c;
    public static final int patchprogress = 0x7f090014;
    public static final int patchrepair = 0x7f090015;
    public static final int patchtip = 0x7f090013;
    public static final int progressBar1 = 0x7f090027;
    public static final int protocol_agree_tv = 0x7f090022;
    public static final int protocol_center_layout = 0x7f090023;
    public static final int rootLayout = 0x7f090016;
    public static final int surfaceView1 = 0x7f090028;
    public static final int unisdk_protocol_accept_btn = 0x7f090021;
    public static final int unisdk_protocol_accept_ll = 0x7f090020;
    public static final int unisdk_protocol_botttom_layout = 0x7f09001b;
    public static final int unisdk_protocol_confirm_btn = 0x7f09001d;
    public static final int unisdk_protocol_confirm_ll = 0x7f09001c;
    public static final int unisdk_protocol_left_btn = 0x7f090024;
    public static final int unisdk_protocol_logo_iv = 0x7f090018;
    public static final int unisdk_protocol_page_tv = 0x7f09001a;
    public static final int unisdk_protocol_reject_btn = 0x7f09001f;
    public static final int unisdk_protocol_reject_ll = 0x7f09001e;
    public static final int unisdk_protocol_right_btn = 0x7f090025;
    public static final int unisdk_protocol_title_tv = 0x7f090019;
    public static final int unisdk_protocol_top_layout = 0x7f090017;
    public static final int unisdk_protocol_tv = 0x7f090026;
  }
  public static final class layout {
    public static final int amapview = 0x7f030000;
    public static final int crop__activity_crop = 0x7f030001;
    public static final int crop__layout_done_cancel = 0x7f030002;
    public static final int inputview = 0x7f030003;
    public static final int inputview2 = 0x7f030004;
    public static final int kprogresshud_hud = 0x7f030005;
    public static final int splashdialog = 0x7f030006;
    public static final int splashlogo = 0x7f030007;
    public static final int unisdk_protocol_view = 0x7f030008;
    public static final int unisdk_webview_progressdialog = 0x7f030009;
    public static final int videoview = 0x7f03000a;
  }
  public static final class string {
    public static final int app_name = 0x7f070009;
    public static final int crop__cancel = 0x7f070004;
    public static final int crop__done = 0x7f070005;
    public static final int crop__pick_error = 0x7f070006;
    public static final int crop__saving = 0x7f070007;
    public static final int crop__wait = 0x7f070008;
    public static final int messiah_cancel = 0x7f07000b;
    public static final int messiah_confirm = 0x7f07000a;
    public static final int messiah_pick_from_camera = 0x7f07000d;
    public static final int messiah_pick_from_library = 0x7f07000e;
    public static final int messiah_pick_image = 0x7f07000c;
    public static final int skipButton = 0x7f07000f;
    public static final int unisdk_protocol_accept = 0x7f070002;
    public static final int unisdk_protocol_confirm = 0x7f070001;
    public static final int unisdk_protocol_reject = 0x7f070003;
    public static final int unisdk_protocol_title = 0x7f070000;
  }
  public static final class style {
    public static final int Crop = 0x7f080002;
    public static final int Crop_ActionButton = 0x7f080003;
    public static final int Crop_ActionButtonText = 0x7f080004;
    public static final int Crop_ActionButtonText_Cancel = 0x7f080005;
    public static final int Crop_ActionButtonText_Done = 0x7f080006;
    public static final int Crop_DoneCancelBar = 0x7f080007;
    public static final int unisdk_protocol_dialog = 0x7f080000;
    public static final int unisdk_webview_dialog = 0x7f080001;
  }
  public static final class styleable {
    public static final int[] CameraBridgeViewBase = { 0x7f010000, 0x7f010001 };
    public static final int[] CropImageView = { 0x7f010003, 0x7f010004, 0x7f010005 };
    public static final int CameraBridgeViewBase_camera_id = 1;
    public static final int CameraBridgeViewBase_show_fps = 0;
    public static final int CropImageView_highlightColor = 0;
    public static final int CropImageView_showHandles = 2;
    public static final int CropImageView_showThirds = 1;
  }
}
