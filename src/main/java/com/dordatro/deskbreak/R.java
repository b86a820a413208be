package com.dordatro.deskbreak;

/**
 * Uygulamanın (com.dordatro.deskbreak) kaynaklarına ait
 * ID değerlerini tutan dizin yapısıdır.
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f050006;
        public static int ic_launcher_foreground = 0x7f050007;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0a0002;
        public static int notification_channel_name = 0x7f0a0052;
        public static int notification_channel_desc = 0x7f0a0051;
        public static int about_text = 0x7f0a0000;
        public static int disclaimer = 0x7f0a0012;
        public static int company_name = 0x7f0a000f;
        public static int company_domain = 0x7f0a000e;
        public static int programmer_name = 0x7f0a0053;
        public static int break_time_title = 0x7f0a0004;
        public static int break_time_text = 0x7f0a0003;
        private string() {}
    }

    public static final class style {
        public static int Theme_DeskBreak = 0x7f0b000a;
        private style() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f030004;
        public static int ic_launcher_foreground = 0x7f030005;
        public static int qrp_blue = 0x7f030008;
        public static int qrp_deep = 0x7f03000a;
        public static int qrp_cyan = 0x7f030009;
        private color() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f0d0000;
        public static int data_extraction_rules = 0x7f0d0001;
        private xml() {}
    }
}
