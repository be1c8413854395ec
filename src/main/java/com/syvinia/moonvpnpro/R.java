package com.syvinia.moonvpnpro;

public final class R {
  private R() {}

  public static final class anim {
    public static int fade_in = 2130771996;

    public static int fade_out = 2130771997;

    public static int pulse_scale_inner = 2130772014;

    public static int pulse_scale_outer = 2130772015;

    public static int slide_in_left = 2130772016;

    public static int slide_in_right = 2130772017;

    public static int slide_out_left = 2130772018;

    public static int slide_out_right = 2130772019;

    private anim() {}
  }

  public static final class array {
    public static int com_google_android_gms_fonts_certs = 2130903041;

    public static int com_google_android_gms_fonts_certs_dev = 2130903042;

    public static int com_google_android_gms_fonts_certs_prod = 2130903043;

    public static int preloaded_fonts = 2130903046;

    private array() {}
  }

  public static final class color {
    public static int bottom_nav_icon_color = 2131099683;

    public static int cardBackground = 2131099698;

    public static int colorAccent = 2131099703;

    public static int colorGray = 2131099704;

    public static int colorPrimary = 2131099705;

    public static int colorPrimaryDark = 2131099706;

    public static int colorRed = 2131099707;

    public static int colorSpeedRed = 2131099708;

    public static int colorWhite = 2131099709;

    public static int m3_background = 2131099775;

    public static int m3_connected_container = 2131099794;

    public static int m3_connected_primary = 2131099795;

    public static int m3_error = 2131099815;

    public static int m3_error_container = 2131099816;

    public static int m3_inverse_on_surface = 2131099824;

    public static int m3_inverse_primary = 2131099825;

    public static int m3_inverse_surface = 2131099826;

    public static int m3_on_background = 2131099837;

    public static int m3_on_error = 2131099838;

    public static int m3_on_error_container = 2131099839;

    public static int m3_on_primary = 2131099840;

    public static int m3_on_primary_container = 2131099841;

    public static int m3_on_secondary = 2131099842;

    public static int m3_on_secondary_container = 2131099843;

    public static int m3_on_surface = 2131099844;

    public static int m3_on_surface_variant = 2131099845;

    public static int m3_on_tertiary = 2131099846;

    public static int m3_on_tertiary_container = 2131099847;

    public static int m3_outline = 2131099848;

    public static int m3_outline_variant = 2131099849;

    public static int m3_primary = 2131099851;

    public static int m3_primary_container = 2131099852;

    public static int m3_secondary = 2131100034;

    public static int m3_secondary_container = 2131100035;

    public static int m3_surface = 2131100045;

    public static int m3_surface_bright = 2131100046;

    public static int m3_surface_container = 2131100047;

    public static int m3_surface_container_high = 2131100048;

    public static int m3_surface_container_highest = 2131100049;

    public static int m3_surface_container_low = 2131100050;

    public static int m3_surface_container_lowest = 2131100051;

    public static int m3_surface_dim = 2131100052;

    public static int m3_surface_variant = 2131100053;

    public static int m3_tertiary = 2131100222;

    public static int m3_tertiary_container = 2131100223;

    public static int powerButtonBlue = 2131100464;

    public static int rightNav = 2131100475;

    private color() {}
  }

  public static final class dimen {
    public static int menu_button_size = 2131165773;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_best_value_badge = 2131230845;

    public static int bg_change_pill = 2131230846;

    public static int bg_flag_circle = 2131230847;

    public static int bg_glow_ring = 2131230848;

    public static int bg_icon_container = 2131230849;

    public static int bg_m3_card = 2131230850;

    public static int bg_m3_card_ripple = 2131230851;

    public static int bg_m3_server_item = 2131230852;

    public static int bg_m3_server_item_selected = 2131230853;

    public static int bg_orb_inner = 2131230854;

    public static int bg_orb_inner_connected = 2131230855;

    public static int bg_orb_outer = 2131230856;

    public static int bg_pill_disconnect = 2131230857;

    public static int bg_pill_primary = 2131230858;

    public static int bg_plan_selected = 2131230859;

    public static int bg_plan_unselected = 2131230860;

    public static int bg_pro_badge = 2131230861;

    public static int bg_pro_pill = 2131230862;

    public static int bg_status_badge_free = 2131230863;

    public static int bg_status_badge_pro = 2131230864;

    public static int bg_subscription_button = 2131230865;

    public static int button = 2131230874;

    public static int button_background = 2131230875;

    public static int button_connected = 2131230876;

    public static int button_connecting = 2131230877;

    public static int button_disconnected_bg = 2131230878;

    public static int circle_bg = 2131230879;

    public static int dialog_bg = 2131230904;

    public static int fr_flag = 2131230905;

    public static int ic_back = 2131230909;

    public static int ic_check_circle_green = 2131230916;

    public static int ic_crown = 2131230919;

    public static int ic_dropdown = 2131230920;

    public static int ic_feature_locations = 2131230921;

    public static int ic_feature_no_ads = 2131230922;

    public static int ic_feature_unlimited = 2131230923;

    public static int ic_globe = 2131230924;

    public static int ic_history = 2131230925;

    public static int ic_home = 2131230926;

    public static int ic_launcher_background = 2131230928;

    public static int ic_launcher_foreground = 2131230929;

    public static int ic_location = 2131230930;

    public static int ic_lock = 2131230931;

    public static int ic_menu = 2131230935;

    public static int ic_power = 2131230946;

    public static int ic_premium = 2131230947;

    public static int ic_radio_selected = 2131230949;

    public static int ic_radio_unselected = 2131230950;

    public static int ic_settings = 2131230952;

    public static int ic_shield = 2131230953;

    public static int ic_speed = 2131230954;

    public static int ic_status_dot = 2131230959;

    public static int ic_status_dot_connected = 2131230960;

    public static int ic_status_dot_disconnected = 2131230961;

    public static int ic_support = 2131230962;

    public static int indicator_active = 2131230965;

    public static int indicator_inactive = 2131230966;

    public static int japan = 2131230967;

    public static int location_card_bg = 2131230968;

    public static int location_card_bg_with_ripple = 2131230969;

    public static int onboarding_globe = 2131231044;

    public static int onboarding_illustration_bodyguard = 2131231045;

    public static int onboarding_illustration_encryption = 2131231046;

    public static int onboarding_illustration_one_tap = 2131231047;

    public static int onboarding_illustration_servers = 2131231048;

    public static int onboarding_rocket = 2131231049;

    public static int onboarding_shield = 2131231050;

    public static int premium_card_bg = 2131231051;

    public static int ring_middle_connected = 2131231052;

    public static int ring_middle_connecting_pulse = 2131231053;

    public static int ring_middle_disconnected = 2131231054;

    public static int ring_outer_connected = 2131231055;

    public static int ring_outer_connecting_pulse = 2131231056;

    public static int ring_outer_disconnected = 2131231057;

    public static int ripple_effect = 2131231058;

    public static int ripple_oval = 2131231059;

    public static int subscription_option_bg = 2131231061;

    public static int subscription_option_selected_bg = 2131231062;

    public static int svpn__country_flag = 2131231063;

    public static int upgrade_button_bg = 2131231067;

    public static int usa_flag = 2131231068;

    private drawable() {}
  }

  public static final class font {
    public static int plus_jakarta_sans = 2131296256;

    private font() {}
  }

  public static final class id {
    public static int allServersRecycler = 2131361869;

    public static int autoConnectSwitch = 2131361884;

    public static int backButton = 2131361886;

    public static int badgeText = 2131361887;

    public static int bannerAdContainer = 2131361888;

    public static int bottom_nav = 2131361898;

    public static int btnClose = 2131361908;

    public static int btnPurchase = 2131361909;

    public static int btnRestore = 2131361910;

    public static int btnTerms = 2131361911;

    public static int changeServerBtn = 2131361925;

    public static int checkIcon = 2131361927;

    public static int connectedLabel = 2131361940;

    public static int connectionDuration = 2131361941;

    public static int connectionStatus = 2131361942;

    public static int connectionStatusContainer = 2131361943;

    public static int connectionStatusText = 2131361944;

    public static int connectionTime = 2131361945;

    public static int container = 2131361947;

    public static int countryName = 2131361955;

    public static int countryTv = 2131361956;

    public static int downloadSpeedText = 2131361984;

    public static int emptyHistoryText = 2131362003;

    public static int flagImage = 2131362023;

    public static int glowRingInner = 2131362033;

    public static int glowRingOuter = 2131362034;

    public static int headlineText = 2131362042;

    public static int historyProgress = 2131362045;

    public static int historyRecycler = 2131362046;

    public static int historyRecyclerView = 2131362047;

    public static int iconImg = 2131362054;

    public static int illustrationImage = 2131362060;

    public static int indicatorLayout = 2131362065;

    public static int killSwitchContainer = 2131362073;

    public static int killSwitchToggle = 2131362074;

    public static int laterButton = 2131362076;

    public static int lifetimePlanCard = 2131362081;

    public static int lifetimePlanPrice = 2131362082;

    public static int lifetimePlanTitle = 2131362083;

    public static int lifetimeRadio = 2131362084;

    public static int locationSelector = 2131362091;

    public static int lockIcon = 2131362092;

    public static int main_root = 2131362094;

    public static int nav_bottom_analytics = 2131362154;

    public static int nav_bottom_home = 2131362155;

    public static int nav_bottom_settings = 2131362156;

    public static int nav_history = 2131362157;

    public static int nav_home = 2131362158;

    public static int nav_locations = 2131362159;

    public static int nav_premium = 2131362160;

    public static int nav_settings = 2131362161;

    public static int nextButton = 2131362172;

    public static int onboardingViewPager = 2131362189;

    public static int pingValue = 2131362220;

    public static int privacyPolicyButton = 2131362224;

    public static int proBadge = 2131362225;

    public static int proBtn = 2131362226;

    public static int progressBar = 2131362227;

    public static int rateUsButton = 2131362232;

    public static int restorePurchasesButton = 2131362237;

    public static int searchInput = 2131362256;

    public static int selectedIndicator = 2131362269;

    public static int selectedServerIcon = 2131362270;

    public static int selectedServerName = 2131362271;

    public static int serverCountText = 2131362273;

    public static int serverItemLayout = 2131362274;

    public static int serverStatusText = 2131362275;

    public static int sessionTimer = 2131362276;

    public static int star1 = 2131362305;

    public static int star2 = 2131362306;

    public static int star3 = 2131362307;

    public static int star4 = 2131362308;

    public static int star5 = 2131362309;

    public static int statusCaption = 2131362316;

    public static int statusPulseDot = 2131362317;

    public static int submitButton = 2131362321;

    public static int subscriptionBadge = 2131362323;

    public static int subscriptionStatusRow = 2131362324;

    public static int subscriptionSubtitle = 2131362325;

    public static int subscriptionTermsText = 2131362326;

    public static int subtitleText = 2131362327;

    public static int termsButton = 2131362343;

    public static int titleTv = 2131362364;

    public static int toolbar = 2131362367;

    public static int totalConnectionTime = 2131362370;

    public static int uploadSpeedText = 2131362387;

    public static int versionText = 2131362390;

    public static int vpnActionBtn = 2131362401;

    public static int vpnBtn = 2131362402;

    public static int vpnIconContainer = 2131362403;

    public static int vpnSessionsCount = 2131362404;

    public static int weeklyPlanCard = 2131362406;

    public static int weeklyPlanPrice = 2131362407;

    public static int weeklyPlanTitle = 2131362408;

    public static int weeklyRadio = 2131362409;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131558428;

    public static int activity_onboarding = 2131558429;

    public static int activity_subscription = 2131558430;

    public static int app_bar_main = 2131558433;

    public static int dialog_review = 2131558452;

    public static int fragment_analytics = 2131558453;

    public static int fragment_connection_history = 2131558454;

    public static int fragment_location_selection = 2131558455;

    public static int fragment_main = 2131558456;

    public static int fragment_settings = 2131558457;

    public static int item_connection_history = 2131558461;

    public static int item_server = 2131558462;

    public static int layout_navigation = 2131558464;

    public static int onboarding_screen1 = 2131558523;

    public static int onboarding_screen2 = 2131558524;

    public static int onboarding_screen3 = 2131558525;

    public static int onboarding_screen4 = 2131558526;

    public static int server_list_view = 2131558530;

    public static int tool_bar = 2131558532;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 2131689472;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755009;

    public static int ic_launcher_foreground = 2131755010;

    public static int ic_launcher_round = 2131755011;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131951680;

    public static int app_name_title = 2131951681;

    public static int connect = 2131951784;

    public static int connecting = 2131951786;

    public static int connection_close_confirm = 2131951787;

    public static int desc_globe_illustration = 2131951833;

    public static int desc_rocket_illustration = 2131951834;

    public static int desc_shield_illustration = 2131951835;

    public static int disconnect = 2131951838;

    public static int gcm_defaultSenderId = 2131951914;

    public static int get_started = 2131951918;

    public static int google_api_key = 2131951920;

    public static int google_app_id = 2131951921;

    public static int google_crash_reporting_api_key = 2131951922;

    public static int google_storage_bucket = 2131951923;

    public static int navigation_drawer_close = 2131952104;

    public static int navigation_drawer_open = 2131952105;

    public static int next = 2131952109;

    public static int no = 2131952110;

    public static int onboarding_continue = 2131952143;

    public static int premium_subscription = 2131952179;

    public static int project_id = 2131952182;

    public static int protect_subtitle = 2131952184;

    public static int protect_title = 2131952185;

    public static int speed_subtitle = 2131952273;

    public static int speed_title = 2131952274;

    public static int vpn_off = 2131952357;

    public static int vpn_on = 2131952358;

    public static int welcome_subtitle = 2131952369;

    public static int welcome_title = 2131952370;

    public static int yes = 2131952371;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017163;

    public static int BottomNavLabel = 2132017441;

    public static int CustomActivityAnimation = 2132017445;

    public static int DrawerArrowStyle = 2132017446;

    public static int FragmentFadeTransition = 2132017447;

    public static int Theme_VpnPro = 2132017789;

    private style() {}
  }

  public static final class xml {
    public static int shortcuts = 2132148227;

    private xml() {}
  }
}
