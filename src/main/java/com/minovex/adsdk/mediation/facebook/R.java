package com.minovex.adsdk.mediation.facebook;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int buttonSize = 0x7f020043;
        public static final int circleCrop = 0x7f020051;
        public static final int colorScheme = 0x7f020060;
        public static final int imageAspectRatio = 0x7f0200ab;
        public static final int imageAspectRatioAdjust = 0x7f0200ac;
        public static final int scopeUris = 0x7f0200e6;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f04004b;
        public static final int common_google_signin_btn_text_dark_default = 0x7f04004c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f04004d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f04004e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f04004f;
        public static final int common_google_signin_btn_text_light = 0x7f040050;
        public static final int common_google_signin_btn_text_light_default = 0x7f040051;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f040052;
        public static final int common_google_signin_btn_text_light_focused = 0x7f040053;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f040054;
        public static final int common_google_signin_btn_tint = 0x7f040055;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f060074;
        public static final int common_google_signin_btn_icon_dark = 0x7f060075;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f060076;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f060077;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f060078;
        public static final int common_google_signin_btn_icon_disabled = 0x7f060079;
        public static final int common_google_signin_btn_icon_light = 0x7f06007a;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f06007b;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f06007c;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f06007d;
        public static final int common_google_signin_btn_text_dark = 0x7f06007e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f06007f;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f060080;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f060081;
        public static final int common_google_signin_btn_text_disabled = 0x7f060082;
        public static final int common_google_signin_btn_text_light = 0x7f060083;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060084;
        public static final int common_google_signin_btn_text_light_normal = 0x7f060085;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f060086;
        public static final int googleg_disabled_color_18 = 0x7f06008b;
        public static final int googleg_standard_color_18 = 0x7f06008c;

        private drawable() {
        }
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
        public static final int adjust_height = 0x7f070047;
        public static final int adjust_width = 0x7f070048;
        public static final int auto = 0x7f07004d;
        public static final int button = 0x7f070058;
        public static final int center = 0x7f07005c;
        public static final int dark = 0x7f070073;
        public static final int icon_only = 0x7f07008f;
        public static final int light = 0x7f070099;
        public static final int none = 0x7f0700a6;
        public static final int normal = 0x7f0700a7;
        public static final int radio = 0x7f0700b1;
        public static final int standard = 0x7f0700cf;
        public static final int text = 0x7f0700dd;
        public static final int text2 = 0x7f0700de;
        public static final int wide = 0x7f0700eb;
        public static final int wrap_content = 0x7f0700ed;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f080004;

        private integer() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0b0027;
        public static final int common_google_play_services_enable_button = 0x7f0b0042;
        public static final int common_google_play_services_enable_text = 0x7f0b0043;
        public static final int common_google_play_services_enable_title = 0x7f0b0044;
        public static final int common_google_play_services_install_button = 0x7f0b0045;
        public static final int common_google_play_services_install_text = 0x7f0b0046;
        public static final int common_google_play_services_install_title = 0x7f0b0047;
        public static final int common_google_play_services_notification_ticker = 0x7f0b0049;
        public static final int common_google_play_services_unknown_issue = 0x7f0b004a;
        public static final int common_google_play_services_unsupported_text = 0x7f0b004b;
        public static final int common_google_play_services_update_button = 0x7f0b004c;
        public static final int common_google_play_services_update_text = 0x7f0b004d;
        public static final int common_google_play_services_update_title = 0x7f0b004e;
        public static final int common_google_play_services_updating_text = 0x7f0b004f;
        public static final int common_google_play_services_wear_update_text = 0x7f0b0050;
        public static final int common_open_on_phone = 0x7f0b0051;
        public static final int common_signin_button_text = 0x7f0b0052;
        public static final int common_signin_button_text_long = 0x7f0b0053;
        public static final int s1 = 0x7f0b005e;
        public static final int s2 = 0x7f0b005f;
        public static final int s3 = 0x7f0b0060;
        public static final int s4 = 0x7f0b0061;
        public static final int s5 = 0x7f0b0062;
        public static final int s6 = 0x7f0b0063;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0c0120;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {
                0x7f020022, 0x7f020023, 0x7f020024
        };
        public static final int[] LoadingImageView = {
                0x7f020051, 0x7f0200ab, 0x7f0200ac
        };
        public static final int[] SignInButton = {
                0x7f020043, 0x7f020060, 0x7f0200e6
        };

        private styleable() {
        }
    }
}
