package com.welbelix.fusionsdk;

/**
 * Wrapper class for reference to various application resources such as strings,
 * layouts, drawables, and such.
 * <p>
 * A generated R class is then built out of the various resources defined in the
 * application. Resources can be identified using the pattern: R.<resource
 * type>.<resource name> such as R.drawable.icon or R.layout.main
 */
public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f05004b;
        public static final int activity_vertical_margin = 0x7f05004c;
        public static final int toolBarHeight = 0x7f050131;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_back = 0x7f060068;
        public static final int ic_close = 0x7f060069;
        public static final int ic_open = 0x7f06006a;
        public static final int ic_photo = 0x7f06006b;
        public static final int mk_dr_common_button_border = 0x7f0600ca;
        public static final int mk_dr_common_button_drak_gray_bg = 0x7f0600cb;
        public static final int mk_dr_common_button_gray_bg = 0x7f0600cc;
        public static final int mk_dr_common_button_lack_orange_bg = 0x7f0600cd;
        public static final int mk_dr_common_button_light_gray_bg = 0x7f0600ce;
        public static final int mk_dr_common_button_orange_bg = 0x7f0600cf;
        public static final int mk_dr_common_dialog_white_bg = 0x7f0600d0;
        public static final int mk_dr_common_edittext_gray_bg = 0x7f0600d1;
        public static final int mk_dr_common_lack_bottom_white_bg = 0x7f0600d2;
        public static final int mk_dr_common_white_bg = 0x7f0600d3;
        public static final int mk_dr_upadte_dialog_ly_bg = 0x7f0600d4;
        public static final int mk_dr_update_dialog_btn_bg = 0x7f0600d5;
        public static final int mk_title_back_ic = 0x7f0600d7;
        public static final int mk_title_back_ic2 = 0x7f0600d8;
        public static final int mk_title_close_im = 0x7f0600d9;
        public static final int mk_title_delete = 0x7f0600da;

        private drawable() {
        }
    }

    public static final class id {
        public static final int albumIv = 0x7f07001c;
        public static final int albumLayout = 0x7f07001d;
        public static final int announcement_dialog_back_im = 0x7f070022;
        public static final int announcement_dialog_delete_im = 0x7f070023;
        public static final int announcement_dialog_head_rl = 0x7f070024;
        public static final int announcement_dialog_msg_tv = 0x7f070025;
        public static final int announcement_dialog_name_sl = 0x7f070026;
        public static final int announcement_dialog_title_tv = 0x7f070027;
        public static final int announcement_dialog_web_ly = 0x7f070028;
        public static final int announcement_dialog_web_progress_bar = 0x7f070029;
        public static final int announcement_dialog_wv = 0x7f07002a;
        public static final int backIv = 0x7f07002d;
        public static final int bind_phone_fragment_content_ly = 0x7f070033;
        public static final int bottomLayout = 0x7f070037;
        public static final int flashLightIv = 0x7f07007b;
        public static final int flashLightLayout = 0x7f07007c;
        public static final int flashLightTv = 0x7f07007d;
        public static final int galleryTv = 0x7f07008b;
        public static final int headerLayout = 0x7f070093;
        public static final int image_view_loading = 0x7f07009a;
        public static final int image_view_splash = 0x7f07009b;
        public static final int preview_view = 0x7f070106;
        public static final int real_name_dialog_cancel_btn = 0x7f07010f;
        public static final int real_name_dialog_certified_btn = 0x7f070110;
        public static final int real_name_dialog_head_rl = 0x7f070111;
        public static final int real_name_dialog_msg_tv = 0x7f070112;
        public static final int real_name_dialog_name_et = 0x7f070113;
        public static final int real_name_dialog_name_ly = 0x7f070114;
        public static final int real_name_dialog_name_sl = 0x7f070115;
        public static final int real_name_dialog_num_et = 0x7f070116;
        public static final int real_name_dialog_num_ly = 0x7f070117;
        public static final int uni_splash_layout = 0x7f070152;
        public static final int viewfinder_view = 0x7f070157;


        private id() {
        }
    }

    public static final class layout {
        public static final int activity_capture = 0x7f09001c;
        public static final int mk_game_sdk_announcement_dialog_layout = 0x7f09003d;
        public static final int mk_game_sdk_policy_tip_dialog_layout = 0x7f09003e;
        public static final int mk_game_sdk_real_name_dialog_layout = 0x7f09003f;
        public static final int mk_game_sdk_tip_dialog_layout = 0x7f090040;
        public static final int mk_game_sdk_update_dialog_layout = 0x7f090041;
        public static final int mk_game_sdk_web_dialog_layout = 0x7f090042;
        public static final int mk_game_splash_layout = 0x7f090043;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 0x7f0b0027;
        public static final int app_name = 0x7f0b0039;
        public static final int button_ok = 0x7f0b0041;
        public static final int close_flash = 0x7f0b0042;
        public static final int gallery = 0x7f0b0047;
        public static final int hello_world = 0x7f0b0048;
        public static final int msg_camera_framework_bug = 0x7f0b004d;
        public static final int open_flash = 0x7f0b0051;
        public static final int scan_code = 0x7f0b0058;
        public static final int scan_failed_tip = 0x7f0b0059;

        private string() {
        }
    }
}
