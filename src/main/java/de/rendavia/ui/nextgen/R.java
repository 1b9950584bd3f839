package de.rendavia.ui.nextgen;

public final class R {

    public static final class attr {
        // Base
        public static int eosNxtCanvasBackground = 2130969194;
        public static int eosNxtSurfaceBackground = 2130969244;
        public static int eosNxtSurfaceBorder = 2130969245;

        // Primary
        public static int eosNxtPrimaryFill = 2130969222;
        public static int eosNxtPrimaryContent = 2130969220;
        public static int eosNxtPrimaryContentMuted = 2130969221;
        public static int eosNxtPrimaryBackground = 2130969218;
        public static int eosNxtPrimaryBorder = 2130969219;

        // Semantic
        public static int eosNxtSuccessContent = 2130969242;
        public static int eosNxtSuccessContentMuted = 2130969243;
        public static int eosNxtSuccessBackground = 2130969240;
        public static int eosNxtSuccessBorder = 2130969241;

        public static int eosNxtWarningContent = 2130969248;
        public static int eosNxtWarningContentMuted = 2130969249;
        public static int eosNxtWarningBackground = 2130969246;
        public static int eosNxtWarningBorder = 2130969247;

        public static int eosNxtErrorContent = 2130969202;
        public static int eosNxtErrorContentMuted = 2130969203;
        public static int eosNxtErrorBackground = 2130969200;
        public static int eosNxtErrorBorder = 2130969201;

        public static int eosNxtInfoContent = 2130969206;
        public static int eosNxtInfoContentMuted = 2130969207;
        public static int eosNxtInfoBackground = 2130969204;
        public static int eosNxtInfoBorder = 2130969205;

        // Neutral
        public static int eosNxtNeutralContent = 2130969214;
        public static int eosNxtNeutralContentMuted = 2130969215;
        public static int eosNxtNeutralBackground = 2130969212;
        public static int eosNxtNeutralBorder = 2130969213;

        // Misc
        public static int eosNxtDividerContent = 2130969199;

        // Disabled
        public static int eosNxtDisabledContentDefault = 2130969197;
        public static int eosNxtDisabledContentMuted = 2130969198;
        public static int eosNxtDisabledBackground = 2130969195;
        public static int eosNxtDisabledBorder = 2130969196;

        // Variants
        public static int eosNxtPrimaryVariantContent = 2130969225;
        public static int eosNxtPrimaryVariantContentMuted = 2130969226;
        public static int eosNxtPrimaryVariantBackground = 2130969223;
        public static int eosNxtPrimaryVariantBorder = 2130969224;

        public static int eosNxtSecondaryFill = 2130969231;
        public static int eosNxtSecondaryContent = 2130969229;
        public static int eosNxtSecondaryContentMuted = 2130969230;
        public static int eosNxtSecondaryBackground = 2130969227;
        public static int eosNxtSecondaryBorder = 2130969228;

        public static int eosNxtSecondaryVariantContent = 2130969234;
        public static int eosNxtSecondaryVariantContentMuted = 2130969235;
        public static int eosNxtSecondaryVariantBackground = 2130969232;
        public static int eosNxtSecondaryVariantBorder = 2130969233;

        public static int eosNxtNeutralVariantBackground = 2130969216;
        public static int eosNxtNeutralVariantBorder = 2130969217;

        // Selection
        public static int eosNxtSelectedContent = 2130969238;
        public static int eosNxtSelectedContentMuted = 2130969239;
        public static int eosNxtSelectedBackground = 2130969236;
        public static int eosNxtSelectedBorder = 2130969237;

        // Link
        public static int eosNxtLinkDefault = 2130969208;
        public static int eosNxtLinkHover = 2130969210;
        public static int eosNxtLinkFocus = 2130969209;
        public static int eosNxtLinkPressed = 2130969211;

        // Universal
        public static int eosNxtWhiteBlack = 2130969250;

        // BottomSheet
        public static int eosNxtBottomSheetDragHandle = 2130969193;
    }

    public static final class drawable {
        public static int eos_nxt_home = 2131231096;
        public static int eos_nxt_menu = 2131231113;
        public static int eos_nxt_settings = 2131231144;
        public static int eos_nxt_login = 2131231106;
        public static int eos_nxt_logout = 2131231107;
        public static int eos_nxt_search = 2131231141;
        public static int eos_nxt_view_list = 2131231183;
        public static int eos_nxt_view_vertical = 2131231184;

        public static int eos_nxt_bluetooth = 2131231043;
        public static int eos_nxt_connection = 2131231063;
        public static int eos_nxt_statistics = 2131231161;
        public static int eos_nxt_reset = 2131231139;
        public static int eos_nxt_realtime = 2131231134;
        public static int eos_nxt_filter_active = 2131231089;
        public static int eos_nxt_filter = 2131231088;
        public static int eos_nxt_smart = 2131231148;
        public static int eos_nxt_start = 2131231158;
        public static int eos_nxt_stop = 2131231162;
        public static int eos_nxt_fingerprint = 2131231090;

        public static int eos_nxt_ticket_datetime = 2131231170;
        public static int eos_nxt_ticket_single = 2131231177;
        public static int eos_nxt_ticket_day = 2131231172;
        public static int eos_nxt_ticket_dual = 2131231174;
        public static int eos_nxt_ticket_datetime_requested_validity_start = 2131231171;
        public static int eos_nxt_ticket_area = 2131231167;
        public static int eos_nxt_ticket_requested_start = 2131231176;
        public static int eos_nxt_ticket_passenger_type = 2131231175;
        public static int eos_nxt_ticket_discount = 2131231173;
        public static int eos_nxt_ticket_stripes = 2131231178;
        public static int eos_nxt_tariff_zone_combs = 2131231166;
        public static int eos_nxt_ticket_date_requested_validity_start_day = 2131231168;
        public static int eos_nxt_ticket_date_requested_validity_start_month = 2131231169;

        public static int eos_nxt_info = 2131231101;
        public static int eos_nxt_info_solid = 2131231102;
        public static int eos_nxt_ic_rt_warn = 2131231099;
        public static int eos_nxt_ic_rt_info = 2131231098;
        public static int eos_nxt_ic_rt_cancel = 2131231097;

        public static int eos_nxt_chevron_up = 2131231062;
        public static int eos_nxt_chevron_right = 2131231061;

        public static int eos_nxt_bookmark = 2131231044;
        public static int eos_nxt_bookmark_active = 2131231045;
        public static int eos_nxt_bookmark_active_info = 2131231046;
        public static int eos_nxt_favorite = 2131231085;
        public static int eos_nxt_favorite_active = 2131231086;
        public static int eos_nxt_checkmark = 2131231053;
        public static int eos_nxt_darkmode = 2131231070;

        public static int eos_nxt_first_class = 2131231091;
        public static int eos_nxt_second_class = 2131231142;
        public static int eos_nxt_rank = 2131231133;
        public static int eos_nxt_group = 2131231093;

        public static int eos_nxt_cookie = 2131231064;
        public static int eos_nxt_account = 2131231038;
        public static int eos_nxt_privacy = 2131231131;
        public static int eos_nxt_accessibilty = 2131231037;

        public static int eos_nxt_distance = 2131231076;
        public static int eos_nxt_transfer = 2131231181;
        public static int eos_nxt_walk_direction = 2131231186;
        public static int eos_nxt_sort_by_order = 2131231153;
        public static int eos_nxt_sort_by_order_active = 2131231154;
        public static int eos_nxt_sort_by_departure = 2131231151;
        public static int eos_nxt_sort_by_arrival = 2131231149;
        public static int eos_nxt_sort_by_duration = 2131231152;
        public static int eos_nxt_sort_by_co2 = 2131231150;

        public static int eos_nxt_destination = 2131231073;
        public static int eos_nxt_direction = 2131231074;
        public static int eos_nxt_maximize = 2131231112;
        public static int eos_nxt_minimize = 2131231115;
        public static int eos_nxt_stopwatch = 2131231164;

        public static int eos_nxt_map_broken_image = 2131231110;
        public static int eos_nxt_tutorial = 2131231182;
        public static int eos_nxt_currpos = 2131231068;
        public static int eos_nxt_currpos_active = 2131231069;

        public static int eos_nxt_dashboard = 2131231071;
        public static int eos_nxt_hint = 2131231094;

        public static int eos_nxt_remove = 2131231136;
        public static int eos_nxt_remove_solid = 2131231137;
        public static int eos_nxt_add = 2131231039;
        public static int eos_nxt_add_solid = 2131231040;
        public static int eos_nxt_chevron_left = 2131231059;
        public static int eos_nxt_chevron_left_android = 2131231060;

        public static int eos_nxt_checkmark_circle = 2131231054;
        public static int eos_nxt_checkmark_circle_solid = 2131231055;
        public static int eos_nxt_cross = 2131231066;

        public static int eos_nxt_map = 2131231109;
        public static int eos_nxt_livemap = 2131231104;
        public static int eos_nxt_figure_run = 2131231087;

        public static int eos_nxt_refresh = 2131231135;

        public static int eos_nxt_drivers_license = 2131231079;
        public static int eos_nxt_speech_recognition = 2131231155;
        public static int eos_nxt_dticket = 2131231080;
        public static int eos_nxt_faq = 2131231084;
        public static int eos_nxt_website = 2131231187;

        public static int eos_nxt_drag = 2131231078;

        public static int eos_nxt_reverse = 2131231140;
        public static int eos_nxt_navigate = 2131231118;
        public static int eos_nxt_map_layer = 2131231111;
        public static int eos_nxt_bug = 2131231047;
        public static int eos_nxt_history = 2131231095;

        public static int eos_nxt_alarm = 2131231041;
        public static int eos_nxt_alternatives = 2131231042;
        public static int eos_nxt_calendar = 2131231048;
        public static int eos_nxt_calendar_repeat = 2131231049;
        public static int eos_nxt_camera = 2131231050;
        public static int eos_nxt_cart = 2131231051;
        public static int eos_nxt_cart_add = 2131231052;
        public static int eos_nxt_chevron_collapse = 2131231056;
        public static int eos_nxt_chevron_down = 2131231057;
        public static int eos_nxt_chevron_expand = 2131231058;
        public static int eos_nxt_credit_card = 2131231065;
        public static int eos_nxt_cross_circle = 2131231067;
        public static int eos_nxt_delete = 2131231072;
        public static int eos_nxt_discount = 2131231075;
        public static int eos_nxt_download = 2131231077;
        public static int eos_nxt_edit = 2131231081;
        public static int eos_nxt_exit = 2131231082;
        public static int eos_nxt_external_link = 2131231083;
        public static int eos_nxt_fitness_motion = 2131231092;
        public static int eos_nxt_identity_card = 2131231100;
        public static int eos_nxt_list = 2131231103;
        public static int eos_nxt_location = 2131231105;
        public static int eos_nxt_mail = 2131231108;
        public static int eos_nxt_mic = 2131231114;
        public static int eos_nxt_minus = 2131231116;
        public static int eos_nxt_more = 2131231117;
        public static int eos_nxt_no_alarm = 2131231119;
        public static int eos_nxt_password_invisible = 2131231120;
        public static int eos_nxt_password_visible = 2131231121;
        public static int eos_nxt_phone = 2131231122;
        public static int eos_nxt_photos = 2131231123;
        public static int eos_nxt_pin = 2131231124;
        public static int eos_nxt_pin_smile = 2131231125;
        public static int eos_nxt_pin_solid = 2131231126;
        public static int eos_nxt_plus = 2131231127;
        public static int eos_nxt_price = 2131231128;
        public static int eos_nxt_price_coin = 2131231129;
        public static int eos_nxt_print = 2131231130;
        public static int eos_nxt_qr_code = 2131231132;
        public static int eos_nxt_reserve = 2131231138;
        public static int eos_nxt_services = 2131231143;
        public static int eos_nxt_settings_active = 2131231145;
        public static int eos_nxt_share = 2131231146;
        public static int eos_nxt_sign_up = 2131231147;
        public static int eos_nxt_speed_fast = 2131231156;
        public static int eos_nxt_speed_slow = 2131231157;
        public static int eos_nxt_start_gps = 2131231159;
        public static int eos_nxt_stations = 2131231160;
        public static int eos_nxt_stops = 2131231163;
        public static int eos_nxt_take_me_there = 2131231165;
        public static int eos_nxt_time = 2131231179;
        public static int eos_nxt_tooltip = 2131231180;
        public static int eos_nxt_walk = 2131231185;
        public static int eos_nxt_work = 2131231188;
    }

    public static final class string {
        public static int eos_nxt_cd_stepper_decrement = 2132017962;
        public static int eos_nxt_cd_stepper_increment = 2132017963;
    }

    public static final class font {
        public static int inter_variable = 2131296257;
        public static int inter_variable_italic = 2131296258;
    }
}
