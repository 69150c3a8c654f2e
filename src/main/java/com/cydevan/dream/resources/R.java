package com.cydevan.dream.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_icon_large = 2131231115;
        public static int notification_icon_small = 2131231116;
    }

    public static final class string {
        private string() {
        }

        public static int app_id = 2131755057;
        public static int package_name = 2131755236;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951617;
    }
}
