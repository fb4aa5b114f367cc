package com.tencent.tendinsv;

public final class R {
    private R() {}

    public static final class anim {
        public static final int umcsdk_anim_loading=0x7f010020;
        private anim() {}
    }

    public static final class drawable {
        public static final int umcsdk_check_image=0x7f0600c4;
        public static final int umcsdk_load_dot_white=0x7f0600c5;
        public static final int umcsdk_login_btn_bg=0x7f0600c6;
        public static final int umcsdk_mobile_logo=0x7f0600c7;
        public static final int umcsdk_return_bg=0x7f0600c8;
        public static final int umcsdk_tendinsv_authbackground=0x7f0600c9;
        public static final int umcsdk_tendinsv_btn_normal=0x7f0600ca;
        public static final int umcsdk_tendinsv_btn_press=0x7f0600cb;
        public static final int umcsdk_tendinsv_loading_bg=0x7f0600cc;
        public static final int umcsdk_tendinsv_progress_anim=0x7f0600cd;
        public static final int umcsdk_tendinsv_progress_bar_states=0x7f0600ce;
        public static final int umcsdk_uncheck_image=0x7f0600cf;
        private drawable() {}
    }

    public static final class id {
        public static final int captcha_web = 0x7f07004c;
        public static final int tendinsv_view_authority_finish=0x7f070105;
        public static final int tendinsv_view_baseweb_webview=0x7f070106;
        public static final int tendinsv_view_bt_one_key_login=0x7f070107;
        public static final int tendinsv_view_identify_tv=0x7f070108;
        public static final int tendinsv_view_loading=0x7f070109;
        public static final int tendinsv_view_loading_parent=0x7f07010a;
        public static final int tendinsv_view_log_image=0x7f07010b;
        public static final int tendinsv_view_login_boby=0x7f07010c;
        public static final int tendinsv_view_login_layout=0x7f07010d;
        public static final int tendinsv_view_navigationbar_back=0x7f07010e;
        public static final int tendinsv_view_navigationbar_back_root=0x7f07010f;
        public static final int tendinsv_view_navigationbar_include=0x7f070110;
        public static final int tendinsv_view_navigationbar_title=0x7f070111;
        public static final int tendinsv_view_onkeylogin_loading=0x7f070112;
        public static final int tendinsv_view_privace_cancel=0x7f070113;
        public static final int tendinsv_view_privacy_checkbox=0x7f070114;
        public static final int tendinsv_view_privacy_checkbox_rootlayout=0x7f070115;
        public static final int tendinsv_view_privacy_ensure=0x7f070116;
        public static final int tendinsv_view_privacy_include=0x7f070117;
        public static final int tendinsv_view_privacy_layout=0x7f070118;
        public static final int tendinsv_view_privacy_text=0x7f070119;
        public static final int tendinsv_view_shanyan_navigationbar_root=0x7f07011a;
        public static final int tendinsv_view_shanyan_privacy_rootlayout=0x7f07011b;
        public static final int tendinsv_view_tv_per_code=0x7f07011c;
        private id() {}
    }

    public static final class layout {
        public static final int layout_tendinsv_captcha = 0x7f0a001d;
        public static final int layout_tendinsv_dialog_privacy=0x7f0a001e;
        public static final int layout_tendinsv_dialog_privacy_land=0x7f0a001f;
        public static final int layout_tendinsv_loading_item=0x7f0a0020;
        public static final int layout_tendinsv_login=0x7f0a0021;
        public static final int layout_tendinsv_navigationbar_item=0x7f0a0022;
        public static final int layout_tendinsv_privacy=0x7f0a0023;
        public static final int layout_tendinsv_privacy_item=0x7f0a0024;
        private layout() {}
    }
}
