/*
 * Declares named int ids for views and layout attributes, and has no methods and no state that
 * changes after the class is initialized. Of the 593 fields, 575 are compile-time constants; the
 * other eighteen are blank finals that the static block fills in when the class is first
 * initialized. All 593 form one unbroken run of values. Taken in name order, each id is exactly
 * one more than the one before, from 2131230720 to 2131231312, so no two names share a value.
 * Callers only read fields; nothing here calls out to other code or depends on any call order.
 */
package app.ui;

// Resource ids for views and layout attributes.
public final class ViewIds {
    /**
     * The run starts at 2131230720 and every later field adds one, so BOTTOM_END is 2131230721 and
     * BOTTOM_START is 2131230722. A new field placed mid-list has to move the value of every field
     * after it. Giving it a value another field already holds would make two names map to one id,
     * so any comparison by number could not tell them apart.
     */
    public static final int ALT = 2131230720;
    public static final int BOTTOM_END = 2131230721;
    public static final int BOTTOM_START = 2131230722;
    public static final int CTRL = 2131230723;
    /**
     * Names are ordered by character code, not by dictionary order. So ClassicSpinner follows CTRL
     * because 'T' (84) comes before 'l' (108), and every name starting with an upper-case letter
     * comes before accelerate. The ids rise in that same order, so a field's place in this list
     * decides its value.
     */
    public static final int ClassicSpinner = 2131230724;
    public static final int CropOverlayView = 2131230725;
    public static final int CropProgressBar = 2131230726;
    public static final int FUNCTION = 2131230727;
    public static final int FishSpinner = 2131230728;
    public static final int FivePulse = 2131230729;
    public static final int FourPulse = 2131230730;
    /**
     * An underscore inside a name is just another character for ordering. ImageView_image sits
     * between FourPulse and LineSpinner because only its first letter, 'I', matters against them.
     */
    public static final int ImageView_image = 2131230731;
    public static final int LineSpinner = 2131230732;
    public static final int META = 2131230733;
    public static final int NO_DEBUG = 2131230734;
    public static final int PhoneWave = 2131230735;
    public static final int Radar = 2131230736;
    public static final int SHIFT = 2131230737;
    public static final int SHOW_ALL = 2131230738;
    public static final int SHOW_PATH = 2131230739;
    public static final int SHOW_PROGRESS = 2131230740;
    public static final int SYM = 2131230741;
    public static final int Sharingan = 2131230742;
    public static final int TOP_END = 2131230743;
    public static final int TOP_START = 2131230744;
    public static final int ThreePulse = 2131230745;
    public static final int TwinFishesSpinner = 2131230746;
    public static final int Whirlpool = 2131230747;
    public static final int Worm = 2131230748;
    /**
     * This is the first lower-case name and the thirtieth field, so its value is ALT plus 29:
     * 2131230720 + 29 = 2131230749. That matches the literal and shows the one-per-field step has
     * held through every upper-case entry above.
     */
    public static final int accelerate = 2131230749;
    /**
     * Ordering is decided at the first differing character. Here 'a' in action precedes 'c' in
     * custom, so the clickable-span id, 2131230750, comes just before the 32 numbered
     * custom-action ids.
     */
    public static final int accessibility_action_clickable_span = 2131230750;
    public static final int accessibility_custom_action_0 = 2131230751;
    public static final int accessibility_custom_action_1 = 2131230752;
    public static final int accessibility_custom_action_10 = 2131230753;
    public static final int accessibility_custom_action_11 = 2131230754;
    public static final int accessibility_custom_action_12 = 2131230755;
    public static final int accessibility_custom_action_13 = 2131230756;
    public static final int accessibility_custom_action_14 = 2131230757;
    public static final int accessibility_custom_action_15 = 2131230758;
    public static final int accessibility_custom_action_16 = 2131230759;
    public static final int accessibility_custom_action_17 = 2131230760;
    public static final int accessibility_custom_action_18 = 2131230761;
    public static final int accessibility_custom_action_19 = 2131230762;
    /**
     * Numeric suffixes are ordered as text, not as numbers. Suffix _1 is followed by _10 through
     * _19 and only then by _2, so this field is 2131230763, eleven above _1's 2131230752. Code
     * that needs the id for action n must name the field. Adding n to _0's 2131230751 gives the
     * wrong field: for n = 2 that yields 2131230753, which is _10.
     */
    public static final int accessibility_custom_action_2 = 2131230763;
    public static final int accessibility_custom_action_20 = 2131230764;
    public static final int accessibility_custom_action_21 = 2131230765;
    public static final int accessibility_custom_action_22 = 2131230766;
    public static final int accessibility_custom_action_23 = 2131230767;
    public static final int accessibility_custom_action_24 = 2131230768;
    public static final int accessibility_custom_action_25 = 2131230769;
    public static final int accessibility_custom_action_26 = 2131230770;
    public static final int accessibility_custom_action_27 = 2131230771;
    public static final int accessibility_custom_action_28 = 2131230772;
    public static final int accessibility_custom_action_29 = 2131230773;
    public static final int accessibility_custom_action_3 = 2131230774;
    public static final int accessibility_custom_action_30 = 2131230775;
    public static final int accessibility_custom_action_31 = 2131230776;
    public static final int accessibility_custom_action_4 = 2131230777;
    public static final int accessibility_custom_action_5 = 2131230778;
    public static final int accessibility_custom_action_6 = 2131230779;
    public static final int accessibility_custom_action_7 = 2131230780;
    public static final int accessibility_custom_action_8 = 2131230781;
    public static final int accessibility_custom_action_9 = 2131230782;
    /**
     * The digit '0' (48) sorts before '_' (95), so action0 takes 2131230783 ahead of action_bar at
     * 2131230784, even though action_bar shares the longer prefix with the fields that follow.
     */
    public static final int action0 = 2131230783;
    public static final int action_bar = 2131230784;
    public static final int action_bar_activity_content = 2131230785;
    public static final int action_bar_container = 2131230786;
    public static final int action_bar_root = 2131230787;
    public static final int action_bar_spinner = 2131230788;
    public static final int action_bar_subtitle = 2131230789;
    public static final int action_bar_title = 2131230790;
    public static final int action_container = 2131230791;
    public static final int action_context_bar = 2131230792;
    public static final int action_divider = 2131230793;
    public static final int action_image = 2131230794;
    public static final int action_menu_divider = 2131230795;
    public static final int action_menu_presenter = 2131230796;
    public static final int action_mode_bar = 2131230797;
    public static final int action_mode_bar_stub = 2131230798;
    public static final int action_mode_close_button = 2131230799;
    public static final int action_text = 2131230800;
    public static final int actions = 2131230801;
    public static final int activity_chooser_view_content = 2131230802;
    public static final int ad_advertiser = 2131230803;
    public static final int ad_app_icon = 2131230804;
    public static final int ad_attribution = 2131230805;
    public static final int ad_body = 2131230806;
    public static final int ad_call_to_action = 2131230807;
    public static final int ad_headline = 2131230808;
    public static final int ad_media = 2131230809;
    public static final int ad_stars = 2131230810;
    public static final int ad_view = 2131230811;
    /**
     * add comes after all the ad_ names because '_' (95) sorts before 'd' (100). Its value,
     * 2131230812, is one above ad_view's 2131230811.
     */
    public static final int add = 2131230812;
    public static final int alertTitle = 2131230813;
    public static final int aligned = 2131230814;
    public static final int all = 2131230815;
    public static final int always = 2131230816;
    public static final int animateToEnd = 2131230817;
    public static final int animateToStart = 2131230818;
    /**
     * There is no initializer here, so this is a blank final. The compiler requires the static
     * block to assign it exactly once. The value assigned there, 2131230819, fills the slot
     * between animateToStart (2131230818) and appNameTv (2131230820), so the run stays unbroken.
     */
    public static final int animationView;
    public static final int appNameTv = 2131230820;
    public static final int asConfigured = 2131230821;
    public static final int async = 2131230822;
    public static final int auto = 2131230823;
    public static final int autoComplete = 2131230824;
    public static final int autoCompleteToEnd = 2131230825;
    public static final int autoCompleteToStart = 2131230826;
    public static final int automatic = 2131230827;
    public static final int bannerContainer = 2131230828;
    public static final int bannerLayout = 2131230829;
    public static final int barrier = 2131230830;
    public static final int baseline = 2131230831;
    public static final int beginOnFirstDraw = 2131230832;
    public static final int beginning = 2131230833;
    public static final int blocking = 2131230834;
    public static final int bottom = 2131230835;
    public static final int bottomLayout = 2131230836;
    public static final int bottom_to_top = 2131230837;
    public static final int bounce = 2131230838;
    public static final int browser_actions_header_text = 2131230839;
    public static final int browser_actions_menu_item_icon = 2131230840;
    public static final int browser_actions_menu_item_text = 2131230841;
    public static final int browser_actions_menu_items = 2131230842;
    public static final int browser_actions_menu_view = 2131230843;
    public static final int btnDownloads = 2131230844;
    public static final int btnFavourites = 2131230845;
    public static final int buttonPanel = 2131230846;
    public static final int cache_measures = 2131230847;
    public static final int cancel_action = 2131230848;
    public static final int cancel_button = 2131230849;
    /**
     * Because this field is not a constant expression, it cannot be used as a case label in a
     * switch statement. cardViewSearch on the next line can be, because its initializer is a
     * literal.
     */
    public static final int cardViewNo;
    public static final int cardViewSearch = 2131230851;
    /**
     * The static block gives this field 2131230852 and cardViewNo 2131230850. The three cardView
     * ids therefore stay consecutive even though only the middle one, 2131230851, is written
     * inline.
     */
    public static final int cardViewYes;
    public static final int catLayout1 = 2131230853;
    public static final int catLayout2 = 2131230854;
    public static final int catLayout3 = 2131230855;
    /**
     * center_horizontal and center_vertical come after centerInside because 'I' (73) precedes '_'
     * (95). Likewise, centerCrop precedes centerInside because 'C' precedes 'I'.
     */
    public static final int center = 2131230856;
    public static final int centerCrop = 2131230857;
    public static final int centerInside = 2131230858;
    public static final int center_horizontal = 2131230859;
    public static final int center_vertical = 2131230860;
    public static final int chain = 2131230861;
    public static final int chains = 2131230862;
    public static final int checkbox = 2131230863;
    /**
     * Reading this field from another class first runs this class's initialization, static block
     * included. The static block reads no other field or class. A caller therefore gets 2131230864
     * here rather than the int default of zero.
     */
    public static final int checkboxPrivacy;
    public static final int checked = 2131230865;
    public static final int chip = 2131230866;
    public static final int chip1 = 2131230867;
    public static final int chip2 = 2131230868;
    public static final int chip3 = 2131230869;
    public static final int chip_group = 2131230870;
    public static final int chronometer = 2131230871;
    public static final int clamp = 2131230872;
    public static final int clear_text = 2131230873;
    public static final int clip_horizontal = 2131230874;
    public static final int clip_vertical = 2131230875;
    public static final int collapseActionView = 2131230876;
    public static final int confirm_button = 2131230877;
    public static final int container = 2131230878;
    public static final int content = 2131230879;
    public static final int contentPanel = 2131230880;
    public static final int content_text = 2131230881;
    public static final int coordinator = 2131230882;
    public static final int cos = 2131230883;
    public static final int cropImageView = 2131230884;
    public static final int crop_image_menu_crop = 2131230885;
    public static final int crop_image_menu_flip = 2131230886;
    public static final int crop_image_menu_flip_horizontally = 2131230887;
    public static final int crop_image_menu_flip_vertically = 2131230888;
    public static final int crop_image_menu_rotate_left = 2131230889;
    public static final int crop_image_menu_rotate_right = 2131230890;
    public static final int custom = 2131230891;
    public static final int customPanel = 2131230892;
    public static final int custom_image = 2131230893;
    public static final int custom_view_container = 2131230894;
    public static final int cut = 2131230895;
    public static final int cvAllow = 2131230896;
    /**
     * cvAllow and cvSeekbar are constants, so their values are copied into each class that uses
     * them when that class is compiled. cvNext is read from this class at run time instead.
     * Changing cvAllow therefore takes effect in a caller only after the caller is recompiled,
     * while a change to cvNext's assignment in the static block does not need that.
     */
    public static final int cvNext;
    public static final int cvSeekbar = 2131230898;
    public static final int date_picker_actions = 2131230899;
    public static final int decelerate = 2131230900;
    public static final int decelerateAndComplete = 2131230901;
    public static final int decor_content_parent = 2131230902;
    public static final int default_activity_button = 2131230903;
    /**
     * delIcon gets 2131230904 from the static block, one above default_activity_button.
     * deltaRelative follows it at 2131230905 because 'I' (73) sorts before 't' (116) at the fourth
     * character.
     */
    public static final int delIcon;
    public static final int deltaRelative = 2131230905;
    public static final int dependency_ordering = 2131230906;
    public static final int design_bottom_sheet = 2131230907;
    public static final int design_menu_item_action_area = 2131230908;
    public static final int design_menu_item_action_area_stub = 2131230909;
    public static final int design_menu_item_text = 2131230910;
    public static final int design_navigation_view = 2131230911;
    public static final int dialogHeader = 2131230912;
    public static final int dialog_button = 2131230913;
    public static final int dimensions = 2131230914;
    public static final int direct = 2131230915;
    public static final int disableHome = 2131230916;
    public static final int disablePostScroll = 2131230917;
    public static final int disableScroll = 2131230918;
    public static final int dividerView = 2131230919;
    public static final int dragDown = 2131230920;
    public static final int dragEnd = 2131230921;
    public static final int dragLeft = 2131230922;
    public static final int dragRight = 2131230923;
    public static final int dragStart = 2131230924;
    public static final int dragUp = 2131230925;
    public static final int dropdown_menu = 2131230926;
    public static final int easeIn = 2131230927;
    public static final int easeInOut = 2131230928;
    public static final int easeOut = 2131230929;
    /**
     * editText takes 2131230930 from the static block and edit_query follows at 2131230931,
     * because 'T' (84) precedes '_' (95). Both share the prefix edit and differ only at that fifth
     * character.
     */
    public static final int editText;
    public static final int edit_query = 2131230931;
    public static final int end = 2131230932;
    public static final int end_padder = 2131230933;
    public static final int enterAlways = 2131230934;
    public static final int enterAlwaysCollapsed = 2131230935;
    public static final int error_frame = 2131230936;
    public static final int error_x = 2131230937;
    public static final int exitBtn = 2131230938;
    public static final int exitUntilCollapsed = 2131230939;
    public static final int expand_activities_button = 2131230940;
    public static final int expanded_menu = 2131230941;
    public static final int fade = 2131230942;
    public static final int fill = 2131230943;
    public static final int fill_horizontal = 2131230944;
    public static final int fill_vertical = 2131230945;
    /**
     * filled comes after fill_horizontal and fill_vertical because '_' (95) sorts before 'e'
     * (101). So the run goes fill 2131230943, fill_horizontal 2131230944, fill_vertical
     * 2131230945, filled 2131230946.
     */
    public static final int filled = 2131230946;
    public static final int fitCenter = 2131230947;
    public static final int fitToContents = 2131230948;
    public static final int fixed = 2131230949;
    public static final int flip = 2131230950;
    public static final int floating = 2131230951;
    public static final int forever = 2131230952;
    public static final int fragmentContainerView = 2131230953;
    public static final int ghost_view = 2131230954;
    public static final int ghost_view_holder = 2131230955;
    public static final int give_us_a_review_landmine_button = 2131230956;
    public static final int give_us_a_review_landmine_main_layout = 2131230957;
    public static final int give_us_a_review_landmine_text_1 = 2131230958;
    public static final int give_us_a_review_landmine_text_2 = 2131230959;
    public static final int glide_custom_view_target_tag = 2131230960;
    public static final int gone = 2131230961;
    public static final int graph = 2131230962;
    public static final int graph_wrap = 2131230963;
    public static final int group_divider = 2131230964;
    public static final int grouping = 2131230965;
    public static final int groups = 2131230966;
    public static final int guideLineCenter = 2131230967;
    public static final int hardware = 2131230968;
    public static final int header1 = 2131230969;
    public static final int hideable = 2131230970;
    public static final int home = 2131230971;
    public static final int homeAsUp = 2131230972;
    public static final int homeItem = 2131230973;
    public static final int honorRequest = 2131230974;
    public static final int icon = 2131230975;
    public static final int icon_group = 2131230976;
    public static final int ifRoom = 2131230977;
    public static final int ignore = 2131230978;
    public static final int ignoreRequest = 2131230979;
    public static final int image = 2131230980;
    public static final int imageView = 2131230981;
    public static final int info = 2131230982;
    public static final int innerLayout = 2131230983;
    public static final int innerNested = 2131230984;
    public static final int inside = 2131230985;
    public static final int invisible = 2131230986;
    public static final int italic = 2131230987;
    public static final int item_touch_helper_previous_elevation = 2131230988;
    public static final int ivAlarmRingtone = 2131230989;
    public static final int ivBack = 2131230990;
    public static final int ivContactPer = 2131230991;
    public static final int ivContactRingtone = 2131230992;
    public static final int ivDownload = 2131230993;
    public static final int ivFavourite = 2131230994;
    public static final int ivLayout1 = 2131230995;
    public static final int ivLayout2 = 2131230996;
    public static final int ivLayout3 = 2131230997;
    public static final int ivLock1 = 2131230998;
    public static final int ivLockPrivacy = 2131230999;
    /**
     * The static block assigns 2131231000 here. That places ivMenu between ivLockPrivacy
     * (2131230999) and ivMenuItem (2131231001), with ivMenuItem after it because ivMenu is a
     * prefix of ivMenuItem.
     */
    public static final int ivMenu;
    public static final int ivMenuItem = 2131231001;
    public static final int ivNext = 2131231002;
    public static final int ivNotifications = 2131231003;
    /**
     * ivParent and ivParentDummy are both blank finals. The static block gives them 2131231004 and
     * 2131231005, and ivPersonal picks the inline run back up at 2131231006.
     */
    public static final int ivParent;
    public static final int ivParentDummy;
    public static final int ivPersonal = 2131231006;
    public static final int ivPlayPause = 2131231007;
    public static final int ivPrevious = 2131231008;
    public static final int ivRepeat = 2131231009;
    public static final int ivRingtone = 2131231010;
    public static final int ivShare = 2131231011;
    public static final int ivStoragePer = 2131231012;
    public static final int jumpToEnd = 2131231013;
    public static final int jumpToStart = 2131231014;
    public static final int labeled = 2131231015;
    public static final int largeLabel = 2131231016;
    public static final int layout = 2131231017;
    public static final int layoutAlarmRingtone = 2131231018;
    public static final int layoutContactRingtone = 2131231019;
    public static final int layoutLatest = 2131231020;
    public static final int layoutNotifications = 2131231021;
    public static final int layoutRingtone = 2131231022;
    public static final int left = 2131231023;
    public static final int left_to_right = 2131231024;
    /**
     * line1 and line3 hold adjacent ids, 2131231025 and 2131231026. A digit in a name is not an
     * offset into the run; only the field's place in the sorted list sets its value. linear
     * follows at 2131231027 because '3' (51) sorts before 'a' (97).
     */
    public static final int line1 = 2131231025;
    public static final int line3 = 2131231026;
    public static final int linear = 2131231027;
    public static final int listMode = 2131231028;
    public static final int list_item = 2131231029;
    /**
     * loader is assigned 2131231030 in the static block, between list_item (2131231029) and
     * loading (2131231031). loader comes first because 'e' (101) sorts before 'i' (105).
     */
    public static final int loader;
    public static final int loading = 2131231031;
    public static final int lottie_layer_name = 2131231032;
    public static final int mainContainerCategories = 2131231033;
    public static final int mainLayoutSplash = 2131231034;
    public static final int mask_left = 2131231035;
    public static final int mask_right = 2131231036;
    public static final int masked = 2131231037;
    public static final int mediaLayout = 2131231038;
    public static final int media_actions = 2131231039;
    public static final int message = 2131231040;
    public static final int middle = 2131231041;
    public static final int mini = 2131231042;
    public static final int mirror = 2131231043;
    /**
     * mkLoader gets 2131231044 from the static block. That keeps mirror (2131231043) and
     * month_grid (2131231045) one step away on each side.
     */
    public static final int mkLoader;
    public static final int month_grid = 2131231045;
    public static final int month_navigation_bar = 2131231046;
    public static final int month_navigation_fragment_toggle = 2131231047;
    public static final int month_navigation_next = 2131231048;
    public static final int month_navigation_previous = 2131231049;
    public static final int month_title = 2131231050;
    public static final int moreItem = 2131231051;
    public static final int motion_base = 2131231052;
    public static final int mtrl_calendar_day_selector_frame = 2131231053;
    public static final int mtrl_calendar_days_of_week = 2131231054;
    public static final int mtrl_calendar_frame = 2131231055;
    public static final int mtrl_calendar_main_pane = 2131231056;
    public static final int mtrl_calendar_months = 2131231057;
    public static final int mtrl_calendar_selection_frame = 2131231058;
    public static final int mtrl_calendar_text_input_frame = 2131231059;
    public static final int mtrl_calendar_year_selector_frame = 2131231060;
    public static final int mtrl_card_checked_layer_id = 2131231061;
    public static final int mtrl_child_content_container = 2131231062;
    public static final int mtrl_internal_children_alpha_tag = 2131231063;
    public static final int mtrl_motion_snapshot_view = 2131231064;
    public static final int mtrl_picker_fullscreen = 2131231065;
    public static final int mtrl_picker_header = 2131231066;
    public static final int mtrl_picker_header_selection_text = 2131231067;
    public static final int mtrl_picker_header_title_and_selection = 2131231068;
    public static final int mtrl_picker_header_toggle = 2131231069;
    public static final int mtrl_picker_text_input_date = 2131231070;
    public static final int mtrl_picker_text_input_range_end = 2131231071;
    public static final int mtrl_picker_text_input_range_start = 2131231072;
    public static final int mtrl_picker_title_text = 2131231073;
    public static final int multiply = 2131231074;
    /**
     * myAnimation is assigned 2131231075, which sits between multiply at 2131231074 and nativeAd
     * at 2131231076.
     */
    public static final int myAnimation;
    public static final int nativeAd = 2131231076;
    public static final int nativeAdContainer = 2131231077;
    public static final int navigation_header_container = 2131231078;
    public static final int nestedView = 2131231079;
    public static final int neutral_button = 2131231080;
    public static final int never = 2131231081;
    public static final int noBtn = 2131231082;
    public static final int noScroll = 2131231083;
    public static final int none = 2131231084;
    public static final int normal = 2131231085;
    public static final int notification_background = 2131231086;
    public static final int notification_main_column = 2131231087;
    public static final int notification_main_column_container = 2131231088;
    public static final int off = 2131231089;
    public static final int on = 2131231090;
    public static final int onTouch = 2131231091;
    public static final int outline = 2131231092;
    public static final int outside = 2131231093;
    public static final int oval = 2131231094;
    public static final int packed = 2131231095;
    public static final int parallax = 2131231096;
    public static final int parent = 2131231097;
    public static final int parentLayout = 2131231098;
    public static final int parentPanel = 2131231099;
    public static final int parentRelative = 2131231100;
    public static final int parent_matrix = 2131231101;
    public static final int password_toggle = 2131231102;
    public static final int path = 2131231103;
    public static final int pathRelative = 2131231104;
    public static final int peekHeight = 2131231105;
    public static final int percent = 2131231106;
    public static final int pin = 2131231107;
    public static final int playPauseLoader = 2131231108;
    public static final int playingBar = 2131231109;
    public static final int position = 2131231110;
    public static final int postLayout = 2131231111;
    public static final int premiumHeader1 = 2131231112;
    public static final int privacyItem = 2131231113;
    /**
     * Any field's value is 2131230720 plus the number of fields declared above it. progressBar has
     * 394 fields above it, so its id is 2131230720 + 394 = 2131231114, matching the literal.
     */
    public static final int progressBar = 2131231114;
    public static final int progressLayout = 2131231115;
    public static final int progressWheel = 2131231116;
    public static final int progress_circular = 2131231117;
    public static final int progress_dialog = 2131231118;
    public static final int progress_horizontal = 2131231119;
    public static final int radio = 2131231120;
    public static final int rateHeader = 2131231121;
    public static final int rateHeader_des = 2131231122;
    public static final int rateItem = 2131231123;
    public static final int ratio = 2131231124;
    public static final int rectangle = 2131231125;
    public static final int rectangles = 2131231126;
    public static final int recyclerView = 2131231127;
    public static final int recyclerViewCategories = 2131231128;
    public static final int recyclerViewData = 2131231129;
    /**
     * recyclerViewTabs is assigned 2131231130 in the static block, right after recyclerViewData's
     * 2131231129. It precedes repeat because 'c' sorts before 'p'.
     */
    public static final int recyclerViewTabs;
    public static final int repeat = 2131231131;
    public static final int restart = 2131231132;
    public static final int reverse = 2131231133;
    public static final int reverseSawtooth = 2131231134;
    public static final int right = 2131231135;
    public static final int right_icon = 2131231136;
    public static final int right_side = 2131231137;
    public static final int right_to_left = 2131231138;
    public static final int rounded = 2131231139;
    public static final int row_index_key = 2131231140;
    public static final int rvContainer = 2131231141;
    public static final int sampleLoader = 2131231142;
    public static final int save_non_transition_alpha = 2131231143;
    public static final int save_overlay_view = 2131231144;
    public static final int sawtooth = 2131231145;
    public static final int scale = 2131231146;
    public static final int screen = 2131231147;
    public static final int scroll = 2131231148;
    public static final int scrollIndicatorDown = 2131231149;
    public static final int scrollIndicatorUp = 2131231150;
    public static final int scrollView = 2131231151;
    public static final int scrollable = 2131231152;
    /**
     * searchIcon sorts ahead of all the search_ names because 'I' (73) precedes '_' (95). Its
     * static-block value, 2131231153, is one below search_badge's 2131231154.
     */
    public static final int searchIcon;
    public static final int search_badge = 2131231154;
    public static final int search_bar = 2131231155;
    public static final int search_button = 2131231156;
    public static final int search_close_btn = 2131231157;
    public static final int search_edit_frame = 2131231158;
    public static final int search_go_btn = 2131231159;
    public static final int search_mag_icon = 2131231160;
    public static final int search_plate = 2131231161;
    public static final int search_src_text = 2131231162;
    public static final int search_voice_btn = 2131231163;
    public static final int seekBar = 2131231164;
    public static final int select_dialog_listview = 2131231165;
    public static final int selected = 2131231166;
    public static final int shareItem = 2131231167;
    public static final int shortcut = 2131231168;
    public static final int showCustom = 2131231169;
    public static final int showHome = 2131231170;
    public static final int showTitle = 2131231171;
    public static final int sin = 2131231172;
    public static final int skipCollapsed = 2131231173;
    public static final int slide = 2131231174;
    public static final int smallLabel = 2131231175;
    public static final int snackbar_action = 2131231176;
    public static final int snackbar_text = 2131231177;
    public static final int snap = 2131231178;
    public static final int snapMargins = 2131231179;
    public static final int software = 2131231180;
    public static final int spacer = 2131231181;
    public static final int splashLoader = 2131231182;
    public static final int spline = 2131231183;
    public static final int split_action_bar = 2131231184;
    public static final int spread = 2131231185;
    public static final int spread_inside = 2131231186;
    public static final int square = 2131231187;
    public static final int src_atop = 2131231188;
    public static final int src_in = 2131231189;
    public static final int src_over = 2131231190;
    public static final int standard = 2131231191;
    public static final int start = 2131231192;
    public static final int startHorizontal = 2131231193;
    public static final int startVertical = 2131231194;
    public static final int staticLayout = 2131231195;
    public static final int staticPostLayout = 2131231196;
    public static final int statusLayout = 2131231197;
    public static final int status_bar_latest_event_content = 2131231198;
    public static final int stop = 2131231199;
    public static final int stretch = 2131231200;
    public static final int subFragmentContainer = 2131231201;
    public static final int submenuarrow = 2131231202;
    public static final int submit_area = 2131231203;
    public static final int success_frame = 2131231204;
    public static final int success_tick = 2131231205;
    public static final int tabMode = 2131231206;
    public static final int tag_accessibility_actions = 2131231207;
    public static final int tag_accessibility_clickable_spans = 2131231208;
    public static final int tag_accessibility_heading = 2131231209;
    public static final int tag_accessibility_pane_title = 2131231210;
    public static final int tag_screen_reader_focusable = 2131231211;
    public static final int tag_transition_group = 2131231212;
    public static final int tag_unhandled_key_event_manager = 2131231213;
    public static final int tag_unhandled_key_listeners = 2131231214;
    public static final int test_checkbox_android_button_tint = 2131231215;
    public static final int test_checkbox_app_button_tint = 2131231216;
    public static final int test_radiobutton_android_button_tint = 2131231217;
    public static final int test_radiobutton_app_button_tint = 2131231218;
    public static final int text = 2131231219;
    public static final int text2 = 2131231220;
    public static final int textEnd = 2131231221;
    public static final int textSpacerNoButtons = 2131231222;
    public static final int textSpacerNoTitle = 2131231223;
    public static final int textStart = 2131231224;
    public static final int textView = 2131231225;
    public static final int text_input_end_icon = 2131231226;
    public static final int text_input_start_icon = 2131231227;
    /**
     * The textinput_ names come after the text_input_ names because '_' (95) sorts before 'i'
     * (105) at the fifth character. So text_input_start_icon is 2131231227 and textinput_counter
     * is 2131231228.
     */
    public static final int textinput_counter = 2131231228;
    public static final int textinput_error = 2131231229;
    public static final int textinput_helper_text = 2131231230;
    public static final int textinput_placeholder = 2131231231;
    public static final int textinput_prefix_text = 2131231232;
    public static final int textinput_suffix_text = 2131231233;
    public static final int time = 2131231234;
    public static final int title = 2131231235;
    /**
     * titleDividerNoCustom, title_template and title_text follow title in that order because 'D'
     * (68) precedes '_' (95), and 'm' precedes 'x' after title_te.
     */
    public static final int titleDividerNoCustom = 2131231236;
    public static final int title_template = 2131231237;
    public static final int title_text = 2131231238;
    public static final int to_left = 2131231239;
    public static final int to_right = 2131231240;
    public static final int toggle = 2131231241;
    public static final int top = 2131231242;
    public static final int topPanel = 2131231243;
    public static final int top_to_bottom = 2131231244;
    public static final int touch_outside = 2131231245;
    public static final int transitionToEnd = 2131231246;
    public static final int transitionToStart = 2131231247;
    public static final int transition_current_scene = 2131231248;
    public static final int transition_layout_save = 2131231249;
    public static final int transition_position = 2131231250;
    public static final int transition_scene_layoutid_cache = 2131231251;
    public static final int transition_transform = 2131231252;
    public static final int triangle = 2131231253;
    public static final int tvAlarmRingtone = 2131231254;
    public static final int tvAllCategories = 2131231255;
    /**
     * tvCategoryName is assigned 2131231256 in the static block, between tvAllCategories
     * (2131231255) and tvContact (2131231257).
     */
    public static final int tvCategoryName;
    public static final int tvContact = 2131231257;
    public static final int tvContactDetails = 2131231258;
    public static final int tvContactRingtone = 2131231259;
    public static final int tvContinue = 2131231260;
    public static final int tvDetail = 2131231261;
    public static final int tvDetails = 2131231262;
    public static final int tvDownloads = 2131231263;
    public static final int tvFavourites = 2131231264;
    public static final int tvFm = 2131231265;
    public static final int tvHeader = 2131231266;
    public static final int tvItemDownloads = 2131231267;
    public static final int tvItemName = 2131231268;
    public static final int tvLabel = 2131231269;
    public static final int tvLatestCategory = 2131231270;
    public static final int tvLayout1 = 2131231271;
    public static final int tvLayout2 = 2131231272;
    public static final int tvLayout3 = 2131231273;
    public static final int tvLoading = 2131231274;
    public static final int tvNotifications = 2131231275;
    public static final int tvOverview = 2131231276;
    public static final int tvOverviewDetails = 2131231277;
    public static final int tvPersonal = 2131231278;
    /**
     * tvPrivacyPolicy gets 2131231279 from the static block. It follows tvPersonal (2131231278)
     * because 'e' precedes 'r'.
     */
    public static final int tvPrivacyPolicy;
    public static final int tvRingtone = 2131231280;
    public static final int tvSetters = 2131231281;
    public static final int tvSongName = 2131231282;
    public static final int tvStore = 2131231283;
    public static final int tvStoreDetails = 2131231284;
    public static final int tvUpdateDetails = 2131231285;
    public static final int unchecked = 2131231286;
    public static final int uniform = 2131231287;
    public static final int unlabeled = 2131231288;
    public static final int up = 2131231289;
    public static final int useLogo = 2131231290;
    public static final int viewAlarmRingtone = 2131231291;
    public static final int viewCenter = 2131231292;
    public static final int viewContactRingtone = 2131231293;
    public static final int viewLast = 2131231294;
    public static final int viewLiner = 2131231295;
    public static final int viewNotifications = 2131231296;
    public static final int viewPrivacyPolicy = 2131231297;
    public static final int viewRingtone = 2131231298;
    public static final int viewTop = 2131231299;
    public static final int view_offset_helper = 2131231300;
    public static final int visible = 2131231301;
    public static final int warning_frame = 2131231302;
    public static final int wavesAnimation = 2131231303;
    /**
     * webView is the last blank final in the list. Its value, 2131231304, sits between
     * wavesAnimation at 2131231303 and withText at 2131231305.
     */
    public static final int webView;
    public static final int withText = 2131231305;
    public static final int withinBounds = 2131231306;
    public static final int wrap = 2131231307;
    public static final int wrap_content = 2131231308;
    public static final int x = 2131231309;
    public static final int y = 2131231310;
    public static final int z = 2131231311;
    /**
     * This is the last field. 2131231312 is ALT's 2131230720 plus 592, one step for each of the
     * 592 fields that follow ALT. That makes 593 fields in total.
     */
    public static final int zero_corner_chip = 2131231312;

    // These ids are set at class initialization, so they are not compile-time constants.
    static {
        // Each blank final above must be assigned exactly once here, before initialization
        // finishes. Leaving one out, or assigning one twice, is a compile error. No statement in
        // this block reads another field, so the order of the assignments does not change any
        // result.
        animationView = 2131230819;
        cardViewNo = 2131230850;
        cardViewYes = 2131230852;
        checkboxPrivacy = 2131230864;
        cvNext = 2131230897;
        delIcon = 2131230904;
        editText = 2131230930;
        ivMenu = 2131231000;
        ivParent = 2131231004;
        ivParentDummy = 2131231005;
        loader = 2131231030;
        mkLoader = 2131231044;
        myAnimation = 2131231075;
        recyclerViewTabs = 2131231130;
        searchIcon = 2131231153;
        tvCategoryName = 2131231256;
        tvPrivacyPolicy = 2131231279;
        // The values here continue the inline numbering. A new blank-final id therefore needs both
        // a declaration at its sorted place in the field list and an assignment here, using the
        // value that place implies. Otherwise it would collide with a neighbour's id.
        webView = 2131231304;
    }
}
