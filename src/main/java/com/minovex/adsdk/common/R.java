package com.minovex.adsdk.common;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int adBtn = 0x7f07003c;
        public static final int adBanner = 0x7f07003b;
        public static final int adChoices = 0x7f07003d;
        public static final int adChoicesContainer = 0x7f07003e;
        public static final int adChoicesTv = 0x7f07003f;
        public static final int adDescTv = 0x7f070040;
        public static final int adIconImg = 0x7f070041;
        public static final int adMediaView = 0x7f070042;
        public static final int adParent = 0x7f070043;
        public static final int adSplash = 0x7f070044;
        public static final int adTitleTv = 0x7f070045;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0b0027;

        private string() {
        }
    }
}
