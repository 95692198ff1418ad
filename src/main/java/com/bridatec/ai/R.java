package com.bridatec.ai;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int bg_glass_base = 0x7f020002;
        public static int bg_light_canvas = 0x7f020003;
        public static int bg_light_surface = 0x7f020004;
        public static int bg_surface_dark = 0x7f020005;

        public static int bg_void = 0x7f020006;
        public static int blue_electric = 0x7f020007;
        public static int cyan_glow = 0x7f02000a;
        public static int cyan_neon = 0x7f02000b;
        public static int fuchsia_accent = 0x7f02000c;
        public static int glass_border_glow = 0x7f02000d;
        public static int glass_border_subtle = 0x7f02000e;
        public static int glass_specular = 0x7f02000f;
        public static int text_primary = 0x7f020012;
        public static int text_secondary = 0x7f020013;
        public static int text_tertiary = 0x7f020014;
        public static int violet_core = 0x7f020017;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int app_logo_dark = 0x7f040003;
        public static int app_logo_light = 0x7f040004;
        public static int app_logo_transparent_dark = 0x7f040005;
        public static int app_logo_transparent_light = 0x7f040006;
        public static int ic_launcher_background = 0x7f04000d;
        public static int ic_launcher_foreground = 0x7f04000e;
        public static int ic_launcher_foreground_real = 0x7f04000f;
        public static int ic_notlive_logo = 0x7f040010;
        public static int not_live_brand_logo = 0x7f040011;

        public static int not_live_logo = 0x7f040012;
        public static int transparent_icon = 0x7f040020;
        public static int transparent_pixel = 0x7f040021;
    }

    public static final class font {

        private font() {
        }

        public static int segoe_bold = 0x7f050000;
        public static int segoe_light = 0x7f050001;
        public static int segoe_regular = 0x7f050002;
        public static int segoe_semibold = 0x7f050003;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
    }

    public static final class string {

        private string() {
        }

        public static int about_us = 0x7f0a0000;
        public static int app_name = 0x7f0a0002;
        public static int app_tagline = 0x7f0a0003;
        public static int archive_chat = 0x7f0a0004;
        public static int delete_chat = 0x7f0a0010;
        public static int login_subtitle = 0x7f0a0014;
        public static int login_title = 0x7f0a0015;
        public static int new_chat = 0x7f0a0050;
        public static int otp_subtitle = 0x7f0a0052;
        public static int otp_title = 0x7f0a0053;
        public static int profile_settings = 0x7f0a0054;
        public static int refund_policy = 0x7f0a0057;
        public static int rename_chat = 0x7f0a0058;
        public static int settings = 0x7f0a005a;
        public static int signup_title = 0x7f0a005b;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_NotLiveAI = 0x7f0b000a;
    }

    public static final class xml {

        private xml() {
        }

        public static int network_security_config = 0x7f0d0000;
    }
}
