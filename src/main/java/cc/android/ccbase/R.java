package cc.android.ccbase;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2130968586;
        public static final int push_left_out = 2130968587;
        public static final int push_right_in = 2130968588;
        public static final int push_right_out = 2130968589;
    }

    public static final class color {
        public static final int back_color_selector = 2131296326;
        public static final int bottombar_color = 2131296273;
        public static final int titlebar_color = 2131296272;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int down_fail = 2130837604;
        public static final int ic_launcher = 2130837609;
        public static final int titlebar_bg = 2130837747;
    }

    public static final class id {
        public static final int action_settings = 2131362270;
        public static final int logview = 2131361913;
    }

    public static final class layout {
        public static final int logview = 2130903070;
    }

    public static final class menu {
        public static final int cc_base = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165186;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
