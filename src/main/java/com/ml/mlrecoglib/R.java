package com.ml.mlrecoglib;

public final class R {

    public static final class id {
        public static final int camera_preview = 2131296381;

        private id() {
        }
    }

    public static final class layout {
        public static final int camera_preview_layout = 2131492910;

        private layout() {
        }
    }

    public static final class raw {
        public static final int shutter = 2131623938;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689509;

        private string() {
        }
    }

    private R() {
    }
}
