package com.selravio.photoeditorlib;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int colorAccent = 0x7f050034;
        public static int colorPrimary = 0x7f050035;
        public static int colorPrimaryDark = 0x7f050036;
        public static int colorTransparent = 0x7f050037;
        public static int green_text = 0x7f050071;
        public static int onexmaorange = 0x7f050305;
        public static int transparent = 0x7f05031c;
        public static int transparent_white = 0x7f05031d;
        public static int white = 0x7f05031e;
        public static int white_button_text_pressed = 0x7f05031f;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_background = 0x7f070077;
        public static int back = 0x7f07007a;
        public static int background = 0x7f07007b;
        public static int brightness = 0x7f07007c;
        public static int brightness_thumb = 0x7f07007d;
        public static int camera = 0x7f070086;
        public static int camera_b = 0x7f070087;
        public static int camera_big = 0x7f070088;
        public static int cancel_button = 0x7f070089;
        public static int cancel_button_big = 0x7f07008a;
        public static int conrer_48 = 0x7f07009e;
        public static int corner = 0x7f07009f;
        public static int crop = 0x7f0700a0;
        public static int filters = 0x7f0700a6;
        public static int ic_launcher = 0x7f0700b6;
        public static int line = 0x7f0700c4;
        public static int logo = 0x7f0700c5;
        public static int ok_button = 0x7f07010e;
        public static int ok_button_big = 0x7f07010f;
        public static int open = 0x7f070110;
        public static int open_96 = 0x7f070111;
        public static int open_big = 0x7f070112;
        public static int photos_b = 0x7f070113;
        public static int rotate = 0x7f070114;
        public static int rotate_left = 0x7f070115;
        public static int rotate_right = 0x7f070116;
        public static int sample_00 = 0x7f070117;
        public static int sample_01 = 0x7f070118;
        public static int sample_02 = 0x7f070119;
        public static int sample_03 = 0x7f07011a;
        public static int sample_04 = 0x7f07011b;
        public static int sample_05 = 0x7f07011c;
        public static int sample_06 = 0x7f07011d;
        public static int sample_07 = 0x7f07011e;
        public static int sample_08 = 0x7f07011f;
        public static int sample_09 = 0x7f070120;
        public static int sample_10 = 0x7f070121;
        public static int sample_11 = 0x7f070122;
        public static int sample_12 = 0x7f070123;
        public static int sample_13 = 0x7f070124;
        public static int sample_14 = 0x7f070125;
        public static int sample_15 = 0x7f070126;
        public static int sample_16 = 0x7f070127;
        public static int sample_17 = 0x7f070128;
        public static int sample_18 = 0x7f070129;
        public static int sample_19 = 0x7f07012a;
        public static int sample_20 = 0x7f07012b;
        public static int sample_21 = 0x7f07012c;
        public static int sample_22 = 0x7f07012d;
        public static int save = 0x7f07012e;
        public static int share = 0x7f07012f;
    }

    public static final class id {
        private id() {}

        public static int back_button = 0x7f080055;
        public static int bottom_bar = 0x7f08005c;
        public static int bottom_bar_ref = 0x7f08005d;
        public static int bottom_options = 0x7f08005e;
        public static int brightness_button = 0x7f080060;
        public static int button_container = 0x7f080067;
        public static int cancel_button = 0x7f080069;
        public static int choose_from_sd_button = 0x7f080073;
        public static int crop_button = 0x7f080085;
        public static int filter_gallery = 0x7f0800ba;
        public static int filters_button = 0x7f0800bb;
        public static int image_view = 0x7f0800db;
        public static int imageview_logo = 0x7f0800dc;
        public static int input = 0x7f0800df;
        public static int ok_button = 0x7f08013c;
        public static int progressBar = 0x7f080162;
        public static int rotate_button = 0x7f080172;
        public static int rotate_left_button = 0x7f080173;
        public static int rotate_right_button = 0x7f080174;
        public static int save_button = 0x7f080177;
        public static int share_button = 0x7f080190;
        public static int slider = 0x7f080198;
        public static int slider_module = 0x7f080199;
        public static int take_picture_button = 0x7f0801c3;
        public static int top_options = 0x7f0801db;
    }

    public static final class layout {
        private layout() {}

        public static int bottom_bar = 0x7f0b001c;
        public static int brightness_editor = 0x7f0b001d;
        public static int crop_editor = 0x7f0b0020;
        public static int editor = 0x7f0b0031;
        public static int filter_activity = 0x7f0b0032;
        public static int input_dialog = 0x7f0b0035;
        public static int main = 0x7f0b003b;
        public static int rotate_editor = 0x7f0b007a;
        public static int splash = 0x7f0b007e;
    }

    public static final class string {
        private string() {}

        public static int admob_banner = 0x7f10001d;
        public static int admob_interstitial = 0x7f10001e;
        public static int app_name = 0x7f100020;
        public static int brightness = 0x7f10002a;
        public static int cancel = 0x7f100032;
        public static int choose_from_sd = 0x7f100036;
        public static int crop = 0x7f10004b;
        public static int filters = 0x7f100058;
        public static int image_desc = 0x7f10005c;
        public static int image_uri_flag = 0x7f10005d;
        public static int ok = 0x7f1000ca;
        public static int photo_saved_info = 0x7f1000d3;
        public static int processed_image = 0x7f1000d4;
        public static int rotate = 0x7f1000d6;
        public static int rotate_left = 0x7f1000d7;
        public static int rotate_right = 0x7f1000d8;
        public static int save = 0x7f1000d9;
        public static int select = 0x7f1000de;
        public static int share = 0x7f1000df;
        public static int splash_desc = 0x7f1000e3;
        public static int take_picture = 0x7f1000e5;
    }

    public static final class style {
        private style() {}

        public static int AppBarOverlay = 0x7f11000b;
        public static int AppTheme = 0x7f11000d;
        public static int DialogTheme = 0x7f110125;
        public static int PopupOverlay = 0x7f110148;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] FiltersGallery = { 0x0101004c };
        public static int FiltersGallery_android_galleryItemBackground = 0x00000000;
    }

    public static final class xml {
        private xml() {}

        public static int provider_paths = 0x7f130001;
    }
}
