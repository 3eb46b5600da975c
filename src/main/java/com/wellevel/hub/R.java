package com.wellevel.hub;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f080001;
        public static int app_tagline = 0x7f080002;
        public static int disclaimer_notice = 0x7f080020;
        private string() {}
    }

    public static final class color {
        public static int primary_green = 0x7f020015;
        public static int primary_green_dark = 0x7f020016;
        public static int primary_green_light = 0x7f020017;
        public static int earth_brown = 0x7f020011;
        public static int earth_brown_light = 0x7f020012;
        public static int accent_amber = 0x7f020000;
        public static int text_primary = 0x7f020018;
        public static int text_secondary = 0x7f020019;
        public static int background_light = 0x7f020003;
        private color() {}
    }

    public static final class style {
        public static int Theme_WelleVelHub = 0x7f09000a;
        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f0b0000;
        public static int network_security_config = 0x7f0b0001;
        private xml() {}
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f04001d;
        public static int app_icon_ternakmart = 0x7f040001;
        private drawable() {}
    }
}
