package com.telvezo.watch;

public final class R {
    private R() {}
    public static final class color {
        public static int bgGray = 0x7f040002;
        public static int gold = 0x7f040010;
        public static int goldLight = 0x7f040011;
        public static int priceRed = 0x7f040014;
        private color() {}
    }
    public static final class drawable {
        public static int logo_wanli = 0x7f06001c;
        private drawable() {}
    }
    public static final class font {
        public static int material_icons_regular = 0x7f070000;
        private font() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 0x7f0c0001;
        private string() {}
    }
    public static final class style {
        public static int AppTheme = 0x7f0d0000;
        public static int Theme_LaokWatch = 0x7f0d0009;
        private style() {}
    }
    public static final class xml {
        public static int file_paths = 0x7f0f0000;
        private xml() {}
    }
}
