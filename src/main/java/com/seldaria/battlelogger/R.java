package com.seldaria.battlelogger;

public final class R {
    public static final class mipmap {
        public static int ic_launcher = 0x7f020000;
        public static int ic_launcher_foreground = 0x7f020001;
        public static int ic_launcher_monochrome = 0x7f020002;
        public static int ic_launcher_round = 0x7f020003;

        private mipmap() { }
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f010000;

        private color() { }
    }

    private R() { }
}
