package com.qualarel.unity;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int native_share_app_icon = 2131296699;
        public static int native_share_app_name = 2131296700;
        public static int native_share_grid_view_holder = 2131296701;
    }

    public static final class layout {
        private layout() {
        }

        public static int native_share_custom_dialog_holder = 2131492991;
        public static int native_share_grid_element = 2131492992;
        public static int native_share_grid_view = 2131492993;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_NativeShareTransparent = 2131820860;
    }
}
