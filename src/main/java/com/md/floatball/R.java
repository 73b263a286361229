package com.md.floatball;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black_33 = 2131100459;
        public static final int colorAccent = 2131100460;
        public static final int colorPrimary = 2131100461;
        public static final int colorPrimaryDark = 2131100462;
        public static final int gray_99 = 2131100474;
        public static final int gray_dd = 2131100475;
        public static final int gray_line_ee = 2131100476;
        public static final int theme = 2131100478;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int base_divider = 2131231571;
        public static final int horn_while_bg_5dp = 2131231728;
        public static final int md_float_ball_bg = 2131231732;
        public static final int md_float_ball_icon = 2131231733;
        public static final int md_float_more_bg = 2131231734;
        public static final int md_float_show_more_icon = 2131231735;
        public static final int md_float_view_back = 2131231736;
        public static final int md_float_view_bg = 2131231737;
        public static final int rounded_rectangle_bg = 2131231740;
    }

    public static final class id {
        private id() {
        }

        public static final int float_btn = 2131362997;
        public static final int edittext = 2131362996;
        public static final int iv_close = 2131363006;
        public static final int ll_add_textview = 2131363011;
        public static final int ll_dialog_view = 2131363012;
        public static final int md_customer_service = 2131363014;
        public static final int md_customer_service_text = 2131363015;
        public static final int md_float_show_more_btn = 2131363016;
        public static final int md_float_view_back_btn = 2131363017;
        public static final int md_float_view_more_btn = 2131363018;
        public static final int md_float_view_nav_title = 2131363019;
        public static final int md_privacy_policy_web_view = 2131363020;
        public static final int md_user_agreement_web_view = 2131363021;
        public static final int rl_all_dialog_layout = 2131363041;
        public static final int tv_cancel = 2131363067;
        public static final int tv_confirm = 2131363068;
        public static final int tv_dialog_msg = 2131363069;
    }

    public static final class anim {
        private anim() {
        }

        public static final int dialog_bottom_down = 2130772022;
        public static final int dialog_bottom_up = 2130772023;
    }

    public static final class layout {
        private layout() {
        }

        public static final int comm_dialog_edittext = 2131558716;
        public static final int dialog_contact_phone = 2131558718;
        public static final int dialog_textlist_final_dismiss = 2131558719;
        public static final int line_gray_ee = 2131558720;
        public static final int md_float_ball = 2131558722;
        public static final int md_float_show_more = 2131558723;
        public static final int md_float_view = 2131558724;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int cancel_dialog = 2131689476;
    }

    public static final class string {
        private string() {
        }

        public static final int back_btn = 2131886641;
        public static final int cancel = 2131886642;
        public static final int customer_service = 2131886674;
        public static final int float_ball_icon = 2131886678;
        public static final int md_show_more_btn = 2131886691;
        public static final int okay = 2131886693;
        public static final int user_center = 2131886743;
    }

    public static final class style {
        private style() {
        }

        public static final int AlertDialog = 2131952833;
        public static final int AlertDialog2 = 2131952834;
        public static final int AlertDialogFullscreen = 2131952835;
        public static final int BottomDialogAnimation = 2131952839;
    }
}
