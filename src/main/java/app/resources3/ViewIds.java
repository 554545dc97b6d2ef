/*
 * Maps view names to fixed int identifiers, held as public static final fields that callers read
 * by name. There are no methods. Fields given a value in their declaration are compile-time
 * constants, and the Java compiler copies their values into every class that uses them. Fields
 * declared without a value are blank finals. The static block at the end gives each of them its
 * value once, when the class is first initialized, so readers in other classes fetch those values
 * from this class at run time.
 */
package app.resources3;

/**
 * View IDs.
 */
public final class ViewIds {

    /**
     * ADD and add (2131361964 further down) are two separate fields, because Java names are case
     * sensitive. The same is true of ALWAYS/always, NEVER/never, Fade/fade, Custom/custom,
     * Header/header, Middle/middle, None/none, MULTIPLY/multiply, SCREEN/screen and the SRC_
     * pairs. Picking the other case compiles without error but yields a different number.
     */
    public static final int ADD = 2131361792;
    public static final int ALWAYS = 2131361794;
    public static final int AccelerateDecelerateInterpolator = 2131361795;
    public static final int AccelerateInterpolator = 2131361796;
    public static final int AccordionTransformer = 2131361797;
    public static final int BOTTOM_END = 2131361798;
    public static final int BOTTOM_START = 2131361799;
    public static final int BackgroundToForegroundTransformer = 2131361800;
    public static final int COMMENTS = 2131361801;
    /**
     * CubeInTransformer is 2131361806, while COMMENTS just above is 2131361801. The values
     * 2131361803 to 2131361805 belong to City, CropOverlayView and CropProgressBar, which are
     * declared in the last run of inline fields. Numeric order therefore runs across sections, and
     * a new value has to be compared with the whole class, not only with its neighbours here.
     */
    public static final int CubeInTransformer = 2131361806;
    public static final int CubeOutTransformer = 2131361807;
    public static final int Custom = 2131361808;
    /**
     * DATE holds 2131361809 and has no link to the lowercase date, which gets 2131362248 in the
     * static block. A use of DATE is copied into the calling class at compile time, while a use of
     * date is read from this class at run time.
     */
    public static final int DATE = 2131361809;
    public static final int DecelerateInterpolator = 2131361810;
    public static final int Default = 2131361811;
    public static final int DepthPageTransformer = 2131361812;
    public static final int Dropdown = 2131361813;
    public static final int Fade = 2131361815;
    public static final int FadeTransformer = 2131361816;
    public static final int FlipTransformer = 2131361818;
    public static final int ForegroundToBackground = 2131361819;
    public static final int Full = 2131361820;
    public static final int Header = 2131361821;
    public static final int LATEST = 2131361823;
    public static final int LIKES = 2131361824;
    public static final int LinearInterpolator = 2131361825;
    public static final int MULTIPLY = 2131361828;
    public static final int Middle = 2131361829;
    public static final int NEVER = 2131361830;
    public static final int NO_DEBUG = 2131361831;
    public static final int None = 2131361832;
    public static final int OVER = 2131361833;
    public static final int OvershootInterpolator = 2131361834;
    public static final int RELEVANCE = 2131361835;
    public static final int RotateDownTransformer = 2131361837;
    public static final int RotateUpTransformer = 2131361838;
    public static final int SCREEN = 2131361840;
    public static final int SHOW_ALL = 2131361842;
    public static final int SHOW_PATH = 2131361843;
    public static final int SHOW_PROGRESS = 2131361844;
    public static final int SRC_ATOP = 2131361845;
    public static final int SRC_IN = 2131361846;
    public static final int SRC_OVER = 2131361847;
    public static final int StackTransformer = 2131361849;
    public static final int TOP_END = 2131361850;
    public static final int TOP_START = 2131361851;
    public static final int TRENDING = 2131361852;
    public static final int TabletTransformer = 2131361853;
    public static final int UNDER = 2131361854;
    public static final int ZoomInTransformer = 2131361855;
    public static final int ZoomOutSlideTransformer = 2131361856;
    public static final int about = 2131361858;
    public static final int accelerate = 2131361860;
    /**
     * Values follow the text order of the names, not their numeric suffix.
     * accessibility_custom_action_10 (2131361864) comes straight after _1 (2131361863), and _2 is
     * 2131361874. So the id for action n cannot be found by adding n to _0: adding 2 gives
     * 2131361864, which is _10.
     */
    public static final int accessibility_action_clickable_span = 2131361861;
    public static final int accessibility_custom_action_0 = 2131361862;
    public static final int accessibility_custom_action_1 = 2131361863;
    public static final int accessibility_custom_action_10 = 2131361864;
    public static final int accessibility_custom_action_11 = 2131361865;
    public static final int accessibility_custom_action_12 = 2131361866;
    public static final int accessibility_custom_action_13 = 2131361867;
    public static final int accessibility_custom_action_14 = 2131361868;
    public static final int accessibility_custom_action_15 = 2131361869;
    public static final int accessibility_custom_action_16 = 2131361870;
    public static final int accessibility_custom_action_17 = 2131361871;
    public static final int accessibility_custom_action_18 = 2131361872;
    public static final int accessibility_custom_action_19 = 2131361873;
    public static final int accessibility_custom_action_2 = 2131361874;
    public static final int accessibility_custom_action_20 = 2131361875;
    public static final int accessibility_custom_action_21 = 2131361876;
    public static final int accessibility_custom_action_22 = 2131361877;
    public static final int accessibility_custom_action_23 = 2131361878;
    public static final int accessibility_custom_action_24 = 2131361879;
    public static final int accessibility_custom_action_25 = 2131361880;
    public static final int accessibility_custom_action_26 = 2131361881;
    public static final int accessibility_custom_action_27 = 2131361882;
    public static final int accessibility_custom_action_28 = 2131361883;
    public static final int accessibility_custom_action_29 = 2131361884;
    public static final int accessibility_custom_action_3 = 2131361885;
    public static final int accessibility_custom_action_30 = 2131361886;
    public static final int accessibility_custom_action_31 = 2131361887;
    public static final int accessibility_custom_action_4 = 2131361888;
    public static final int accessibility_custom_action_5 = 2131361889;
    public static final int accessibility_custom_action_6 = 2131361890;
    public static final int accessibility_custom_action_7 = 2131361891;
    public static final int accessibility_custom_action_8 = 2131361892;
    public static final int accessibility_custom_action_9 = 2131361893;
    public static final int act_content = 2131361896;
    public static final int action0 = 2131361897;
    public static final int actionDown = 2131361898;
    public static final int actionDownUp = 2131361899;
    public static final int actionUp = 2131361902;
    public static final int action_bar = 2131361905;
    public static final int action_bar_activity_content = 2131361906;
    public static final int action_bar_container = 2131361907;
    public static final int action_bar_root = 2131361908;
    public static final int action_bar_spinner = 2131361909;
    public static final int action_bar_subtitle = 2131361910;
    public static final int action_bar_title = 2131361911;
    public static final int action_container = 2131361915;
    public static final int action_context_bar = 2131361916;
    /**
     * action_delete_all (2131361920) and action_all_delete (2131361903, in the last inline run)
     * use the same words in a different order. They are two fields with two different values.
     */
    public static final int action_delete_all = 2131361920;
    public static final int action_divider = 2131361921;
    public static final int action_image = 2131361931;
    public static final int action_menu_divider = 2131361937;
    public static final int action_menu_presenter = 2131361938;
    public static final int action_mode_bar = 2131361939;
    public static final int action_mode_bar_stub = 2131361940;
    public static final int action_text = 2131361954;
    public static final int actions = 2131361957;
    public static final int actionsContainer = 2131361958;
    public static final int actionsView = 2131361959;
    public static final int activity_chooser_view_content = 2131361960;
    public static final int activity_greeting = 2131361961;
    public static final int activity_main = 2131361962;
    public static final int activity_social_feed = 2131361963;
    public static final int add = 2131361964;
    public static final int addressLay = 2131361968;
    public static final int adjust_height = 2131361970;
    public static final int adjust_width = 2131361971;
    public static final int alertTitle = 2131361980;
    public static final int aligned = 2131361981;
    public static final int allStates = 2131361983;
    public static final int always = 2131361984;
    public static final int animateToEnd = 2131361986;
    public static final int animateToStart = 2131361987;
    public static final int antiClockwise = 2131361991;
    public static final int anticipate = 2131361992;
    public static final int appbarLayout = 2131361999;
    public static final int arc = 2131362003;
    public static final int asConfigured = 2131362004;
    public static final int askNetworkTestLay = 2131362005;
    public static final int async = 2131362008;
    public static final int attributionContainer = 2131362009;
    public static final int auto = 2131362014;
    public static final int autoComplete = 2131362015;
    public static final int autoCompleteToEnd = 2131362016;
    public static final int autoCompleteToStart = 2131362017;
    public static final int automatic = 2131362018;
    public static final int avatarTopGuideline = 2131362019;
    public static final int backIndicator = 2131362020;
    public static final int ballonAnimationView = 2131362021;
    public static final int bannerImage = 2131362022;
    public static final int barrier = 2131362024;
    public static final int baseEditorLayout = 2131362025;
    public static final int baseline = 2131362026;
    public static final int bestChoice = 2131362029;
    public static final int bevel = 2131362030;
    public static final int blocking = 2131362032;
    public static final int body = 2131362033;
    public static final int bold = 2131362034;
    public static final int bottom = 2131362035;
    public static final int bottom_start_live_lay = 2131362048;
    public static final int bottom_to_top = 2131362049;
    public static final int bounce = 2131362050;
    public static final int broadcastBottomSheet = 2131362054;
    public static final int btnContinue = 2131362080;
    public static final int btnDismiss = 2131362081;
    public static final int btnInfo = 2131362083;
    public static final int btnNO = 2131362088;
    public static final int btnSeeIdeas = 2131362099;
    public static final int btnSend = 2131362100;
    /**
     * btn_close is a blank final whose value, 2131362116, comes from the static block. Because it
     * is not a constant expression, it cannot be used as a case label in a switch; inline fields
     * such as btn_pause can.
     */
    public static final int btn_close;
    public static final int btn_create;
    public static final int btn_filter;
    /**
     * btn_pause (2131362119) falls between btn_filter (2131362118) and btn_preview (2131362120),
     * and both of those get their values in the static block. Inline values and static-block
     * values therefore interleave within one alphabetic run.
     */
    public static final int btn_pause = 2131362119;
    public static final int btn_preview;
    public static final int btn_record_audio;
    public static final int btn_reject;
    /**
     * btn_resume (2131362123) is inline, while btn_reject (2131362122) and btn_sign_in
     * (2131362124) on either side are assigned later. A switch over these ids can list btn_resume
     * as a case but not its neighbours.
     */
    public static final int btn_resume = 2131362123;
    public static final int btn_sign_in;
    public static final int btn_switch_dir;
    public static final int bufferingAnimation = 2131362127;
    public static final int butt = 2131362128;
    public static final int buttonHolder = 2131362129;
    public static final int buttonPanel = 2131362130;
    /**
     * button_click_parent through button_text are all blank finals. The static block assigns them
     * 2131362131 to 2131362136, one apart, in the order they are declared here.
     */
    public static final int button_click_parent;
    public static final int button_icon;
    public static final int button_lay;
    public static final int button_progress;
    public static final int button_style_parent;
    public static final int button_text;
    public static final int calendarView;
    public static final int callMeasure = 2131362139;
    public static final int camera_off_icon = 2131362140;
    public static final int camera_off_slot_container;
    public static final int camera_off_text;
    public static final int canDownloadAttachment;
    public static final int canShareEditText;
    public static final int cancel_action = 2131362145;
    public static final int cancel_button = 2131362146;
    public static final int captionEditText;
    public static final int captionsButton = 2131362148;
    public static final int cardViewEditPreviewImage = 2131362149;
    public static final int cardViewReplyPreviewImage = 2131362150;
    /**
     * card_view (2131362151) and cardview (2131362152) differ only by the underscore. They are two
     * fields holding consecutive but different values, and both are set in the static block.
     */
    public static final int card_view;
    public static final int cardview;
    public static final int carryVelocity = 2131362153;
    public static final int category_name = 2131362154;
    public static final int cbAnswer;
    public static final int cd_extra;
    public static final int cd_parent;
    public static final int center = 2131362158;
    public static final int centerCrop = 2131362159;
    public static final int centerInside = 2131362160;
    public static final int centerView;
    public static final int chain = 2131362164;
    public static final int chain2 = 2131362165;
    public static final int channelAvatar = 2131362167;
    public static final int channelAvatarContainer = 2131362168;
    public static final int channelDescription = 2131362169;
    public static final int channelDivider;
    public static final int channelName = 2131362171;
    public static final int chatReadMoreLayout;
    public static final int chat_media_view;
    public static final int check_notification;
    public static final int checkbox = 2131362175;
    public static final int checked = 2131362176;
    public static final int chipsView;
    public static final int chronometer = 2131362178;
    public static final int circle_center = 2131362179;
    public static final int circularProgressbar = 2131362180;
    public static final int cityInputLayout;
    public static final int clBottomButtons;
    public static final int clEditTextContainer = 2131362183;
    public static final int clHorizontalRvContainer = 2131362184;
    public static final int clParent;
    public static final int clProfileContainer = 2131362186;
    public static final int clProfilePoints = 2131362187;
    public static final int clSupportContainer = 2131362188;
    public static final int claimText;
    public static final int claim_rewards;
    public static final int clamp = 2131362191;
    public static final int clearBtn;
    public static final int clearSearchBtn = 2131362193;
    public static final int clear_text = 2131362194;
    public static final int clockwise = 2131362197;
    public static final int close;
    public static final int closeBtn;
    public static final int closest = 2131362200;
    public static final int collapsingMenuToolBar;
    public static final int collapsing_layout = 2131362203;
    public static final int column = 2131362204;
    public static final int column_reverse = 2131362205;
    public static final int commentPb;
    public static final int commonCommentLay = 2131362207;
    public static final int compress = 2131362208;
    public static final int confirm_button = 2131362209;
    public static final int constraint = 2131362210;
    public static final int constraintLayout;
    public static final int constraint_parent = 2131362212;
    public static final int container;
    public static final int content = 2131362214;
    public static final int contentPanel = 2131362215;
    public static final int contentSearchView;
    public static final int contentview;
    public static final int contiguous = 2131362218;
    public static final int continuousVelocity = 2131362219;
    public static final int controls = 2131362220;
    public static final int coordinator = 2131362221;
    public static final int cos = 2131362222;
    public static final int counterclockwise = 2131362223;
    public static final int countryInputLayout;
    public static final int cradle = 2131362225;
    public static final int cropImageView;
    public static final int crop_image_menu_crop;
    public static final int crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right;
    public static final int currentState = 2131362230;
    public static final int custom = 2131362231;
    public static final int customDatePickerEditText;
    public static final int customPanel = 2131362233;
    public static final int customPhoneNumberEditText;
    public static final int customProfileAddress;
    public static final int customProfileEditText;
    public static final int custom_card_view;
    public static final int custom_searchable_wrapper = 2131362238;
    public static final int cut = 2131362239;
    public static final int cvHubRewards = 2131362240;
    public static final int cvImage;
    public static final int cvMain;
    public static final int cvPointBalance;
    public static final int cvPreview;
    public static final int cvRecognizedUser = 2131362245;
    public static final int dark = 2131362246;
    public static final int darkOverlay = 2131362247;
    /**
     * date is a blank final assigned 2131362248 in the static block. It is a different field from
     * the inline uppercase DATE near the top.
     */
    public static final int date;
    public static final int date_picker_actions = 2131362249;
    public static final int daySpinner;
    public static final int decelerate = 2131362251;
    public static final int decelerateAndComplete = 2131362252;
    public static final int decor_content_parent = 2131362253;
    public static final int default_activity_button = 2131362254;
    public static final int default_slot_container = 2131362255;
    public static final int delete_txt;
    public static final int deltaRelative = 2131362257;
    public static final int design_bottom_sheet;
    public static final int design_menu_item_action_area = 2131362260;
    public static final int design_menu_item_action_area_stub = 2131362261;
    public static final int design_menu_item_text = 2131362262;
    public static final int design_navigation_view = 2131362263;
    public static final int detailBtnJoinLive;
    public static final int detailLiveLay = 2131362265;
    public static final int deviceId;
    public static final int dialog_body = 2131362267;
    public static final int dialog_button = 2131362268;
    public static final int dialog_container = 2131362269;
    public static final int disableComment;
    public static final int disableLike;
    public static final int disabled = 2131362278;
    public static final int disjoint = 2131362279;
    public static final int displayInfo;
    public static final int displayNameLabel;
    /**
     * divider, divider1 and divider2 get 2131362282 to 2131362284 from the static block, and
     * dividerView gets 2131362293 there too. dividerView1 to dividerView3 keep inline values
     * 2131362294 to 2131362296. The base names and the numbered variants are initialized in
     * different places.
     */
    public static final int divider;
    public static final int divider1;
    public static final int divider2;
    public static final int dividerBetweenBalanceAndRedeemed;
    public static final int dividerBetweenEarnedAndBalance;
    public static final int dividerBottom;
    public static final int dividerBottomNavigation = 2131362288;
    public static final int dividerChild = 2131362289;
    public static final int dividerPointsViewTop = 2131362290;
    public static final int dividerTop;
    public static final int dividerTranperent;
    public static final int dividerView;
    public static final int dividerView1 = 2131362294;
    public static final int dividerView2 = 2131362295;
    public static final int dividerView3 = 2131362296;
    public static final int doc_icon;
    public static final int doc_name;
    public static final int docview;
    public static final int done;
    public static final int dontBtn;
    public static final int dragAnticlockwise = 2131362302;
    public static final int dragClockwise = 2131362303;
    public static final int dragDown = 2131362304;
    public static final int dragEnd = 2131362305;
    public static final int dragLeft = 2131362306;
    public static final int dragRight = 2131362307;
    public static final int dragStart = 2131362308;
    public static final int dragUp = 2131362309;
    public static final int drawer_layout;
    public static final int dropdown_menu = 2131362311;
    public static final int dynamicTextView = 2131362312;
    public static final int easeIn = 2131362313;
    public static final int easeInOut = 2131362314;
    public static final int easeOut = 2131362315;
    public static final int east = 2131362316;
    public static final int edge = 2131362317;
    public static final int editAddress;
    public static final int edit_query = 2131362319;
    public static final int edit_text_id = 2131362320;
    public static final int editedLabel;
    public static final int editor;
    public static final int editors = 2131362323;
    public static final int edtEnterDisplayName;
    public static final int edtEnterLoginToken;
    public static final int edtEnterPoints = 2131362326;
    public static final int edtSearch = 2131362327;
    public static final int elastic = 2131362328;
    public static final int emailMessageEditText;
    public static final int emailPublish;
    public static final int emailReminder;
    public static final int emailSubjectEditText;
    public static final int embed = 2131362333;
    public static final int emoji_picker;
    public static final int emoji_picker_body = 2131362335;
    public static final int emoji_picker_empty_category_view = 2131362336;
    public static final int emoji_picker_header = 2131362337;
    public static final int emoji_picker_header_icon = 2131362338;
    public static final int emoji_picker_header_underline = 2131362339;
    /**
     * empty (2131362340), emptyText (2131362341) and empty_text (2131362342) are three separate
     * inline fields. Writing emptyText where empty_text was meant compiles and yields a number one
     * lower.
     */
    public static final int empty = 2131362340;
    public static final int emptyText = 2131362341;
    public static final int empty_text = 2131362342;
    public static final int enabled = 2131362343;
    public static final int end = 2131362344;
    public static final int endOfGrid = 2131362345;
    public static final int endOfRow = 2131362346;
    public static final int endToStart = 2131362347;
    public static final int end_padder = 2131362348;
    public static final int ep_video_view;
    public static final int errorMessage;
    public static final int errorView;
    public static final int error_info;
    public static final int etAnswerInput;
    public static final int etAttachment;
    /**
     * etCaption is inline at 2131362357. Its neighbours etAttachment (2131362356) and etComment
     * (2131362358) are blank and get their values in the static block.
     */
    public static final int etCaption = 2131362357;
    public static final int etComment;


    /*
     * View identifier constants. Constants declared without a literal value are assigned
     * in the class's static initialization.
     */
    public static final int etCompany;

    /**
     * etCompany through etValue are blank finals. The static block assigns them the unbroken run
     * 2131362359 to 2131362379, in the same order they are declared here.
     */
    public static final int etConfirmPassword;

    public static final int etDate;

    public static final int etDescription;

    public static final int etEmail;

    public static final int etFullName;

    public static final int etGroupName;

    public static final int etKey;

    public static final int etNewPassword;

    public static final int etNotiPublishMsg;

    public static final int etOldPassword;

    public static final int etOtherText;

    public static final int etPhone;

    public static final int etPostText;

    public static final int etSearch;

    public static final int etSendReminder;

    public static final int etTellUsWhy;

    public static final int etTime;

    public static final int etTitle;

    public static final int etUserName;

    public static final int etValue;

    public static final int event_count;

    /**
     * exFiveDayLayout through exFivePreviousMonthImage get 2131362381 to 2131362385 from the
     * static block, one apart and in declaration order. event_count, just before them, gets
     * 2131362380.
     */
    public static final int exFiveDayLayout;

    public static final int exFiveDayText;

    public static final int exFiveMonthYearText;

    public static final int exFiveNextMonthImage;

    public static final int exFivePreviousMonthImage;

    public static final int excerptEditText;

    /**
     * Every exo_ field from exo_ad_overlay (2131362388) to exo_vr (2131362436) is inline. The 49
     * fields take consecutive values in declaration order, so all of them can serve as switch case
     * labels.
     */
    public static final int exo_ad_overlay = 2131362388;

    public static final int exo_artwork = 2131362389;

    public static final int exo_audio_track = 2131362390;

    public static final int exo_basic_controls = 2131362391;

    public static final int exo_bottom_bar = 2131362392;

    public static final int exo_buffering = 2131362393;

    public static final int exo_center_controls = 2131362394;

    public static final int exo_check = 2131362395;

    public static final int exo_content_frame = 2131362396;

    public static final int exo_controller = 2131362397;

    public static final int exo_controller_placeholder = 2131362398;

    public static final int exo_controls_background = 2131362399;

    public static final int exo_duration = 2131362400;

    public static final int exo_error_message = 2131362401;

    public static final int exo_extra_controls = 2131362402;

    public static final int exo_extra_controls_scroll_view = 2131362403;

    public static final int exo_ffwd = 2131362404;

    public static final int exo_ffwd_with_amount = 2131362405;

    public static final int exo_fullscreen = 2131362406;

    public static final int exo_icon = 2131362407;

    public static final int exo_main_text = 2131362408;

    public static final int exo_minimal_controls = 2131362409;

    public static final int exo_minimal_fullscreen = 2131362410;

    public static final int exo_next = 2131362411;

    public static final int exo_overflow_hide = 2131362412;

    public static final int exo_overflow_show = 2131362413;

    public static final int exo_overlay = 2131362414;

    public static final int exo_pause = 2131362415;

    public static final int exo_play = 2131362416;

    public static final int exo_play_pause = 2131362417;

    public static final int exo_playback_speed = 2131362418;

    public static final int exo_position = 2131362419;

    public static final int exo_prev = 2131362420;

    public static final int exo_progress = 2131362421;

    public static final int exo_progress_placeholder = 2131362422;

    public static final int exo_repeat_toggle = 2131362423;

    public static final int exo_rew = 2131362424;

    public static final int exo_rew_with_amount = 2131362425;

    public static final int exo_settings = 2131362426;

    public static final int exo_settings_listview = 2131362427;

    public static final int exo_shuffle = 2131362428;

    public static final int exo_shutter = 2131362429;

    public static final int exo_sub_text = 2131362430;

    public static final int exo_subtitle = 2131362431;

    public static final int exo_subtitles = 2131362432;

    public static final int exo_text = 2131362433;

    public static final int exo_time = 2131362434;

    public static final int exo_track_selection_view = 2131362435;

    public static final int exo_vr = 2131362436;

    public static final int expand_activities_button = 2131362437;

    /**
     * expand_text_view (2131362438) and expand_text_viewww (2131362439) are separate fields.
     * Adding or dropping the trailing w letters names the other field instead of failing to
     * compile.
     */
    public static final int expand_text_view;

    public static final int expand_text_viewww;

    public static final int expandable_text;

    public static final int expanded_menu = 2131362441;

    public static final int expiryDate;

    public static final int extended_fab;

    public static final int fabDone = 2131362444;

    public static final int fabEditProfilePic;

    public static final int fabPost;

    public static final int fabSave;

    /**
     * fade (2131362448) is not the uppercase-initial Fade (2131361815) near the top. The two
     * differ only in the case of the first letter.
     */
    public static final int fade = 2131362448;

    public static final int fbAction;

    public static final int fbAdd;

    public static final int fbScrollTop;

    /**
     * fbSort is inline at 2131362452. fbAction, fbAdd and fbScrollTop just above are blank finals
     * that receive 2131362449 to 2131362451 in the static block.
     */
    public static final int fbSort = 2131362452;

    public static final int featuredDate;

    public static final int featuredImg;

    public static final int fileName;

    public static final int fill = 2131362456;

    public static final int filled = 2131362459;

    public static final int firstActionLayout = 2131362460;

    public static final int firstName;

    public static final int firstScrollView = 2131362462;

    public static final int fit = 2131362463;

    public static final int fitBottomStart = 2131362464;

    public static final int fitCenter = 2131362465;

    public static final int fitEnd = 2131362466;

    public static final int fitStart = 2131362467;

    public static final int fitXY = 2131362469;

    public static final int fixed = 2131362470;

    public static final int fixed_height = 2131362471;

    public static final int fixed_width = 2131362472;

    public static final int flAudioSend;

    public static final int flGroup = 2131362474;

    public static final int flImage = 2131362475;

    public static final int flPoint = 2131362476;

    public static final int flQuestion;

    public static final int flSend;

    public static final int flUserImage = 2131362479;

    public static final int flex_end = 2131362480;

    public static final int flex_start = 2131362481;

    public static final int flip = 2131362482;

    public static final int floating = 2131362483;

    public static final int fluidSlider;

    public static final int focusCrop = 2131362485;

    public static final int footer = 2131362486;

    public static final int footer_login_message;

    public static final int forever = 2131362488;

    public static final int forwardIcon = 2131362489;

    public static final int forwardedLabel;

    public static final int fragment_container_view_tag = 2131362491;

    public static final int frameContainer;

    public static final int frameLayout_title = 2131362493;

    public static final int framelayout_fragment_container;

    public static final int freeForm = 2131362495;

    public static final int frost = 2131362496;

    public static final int fullscreen = 2131362497;

    public static final int fullscreen_header = 2131362498;

    public static final int ghost_view = 2131362499;

    public static final int ghost_view_holder = 2131362500;

    public static final int gifBaseView = 2131362501;

    public static final int gifBaseViewOverlay = 2131362502;

    public static final int gifDragEdge = 2131362503;

    public static final int gifMediaSelector = 2131362504;

    public static final int gifRecycler = 2131362505;

    public static final int gifRecyclerView = 2131362506;

    public static final int gifSearchBar = 2131362507;

    public static final int gifSearchBarContainer = 2131362508;

    public static final int gifSuggestionsPlaceholderView = 2131362509;

    public static final int gifSuggestionsView = 2131362510;

    public static final int gifView = 2131362511;

    public static final int gif_icon;

    public static final int giphyHandle = 2131362513;

    /**
     * giphyMediaView, giphyMediaViewChild and giphyMediaViewForComments get 2131362514 to
     * 2131362516 in the static block. giphyHandle (2131362513) and giphyTxtCaption (2131362519)
     * are inline.
     */
    public static final int giphyMediaView;

    public static final int giphyMediaViewChild;

    public static final int giphyMediaViewForComments;

    public static final int giphyProgressBar;

    public static final int giphySelectionView;

    public static final int giphyTxtCaption = 2131362519;

    public static final int glide_custom_view_target_tag = 2131362520;

    public static final int golive_bottom_control_lay;

    public static final int golive_bottom_lay;

    public static final int gone = 2131362523;

    public static final int gphActionMore = 2131362524;

    public static final int gphActionRemove = 2131362525;

    public static final int gphActionRemoveText = 2131362526;

    public static final int gphActionSelect = 2131362527;

    public static final int gphActionSelectText = 2131362528;

    public static final int gphActionViewGiphy = 2131362529;

    public static final int gphActionViewGiphyText = 2131362530;

    public static final int gphAttributionBack = 2131362531;

    public static final int gphBackArrow = 2131362532;

    public static final int gphBackText = 2131362533;

    public static final int gphChannelView = 2131362534;

    public static final int gphCopyLink = 2131362535;

    public static final int gphDialogView = 2131362536;

    public static final int gphGifView = 2131362537;

    public static final int gphItemTypeClip = 2131362538;

    public static final int gphItemTypeEmoji = 2131362539;

    public static final int gphItemTypeGif = 2131362540;

    public static final int gphItemTypeRecents = 2131362541;

    public static final int gphItemTypeSticker = 2131362542;

    public static final int gphItemTypeText = 2131362543;

    /**
     * gphMediaView is the only blank final among the gph fields, and it gets 2131362544 in the
     * static block. gphItemTypeText before it (2131362543) and gphSearchBackButton after it
     * (2131362545) are inline, so only this member of the run is read at run time.
     */
    public static final int gphMediaView;

    public static final int gphSearchBackButton = 2131362545;

    public static final int gphSelectGifBtn = 2131362546;

    public static final int gphVideoPlayerView = 2131362547;

    public static final int grantBtn;

    public static final int group;

    public static final int group_divider = 2131362552;

    public static final int guestCount;

    public static final int guideline = 2131362556;

    public static final int handlerTop;

    public static final int hardware = 2131362558;

    public static final int header = 2131362559;

    public static final int headerBackground = 2131362560;

    public static final int headerLayout = 2131362561;

    public static final int header_logo;

    public static final int header_title;

    public static final int height = 2131362564;

    public static final int helpoverlay = 2131362565;

    public static final int hide_ime_id = 2131362566;

    public static final int home = 2131362568;

    public static final int honorRequest = 2131362570;

    public static final int horizontal = 2131362571;

    public static final int horizontal_only = 2131362572;

    public static final int hybrid = 2131362573;

    public static final int ibBack;

    public static final int ibNext;

    public static final int ib_fullscreen;

    public static final int icDownload;

    public static final int ic_details = 2131362578;

    public static final int ic_time = 2131362579;

    public static final int icon;

    public static final int icon_cardview;

    public static final int icon_group = 2131362582;

    public static final int icon_only = 2131362583;

    public static final int icon_video_play;

    public static final int ignore = 2131362586;

    public static final int ignoreRequest = 2131362587;

    public static final int image;

    public static final int imageContainer = 2131362589;

    public static final int imageTxtCaption;

    /**
     * imageView (2131362591, set in the static block) and imageview (2131362595, inline) differ
     * only in the case of one letter. They are distinct fields with distinct values and different
     * initialization.
     */
    public static final int imageView;

    public static final int imageView2;

    public static final int imageViewOnSwipe = 2131362593;

    public static final int image_card_view;

    public static final int imageview = 2131362595;

    public static final int imageview_for_chat;

    public static final int img1 = 2131362597;

    public static final int imgGifPlay;

    public static final int imgGiphy;

    public static final int imgMedia;

    public static final int imgPlayBtn;

    public static final int imgPlayBtnGiphyMedia;

    public static final int imgRL = 2131362603;

    public static final int imgTimer;

    public static final int imgView;

    public static final int imgWatermarkGiphy;

    public static final int img_GIPHY_left = 2131362607;

    public static final int img_btn_share;

    public static final int img_count;

    public static final int img_emoji;

    public static final int img_gif;

    public static final int img_noti_drop;

    public static final int img_search;

    public static final int img_select = 2131362614;

    public static final int img_sticker;

    public static final int img_targeting_drop = 2131362616;

    public static final int img_text;

    public static final int img_url = 2131362618;

    public static final int img_wifi;

    public static final int immediateStop = 2131362620;

    public static final int included = 2131362621;

    public static final int indeterminate = 2131362622;

    public static final int indicatorImageView;

    public static final int indicatorsContainer = 2131362624;

    public static final int info = 2131362625;

    public static final int infoButton = 2131362626;

    public static final int initialImage = 2131362627;

    public static final int innerLayout;

    public static final int inner_content = 2131362629;

    public static final int interactionQuestionView;

    public static final int interaction_wrapper;

    public static final int invisible = 2131362632;

    public static final int inward = 2131362633;

    public static final int isAuthenticated;

    public static final int isAuthenticatedTxt;

    public static final int isConnected;

    public static final int isConnectedTxt;

    public static final int isEnabled;

    public static final int isEnabledCheckbox;

    public static final int italic = 2131362641;

    public static final int item_touch_helper_previous_elevation = 2131362642;

    public static final int ivAddMedia;

    public static final int ivAdmin;

    public static final int ivAnnouncement;

    public static final int ivAnswer;

    public static final int ivAnswerIcon;

    public static final int ivAppBarAppBarLogo;

    public static final int ivAppBarLogo;

    public static final int ivArrow;

    /**
     * ivArrow1 (2131362651) and ivArrowTime (2131362652) are inline, while ivArrow (2131362650) is
     * blank and set in the static block. The three values are consecutive but are initialized in
     * two different places.
     */
    public static final int ivArrow1 = 2131362651;

    public static final int ivArrowTime = 2131362652;

    public static final int ivAttachment;

    public static final int ivAttendees = 2131362654;

    public static final int ivAudioDelete;

    public static final int ivAudioMic;

    public static final int ivAudioSend;

    public static final int ivBack;

    public static final int ivBelow;

    public static final int ivBookmark;

    public static final int ivCake = 2131362661;

    public static final int ivCalender;

    public static final int ivCamera;

    public static final int ivCancel;

    public static final int ivCaptionIcon;

    public static final int ivCardViewAnchor;

    public static final int ivCentreSocialChannel;

    public static final int ivChannel;

    public static final int ivChannelIcon = 2131362669;

    public static final int ivCheckBox;

    public static final int ivClose;

    public static final int ivClose2;

    public static final int ivCloseAudio;

    public static final int ivCloseMedia;

    public static final int ivComment;

    public static final int ivCommentedUser;

    public static final int ivCommentedUserChild;

    public static final int ivConnectivity;

    public static final int ivCount;

    public static final int ivDate = 2131362680;

    public static final int ivDelete;

    public static final int ivDeleteGph;

    public static final int ivDeleteUser;

    public static final int ivDepartment;

    public static final int ivDismiss;

    public static final int ivDivider = 2131362686;

    public static final int ivDocType;

    public static final int ivDot;

    public static final int ivDot1;

    public static final int ivDot2;

    public static final int ivDot3;

    public static final int ivDotReplyChild = 2131362692;

    public static final int ivDotTime = 2131362693;

    public static final int ivDragImage;

    public static final int ivDummy = 2131362695;

    public static final int ivEdit;

    public static final int ivEditAttachmentImage;

    public static final int ivEditPlayBtn;

    public static final int ivEditPreviewImage;

    public static final int ivEventCap;

    public static final int ivExpand;

    public static final int ivExpandCollapse;

    public static final int ivExternalShare = 2131362703;

    public static final int ivFeatured;

    public static final int ivFileIcon = 2131362705;

    public static final int ivFilter;

    public static final int ivFilterDocument;

    public static final int ivFilterIcon;

    public static final int ivFilterMilestone;

    public static final int ivFirst;

    public static final int ivFlag;

    public static final int ivGallery;

    public static final int ivGif;

    public static final int ivGifEv;

    public static final int ivGreetingLogo;

    public static final int ivGreetings;

    public static final int ivGroup;

    public static final int ivGroupIndicator;

    public static final int ivIcon;

    public static final int ivIconGlobal;

    public static final int ivImage;

    public static final int ivImageClose;

    public static final int ivImageCross;

    /**
     * ivImageCross1 is inline at 2131362724, one above ivImageCross, which the static block sets
     * to 2131362723.
     */
    public static final int ivImageCross1 = 2131362724;

    public static final int ivImageEv;

    public static final int ivImageIcon = 2131362726;

    public static final int ivImagePlay;

    public static final int ivImageUser;

    public static final int ivInteractionHeader;

    public static final int ivInteractionImage;

    public static final int ivInternalShare = 2131362731;

    public static final int ivLeaderBoards = 2131362732;

    public static final int ivLeaderboard;

    public static final int ivLike;

    public static final int ivLikeCelebrate;

    public static final int ivLikeChild;

    public static final int ivLoading;

    public static final int ivLocation = 2131362738;

    public static final int ivLogo;

    public static final int ivLogout = 2131362740;

    public static final int ivMedia;

    public static final int ivMenuIcon;

    public static final int ivMenuIconOnlyImage;

    public static final int ivMenus;

    public static final int ivMenusChild;

    public static final int ivMenusComment;

    public static final int ivMic;

    public static final int ivMinus;

    public static final int ivMore;

    public static final int ivNavClose;

    public static final int ivNavigationBack;

    public static final int ivNewPostAvailable;

    public static final int ivNext;

    public static final int ivNotification = 2131362754;

    public static final int ivNotificationNext;

    public static final int ivOptionsIcon;

    public static final int ivOptionsRightIcon;

    public static final int ivPause = 2131362758;

    public static final int ivPhone;

    public static final int ivPickUser;

    public static final int ivPin;

    public static final int ivPlay;

    public static final int ivPlayEv;

    public static final int ivPlus;

    public static final int ivPostedByImageUser;

    public static final int ivProfileImage;

    public static final int ivProgress;

    public static final int ivQueImage;

    public static final int ivRank;

    public static final int ivRankIndicator;

    public static final int ivReadStatus;

    public static final int ivRecognitionCap = 2131362772;

    public static final int ivRecognitionImage;

    public static final int ivRecognitionSingleImage;

    public static final int ivRecognitionType;

    public static final int ivRecognitionTypeImage;

    public static final int ivRecognitionVideo;

    public static final int ivRecognitionVideoPlay;

    public static final int ivRecognizes;

    public static final int ivRecogntion = 2131362780;

    public static final int ivRecordPause;

    public static final int ivReferBannerIcon;

    public static final int ivReferEnvelope = 2131362783;

    public static final int ivReferGift = 2131362784;

    public static final int ivReferPhone = 2131362785;

    public static final int ivRemove = 2131362786;

    public static final int ivRemoveUser;

    public static final int ivReplay = 2131362788;

    public static final int ivReplyPlayBtn;

    public static final int ivReplyPreviewClose;

    public static final int ivReplyPreviewImage;

    public static final int ivResult = 2131362792;

    public static final int ivResults;

    public static final int ivRetry;

    public static final int ivReward;

    public static final int ivRewardImage;

    public static final int ivScroll = 2131362797;

    public static final int ivSearch;

    public static final int ivSelected;

    public static final int ivSelectionIndicator;

    public static final int ivSend;

    public static final int ivShare;

    public static final int ivSharePreviewClose = 2131362803;

    public static final int ivSharePreviewImage;

    public static final int ivSignature;

    public static final int ivSmallPlay;

    public static final int ivSmallPlayEv;

    public static final int ivSocialChannel;

    public static final int ivSocialChannelImage;

    public static final int ivSort;

    public static final int ivSortDocument;

    public static final int ivSortIcon;

    public static final int ivSound;

    public static final int ivSpinnerOpener;

    public static final int ivStart = 2131362815;

    public static final int ivStatus;

    public static final int ivSubmission;

    public static final int ivSummary;

    public static final int ivTakeAgain;

    public static final int ivTakePic;

    public static final int ivTakeVideo;

    public static final int ivToolbarNavigation;

    public static final int ivToolbarUser;

    public static final int ivType = 2131362824;

    public static final int ivUpdateGear;

    public static final int ivUrlPreviewClose;

    public static final int ivUrlPreviewImage;

    public static final int ivUser;

    public static final int ivUserImage;

    public static final int ivUserLiked;

    public static final int ivUserProfile;

    public static final int ivUserProfileAniiversary;

    public static final int ivUserStatusIndicator;

    public static final int ivVideo;

    public static final int ivVideoCall;

    public static final int ivVideoCallPreviewClose = 2131362836;

    public static final int ivVideoCross;

    public static final int ivVideoEv;

    public static final int ivWishCelebrate;

    public static final int ivWishImage;

    public static final int ivYearMilestone;

    public static final int iv_LocationImage;

    public static final int iv_add_group;

    public static final int iv_add_location;

    public static final int iv_add_setting;

    public static final int iv_album_content_button = 2131362846;

    public static final int iv_album_content_image;

    public static final int iv_banner_viewpager;

    public static final int iv_banner_viewpager_background = 2131362849;

    public static final int iv_bitmap;

    public static final int iv_extra_Media;

    public static final int iv_gallery_preview_image;

    public static final int iv_history = 2131362853;

    public static final int iv_icon;

    public static final int iv_image;

    public static final int iv_location;

    public static final int iv_media = 2131362857;

    public static final int iv_media_arrow = 2131362858;

    public static final int iv_menu;

    public static final int iv_placeholder = 2131362860;

    public static final int iv_smallImage;

    public static final int iv_smallImageEv;

    public static final int iv_small_image;

    public static final int iv_sort_icon;

    public static final int iv_sticky_header_title;

    public static final int iv_timer;

    public static final int ivsearch;

    public static final int ivwish = 2131362868;

    public static final int ivwishChild = 2131362869;

    public static final int joinLive_divider = 2131362870;

    public static final int jumpToEnd = 2131362871;

    public static final int jumpToStart = 2131362872;

    public static final int labeled = 2131362873;

    public static final int lay = 2131362874;

    /**
     * lay1 is blank and gets 2131362875 in the static block. It sits between the inline lay
     * (2131362874) and lay2 (2131362876).
     */
    public static final int lay1;

    public static final int lay2 = 2131362876;

    public static final int layCountry;

    public static final int lay_down = 2131362878;

    public static final int layout = 2131362879;

    public static final int layoutConstrint = 2131362880;

    public static final int layout_Recognition = 2131362881;

    public static final int layout_bottom;

    public static final int layout_buttons = 2131362883;

    public static final int layout_celebrate_wish;

    public static final int layout_childd_comment;

    public static final int layout_comment;

    public static final int layout_comment_new = 2131362887;

    public static final int layout_divider;

    public static final int layout_divider_suggesition;

    public static final int layout_dividerrr = 2131362890;

    public static final int layout_layer;

    public static final int layout_like_comments_count;

    public static final int layout_loading;

    public static final int layout_posted_by_user;

    public static final int layout_single_comment = 2131362895;

    public static final int layout_surface_view;

    public static final int left = 2131362897;

    /**
     * leftToRight (2131362898) and left_to_right (2131362899) are two inline fields with adjacent
     * values. rightToLeft (2131363493) and right_to_left (2131363496) further down are another
     * such pair.
     */
    public static final int leftToRight = 2131362898;

    public static final int left_to_right = 2131362899;

    public static final int legacy = 2131362900;

    public static final int legendLayout = 2131362901;

    /**
     * legendText1 to legendText7 run 2131362902 to 2131362908 in step with their suffixes. For
     * example, legendText1 + 3 equals legendText4 with the values as written, which is not the
     * case for the accessibility_custom_action fields.
     */
    public static final int legendText1 = 2131362902;

    public static final int legendText2 = 2131362903;

    public static final int legendText3 = 2131362904;

    public static final int legendText4 = 2131362905;

    public static final int legendText5 = 2131362906;

    public static final int legendText6 = 2131362907;

    public static final int legendText7 = 2131362908;

    public static final int light = 2131362909;

    public static final int likeComment;

    public static final int likeSummaryDivider;

    public static final int linPhone;

    public static final int linUrl;

    public static final int lin_child_reply_main;

    public static final int lin_count;

    public static final int lin_like_count;

    public static final int lin_like_countChild;

    public static final int lin_location;

    public static final int lin_menu = 2131362919;

    public static final int lin_reply_count;

    public static final int lin_reply_countChild;

    public static final int lin_reply_main;

    public static final int lin_submit = 2131362923;

    public static final int lin_time = 2131362924;


    // View id constants.

    public static final int   line = 2131362925;
    public static final int   line1 = 2131362926;
    public static final int   line2 = 2131362927;
    public static final int   line3 = 2131362928;
    public static final int   lineTop = 2131362929;
    public static final int   linear = 2131362930;
    public static final int   linearLayout;
    public static final int   list = 2131362932;
    public static final int   listLay = 2131362933;
    public static final int   listMode = 2131362934;
    public static final int   list_content;
    public static final int   list_item = 2131362936;
    public static final int   listview_background_shape = 2131362937;
    public static final int   literal = 2131362938;
    public static final int   liveIcon;
    public static final int   liveIndicator;
    public static final int   liveLay;
    public static final int   livePermissionIcon;
    public static final int   live_endedBtn;
    public static final int   live_ended_des = 2131362944;
    public static final int   live_ended_lay = 2131362945;
    public static final int   live_ended_main_lay = 2131362946;
    public static final int   live_ended_title;
    public static final int   live_main_lay;
    public static final int   livestreamDes = 2131362949;
    public static final int   livestreamGoLive = 2131362950;
    public static final int   llAboutApp;
    public static final int   llAccountTermination;
    public static final int   llActionButtons;
    public static final int   llAddMedia;
    public static final int   llAdminOption = 2131362955;
    public static final int   llAnniversary;
    public static final int   llAnswerLayout;
    public static final int   llAttachment;
    public static final int   llAttributeContainer;
    public static final int   llAvailable;
    public static final int   llBackArrow;
    public static final int   llBackground;
    public static final int   llBarcode;
    public static final int   llBirthday;
    public static final int   llBottom;
    public static final int   llBottomButtons;
    public static final int   llBottomLayout;
    public static final int   llBottomNavigation;
    public static final int   llButtom = 2131362969;
    public static final int   llButtonContainer;
    public static final int   llCaption;
    public static final int   llChangePassword;
    public static final int   llChart;
    public static final int   llChildComment = 2131362974;
    public static final int   llClaimedRewards;
    public static final int   llClose = 2131362976;
    public static final int   llComment;
    public static final int   llCommentChild = 2131362978;
    public static final int   llCommentContent = 2131362979;
    public static final int   llCommentContentChild = 2131362980;
    public static final int   llCommentCount;
    public static final int   llCommentCountChild;
    public static final int   llCommentRow = 2131362983;
    public static final int   llConfigureNotifications;
    public static final int   llConnectionIndicator;
    public static final int   llContainerCurrentLeaderboard;
    public static final int   llContent;
    public static final int   llContentBottom = 2131362988;
    public static final int   llDate;
    public static final int   llDeduction;
    public static final int   llDesignation;
    public static final int   llDismissContinue = 2131362992;
    public static final int   llDistance;
    public static final int   llDocPreview;
    public static final int   llDocuments;
    public static final int   llEarnedBadges;
    public static final int   llEditMessage;
    public static final int   llEditText;
    public static final int   llEditorActions;
    public static final int   llExcerpt;
    public static final int   llFeaturePicVideo;
    public static final int   llFeatured;
    public static final int   llFirst = 2131363003;
    public static final int   llGiphyPreview;
    public static final int   llHashTag;
    public static final int   llHelp = 2131363006;
    public static final int   llHubRewards;
    public static final int   llIcons = 2131363008;
    public static final int   llIconsChild = 2131363009;
    public static final int   llImagePreview;
    public static final int   llInner;
    public static final int   llInteractionBaseView;
    public static final int   llInternalSharePreview;
    public static final int   llInternetIndicator;
    public static final int   llLanguages;
    public static final int   llLeaderboard;
    public static final int   llLeaderboardTopLayout = 2131363017;
    public static final int   llLogout = 2131363018;
    /**
     * llMain is blank and set to 2131363019 in the static block. llmain, further down, is inline
     * at 2131363117; the two differ only in case.
     */
    public static final int   llMain;
    public static final int   llMedia = 2131363020;
    public static final int   llMenus;
    public static final int   llMultipleMedia;
    public static final int   llMyBookmarks;
    public static final int   llMyLeaderboard;
    public static final int   llMyProfile;
    public static final int   llMyTeam;
    public static final int   llNewItems;
    public static final int   llNextArrow;
    public static final int   llOkButton = 2131363029;
    public static final int   llOkCancel;
    public static final int   llOptions = 2131363031;
    /**
     * llPArent (2131363032) and llPRofile (2131363033) are inline fields whose names are used
     * exactly as spelled. Writing them with other capitalization names no field and does not
     * compile.
     */
    public static final int   llPArent = 2131363032;
    public static final int   llPRofile = 2131363033;
    public static final int   llPendingApproval;
    public static final int   llPickBottom;
    public static final int   llPickBottomLayout;
    public static final int   llPickFeaturedMedia;
    public static final int   llPickTop;
    public static final int   llPickUser;
    public static final int   llPlayerView;
    public static final int   llPoint = 2131363041;
    public static final int   llPointLayout;
    public static final int   llPointsBalance;
    public static final int   llPointsEarned;
    public static final int   llPointsPArent;
    public static final int   llPointsRedemeed;
    public static final int   llPosts;
    public static final int   llProfileLoader = 2131363048;
    public static final int   llProfilePic;
    public static final int   llProgressBarContainer;
    public static final int   llProgressContainer;
    public static final int   llProgressIndicator = 2131363052;
    public static final int   llQuestionContent;
    public static final int   llQuestions;
    public static final int   llRank;
    public static final int   llRecognitions;
    public static final int   llRecorderView;
    public static final int   llRefer;
    public static final int   llReferAndEarn;
    public static final int   llRefresh = 2131363060;
    public static final int   llReplay;
    public static final int   llResult;
    public static final int   llReward;
    public static final int   llRow;
    public static final int   llSchedulePostTime;
    public static final int   llScoreSeperator = 2131363066;
    public static final int   llSearch = 2131363067;
    public static final int   llSecond = 2131363068;
    public static final int   llSelection;
    public static final int   llSettings = 2131363070;
    public static final int   llShowHelp;
    public static final int   llSingleComment;
    public static final int   llSocialChannel;
    public static final int   llSocialFeedParent;
    public static final int   llSubmission;
    public static final int   llSummary;
    public static final int   llTagUser;
    public static final int   llTakeAgain;
    public static final int   llTangoRewards;
    public static final int   llTermsOfService;
    public static final int   llTime;
    public static final int   llTimeframe;
    public static final int   llTitle = 2131363083;
    public static final int   llTitleContainer = 2131363084;
    public static final int   llTitleReferCode = 2131363085;
    public static final int   llTop;
    public static final int   llTvPoints;
    public static final int   llTvPoints2;
    public static final int   llUnsendMessage;
    public static final int   llUser;
    public static final int   llUserView;
    public static final int   llVersionContainer = 2131363092;
    public static final int   llVideoPreview;
    public static final int   llVisibility;
    public static final int   llWebContent = 2131363095;
    public static final int   llWelcomeBottom = 2131363096;
    public static final int   llWishCount;
    public static final int   llWishLayout = 2131363098;
    public static final int   llYear;
    public static final int   llYourApprovals;
    public static final int   llYourDocuments;
    public static final int   llYourPosts;
    public static final int   llYourRecognitions;
    public static final int   ll_acknowledge;
    public static final int   ll_checkbox_notification;
    public static final int   ll_detail = 2131363106;
    public static final int   ll_edit_text = 2131363107;
    public static final int   ll_filter;
    public static final int   ll_join_live;
    public static final int   ll_latest_new;
    public static final int   ll_list = 2131363111;
    public static final int   ll_options;
    public static final int   ll_show_history_text = 2131363113;
    public static final int   ll_sign_in;
    public static final int   ll_sort;
    public static final int   ll_title_container;
    /**
     * llmain (2131363117) is inline and distinct from llMain (2131363019), which the static block
     * sets.
     */
    public static final int   llmain = 2131363117;
    public static final int   loader;
    public static final int   loadingAnimation = 2131363119;
    public static final int   loadingIndicator;
    public static final int   loading_cont;
    public static final int   loading_dialog_container = 2131363122;
    public static final int   loading_progress;
    public static final int   locationLabel;
    public static final int   location_image;
    public static final int   loginToken;
    public static final int   login_text;
    public static final int   lottie_layer_name = 2131363129;
    public static final int   lowerView;
    public static final int   lvInteractions;
    public static final int   m3_side_sheet = 2131363133;
    public static final int   mCustomMilestoneViewPagerLayout;
    public static final int   mCustomViewPagerLayout;
    public static final int   mCustomWishLayout;
    public static final int   mImageView;
    public static final int   mImageViewGif;
    public static final int   mLayoutTimeLeft = 2131363139;
    public static final int   mLayoutTimeRight = 2131363140;
    public static final int   mNameLayout = 2131363141;
    public static final int   mRlMenuLayout;
    public static final int   mScroll;
    public static final int   mScrollView;
    public static final int   mSwipeRefreshLayout;
    public static final int   mTvPointLabel;
    public static final int   mTxtCaption = 2131363147;
    public static final int   mTxtConnectionText;
    public static final int   mTxtErrorMessage = 2131363149;
    public static final int   mTxtPointsMessageLabel = 2131363150;
    public static final int   mTxtTimer;
    public static final int   mViewInteractionMedia = 2131363152;
    public static final int   main;
    public static final int   mainContainer = 2131363154;
    public static final int   mainGif = 2131363155;
    public static final int   mainGiphyLay;
    public static final int   mainLL = 2131363157;
    public static final int   mainLay;
    public static final int   mainRL;
    public static final int   main_content = 2131363160;
    public static final int   map;
    public static final int   map_fragment_lay;
    public static final int   map_fragment_text = 2131363163;
    public static final int   marquee = 2131363164;
    public static final int   masked = 2131363165;
    public static final int   match_constraint = 2131363166;
    public static final int   match_parent = 2131363167;
    public static final int   material_clock_display = 2131363168;
    public static final int   material_clock_display_and_toggle = 2131363169;
    public static final int   material_clock_face = 2131363170;
    public static final int   material_clock_hand = 2131363171;
    public static final int   material_clock_level = 2131363172;
    public static final int   material_clock_period_am_button = 2131363173;
    public static final int   material_clock_period_pm_button = 2131363174;
    public static final int   material_clock_period_toggle = 2131363175;
    public static final int   material_hour_text_input = 2131363176;
    public static final int   material_hour_tv = 2131363177;
    public static final int   material_label = 2131363178;
    public static final int   material_minute_text_input = 2131363179;
    public static final int   material_minute_tv = 2131363180;
    public static final int   material_target_prompt_view = 2131363181;
    public static final int   material_textinput_timepicker = 2131363182;
    public static final int   material_timepicker_cancel_button = 2131363183;
    public static final int   material_timepicker_container = 2131363184;
    public static final int   material_timepicker_mode_button = 2131363185;
    public static final int   material_timepicker_ok_button = 2131363186;
    public static final int   material_timepicker_view = 2131363187;
    public static final int   material_toolbar;
    public static final int   material_value_index = 2131363189;
    public static final int   matrix = 2131363190;
    /**
     * The md_ fields from md_button_layout (2131363191) to md_title_layout (2131363208) are all
     * inline and consecutive in declaration order.
     */
    public static final int   md_button_layout = 2131363191;
    public static final int   md_button_negative = 2131363192;
    public static final int   md_button_neutral = 2131363193;
    public static final int   md_button_positive = 2131363194;
    public static final int   md_checkbox_prompt = 2131363195;
    public static final int   md_content_layout = 2131363196;
    public static final int   md_control = 2131363197;
    public static final int   md_icon_title = 2131363198;
    public static final int   md_input_layout = 2131363199;
    public static final int   md_input_message = 2131363200;
    public static final int   md_recyclerview_content = 2131363201;
    public static final int   md_root = 2131363202;
    public static final int   md_scrollview_content = 2131363203;
    public static final int   md_scrollview_frame_content = 2131363204;
    public static final int   md_text_message = 2131363205;
    public static final int   md_text_title = 2131363206;
    public static final int   md_title = 2131363207;
    public static final int   md_title_layout = 2131363208;
    /**
     * The 30 mdtp_ fields run 2131363209 to 2131363238 without a break, all inline and in
     * declaration order.
     */
    public static final int   mdtp_am_label = 2131363209;
    public static final int   mdtp_ampm_layout = 2131363210;
    public static final int   mdtp_animator = 2131363211;
    public static final int   mdtp_cancel = 2131363212;
    public static final int   mdtp_center_view = 2131363213;
    public static final int   mdtp_date_picker_day = 2131363214;
    public static final int   mdtp_date_picker_header = 2131363215;
    public static final int   mdtp_date_picker_month = 2131363216;
    public static final int   mdtp_date_picker_month_and_day = 2131363217;
    public static final int   mdtp_date_picker_year = 2131363218;
    public static final int   mdtp_day_picker_selected_date_layout = 2131363219;
    public static final int   mdtp_done_background = 2131363220;
    public static final int   mdtp_hour_space = 2131363221;
    public static final int   mdtp_hours = 2131363222;
    public static final int   mdtp_minutes = 2131363223;
    public static final int   mdtp_minutes_space = 2131363224;
    public static final int   mdtp_month_text_view = 2131363225;
    public static final int   mdtp_next_month_arrow = 2131363226;
    public static final int   mdtp_ok = 2131363227;
    public static final int   mdtp_pm_label = 2131363228;
    public static final int   mdtp_previous_month_arrow = 2131363229;
    public static final int   mdtp_seconds = 2131363230;
    public static final int   mdtp_seconds_space = 2131363231;
    public static final int   mdtp_separator = 2131363232;
    public static final int   mdtp_separator_seconds = 2131363233;
    public static final int   mdtp_time_display = 2131363234;
    public static final int   mdtp_time_display_background = 2131363235;
    public static final int   mdtp_time_picker = 2131363236;
    public static final int   mdtp_time_picker_dialog = 2131363237;
    public static final int   mdtp_time_picker_header = 2131363238;
    public static final int   mediaView;
    public static final int   media_actions = 2131363240;
    public static final int   media_controller = 2131363241;
    public static final int   media_controller_compat_view_tag = 2131363242;
    public static final int   mediacontroller_progress;
    public static final int   menu1 = 2131363244;
    public static final int   menu_about;
    public static final int   message = 2131363246;
    public static final int   message_sent_ime;
    public static final int   middle = 2131363248;
    public static final int   milestone_view;
    public static final int   mini = 2131363250;
    public static final int   mirror = 2131363251;
    public static final int   miter = 2131363252;
    public static final int   monospace = 2131363253;
    public static final int   monthSpinner;
    public static final int   month_grid = 2131363255;
    public static final int   month_navigation_bar = 2131363256;
    public static final int   month_navigation_fragment_toggle = 2131363257;
    public static final int   month_navigation_next = 2131363258;
    public static final int   month_navigation_previous = 2131363259;
    public static final int   month_title = 2131363260;
    public static final int   moreByYouBack = 2131363261;
    public static final int   moreByYouText = 2131363262;
    public static final int   motion_base = 2131363263;
    public static final int   msg_attach_file_path;
    public static final int   msg_audio_play_icon;
    public static final int   msg_bubble_background;
    public static final int   msg_bubble_backgroundL = 2131363267;
    public static final int   msg_image_attach;
    public static final int   msg_progressbar_attach;
    public static final int   msg_signs_attach = 2131363270;
    public static final int   msg_text_time_attach;
    public static final int   msg_video_play_icon;
    /**
     * The mtrl_ fields are inline and consecutive, from 2131363273 for mtrl_anchor_parent to
     * 2131363295 for mtrl_view_tag_bottom_padding.
     */
    public static final int   mtrl_anchor_parent = 2131363273;
    public static final int   mtrl_calendar_day_selector_frame = 2131363274;
    public static final int   mtrl_calendar_days_of_week = 2131363275;
    public static final int   mtrl_calendar_frame = 2131363276;
    public static final int   mtrl_calendar_main_pane = 2131363277;
    public static final int   mtrl_calendar_months = 2131363278;
    public static final int   mtrl_calendar_selection_frame = 2131363279;
    public static final int   mtrl_calendar_text_input_frame = 2131363280;
    public static final int   mtrl_calendar_year_selector_frame = 2131363281;
    public static final int   mtrl_card_checked_layer_id = 2131363282;
    public static final int   mtrl_child_content_container = 2131363283;
    public static final int   mtrl_internal_children_alpha_tag = 2131363284;
    public static final int   mtrl_motion_snapshot_view = 2131363285;
    public static final int   mtrl_picker_fullscreen = 2131363286;
    public static final int   mtrl_picker_header = 2131363287;
    public static final int   mtrl_picker_header_selection_text = 2131363288;
    public static final int   mtrl_picker_header_title_and_selection = 2131363289;
    public static final int   mtrl_picker_header_toggle = 2131363290;
    public static final int   mtrl_picker_text_input_date = 2131363291;
    public static final int   mtrl_picker_text_input_range_end = 2131363292;
    public static final int   mtrl_picker_text_input_range_start = 2131363293;
    public static final int   mtrl_picker_title_text = 2131363294;
    public static final int   mtrl_view_tag_bottom_padding = 2131363295;
    public static final int   multiple = 2131363296;
    public static final int   multipleRewardLay;
    /**
     * multiply (2131363298) and MULTIPLY (2131361828) are separate fields, as are none
     * (2131363321) and None (2131361832).
     */
    public static final int   multiply = 2131363298;
    public static final int   name;
    public static final int   nav_controller_view_tag = 2131363300;
    public static final int   nav_header_logo;
    public static final int   nav_host_fragment_container = 2131363302;
    public static final int   nav_view;
    public static final int   navigation_bar_item_active_indicator_view = 2131363304;
    public static final int   navigation_bar_item_icon_container = 2131363305;
    public static final int   navigation_bar_item_icon_view = 2131363306;
    public static final int   navigation_bar_item_labels_group = 2131363307;
    public static final int   navigation_bar_item_large_label_view = 2131363308;
    public static final int   navigation_bar_item_small_label_view = 2131363309;
    public static final int   navigation_header_container = 2131363310;
    public static final int   navigation_view;
    public static final int   nestedScrollView;
    public static final int   never = 2131363313;
    public static final int   neverCompleteToEnd = 2131363314;
    public static final int   neverCompleteToStart = 2131363315;
    public static final int   newImage;
    public static final int   news = 2131363317;
    public static final int   newsFragment;
    public static final int   noState = 2131363320;
    public static final int   none = 2131363321;
    public static final int   normal = 2131363322;
    public static final int   north = 2131363323;
    public static final int   notificationCount = 2131363324;
    public static final int   notificationTitle;
    public static final int   notification_background = 2131363326;
    public static final int   notification_main_column = 2131363327;
    public static final int   notification_main_column_container = 2131363328;
    public static final int   notification_option = 2131363329;
    public static final int   nowrap = 2131363330;
    public static final int   off = 2131363331;
    public static final int   on = 2131363332;
    public static final int   onOff;
    public static final int   onTouch = 2131363335;
    public static final int   openLinkReadMore;
    /**
     * The 14 open_search_ fields are inline and take 2131363338 to 2131363351 in declaration
     * order.
     */
    public static final int   open_search_bar_text_view = 2131363338;
    public static final int   open_search_view_background = 2131363339;
    public static final int   open_search_view_clear_button = 2131363340;
    public static final int   open_search_view_content_container = 2131363341;
    public static final int   open_search_view_divider = 2131363342;
    public static final int   open_search_view_dummy_toolbar = 2131363343;
    public static final int   open_search_view_edit_text = 2131363344;
    public static final int   open_search_view_header_container = 2131363345;
    public static final int   open_search_view_root = 2131363346;
    public static final int   open_search_view_scrim = 2131363347;
    public static final int   open_search_view_search_prefix = 2131363348;
    public static final int   open_search_view_status_bar_spacer = 2131363349;
    public static final int   open_search_view_toolbar = 2131363350;
    public static final int   open_search_view_toolbar_container = 2131363351;
    public static final int   osVersion;
    public static final int   outline = 2131363353;
    public static final int   outward = 2131363354;
    public static final int   oval = 2131363355;
    public static final int   overlay = 2131363356;
    public static final int   overshoot = 2131363357;
    public static final int   packed = 2131363358;
    public static final int   pager;
    public static final int   parallax = 2131363360;
    public static final int   parent;
    public static final int   parentLayout;
    public static final int   parentPanel = 2131363363;
    public static final int   parentRelative = 2131363364;
    public static final int   parent_matrix = 2131363365;
    public static final int   password_toggle = 2131363366;
    public static final int   path = 2131363367;
    public static final int   pathRelative = 2131363368;
    public static final int   pb;
    public static final int   pbLoader;
    public static final int   pbLoading;
    public static final int   pb_compress;
    public static final int   pdfView;
    public static final int   pdf_page_container = 2131363374;
    public static final int   percent = 2131363376;
    public static final int   percentRelativeLayout = 2131363377;
    public static final int   performSearchBtn = 2131363378;
    public static final int   permissions_des;
    public static final int   permissions_lay;
    public static final int   permissions_main_lay;
    public static final int   permissions_title;
    public static final int   photoIcon;
    public static final int   pickUserLayout;
    public static final int   pieProgress;
    public static final int   pin = 2131363386;
    public static final int   playButton;
    public static final int   play_btn;
    public static final int   play_button_view;
    public static final int   playback_rate_button = 2131363390;
    public static final int   playerControlBtn;
    public static final int   playerSeekbar;
    public static final int   player_controls;
    public static final int   player_controls_root = 2131363394;
    public static final int   player_end_time;
    public static final int   player_root;
    public static final int   pointsTitle;
    public static final int   position = 2131363399;
    public static final int   postBtn;
    public static final int   postLayout = 2131363401;
    public static final int   pressed = 2131363402;
    public static final int   previewView;
    public static final int   profileView = 2131363404;
    public static final int   progress;
    /**
     * progressBar (2131363406), progress_bar (2131363409) and progressbar (2131363415) are three
     * fields with three values, all set in the static block. In this run, only progress_circular
     * (2131363412) and progress_horizontal (2131363413) are inline.
     */
    public static final int   progressBar;
    public static final int   progressBarVideoCall;
    public static final int   progressLay;
    public static final int   progress_bar;
    public static final int   progress_bar_lay;
    public static final int   progress_bar_social_channel;
    public static final int   progress_circular = 2131363412;
    public static final int   progress_horizontal = 2131363413;
    public static final int   progress_loader;
    public static final int   progressbar;
    public static final int   progressliveIcon;
    public static final int   ptDetailRecyclerVw;
    public static final int   public_drawer_layout;
    public static final int   publishLater;
    public static final int   publishNow;
    public static final int   pull_out = 2131363421;
    public static final int   pushNotiPublish;
    public static final int   pushNotiReminder;
    public static final int   quality;
    public static final int   quality_option_list;
    public static final int   quality_sheet;
    public static final int   questionText;
    public static final int   radial = 2131363428;
    public static final int   radio = 2131363429;
    public static final int   radioButton;
    public static final int   radioGroup;
    public static final int   radioLanguage;
    public static final int   rbAnswer;
    public static final int   rbAnswer1;
    public static final int   rbAnswer2;
    public static final int   rbAnswer3;
    public static final int   rbSort;
    public static final int   rb_gallery_preview_check;
    public static final int   rcSelectable = 2131363440;
    public static final int   react_tooltip_text = 2131363441;
    public static final int   reaction;
    public static final int   reaction_image;
    public static final int   reactionsList;
    public static final int   readmore = 2131363445;
    public static final int   recognitionSearchView;
    public static final int   recordingslay;
    public static final int   rectangle = 2131363448;
    public static final int   rectangles = 2131363449;
    public static final int   recycler;
    /**
     * Of recycler, recyclerView, recycler_view and recyclerview, only recyclerView (2131363451) is
     * inline. The others get 2131363450, 2131363453 and 2131363454 in the static block.
     */
    public static final int   recyclerView = 2131363451;
    public static final int   recyclerView_content;
    public static final int   recycler_view;
    public static final int   recyclerview;
    public static final int   relEmailPublishMsg;
    public static final int   relGiphyMedia;
    public static final int   relGphMediaBackground;
    public static final int   relNotiPublishMsg;
    public static final int   relOption1;
    public static final int   relOption2;
    public static final int   relOption3;
    public static final int   rel_approve_btn;


    // Identifiers of view resources.
    public static final int rel_approved;
    public static final int rel_attachment;
    public static final int rel_bg_animation;
    public static final int rel_bottom_approve;
    public static final int rel_bottom_line = 2131363467;
    public static final int rel_comment;
    public static final int rel_comment_as_admin;
    public static final int rel_commented_user = 2131363470;
    public static final int rel_like_comment = 2131363471;
    public static final int rel_main;
    public static final int rel_main_parent;
    public static final int rel_parent = 2131363474;
    public static final int rel_schedule = 2131363475;
    public static final int rel_send_comment;
    public static final int rel_social;
    public static final int reloginLay;
    public static final int remove;
    public static final int repeat = 2131363480;
    public static final int replyPreview;
    public static final int report_drawn = 2131363482;
    public static final int resendMessageProgressBar;
    public static final int restart = 2131363484;
    public static final int retryButton = 2131363485;
    public static final int reverse = 2131363486;
    public static final int reverseSawtooth = 2131363487;
    public static final int rewardView;
    public static final int rewards_img;
    public static final int rewards_title;
    public static final int rewindIcon = 2131363491;
    public static final int right = 2131363492;
    public static final int rightToLeft = 2131363493;
    public static final int right_icon = 2131363494;
    public static final int right_side = 2131363495;
    public static final int right_to_left = 2131363496;
    public static final int rl1 = 2131363497;
    public static final int rl2 = 2131363498;
    public static final int rlActionButtonTop = 2131363499;
    public static final int rlActionGridView;
    public static final int rlActionLayout = 2131363501;
    public static final int rlActionMenu;
    public static final int rlActions;
    public static final int rlAdd = 2131363504;
    public static final int rlAdminOption;
    public static final int rlAnniversary;
    public static final int rlAnniversaryTitle = 2131363507;
    public static final int rlAppBarParent = 2131363508;
    public static final int rlAttachment;
    public static final int rlAttendees = 2131363510;
    public static final int rlAudioPlayer;
    public static final int rlBirthday;
    public static final int rlBirthdayTitle = 2131363513;
    public static final int rlBookmark;
    public static final int rlBottom;
    public static final int rlBottomButtons;
    public static final int rlButton = 2131363517;
    public static final int rlButtonLayout = 2131363518;
    public static final int rlButtons = 2131363519;
    public static final int rlCategory;
    public static final int rlCategoryHeading;
    public static final int rlCelebrate;
    public static final int rlCentreSocialChannel;
    public static final int rlChannel;
    public static final int rlChannelAndMediaContainer = 2131363525;
    public static final int rlChat;
    public static final int rlChatUser;
    public static final int rlClaimButtonContainer;
    public static final int rlComment;
    public static final int rlCommentCount;
    public static final int rlCommentedUser;
    public static final int rlCommentedUserChild = 2131363532;
    public static final int rlCommentedUserDetails = 2131363533;
    public static final int rlCommentedUserDetailsChild = 2131363534;
    public static final int rlContainer;
    public static final int rlDateAndPoints = 2131363536;
    public static final int rlDetails = 2131363537;
    public static final int rlDistance = 2131363538;
    public static final int rlDocType = 2131363539;
    public static final int rlEditor;
    public static final int rlEmptyState;
    public static final int rlEvent;
    public static final int rlEventAddress;
    public static final int rlEventDate;
    public static final int rlExternalShare;
    public static final int rlFeatured;
    public static final int rlFilterChannel;
    public static final int rlFirst;
    public static final int rlFive;
    public static final int rlFourth;
    public static final int rlGif = 2131363551;
    public static final int rlGift;
    public static final int rlGphSelected;
    public static final int rlGreetings;
    public static final int rlGrid = 2131363555;
    public static final int rlHeader = 2131363556;
    public static final int rlIcon;
    public static final int rlImage;
    public static final int rlImageBg;
    public static final int rlImageContainer = 2131363560;
    public static final int rlImageFull = 2131363561;
    public static final int rlImageVideo = 2131363562;
    public static final int rlImages = 2131363563;
    public static final int rlInfo = 2131363564;
    public static final int rlInfoHelp = 2131363565;
    public static final int rlInsider = 2131363566;
    public static final int rlInteractionDetails;
    public static final int rlInteractionListItemMedia;
    public static final int rlInternalShare;
    public static final int rlLanguage;
    public static final int rlLay = 2131363571;
    public static final int rlLike;
    public static final int rlLikeChild;
    public static final int rlLikeCommentSummary = 2131363574;
    public static final int rlLikeCount = 2131363575;
    public static final int rlLikeSummary = 2131363576;
    public static final int rlLines = 2131363577;
    public static final int rlLoader;
    public static final int rlLogout;
    public static final int rlMain;
    public static final int rlMain2;
    public static final int rlMainVideo;
    public static final int rlMedia;
    public static final int rlMediaEv;
    public static final int rlMediaLayout = 2131363585;
    public static final int rlMediaParent = 2131363586;
    public static final int rlMediaParentEv = 2131363587;
    public static final int rlMediaSurvey;
    public static final int rlMenuParent;
    public static final int rlMessage;
    public static final int rlMiddle;
    public static final int rlMorePhotos;
    public static final int rlNavigationImage = 2131363593;
    public static final int rlNotiOption;
    public static final int rlNotification = 2131363595;
    public static final int rlNotificationDescription;
    /**
     * rlPArent is inline at 2131363597, while rlParent just below is blank and gets 2131363598 in
     * the static block. Only the capital A separates the two names.
     */
    public static final int rlPArent = 2131363597;
    public static final int rlParent;
    public static final int rlParentImage = 2131363599;
    public static final int rlParentPoint;
    public static final int rlParentSocialChannel;
    public static final int rlParentSocialChannelInner;
    public static final int rlPhone = 2131363603;
    public static final int rlPickLocationTop;
    public static final int rlPickSettingTop;
    public static final int rlPickTimezoneTop = 2131363606;
    public static final int rlPickUser = 2131363607;
    public static final int rlPickUserTop;
    public static final int rlPickUsers = 2131363609;
    public static final int rlPick_group;
    public static final int rlPick_location;
    public static final int rlPick_setting;
    public static final int rlPick_timezone = 2131363613;
    public static final int rlPickgroupTop;
    public static final int rlPlus = 2131363615;
    public static final int rlPoint;
    public static final int rlPoints = 2131363617;
    public static final int rlPostFeedTopLayout;
    public static final int rlPostedBy;
    public static final int rlPostedByUser = 2131363620;
    public static final int rlPostedByUserName = 2131363621;
    public static final int rlPostingOn;
    public static final int rlPoweredByContainer = 2131363623;
    public static final int rlPreview;
    public static final int rlProfileImage = 2131363625;
    public static final int rlQuestionMedia;
    public static final int rlRSVP;
    public static final int rlRecognition;
    public static final int rlRecognitionMedia;
    public static final int rlRecognitionType;
    public static final int rlRecognitionTypeValue;
    public static final int rlRecognitionView;
    public static final int rlRecognizeduser = 2131363633;
    public static final int rlReferBanner;
    public static final int rlReferEnvelope = 2131363635;
    public static final int rlReferralCode = 2131363636;
    public static final int rlReplyPreview;
    public static final int rlReplyPreviewInfo = 2131363638;
    public static final int rlResultAndLeaderBoard;
    public static final int rlReward;
    public static final int rlRewardAndPoint;
    public static final int rlRewardIcon = 2131363642;
    public static final int rlRoot;
    public static final int rlRsvp;
    public static final int rlRsvpSummary;
    public static final int rlSchedulePost;
    public static final int rlScrollToBottom;
    public static final int rlSecond;
    public static final int rlSelected;
    public static final int rlSelectedView;
    public static final int rlSelfUser;
    public static final int rlSend;
    public static final int rlSharePreviewInfo;
    public static final int rlSingleComment = 2131363654;
    public static final int rlSocialChannel;
    public static final int rlSocialChannelDetails;
    public static final int rlSocialChannelNew;
    public static final int rlSocialChannelTitleImage = 2131363658;
    public static final int rlSocialFeedProfile;
    public static final int rlSocialSearch;
    public static final int rlSort;
    public static final int rlSortLayout;
    public static final int rlSubMenuContainer;
    public static final int rlTapToAdd;
    public static final int rlTargetingOption;
    public static final int rlText = 2131363666;
    public static final int rlThird;
    public static final int rlTitle;
    public static final int rlTitleAndPointsContainer = 2131363669;
    public static final int rlTop;
    public static final int rlTopLayout;
    public static final int rlTosInfo;
    public static final int rlTransparent;
    public static final int rlUploadDetails;
    public static final int rlUrlPreviewInfo;
    public static final int rlUser;
    public static final int rlUserAnniversary;
    public static final int rlUserDetails;
    public static final int rlUserInfo = 2131363679;
    public static final int rlUserLayout;
    public static final int rlUserName;
    public static final int rlUserNameAndMenu = 2131363682;
    public static final int rlUserNameParent;
    public static final int rlUserProfile = 2131363684;
    public static final int rlVideo;
    public static final int rlVideoEv;
    public static final int rlVisualizer;
    public static final int rl_approve_reject;
    public static final int rl_bottom_view = 2131363689;
    public static final int rl_chat_giphy;
    public static final int rl_detail = 2131363691;
    public static final int rl_giphy_grid;
    public static final int rl_group;
    public static final int rl_group_history;
    public static final int rl_group_media;
    public static final int rl_location;
    public static final int rl_pin_msg;
    public static final int rl_setting;
    public static final int rl_timezone;
    public static final int root;
    public static final int rootView;
    public static final int round = 2131363702;
    public static final int rounded = 2131363703;
    public static final int row = 2131363704;
    public static final int row_index_key = 2131363705;
    public static final int row_reverse = 2131363706;
    /**
     * The rv fields from rvActions to rvSocialFeedDetailsComments are blank finals. The static
     * block sets them to the unbroken run 2131363708 to 2131363761, in this order.
     */
    public static final int rvActions;
    public static final int rvAddress;
    public static final int rvAnniversary;
    public static final int rvAttachment;
    public static final int rvAttachments;
    public static final int rvBirthday;
    public static final int rvBookmark;
    public static final int rvCategory;
    public static final int rvChannels;
    public static final int rvChat;
    public static final int rvChatList;
    public static final int rvClaimRewards;
    public static final int rvClaimedRewards;
    public static final int rvCommentMedia;
    public static final int rvCommentMediaChild;
    public static final int rvComments;
    public static final int rvContent;
    public static final int rvDocuments;
    public static final int rvDropDown;
    public static final int rvEditProfile;
    public static final int rvFilter;
    public static final int rvGlobalSearch;
    public static final int rvGrid;
    public static final int rvGroupList;
    public static final int rvHorizontalMenu;
    public static final int rvLanguages;
    public static final int rvLeaderBoard;
    public static final int rvLikedUser;
    public static final int rvList;
    public static final int rvMedia;
    public static final int rvMenu;
    public static final int rvMessageList;
    public static final int rvNewFilter;
    public static final int rvNotifications;
    public static final int rvOptions;
    public static final int rvParticipants;
    public static final int rvProfileImage;
    public static final int rvProgress;
    public static final int rvRecognition;
    public static final int rvRecognitionType;
    public static final int rvRecognizedUser;
    public static final int rvRecognizedUserList;
    public static final int rvRecognizedUsersHorizontal;
    public static final int rvRecordingList;
    public static final int rvResult;
    public static final int rvRsvpUsers;
    public static final int rvSearch;
    public static final int rvSearchDocuments;
    public static final int rvSearchRecognitionType;
    public static final int rvSearchUserList;
    public static final int rvSelectedUserGroups;
    public static final int rvSocialChannels;
    public static final int rvSocialFeed;
    public static final int rvSocialFeedDetailsComments;
    /**
     * rvSort is inline at 2131363762 and is the one break in the static block's rv sequence. That
     * sequence goes from rvSocialFeedDetailsComments (2131363761) straight to rvSortOptions
     * (2131363763) and continues to rv_timezone at 2131363781.
     */
    public static final int rvSort = 2131363762;
    public static final int rvSortOptions;
    public static final int rvSubMenus;
    public static final int rvSurveySubmission;
    public static final int rvUnifiedFeed;
    public static final int rvUserDetails;
    public static final int rvUserGroups;
    public static final int rvUserList;
    public static final int rvUserSearch;
    public static final int rvVerticalUserList;
    public static final int rvYourPosts;
    public static final int rv_attachment;
    public static final int rv_comment;
    public static final int rv_content_list;
    public static final int rv_group;
    public static final int rv_location;
    public static final int rv_mediaView;
    public static final int rv_milestone;
    public static final int rv_setting;
    public static final int rv_timezone;
    public static final int sReFreshLayout;
    public static final int sans = 2131363783;
    public static final int satellite = 2131363784;
    public static final int save_non_transition_alpha = 2131363785;
    public static final int save_overlay_view = 2131363786;
    public static final int sawtooth = 2131363787;
    public static final int scale = 2131363788;
    public static final int scan_text = 2131363789;
    public static final int scan_text1 = 2131363790;
    public static final int scan_view = 2131363791;
    /**
     * screen (2131363792) and SCREEN (2131361840) are separate fields. Java's case sensitivity
     * keeps them apart even though they spell the same word.
     */
    public static final int screen = 2131363792;
    public static final int scrollIndicatorDown = 2131363794;
    public static final int scrollIndicatorUp = 2131363795;
    /**
     * scrollView is blank and gets 2131363796 in the static block. scrollView2 (2131363797),
     * scroll_view (2131363798) and scrollview (2131363801) are inline, so these near-identical
     * names use both forms of initialization.
     */
    public static final int scrollView;
    public static final int scrollView2 = 2131363797;
    public static final int scroll_view = 2131363798;
    public static final int scrollable = 2131363799;
    public static final int scrollview = 2131363801;
    public static final int searchInput = 2131363802;
    public static final int searchListView;
    public static final int searchSegmentRecycle;
    public static final int searchView;
    public static final int search_badge = 2131363806;
    public static final int search_bar = 2131363807;
    public static final int search_button = 2131363808;
    /**
     * search_close_btn and search_src_text are blank finals set to 2131363809 and 2131363814. The
     * other search_ fields around them are inline, so only these two are read at run time.
     */
    public static final int search_close_btn;
    public static final int search_edit_frame = 2131363810;
    public static final int search_go_btn = 2131363811;
    public static final int search_mag_icon = 2131363812;
    public static final int search_plate = 2131363813;
    public static final int search_src_text;
    public static final int search_voice_btn = 2131363815;
    public static final int searchingProgressbar;
    public static final int secondActionLayout = 2131363817;
    public static final int section_show_divider = 2131363818;
    public static final int seekOverlay = 2131363819;
    public static final int seek_bar;
    public static final int segmentRecycle;
    public static final int segmented2;
    public static final int selectDepartment;
    public static final int selectLocation;
    public static final int selectUser;
    public static final int selectUsergroup;
    public static final int select_address;
    public static final int select_dialog_listview = 2131363828;
    public static final int selected = 2131363829;
    public static final int selectedImg;
    public static final int selectedVideo;
    public static final int selection_type = 2131363832;
    public static final int selector_item = 2131363833;
    public static final int send_layout;
    public static final int seperator;
    public static final int serif = 2131363836;
    public static final int settingName;
    public static final int settings;
    public static final int settingsLabel;
    public static final int seventhWidth = 2131363841;
    public static final int shareExternal;
    public static final int sharedValueSet = 2131363843;
    public static final int sharedValueUnset = 2131363844;
    public static final int sheetBackground = 2131363845;
    public static final int shimmerLayout;
    public static final int shimmerLayoutFeatured;
    public static final int shortcut = 2131363848;
    public static final int showInHome;
    public static final int signature_pad;
    public static final int simpleProgressBar = 2131363854;
    public static final int sin = 2131363855;
    public static final int single = 2131363856;
    public static final int singleView;
    public static final int skipped = 2131363859;
    public static final int slide = 2131363860;
    public static final int sliding_pane_detail_container = 2131363861;
    public static final int sliding_pane_layout = 2131363862;
    /**
     * The sm fields from smChatDate to smSurveyBtnTakeItemTwo are inline and run 2131363863 to
     * 2131363888 without a break, with small following at 2131363889.
     */
    public static final int smChatDate = 2131363863;
    public static final int smChatIcon = 2131363864;
    public static final int smChatTitle = 2131363865;
    public static final int smDepartmentDate = 2131363866;
    public static final int smDepartmentIcon = 2131363867;
    public static final int smDepartmentTitle = 2131363868;
    public static final int smFeaturedCardOne = 2131363869;
    public static final int smFeaturedCardThree = 2131363870;
    public static final int smFeaturedCardTwo = 2131363871;
    public static final int smHeaderDivider = 2131363872;
    public static final int smHeaderEndBtn = 2131363873;
    public static final int smHeaderView = 2131363874;
    public static final int smHeaderViewWithBtn = 2131363875;
    public static final int smLlSurveyTitle = 2131363876;
    public static final int smLlSurveyTitleItemTwo = 2131363877;
    public static final int smLocationDate = 2131363878;
    public static final int smLocationIcon = 2131363879;
    public static final int smLocationTitle = 2131363880;
    public static final int smRewardClaimBtn = 2131363881;
    public static final int smRewardDate = 2131363882;
    public static final int smRewardDescription = 2131363883;
    public static final int smRewardIcon = 2131363884;
    public static final int smRewardMainContainer = 2131363885;
    public static final int smRewardTitle = 2131363886;
    public static final int smSurveyBtnTake = 2131363887;
    public static final int smSurveyBtnTakeItemTwo = 2131363888;
    public static final int small = 2131363889;
    public static final int snack_bar;
    public static final int snackbar_action = 2131363891;
    public static final int snackbar_text;
    public static final int socialContainer = 2131363895;
    public static final int software = 2131363896;
    public static final int sortView;
    public static final int soundButton = 2131363898;
    public static final int soundButtonOff = 2131363899;
    public static final int soundIcon = 2131363900;
    public static final int south = 2131363901;
    public static final int spAnswers;
    public static final int space_around = 2131363903;
    public static final int space_between = 2131363904;
    public static final int space_evenly = 2131363905;
    public static final int spacer = 2131363906;
    public static final int special_effects_controller_view_tag = 2131363907;
    public static final int spherical_gl_surface_view = 2131363908;
    public static final int spinnerLayout;
    public static final int spinner_Authenticated;
    public static final int spinner_connected;
    public static final int spinner_enabled;
    public static final int spinner_language;
    public static final int splashscreen_icon_view = 2131363914;
    public static final int spline = 2131363915;
    public static final int split_action_bar = 2131363916;
    public static final int spread = 2131363917;
    public static final int spread_inside = 2131363918;
    public static final int spring = 2131363919;
    public static final int square = 2131363920;
    /**
     * src_atop, src_in and src_over (2131363921 to 2131363923) are separate from the uppercase
     * SRC_ATOP, SRC_IN and SRC_OVER near the top (2131361845 to 2131361847).
     */
    public static final int src_atop = 2131363921;
    public static final int src_in = 2131363922;
    public static final int src_over = 2131363923;
    public static final int standard = 2131363924;
    public static final int start = 2131363925;
    public static final int startHorizontal = 2131363926;
    public static final int startLiveProgress;
    public static final int startLiveProgressLay = 2131363928;
    public static final int startTesting;
    public static final int startToEnd = 2131363930;
    public static final int startVertical = 2131363931;
    public static final int state;
    public static final int stateInputLayout;
    public static final int stateLay;
    public static final int staticLayout = 2131363935;
    public static final int staticPostLayout = 2131363936;
    public static final int status;
    public static final int statusBtn;
    public static final int status_bar_latest_event_content = 2131363939;
    public static final int status_text;
    public static final int stepProgressView;
    public static final int sticky_view_pager_header;
    public static final int stop = 2131363943;
    public static final int stream_container = 2131363944;
    public static final int streetInputLayout;
    public static final int stretch = 2131363946;
    public static final int stroke = 2131363947;
    public static final int submenuarrow = 2131363948;
    public static final int submit_area = 2131363949;
    public static final int submittedBy = 2131363950;
    public static final int subsamplingImageView = 2131363951;
    public static final int subtitles = 2131363952;
    public static final int subtitlesView = 2131363953;
    public static final int suggestionItem = 2131363954;
    public static final int suggestionLeftImage = 2131363955;
    public static final int suggestionRightImage = 2131363956;
    public static final int suggestionText = 2131363957;
    public static final int suggestions_list;
    public static final int suiteInputLayout;
    public static final int supervisorSwitch;
    public static final int surfaceView = 2131363962;
    public static final int surface_view;
    public static final int surveyEdittext;
    public static final int svMain;
    public static final int swMakePrivate;
    /**
     * swipLayout, swipe, swipeLayout, swipeRefreshLayout, swipe_container, swipe_layout and
     * swipe_refresh are seven blank finals. The static block sets them to 2131363967 to 2131363973
     * in declaration order, so each spelling maps to its own number.
     */
    public static final int swipLayout;
    public static final int swipe;
    public static final int swipeLayout;
    public static final int swipeRefreshLayout;
    public static final int swipe_container;
    public static final int swipe_layout;
    public static final int swipe_refresh;
    /**
     * switch1 to switch4 and the three separators interleave, and the static block gives them
     * 2131363974 to 2131363980. Because of the interleaving, switch2 is switch1 + 2, not switch1 +
     * 1.
     */
    public static final int switch1;
    public static final int switch1_separator;
    public static final int switch2;
    public static final int switch2_separator;
    public static final int switch3;
    public static final int switch3_separator;
    public static final int switch4;
    public static final int switchNotiPublish;
    public static final int switchYesNo;
    public static final int switch_admin;
    public static final int switch_show_history;
    public static final int tabLayout;
    public static final int tabMode = 2131363986;
    public static final int tab_layout;
    public static final int tag_accessibility_actions = 2131363988;
    public static final int tag_accessibility_clickable_spans = 2131363989;
    public static final int tag_accessibility_heading = 2131363990;
    public static final int tag_accessibility_pane_title = 2131363991;
    public static final int tag_on_apply_window_listener = 2131363992;
    public static final int tag_on_receive_content_listener = 2131363993;
    public static final int tag_on_receive_content_mime_types = 2131363994;
    public static final int tag_screen_reader_focusable = 2131363995;
    public static final int tag_state_description = 2131363996;
    public static final int tag_transition_group = 2131363997;
    /**
     * tag_txt is the only blank final among the tag_ fields, set to 2131363998 in the static
     * block. It sits between the inline tag_transition_group (2131363997) and
     * tag_unhandled_key_event_manager (2131363999).
     */
    public static final int tag_txt;
    public static final int tag_unhandled_key_event_manager = 2131363999;
    public static final int tag_unhandled_key_listeners = 2131364000;
    public static final int tag_window_insets_animation_callback = 2131364001;
    public static final int targetLayout;
    public static final int targetLayout1;
    public static final int targetLayoutRecognition;
    public static final int targetLeaderboardLayout;
    public static final int targeting;
    public static final int terrain = 2131364007;
    public static final int testNetworkTitle;
    public static final int test_progress;
    public static final int testing_title = 2131364010;
    public static final int text = 2131364011;
    /**
     * text1 is blank (2131364012, set in the static block), while text (2131364011) and text2
     * (2131364013) on either side are inline.
     */
    public static final int text1;
    public static final int text2 = 2131364013;
    public static final int textSize;
    public static final int textSpacerNoButtons = 2131364016;
    public static final int textSpacerNoTitle = 2131364017;
    public static final int textTime;
    public static final int textTimeSelection;
    public static final int text_Caption;
    public static final int text_Date;
    public static final int text_Title;
    public static final int text_comment;
    public static final int text_input_end_icon = 2131364026;
    public static final int text_input_error_icon = 2131364027;
    public static final int text_input_start_icon = 2131364028;


    // View identifier constants of the generated resource table.
    public static final int text_like;
    public static final int text_share;
    /**
     * The textinput_ fields are inline and run 2131364031 to 2131364036. text_like and text_share
     * just above are blank and get 2131364029 and 2131364030.
     */
    public static final int textinput_counter = 2131364031;
    public static final int textinput_error = 2131364032;
    public static final int textinput_helper_text = 2131364033;
    public static final int textinput_placeholder = 2131364034;
    public static final int textinput_prefix_text = 2131364035;
    public static final int textinput_suffix_text = 2131364036;
    public static final int texture_view = 2131364037;
    public static final int textview_loading = 2131364038;
    public static final int thirdActionLayout = 2131364039;
    public static final int thumbnail = 2131364040;
    public static final int tilAttachment;
    public static final int time;
    public static final int timeLine;
    public static final int timeLineBar;
    public static final int timeLineView;
    public static final int timeText;
    public static final int timeVideoView;
    public static final int time_current;
    public static final int timeline = 2131364049;
    public static final int timestamp;
    public static final int timezone;
    public static final int timezoneLabel;
    public static final int title;
    public static final int titleDividerNoCustom = 2131364054;
    public static final int titleEditText;
    public static final int titleLay = 2131364056;
    public static final int titleView = 2131364057;
    public static final int title_template = 2131364058;
    public static final int toolbar;
    public static final int toolbarCollapse;
    public static final int toolbarHome;
    public static final int toolbar_layout;
    public static final int toolbar_title;
    public static final int top = 2131364065;
    public static final int topHandle = 2131364066;
    public static final int topLay = 2131364067;
    public static final int topLayout = 2131364068;
    public static final int topPanel = 2131364069;
    public static final int topWishLayout;
    public static final int top_to_bottom = 2131364071;
    public static final int top_user_image;
    public static final int tos = 2131364073;
    public static final int tosFragment;
    public static final int touch_outside = 2131364075;
    public static final int transition_current_scene = 2131364079;
    public static final int transition_layout_save = 2131364080;
    public static final int transition_position = 2131364081;
    public static final int transition_scene_layoutid_cache = 2131364082;
    public static final int transition_transform = 2131364083;
    public static final int triangle = 2131364084;
    public static final int trimModeLength = 2131364085;
    public static final int trimModeLine = 2131364086;
    /**
     * tv is blank and gets 2131364087 in the static block, while tv1 just below is inline at
     * 2131364088.
     */
    public static final int tv;
    public static final int tv1 = 2131364088;
    public static final int tvAboutSupportEmail;
    public static final int tvAcknowledge;
    public static final int tvAction;
    public static final int tvActivityDescription;
    public static final int tvActivityTitle;
    public static final int tvAddMorePhotos;
    public static final int tvAddParticipant = 2131364095;
    public static final int tvAddress;
    public static final int tvAddressLabel;
    public static final int tvAnniversary;
    public static final int tvAnnouncement;
    public static final int tvAnonymous;
    public static final int tvAnswer;
    public static final int tvAnswerText;
    public static final int tvAnswers;
    public static final int tvAppUpdateOn;
    public static final int tvAtendees = 2131364105;
    public static final int tvAttach;
    public static final int tvAttachment;
    public static final int tvAttachmentSize;
    public static final int tvAttachmentTitle;
    public static final int tvAttendee;
    public static final int tvAttendeeText = 2131364111;
    public static final int tvAuthor = 2131364112;
    public static final int tvAuthorChild = 2131364113;
    public static final int tvAvailable;
    public static final int tvBadgeNumber;
    public static final int tvBirthday;
    public static final int tvBottomSheetTitle;
    public static final int tvCanShareLength;
    public static final int tvCancelComment;
    public static final int tvCannonicalShare;
    public static final int tvCannonicalUrl;
    public static final int tvCaption;
    public static final int tvCaptionLabel;
    public static final int tvCaptionLength;
    public static final int tvCaptionMessage;
    public static final int tvCategory;
    public static final int tvCategoryTitle;
    public static final int tvCelebrate;
    public static final int tvCelebratedCount = 2131364129;
    public static final int tvCentreTitle;
    public static final int tvChannel;
    public static final int tvChannelTitle;
    public static final int tvChatLog;
    public static final int tvCity1 = 2131364134;
    public static final int tvCityErrorMessage;
    public static final int tvClear;
    /**
     * tvClose is inline at 2131364137 between tvClear (2131364136) and tvComment (2131364138),
     * both of which the static block assigns.
     */
    public static final int tvClose = 2131364137;
    public static final int tvComment;
    public static final int tvCommentChild;
    public static final int tvCommentCount;
    public static final int tvCommentLabel;
    public static final int tvCommentLike;
    public static final int tvCommentLikeChild;
    public static final int tvCommentLikeCount;
    public static final int tvCommentLikeCountChild;
    public static final int tvCommentReply;
    public static final int tvCommentReplyChild;
    public static final int tvCommentTime;
    public static final int tvCommentTimeChild;
    public static final int tvCommentedUserName;
    public static final int tvCommentedUserNameChild;
    public static final int tvCommentedUserTitle;
    public static final int tvCommentedUserTitleChild;
    public static final int tvCommented_user_name;
    public static final int tvCommentsCount;
    public static final int tvCommonCommentCount;
    public static final int tvCommonLikeCount;
    public static final int tvCommonRsvp = 2131364158;
    public static final int tvCompleteYourProfile;
    public static final int tvConfEmailMsg;
    public static final int tvConfNotiMsg;
    public static final int tvConnectivityDesc;
    public static final int tvConnectivityTitle;
    public static final int tvCount;
    public static final int tvCountryCode;
    public static final int tvCountryErrorMessage;
    public static final int tvCountryName;
    public static final int tvDate;
    public static final int tvDateLabel;
    public static final int tvDeduction;
    public static final int tvDeletedMessage;
    public static final int tvDepartmentDescription;
    public static final int tvDepartmentName;
    public static final int tvDescription;
    public static final int tvDescriptionLabel;
    public static final int tvDismiss;
    public static final int tvDistance;
    public static final int tvDocName;
    public static final int tvDocumentDes;
    public static final int tvDotLike = 2131364180;
    public static final int tvDotLikeChild = 2131364181;
    public static final int tvEarnPt;
    public static final int tvEdit;
    public static final int tvEditCancel;
    public static final int tvEditMessage;
    public static final int tvEmailMessage;
    public static final int tvEmailMsgLength;
    public static final int tvEmailSubject;
    public static final int tvEmailSubjectLength;
    public static final int tvError;
    public static final int tvErrorMessage;
    public static final int tvEventAddress;
    public static final int tvEventDate;
    public static final int tvEventDescription;
    public static final int tvEventDetails = 2131364195;
    public static final int tvEventTitle;
    public static final int tvExcerptLabel = 2131364197;
    public static final int tvExcerptLength;
    public static final int tvExitGroup;
    public static final int tvExternalShare;
    public static final int tvFailed = 2131364201;
    public static final int tvFeatured;
    public static final int tvFilter;
    public static final int tvFilterDocument;
    public static final int tvFilterMilestone;
    public static final int tvGoing = 2131364206;
    public static final int tvGreetHello;
    public static final int tvGreetStart;
    public static final int tvGreetings;
    public static final int tvHashTag;
    public static final int tvHeader;
    public static final int tvHelp = 2131364212;
    public static final int tvHint;
    public static final int tvHwEarnPt;
    public static final int tvIncomingUserName;
    public static final int tvInfo;
    public static final int tvInfoMessage;
    public static final int tvInfoTextBottom;
    public static final int tvInfoTextTop;
    public static final int tvInteractionTitle;
    public static final int tvInteractionTitleName;
    public static final int tvInternalShare;
    public static final int tvLabel;
    public static final int tvLabelAvailable = 2131364224;
    public static final int tvLabelDeduction = 2131364225;
    public static final int tvLanguage;
    public static final int tvLargeAdd;
    public static final int tvLastSeen;
    public static final int tvLatestAvailableVersion;
    public static final int tvLeaderboard;
    public static final int tvLength;
    public static final int tvLikeCount;
    public static final int tvLikeUserSummary;
    public static final int tvLimit;
    public static final int tvLineMessage = 2131364235;
    public static final int tvLineMessage1 = 2131364236;
    public static final int tvLineMessage2 = 2131364237;
    public static final int tvLoadComments;
    public static final int tvLocation;
    public static final int tvLocationName;
    public static final int tvLogout = 2131364241;
    public static final int tvMakePrivateDescription;
    public static final int tvMakePrivateTitle;
    public static final int tvMandatoryQuestion;
    public static final int tvMaxValText;
    public static final int tvMaybe;
    public static final int tvMenu;
    public static final int tvMenuBadgeCount;
    public static final int tvMenuDescription;
    public static final int tvMenuLabel;
    public static final int tvMenuLabelOnlyText;
    public static final int tvMessage;
    public static final int tvMessageCount;
    public static final int tvMessageTime;
    public static final int tvMileStoneDate;
    public static final int tvMiles;
    public static final int tvMinValText;
    public static final int tvMoreLess;
    public static final int tvName;
    public static final int tvNewMessageCount;
    public static final int tvNewVersionAvailableLabel = 2131364261;
    public static final int tvNo;
    public static final int tvNoConnection;
    public static final int tvNoParticipant;
    public static final int tvNotiMsgLength;
    public static final int tvNotiPublishTitle;
    public static final int tvNotificationDescription;
    public static final int tvOption1;
    public static final int tvOption2;
    public static final int tvOption3;
    public static final int tvOptionsError;
    public static final int tvOptionsTitle;
    public static final int tvParticipant;
    public static final int tvParticipants;
    public static final int tvPercentage;
    public static final int tvPhoneNo;
    public static final int tvPhonecode;
    public static final int tvPinMsg;
    public static final int tvPlayerTimer;
    public static final int tvPlayerTotalTime;
    public static final int tvPoint;
    public static final int tvPointValue;
    public static final int tvPoints;
    public static final int tvPoints2;
    public static final int tvPointsBalanceTitle;
    public static final int tvPointsBalanceValue;
    public static final int tvPointsEarnedTitle;
    public static final int tvPointsEarnedValue;
    public static final int tvPointsRedeemedTitle;
    public static final int tvPointsRedeemedValue;
    public static final int tvPostUser;
    public static final int tvPostedBy;
    public static final int tvPostedByAcknowledge;
    public static final int tvPostedByDate;
    public static final int tvPostedByFeatured;
    public static final int tvPostedByLabel = 2131364296;
    public static final int tvPostedByUserName;
    public static final int tvPostedDate;
    public static final int tvPostedOn;
    public static final int tvPostedUserPointValue;
    public static final int tvPostingOn;
    public static final int tvPoweredBy;
    public static final int tvPrice;
    public static final int tvProfileDesignation;
    public static final int tvProfileName;
    public static final int tvProgress;
    public static final int tvProgressDescription;
    public static final int tvProgressTitle;
    public static final int tvPtUSD;
    public static final int tvQuantity;
    public static final int tvQuestion;
    public static final int tvQuestionHint;
    public static final int tvQuestionNumber;
    public static final int tvQuestionNumberDetails;
    public static final int tvQuetionNumber;
    public static final int tvRank;
    public static final int tvRecognitionDate = 2131364317;
    public static final int tvRecognitionTitle;
    public static final int tvRecognitionTitleName = 2131364319;
    public static final int tvRecognitionType;
    public static final int tvRecognitionUsersName;
    public static final int tvRecognitionUsersNameLay = 2131364322;
    public static final int tvRecognitiontypeLabel;
    public static final int tvRecognizeLabel;
    public static final int tvReferBannerDescription = 2131364325;
    public static final int tvReferBannerTitle = 2131364326;
    public static final int tvReferEnvelope = 2131364327;
    public static final int tvReferGift = 2131364328;
    public static final int tvReferHelp = 2131364329;
    public static final int tvReferPhone = 2131364330;
    public static final int tvReferralCode;
    public static final int tvReplay = 2131364332;
    public static final int tvReplyCount;
    public static final int tvReplyCountChild;
    public static final int tvReplyMessage;
    public static final int tvReplyUserName;
    public static final int tvRequestSupport;
    public static final int tvReset;
    public static final int tvResult;
    public static final int tvResults = 2131364340;
    public static final int tvReward = 2131364341;
    public static final int tvRewardMessage;
    public static final int tvRewardTitle;
    public static final int tvRewards;
    public static final int tvRsvp;
    public static final int tvRules;
    public static final int tvSchedulePostTime;
    public static final int tvScroll = 2131364348;
    /**
     * tvSeeMoreComment_bottom (2131364349) and tvSeeMoreComments_bottom (2131364351) differ by one
     * letter and hold different values. tvSeeMoreComments_top (2131364352) is the only inline one
     * of the four.
     */
    public static final int tvSeeMoreComment_bottom;
    public static final int tvSeeMoreComments;
    public static final int tvSeeMoreComments_bottom;
    public static final int tvSeeMoreComments_top = 2131364352;
    public static final int tvSelectLanguage = 2131364353;
    public static final int tvSelectLocation;
    public static final int tvSelectPeople = 2131364355;
    public static final int tvSelectReco;
    public static final int tvSelectSetting;
    public static final int tvSelectTimezone;
    public static final int tvSelected;
    public static final int tvSelectedTimeFrame;
    public static final int tvSelectedVisibility;
    public static final int tvSelectedYear;
    public static final int tvSeprator;
    public static final int tvShareDescription;
    public static final int tvShareTitle;
    public static final int tvShowner;
    public static final int tvSignatureLabel;
    public static final int tvSize;
    public static final int tvSkip;
    public static final int tvSocialChannel;
    public static final int tvSocialChannelAction;
    public static final int tvSocialChannelSubTitle = 2131364372;
    public static final int tvSocialChannelTitle;
    public static final int tvSocialLeaveAccept;
    public static final int tvSort;
    public static final int tvSortAction;
    public static final int tvSortDocument;
    public static final int tvSortTitle;
    public static final int tvStateErrorMessage;
    public static final int tvStickyHeader;
    public static final int tvStreetErrorMessage;
    public static final int tvSubTitle;
    public static final int tvSubmission;
    public static final int tvSubmit;
    public static final int tvSuggestion;
    public static final int tvSummary;
    public static final int tvSupportTitle;
    public static final int tvSurveyTitle;
    public static final int tvTakeAgain;
    public static final int tvTapToExpand;
    public static final int tvText;
    public static final int tvTextContent;
    public static final int tvTextTitle;
    public static final int tvTime;
    public static final int tvTimeElapsed;
    public static final int tvTimeLabel;
    public static final int tvTimer;
    public static final int tvTitle;
    public static final int tvTitle2;
    public static final int tvTitleLabel;
    public static final int tvTitleLength;
    public static final int tvTitleReferCode = 2131364402;
    public static final int tvTitleView;
    public static final int tvToolbarTitle;
    public static final int tvTranslate;
    public static final int tvTryAgain;
    public static final int tvUpdateAvailableLabel;
    public static final int tvUpdateComment;
    public static final int tvUrl;
    public static final int tvUrlDescription;
    public static final int tvUrlTitle;
    public static final int tvUser;
    public static final int tvUserMessage;
    /**
     * tvUserName (2131364414) and tvUsername (2131364416) differ only in the case of one letter.
     * Both are set in the static block, and each refers to its own number.
     */
    public static final int tvUserName;
    public static final int tvUserNameHeader;
    public static final int tvUsername;
    public static final int tvVersion;
    public static final int tvVersionText;
    public static final int tvVersionTitle;
    public static final int tvViewnow;
    public static final int tvVisibleToEveryone;
    public static final int tvWaitMessage = 2131364422;
    public static final int tvWebsite;
    public static final int tvWish;
    public static final int tvWishDesc = 2131364425;
    public static final int tvWishcount;
    public static final int tvWishedCount = 2131364427;
    public static final int tvYearMilestone;
    public static final int tvYes;
    public static final int tvZipCodeErrorMessage;
    public static final int tv_acknowledge_note;
    public static final int tv_admin;
    public static final int tv_approve_rej_message;
    public static final int tv_bottom_url;
    public static final int tv_comment_as_admin;
    public static final int tv_date;
    public static final int tv_detail;
    public static final int tv_due = 2131364438;
    public static final int tv_duration;
    public static final int tv_duration_text;
    public static final int tv_edited;
    public static final int tv_edited_child;
    public static final int tv_extra;
    public static final int tv_file_name = 2131364444;
    public static final int tv_gallery_preview_title;
    public static final int tv_media = 2131364446;
    public static final int tv_message;
    public static final int tv_name;
    public static final int tv_pass = 2131364449;
    public static final int tv_pending;
    public static final int tv_playback_rate = 2131364451;
    public static final int tv_profile;
    public static final int tv_progress_text;
    public static final int tv_readmore;
    public static final int tv_remove_user;
    public static final int tv_sender_name;
    public static final int tv_sort_title;
    public static final int tv_sticky_header_heading;
    public static final int tv_sticky_header_title;
    public static final int tv_time;
    public static final int tv_title;
    public static final int tv_url_desc;
    public static final int tv_url_title;
    public static final int tv_view_all_participants;
    public static final int tv_viewpager_content;
    public static final int tvexpiryDate;
    public static final int txtDescription = 2131364467;
    public static final int txtFeaturedImageDescription = 2131364468;
    public static final int txtMsgDate;
    /**
     * txtTilel is blank and gets 2131364470 in the static block. txtTitle just below is inline at
     * 2131364471; the names are used exactly as spelled.
     */
    public static final int txtTilel;
    public static final int txtTitle = 2131364471;
    public static final int txt_address;
    public static final int txt_count;
    public static final int txt_gif_Love;
    public static final int txt_gif_Reaction;
    public static final int txt_gif_haha;
    public static final int txt_gif_recent;
    public static final int txt_gif_sad;
    public static final int txt_gif_trending;
    public static final int txt_location_name;
    public static final int txt_review;
    public static final int unchecked = 2131364482;
    public static final int underline = 2131364483;
    public static final int uniform = 2131364484;
    public static final int unlabeled = 2131364485;
    public static final int unreadMsg;
    public static final int up = 2131364487;
    public static final int upper = 2131364488;
    public static final int upperRL;
    public static final int upperView;
    public static final int userAttrContainer = 2131364492;
    public static final int userChannelGifAvatar = 2131364493;
    public static final int userList;
    public static final int userName = 2131364495;
    public static final int userSegment;
    public static final int userSegmentRecycle;
    public static final int vSeparator;
    public static final int vSubmittedStrip = 2131364499;
    public static final int variant_popup = 2131364500;
    public static final int verifiedBadge = 2131364501;
    public static final int vertical = 2131364502;
    public static final int verticalDashedLineView;
    public static final int vertical_only = 2131364504;
    public static final int videoCardView = 2131364505;
    public static final int videoControls = 2131364506;
    public static final int videoIcon;
    public static final int videoPlayerView = 2131364508;
    public static final int videoTxtCaption = 2131364509;
    public static final int video_decoder_gl_surface_view = 2131364510;
    public static final int video_loader;
    public static final int videoview_for_chat;
    public static final int view = 2131364513;
    public static final int viewChannelDivider;
    public static final int viewContentComments;
    public static final int viewContentLikes;
    public static final int viewDivider = 2131364517;
    /**
     * viewEmail (2131364518) is blank, while viewEmailAutomated (2131364519) and
     * viewFeedCommentNotification (2131364520) after it are inline. This is another spot where
     * inline and static-block values alternate.
     */
    public static final int viewEmail;
    public static final int viewEmailAutomated = 2131364519;
    public static final int viewFeedCommentNotification = 2131364520;
    public static final int viewGeneralNotification;
    public static final int viewInstantMessages;
    public static final int viewPager;
    public static final int viewPushNotification = 2131364524;
    public static final int viewSeperator;
    public static final int viewSmsAutomated;
    public static final int viewSocialComments;
    public static final int viewSocialLikes;
    public static final int view_day = 2131364529;
    public static final int view_divider;
    public static final int view_divider_admin;
    public static final int view_divider_last = 2131364532;
    public static final int view_divider_schedule = 2131364533;
    public static final int view_divider_second;
    public static final int view_interaction;
    public static final int view_offset_helper = 2131364536;
    public static final int view_pager;
    public static final int view_player_controls = 2131364538;
    public static final int view_socialfeed;
    public static final int view_time = 2131364540;
    public static final int view_transition = 2131364541;
    public static final int view_tree_lifecycle_owner = 2131364542;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131364543;
    public static final int view_tree_saved_state_registry_owner = 2131364544;
    public static final int view_tree_view_model_store_owner = 2131364545;
    public static final int viewdetails = 2131364546;
    public static final int viewpager_unified_feeds;
    public static final int viewpager_wish;
    public static final int visible = 2131364549;
    public static final int visible_removing_fragment_view_tag = 2131364550;
    public static final int watchLiveMain;
    public static final int watchLiveProgress;
    public static final int watchLive_des;
    public static final int watchLive_title;
    public static final int watchlivedeslay;
    public static final int wave;
    public static final int waveformView;
    /**
     * webView (2131364558) and webview (2131364561) differ only in case. Both are set in the
     * static block, with web_lay (2131364559) and websiteUrl (2131364560) between them.
     */
    public static final int webView;
    public static final int web_lay;
    public static final int websiteUrl = 2131364560;
    public static final int webview;
    public static final int west = 2131364562;
    public static final int when_playing = 2131364563;
    public static final int wide = 2131364564;
    public static final int width = 2131364565;
    public static final int with_icon = 2131364567;
    public static final int withinBounds = 2131364568;
    public static final int worm_dots_indicator;
    public static final int wrap = 2131364570;
    public static final int wrap_content = 2131364571;
    public static final int wrap_content_constrained = 2131364572;
    public static final int wrap_reverse = 2131364573;
    public static final int wvLogin;
    public static final int wvTermsOfServices;
    public static final int x_left = 2131364576;
    public static final int x_right = 2131364577;
    public static final int yearSpinner;
    public static final int yesNoLay = 2131364579;
    public static final int zipInputLayout;
    public static final int zoom = 2131364581;
    /**
     * The 13 zxing_ fields are inline and consecutive, from 2131364582 to 2131364594, and they
     * hold the highest values in the class.
     */
    public static final int zxing_back_button = 2131364582;
    public static final int zxing_barcode_scanner = 2131364583;
    public static final int zxing_barcode_surface = 2131364584;
    public static final int zxing_camera_closed = 2131364585;
    public static final int zxing_camera_error = 2131364586;
    public static final int zxing_decode = 2131364587;
    public static final int zxing_decode_failed = 2131364588;
    public static final int zxing_decode_succeeded = 2131364589;
    public static final int zxing_possible_result_points = 2131364590;
    public static final int zxing_preview_failed = 2131364591;
    public static final int zxing_prewiew_size_ready = 2131364592;
    public static final int zxing_status_view = 2131364593;
    public static final int zxing_viewfinder_view = 2131364594;


    // View resource identifiers. The constants declared here are initialized inline; the static block
    // assigns the identifiers that the rest of this class declares.

    /**
     * Static view identifiers.
     */
    public static final int City = 2131361803;
    public static final int CropOverlayView = 2131361804;
    public static final int CropProgressBar = 2131361805;
    public static final int LocationName = 2131361826;
    public static final int RefreshBtn = 2131361836;
    public static final int Rsvp = 2131361839;
    /**
     * ImageView_image (2131361822) and Featured (2131361817) are declared after Rsvp (2131361839)
     * although their values are lower. Declaration order in this last inline run does not follow
     * numeric order.
     */
    public static final int ImageView_image = 2131361822;
    public static final int Featured = 2131361817;
    public static final int aSwitch = 2131361857;
    public static final int aboutFragment = 2131361859;
    public static final int ack_progressbar = 2131361894;
    public static final int acknowledge_divider = 2131361895;
    /**
     * actionTitle (2131361901) is declared before actionLay (2131361900), another place where this
     * run's order differs from value order.
     */
    public static final int actionTitle = 2131361901;
    public static final int actionLay = 2131361900;
    public static final int action_all_delete = 2131361903;
    public static final int action_back = 2131361904;
    public static final int action_bookmark = 2131361912;
    public static final int action_calendar = 2131361913;
    public static final int action_chat_menu = 2131361914;
    public static final int action_copy = 2131361917;
    public static final int action_create_group = 2131361918;
    public static final int action_delete = 2131361919;
    public static final int action_done = 2131361922;
    public static final int action_edit = 2131361923;
    public static final int action_edit_group = 2131361924;
    public static final int action_edit_profile = 2131361925;
    public static final int action_filter = 2131361926;
    public static final int action_flag = 2131361927;
    public static final int action_flag_profile = 2131361928;
    public static final int action_forward = 2131361929;
    public static final int action_hide = 2131361930;
    public static final int action_info = 2131361932;
    public static final int action_internal_share_profile = 2131361933;
    public static final int action_leaderboard = 2131361934;
    public static final int action_leaderboard_score = 2131361935;
    public static final int action_menu = 2131361936;
    public static final int action_mode_close_button = 2131361941;
    public static final int action_mute = 2131361942;
    public static final int action_notification = 2131361943;
    public static final int action_open_ext = 2131361944;
    public static final int action_pin = 2131361945;
    public static final int action_post_story = 2131361946;
    public static final int action_refresh = 2131361947;
    public static final int action_reply = 2131361948;
    public static final int action_save = 2131361949;
    public static final int action_search = 2131361950;
    public static final int action_settings = 2131361951;
    public static final int action_social_channel = 2131361952;
    public static final int action_submit = 2131361953;
    public static final int action_unbookmark = 2131361955;
    public static final int action_unmute = 2131361956;
    public static final int addCutomButton = 2131361965;
    public static final int addImgView = 2131361966;
    public static final int addressError = 2131361967;
    /**
     * adminSwitch (2131361972) comes before addressValue (2131361969) here. Reordering these lines
     * changes nothing, since each field is initialized independently of the others.
     */
    public static final int adminSwitch = 2131361972;
    public static final int addressValue = 2131361969;
    public static final int album_menu_audio = 2131361973;
    public static final int album_menu_camera_image = 2131361974;
    public static final int album_menu_camera_video = 2131361975;
    public static final int album_menu_crop = 2131361976;
    public static final int album_menu_delete = 2131361977;
    public static final int album_menu_done = 2131361978;
    public static final int album_menu_finish = 2131361979;
    public static final int animationView = 2131361988;
    public static final int anniversaryview = 2131361989;
    public static final int answerText = 2131361990;
    public static final int appBarMap = 2131361993;
    public static final int appBarMap_fragment_lay = 2131361994;
    public static final int appVersion = 2131361995;
    public static final int app_bar = 2131361996;
    public static final int app_bar_layout = 2131361997;
    /**
     * appbar_layout (2131362000) is declared before appbar (2131361998). They are two distinct
     * inline fields.
     */
    public static final int appbar_layout = 2131362000;
    public static final int appbar = 2131361998;
    public static final int approve_status = 2131362002;
    public static final int approve_reject_lay = 2131362001;
    /**
     * btn_approve (2131362112) is declared among names starting with a. Its value fits numerically
     * just before btn_camera_image (2131362113), declared further down.
     */
    public static final int btn_approve = 2131362112;
    public static final int asymmtricview_social_feed_details = 2131362007;
    public static final int asymmetricView = 2131362006;
    public static final int audioChat = 2131362010;
    public static final int audioEditorLayout = 2131362011;
    public static final int audioPlayer = 2131362012;
    public static final int authDisplay = 2131362013;
    public static final int barcode_scanner = 2131362023;
    public static final int birthdayview = 2131362031;
    public static final int bottomButtonDivider = 2131362036;
    public static final int bottomSheetTitle = 2131362037;
    public static final int bottom_navigation_container = 2131362038;
    public static final int bottom_navigation_dashboard = 2131362039;
    public static final int bottom_navigation_updates = 2131362046;
    public static final int bottom_navigation_item_icon = 2131362040;
    public static final int bottom_navigation_item_title = 2131362041;
    public static final int bottom_navigation_notification = 2131362042;
    public static final int bottom_navigation_small_container = 2131362043;
    public static final int bottom_navigation_small_item_icon = 2131362044;
    public static final int bottom_navigation_small_item_title = 2131362045;
    public static final int bottom_sheet = 2131362047;
    public static final int broadcast_camera = 2131362055;
    public static final int broadcast_camera_text = 2131362056;
    public static final int broadcast_end_textview = 2131362057;
    public static final int broadcast_flip = 2131362058;
    public static final int broadcast_flip_text = 2131362059;
    public static final int broadcast_go_live = 2131362060;
    public static final int broadcast_mute = 2131362061;
    public static final int broadcast_mute_text = 2131362062;
    public static final int broadcast_start_view = 2131362063;
    public static final int broardcast_testing_lay = 2131362064;
    public static final int btCancel = 2131362065;
    /**
     * btSave (2131362068) precedes btConfirm (2131362066) and btGiftCard (2131362067), and
     * btSubmit (2131362069) appears later among the btn fields. These four bt values are
     * consecutive despite being spread out.
     */
    public static final int btSave = 2131362068;
    public static final int btConfirm = 2131362066;
    public static final int btGiftCard = 2131362067;
    public static final int btnAcceptTos = 2131362070;
    public static final int btnAcknowledge = 2131362071;
    public static final int btnAdd = 2131362072;
    public static final int btnAllow = 2131362073;
    public static final int btnAuthenticate = 2131362074;
    public static final int btnCancel = 2131362075;
    public static final int btnCentreJoin = 2131362076;
    public static final int btnClaim = 2131362077;
    public static final int btnClear = 2131362078;
    public static final int btnClickToSign = 2131362079;
    public static final int btnDone = 2131362082;
    /**
     * btnMessage (2131362087) is declared before btnJoin (2131362084), and btnReferShareCode
     * (2131362096) sits among the btnJ names. Reading values by position in this run gives wrong
     * answers.
     */
    public static final int btnMessage = 2131362087;
    public static final int btnJoin = 2131362084;
    public static final int btnReferShareCode = 2131362096;
    public static final int btnJoinLive = 2131362085;
    public static final int btnLeaderboardSkip = 2131362086;
    public static final int btnSendMessage = 2131362101;
    public static final int btnNewPostsAvailable = 2131362089;
    public static final int btnNext = 2131362090;
    public static final int btnOk = 2131362091;
    public static final int btnPlay = 2131362092;
    public static final int btnPlaySlider = 2131362093;
    public static final int btnProcessStart = 2131362094;
    public static final int btnReLogin = 2131362095;
    public static final int btnRemindLater = 2131362097;
    public static final int btnSave = 2131362098;
    public static final int btSubmit = 2131362069;
    public static final int btnSingleOk = 2131362102;
    public static final int btnSkip = 2131362103;
    public static final int btnSkip1 = 2131362104;
    public static final int btnSkipRecognition = 2131362105;
    public static final int btnSkipTos = 2131362106;
    public static final int btnStart = 2131362107;
    public static final int btnSubmit = 2131362109;
    public static final int btnStartInteraction = 2131362108;
    public static final int btnUpdate = 2131362110;
    public static final int btnYes = 2131362111;
    public static final int btn_camera_image = 2131362113;
    public static final int btn_camera_video = 2131362114;
    /**
     * btn_clear (2131362115) is the last inline field. The static block then continues the
     * numbering with btn_close at 2131362116.
     */
    public static final int btn_clear = 2131362115;

    static {
        // Each line here gives one blank final declared above its only value. Java requires every
        // blank static final to be assigned exactly once during static initialization. Deleting a
        // line, or assigning the same field twice, stops the class from compiling. The assignments
        // run in this order, once, when the class is first initialized.
        btn_close = 2131362116;
        btn_create = 2131362117;
        btn_filter = 2131362118;
        btn_preview = 2131362120;
        btn_record_audio = 2131362121;
        btn_reject = 2131362122;
        btn_sign_in = 2131362124;
        btn_switch_dir = 2131362125;
        button_click_parent = 2131362131;
        button_icon = 2131362132;
        button_lay = 2131362133;
        button_progress = 2131362134;
        button_style_parent = 2131362135;
        button_text = 2131362136;
        calendarView = 2131362138;
        camera_off_slot_container = 2131362141;
        camera_off_text = 2131362142;
        canDownloadAttachment = 2131362143;
        canShareEditText = 2131362144;
        captionEditText = 2131362147;
        card_view = 2131362151;
        cardview = 2131362152;
        cbAnswer = 2131362155;
        cd_extra = 2131362156;
        cd_parent = 2131362157;
        centerView = 2131362161;
        channelDivider = 2131362170;
        chatReadMoreLayout = 2131362172;
        chat_media_view = 2131362173;
        check_notification = 2131362174;
        chipsView = 2131362177;
        cityInputLayout = 2131362181;
        clBottomButtons = 2131362182;
        clParent = 2131362185;
        claimText = 2131362189;
        claim_rewards = 2131362190;
        clearBtn = 2131362192;
        close = 2131362198;
        closeBtn = 2131362199;
        collapsingMenuToolBar = 2131362202;
        commentPb = 2131362206;
        constraintLayout = 2131362211;
        container = 2131362213;
        contentSearchView = 2131362216;
        contentview = 2131362217;
        countryInputLayout = 2131362224;
        cropImageView = 2131362226;
        crop_image_menu_crop = 2131362227;
        crop_image_menu_rotate_left = 2131362228;
        crop_image_menu_rotate_right = 2131362229;
        customDatePickerEditText = 2131362232;
        customPhoneNumberEditText = 2131362234;
        customProfileAddress = 2131362235;
        customProfileEditText = 2131362236;
        custom_card_view = 2131362237;
        cvImage = 2131362241;
        cvMain = 2131362242;
        cvPointBalance = 2131362243;
        cvPreview = 2131362244;
        // date gets 2131362248 here. The uppercase DATE is a separate inline field with
        // 2131361809.
        date = 2131362248;
        daySpinner = 2131362250;
        delete_txt = 2131362256;
        design_bottom_sheet = 2131362259;
        detailBtnJoinLive = 2131362264;
        deviceId = 2131362266;
        disableComment = 2131362272;
        disableLike = 2131362275;
        displayInfo = 2131362280;
        displayNameLabel = 2131362281;
        divider = 2131362282;
        divider1 = 2131362283;
        divider2 = 2131362284;
        dividerBetweenBalanceAndRedeemed = 2131362285;
        dividerBetweenEarnedAndBalance = 2131362286;
        dividerBottom = 2131362287;
        dividerTop = 2131362291;
        dividerTranperent = 2131362292;
        dividerView = 2131362293;
        doc_icon = 2131362297;
        doc_name = 2131362298;
        docview = 2131362299;
        done = 2131362300;
        dontBtn = 2131362301;
        drawer_layout = 2131362310;
        editAddress = 2131362318;
        editedLabel = 2131362321;
        editor = 2131362322;
        edtEnterDisplayName = 2131362324;
        edtEnterLoginToken = 2131362325;
        emailMessageEditText = 2131362329;
        emailPublish = 2131362330;
        emailReminder = 2131362331;
        emailSubjectEditText = 2131362332;
        emoji_picker = 2131362334;
        ep_video_view = 2131362351;
        errorMessage = 2131362352;
        errorView = 2131362353;
        error_info = 2131362354;
        etAnswerInput = 2131362355;
        etAttachment = 2131362356;
        etComment = 2131362358;
        // etCompany starts the unbroken et run 2131362359 to 2131362379, assigned in declaration
        // order.
        etCompany = 2131362359;
        etConfirmPassword = 2131362360;
        etDate = 2131362361;
        etDescription = 2131362362;
        etEmail = 2131362363;
        etFullName = 2131362364;
        etGroupName = 2131362365;
        etKey = 2131362366;
        etNewPassword = 2131362367;
        etNotiPublishMsg = 2131362368;
        etOldPassword = 2131362369;
        etOtherText = 2131362370;
        etPhone = 2131362371;
        etPostText = 2131362372;
        etSearch = 2131362373;
        etSendReminder = 2131362374;
        etTellUsWhy = 2131362375;
        etTime = 2131362376;
        etTitle = 2131362377;
        etUserName = 2131362378;
        etValue = 2131362379;
        event_count = 2131362380;
        exFiveDayLayout = 2131362381;
        exFiveDayText = 2131362382;
        exFiveMonthYearText = 2131362383;
        exFiveNextMonthImage = 2131362384;
        exFivePreviousMonthImage = 2131362385;
        excerptEditText = 2131362386;
        // expand_text_view and expand_text_viewww get adjacent values, 2131362438 and 2131362439.
        expand_text_view = 2131362438;
        expand_text_viewww = 2131362439;
        expandable_text = 2131362440;
        expiryDate = 2131362442;
        extended_fab = 2131362443;
        fabEditProfilePic = 2131362445;
        fabPost = 2131362446;
        fabSave = 2131362447;
        fbAction = 2131362449;
        fbAdd = 2131362450;
        fbScrollTop = 2131362451;
        featuredDate = 2131362453;
        featuredImg = 2131362454;
        fileName = 2131362455;
        firstName = 2131362461;
        flAudioSend = 2131362473;
        flQuestion = 2131362477;
        flSend = 2131362478;
        fluidSlider = 2131362484;
        footer_login_message = 2131362487;
        forwardedLabel = 2131362490;
        frameContainer = 2131362492;
        framelayout_fragment_container = 2131362494;
        gif_icon = 2131362512;
        giphyMediaView = 2131362514;
        giphyMediaViewChild = 2131362515;
        giphyMediaViewForComments = 2131362516;
        giphyProgressBar = 2131362517;
        giphySelectionView = 2131362518;
        golive_bottom_control_lay = 2131362521;
        golive_bottom_lay = 2131362522;
        // gphMediaView is the only gph field assigned in this block, with 2131362544. All the
        // others are inline in their declarations.
        gphMediaView = 2131362544;
        grantBtn = 2131362548;
        group = 2131362551;
        guestCount = 2131362555;
        handlerTop = 2131362557;
        header_logo = 2131362562;
        header_title = 2131362563;
        ibBack = 2131362574;
        ibNext = 2131362575;
        ib_fullscreen = 2131362576;
        icDownload = 2131362577;
        icon = 2131362580;
        icon_cardview = 2131362581;
        icon_video_play = 2131362584;
        image = 2131362588;
        imageTxtCaption = 2131362590;
        imageView = 2131362591;
        imageView2 = 2131362592;
        image_card_view = 2131362594;
        imageview_for_chat = 2131362596;
        imgGifPlay = 2131362598;
        imgGiphy = 2131362599;
        imgMedia = 2131362600;
        imgPlayBtn = 2131362601;
        imgPlayBtnGiphyMedia = 2131362602;
        imgTimer = 2131362604;
        imgView = 2131362605;
        imgWatermarkGiphy = 2131362606;
        img_btn_share = 2131362608;
        img_count = 2131362609;
        img_emoji = 2131362610;
        img_gif = 2131362611;
        img_noti_drop = 2131362612;
        img_search = 2131362613;
        img_sticker = 2131362615;
        img_text = 2131362617;
        img_wifi = 2131362619;
        indicatorImageView = 2131362623;
        innerLayout = 2131362628;
        interactionQuestionView = 2131362630;
        interaction_wrapper = 2131362631;
        isAuthenticated = 2131362634;
        isAuthenticatedTxt = 2131362635;
        isConnected = 2131362636;
        isConnectedTxt = 2131362637;
        isEnabled = 2131362638;
        isEnabledCheckbox = 2131362639;
        ivAddMedia = 2131362643;
        ivAdmin = 2131362644;
        ivAnnouncement = 2131362645;
        ivAnswer = 2131362646;
        ivAnswerIcon = 2131362647;
        ivAppBarAppBarLogo = 2131362648;
        ivAppBarLogo = 2131362649;
        ivArrow = 2131362650;
        ivAttachment = 2131362653;
        ivAudioDelete = 2131362655;
        ivAudioMic = 2131362656;
        ivAudioSend = 2131362657;
        ivBack = 2131362658;
        ivBelow = 2131362659;
        ivBookmark = 2131362660;
        ivCalender = 2131362662;
        ivCamera = 2131362663;
        ivCancel = 2131362664;
        ivCaptionIcon = 2131362665;
        ivCardViewAnchor = 2131362666;
        ivCentreSocialChannel = 2131362667;
        ivChannel = 2131362668;
        ivCheckBox = 2131362670;
        ivClose = 2131362671;
        ivClose2 = 2131362672;
        ivCloseAudio = 2131362673;
        ivCloseMedia = 2131362674;
        ivComment = 2131362675;
        ivCommentedUser = 2131362676;
        ivCommentedUserChild = 2131362677;
        ivConnectivity = 2131362678;
        ivCount = 2131362679;
        ivDelete = 2131362681;
        ivDeleteGph = 2131362682;
        ivDeleteUser = 2131362683;
        ivDepartment = 2131362684;
        ivDismiss = 2131362685;
        ivDocType = 2131362687;
        ivDot = 2131362688;
        ivDot1 = 2131362689;
        ivDot2 = 2131362690;
        ivDot3 = 2131362691;
        ivDragImage = 2131362694;
        ivEdit = 2131362696;
        ivEditAttachmentImage = 2131362697;
        ivEditPlayBtn = 2131362698;
        ivEditPreviewImage = 2131362699;
        ivEventCap = 2131362700;
        ivExpand = 2131362701;
        ivExpandCollapse = 2131362702;
        ivFeatured = 2131362704;
        ivFilter = 2131362706;
        ivFilterDocument = 2131362707;
        ivFilterIcon = 2131362708;
        ivFilterMilestone = 2131362709;
        ivFirst = 2131362710;
        ivFlag = 2131362711;
        ivGallery = 2131362712;
        ivGif = 2131362713;
        ivGifEv = 2131362714;
        ivGreetingLogo = 2131362715;
        ivGreetings = 2131362716;
        ivGroup = 2131362717;
        ivGroupIndicator = 2131362718;
        ivIcon = 2131362719;
        ivIconGlobal = 2131362720;
        ivImage = 2131362721;
        ivImageClose = 2131362722;
        ivImageCross = 2131362723;
        ivImageEv = 2131362725;
        ivImagePlay = 2131362727;
        ivImageUser = 2131362728;
        ivInteractionHeader = 2131362729;
        ivInteractionImage = 2131362730;
        ivLeaderboard = 2131362733;
        ivLike = 2131362734;
        ivLikeCelebrate = 2131362735;
        ivLikeChild = 2131362736;
        ivLoading = 2131362737;
        ivLogo = 2131362739;
        ivMedia = 2131362741;
        ivMenuIcon = 2131362742;
        ivMenuIconOnlyImage = 2131362743;
        ivMenus = 2131362744;
        ivMenusChild = 2131362745;
        ivMenusComment = 2131362746;
        ivMic = 2131362747;
        ivMinus = 2131362748;
        ivMore = 2131362749;
        ivNavClose = 2131362750;
        ivNavigationBack = 2131362751;
        ivNewPostAvailable = 2131362752;
        ivNext = 2131362753;
        ivNotificationNext = 2131362755;
        ivOptionsIcon = 2131362756;
        ivOptionsRightIcon = 2131362757;
        ivPhone = 2131362759;
        ivPickUser = 2131362760;
        ivPin = 2131362761;
        ivPlay = 2131362762;
        ivPlayEv = 2131362763;
        ivPlus = 2131362764;
        ivPostedByImageUser = 2131362765;
        ivProfileImage = 2131362766;
        ivProgress = 2131362767;
        ivQueImage = 2131362768;
        ivRank = 2131362769;
        ivRankIndicator = 2131362770;
        ivReadStatus = 2131362771;
        ivRecognitionImage = 2131362773;
        ivRecognitionSingleImage = 2131362774;
        ivRecognitionType = 2131362775;
        ivRecognitionTypeImage = 2131362776;
        ivRecognitionVideo = 2131362777;
        ivRecognitionVideoPlay = 2131362778;
        ivRecognizes = 2131362779;
        ivRecordPause = 2131362781;
        ivReferBannerIcon = 2131362782;
        ivRemoveUser = 2131362787;
        ivReplyPlayBtn = 2131362789;
        ivReplyPreviewClose = 2131362790;
        ivReplyPreviewImage = 2131362791;
        ivResults = 2131362793;
        ivRetry = 2131362794;
        ivReward = 2131362795;
        ivRewardImage = 2131362796;
        ivSearch = 2131362798;
        ivSelected = 2131362799;
        ivSelectionIndicator = 2131362800;
        ivSend = 2131362801;
        ivShare = 2131362802;
        ivSharePreviewImage = 2131362804;
        ivSignature = 2131362805;
        ivSmallPlay = 2131362806;
        ivSmallPlayEv = 2131362807;
        ivSocialChannel = 2131362808;
        ivSocialChannelImage = 2131362809;
        ivSort = 2131362810;
        ivSortDocument = 2131362811;
        ivSortIcon = 2131362812;
        ivSound = 2131362813;
        ivSpinnerOpener = 2131362814;
        ivStatus = 2131362816;
        ivSubmission = 2131362817;
        ivSummary = 2131362818;
        ivTakeAgain = 2131362819;
        ivTakePic = 2131362820;
        ivTakeVideo = 2131362821;
        ivToolbarNavigation = 2131362822;
        ivToolbarUser = 2131362823;
        ivUpdateGear = 2131362825;
        ivUrlPreviewClose = 2131362826;
        ivUrlPreviewImage = 2131362827;
        ivUser = 2131362828;
        ivUserImage = 2131362829;
        ivUserLiked = 2131362830;
        ivUserProfile = 2131362831;
        ivUserProfileAniiversary = 2131362832;
        ivUserStatusIndicator = 2131362833;
        ivVideo = 2131362834;
        ivVideoCall = 2131362835;
        ivVideoCross = 2131362837;
        ivVideoEv = 2131362838;
        ivWishCelebrate = 2131362839;
        ivWishImage = 2131362840;
        ivYearMilestone = 2131362841;
        iv_LocationImage = 2131362842;
        iv_add_group = 2131362843;
        iv_add_location = 2131362844;
        iv_add_setting = 2131362845;
        iv_album_content_image = 2131362847;
        iv_banner_viewpager = 2131362848;
        iv_bitmap = 2131362850;
        iv_extra_Media = 2131362851;
        iv_gallery_preview_image = 2131362852;
        iv_icon = 2131362854;
        iv_image = 2131362855;
        iv_location = 2131362856;
        iv_menu = 2131362859;
        iv_smallImage = 2131362861;
        iv_smallImageEv = 2131362862;
        iv_small_image = 2131362863;
        iv_sort_icon = 2131362864;
        iv_sticky_header_title = 2131362865;
        iv_timer = 2131362866;
        ivsearch = 2131362867;
        // lay1 gets 2131362875, between the inline lay (2131362874) and lay2 (2131362876).
        lay1 = 2131362875;
        layCountry = 2131362877;
        layout_bottom = 2131362882;
        layout_celebrate_wish = 2131362884;
        layout_childd_comment = 2131362885;
        layout_comment = 2131362886;
        layout_divider = 2131362888;
        layout_divider_suggesition = 2131362889;
        layout_layer = 2131362891;
        layout_like_comments_count = 2131362892;
        layout_loading = 2131362893;
        layout_posted_by_user = 2131362894;
        layout_surface_view = 2131362896;
        likeComment = 2131362910;
        likeSummaryDivider = 2131362911;
        linPhone = 2131362912;
        linUrl = 2131362913;
        lin_child_reply_main = 2131362914;
        lin_count = 2131362915;
        lin_like_count = 2131362916;
        lin_like_countChild = 2131362917;
        lin_location = 2131362918;
        lin_reply_count = 2131362920;
        lin_reply_countChild = 2131362921;
        lin_reply_main = 2131362922;
        linearLayout = 2131362931;
        list_content = 2131362935;
        liveIcon = 2131362939;
        liveIndicator = 2131362940;
        liveLay = 2131362941;
        livePermissionIcon = 2131362942;
        live_endedBtn = 2131362943;
        live_ended_title = 2131362947;
        live_main_lay = 2131362948;
        llAboutApp = 2131362951;
        llAccountTermination = 2131362952;
        llActionButtons = 2131362953;
        llAddMedia = 2131362954;
        llAnniversary = 2131362956;
        llAnswerLayout = 2131362957;
        llAttachment = 2131362958;
        llAttributeContainer = 2131362959;
        llAvailable = 2131362960;
        llBackArrow = 2131362961;
        llBackground = 2131362962;
        llBarcode = 2131362963;
        llBirthday = 2131362964;
        llBottom = 2131362965;
        llBottomButtons = 2131362966;
        llBottomLayout = 2131362967;
        llBottomNavigation = 2131362968;
        llButtonContainer = 2131362970;
        llCaption = 2131362971;
        llChangePassword = 2131362972;
        llChart = 2131362973;
        llClaimedRewards = 2131362975;
        llComment = 2131362977;
        llCommentCount = 2131362981;
        llCommentCountChild = 2131362982;
        llConfigureNotifications = 2131362984;
        llConnectionIndicator = 2131362985;
        llContainerCurrentLeaderboard = 2131362986;
        llContent = 2131362987;
        llDate = 2131362989;
        llDeduction = 2131362990;
        llDesignation = 2131362991;
        llDistance = 2131362993;
        llDocPreview = 2131362994;
        llDocuments = 2131362995;
        llEarnedBadges = 2131362996;
        llEditMessage = 2131362997;
        llEditText = 2131362998;
        llEditorActions = 2131362999;
        llExcerpt = 2131363000;
        llFeaturePicVideo = 2131363001;
        llFeatured = 2131363002;
        llGiphyPreview = 2131363004;
        llHashTag = 2131363005;
        llHubRewards = 2131363007;
        llImagePreview = 2131363010;
        llInner = 2131363011;
        llInteractionBaseView = 2131363012;
        llInternalSharePreview = 2131363013;
        llInternetIndicator = 2131363014;
        llLanguages = 2131363015;
        llLeaderboard = 2131363016;
        // llMain gets 2131363019. The lowercase llmain is inline at 2131363117.
        llMain = 2131363019;
        llMenus = 2131363021;
        llMultipleMedia = 2131363022;
        llMyBookmarks = 2131363023;
        llMyLeaderboard = 2131363024;
        llMyProfile = 2131363025;
        llMyTeam = 2131363026;
        llNewItems = 2131363027;
        llNextArrow = 2131363028;
        llOkCancel = 2131363030;
        llPendingApproval = 2131363034;
        llPickBottom = 2131363035;
        llPickBottomLayout = 2131363036;
        llPickFeaturedMedia = 2131363037;
        llPickTop = 2131363038;
        llPickUser = 2131363039;
        llPlayerView = 2131363040;
        llPointLayout = 2131363042;
        llPointsBalance = 2131363043;
        llPointsEarned = 2131363044;
        llPointsPArent = 2131363045;
        llPointsRedemeed = 2131363046;
        llPosts = 2131363047;
        llProfilePic = 2131363049;
        llProgressBarContainer = 2131363050;
        llProgressContainer = 2131363051;
        llQuestionContent = 2131363053;
        llQuestions = 2131363054;
        llRank = 2131363055;
        llRecognitions = 2131363056;
        llRecorderView = 2131363057;
        llRefer = 2131363058;
        llReferAndEarn = 2131363059;
        llReplay = 2131363061;
        llResult = 2131363062;
        llReward = 2131363063;
        llRow = 2131363064;
        llSchedulePostTime = 2131363065;
        llSelection = 2131363069;
        llShowHelp = 2131363071;
        llSingleComment = 2131363072;
        llSocialChannel = 2131363073;
        llSocialFeedParent = 2131363074;
        llSubmission = 2131363075;
        llSummary = 2131363076;
        llTagUser = 2131363077;
        llTakeAgain = 2131363078;
        llTangoRewards = 2131363079;
        llTermsOfService = 2131363080;
        llTime = 2131363081;
        llTimeframe = 2131363082;
        llTop = 2131363086;
        llTvPoints = 2131363087;
        llTvPoints2 = 2131363088;
        llUnsendMessage = 2131363089;
        llUser = 2131363090;
        llUserView = 2131363091;
        llVideoPreview = 2131363093;
        llVisibility = 2131363094;
        llWishCount = 2131363097;
        llYear = 2131363099;
        llYourApprovals = 2131363100;
        llYourDocuments = 2131363101;
        llYourPosts = 2131363102;
        llYourRecognitions = 2131363103;
        ll_acknowledge = 2131363104;
        ll_checkbox_notification = 2131363105;
        ll_filter = 2131363108;
        ll_join_live = 2131363109;
        ll_latest_new = 2131363110;
        ll_options = 2131363112;
        ll_sign_in = 2131363114;
        ll_sort = 2131363115;
        ll_title_container = 2131363116;
        loader = 2131363118;
        loadingIndicator = 2131363120;
        loading_cont = 2131363121;
        loading_progress = 2131363123;
        locationLabel = 2131363125;
        location_image = 2131363126;
        loginToken = 2131363127;
        login_text = 2131363128;
        lowerView = 2131363130;
        lvInteractions = 2131363132;
        mCustomMilestoneViewPagerLayout = 2131363134;
        mCustomViewPagerLayout = 2131363135;
        mCustomWishLayout = 2131363136;
        mImageView = 2131363137;
        mImageViewGif = 2131363138;
        mRlMenuLayout = 2131363142;
        mScroll = 2131363143;
        mScrollView = 2131363144;
        mSwipeRefreshLayout = 2131363145;
        mTvPointLabel = 2131363146;
        mTxtConnectionText = 2131363148;
        mTxtTimer = 2131363151;
        main = 2131363153;
        mainGiphyLay = 2131363156;
        mainLay = 2131363158;
        mainRL = 2131363159;
        map = 2131363161;
        map_fragment_lay = 2131363162;
        material_toolbar = 2131363188;
        mediaView = 2131363239;
        mediacontroller_progress = 2131363243;
        menu_about = 2131363245;
        message_sent_ime = 2131363247;
        milestone_view = 2131363249;
        monthSpinner = 2131363254;
        msg_attach_file_path = 2131363264;
        msg_audio_play_icon = 2131363265;
        msg_bubble_background = 2131363266;
        msg_image_attach = 2131363268;
        msg_progressbar_attach = 2131363269;
        msg_text_time_attach = 2131363271;
        msg_video_play_icon = 2131363272;
        multipleRewardLay = 2131363297;
        name = 2131363299;
        nav_header_logo = 2131363301;
        nav_view = 2131363303;
        navigation_view = 2131363311;
        nestedScrollView = 2131363312;
        newImage = 2131363316;
        newsFragment = 2131363318;
        notificationTitle = 2131363325;
        onOff = 2131363334;
        openLinkReadMore = 2131363337;
        osVersion = 2131363352;
        pager = 2131363359;
        parent = 2131363361;
        parentLayout = 2131363362;
        pb = 2131363369;
        pbLoader = 2131363370;
        pbLoading = 2131363371;
        pb_compress = 2131363372;
        pdfView = 2131363373;
        permissions_des = 2131363379;
        permissions_lay = 2131363380;
        permissions_main_lay = 2131363381;
        permissions_title = 2131363382;
        photoIcon = 2131363383;
        pickUserLayout = 2131363384;
        pieProgress = 2131363385;
        playButton = 2131363387;
        play_btn = 2131363388;
        play_button_view = 2131363389;
        playerControlBtn = 2131363391;
        playerSeekbar = 2131363392;
        player_controls = 2131363393;
        player_end_time = 2131363395;
        player_root = 2131363396;
        pointsTitle = 2131363397;
        postBtn = 2131363400;
        previewView = 2131363403;
        // progress, progressBar, progressBarVideoCall, progressLay, progress_bar, progress_bar_lay
        // and progress_bar_social_channel take 2131363405 to 2131363411. progress_loader resumes
        // at 2131363414 after the two inline progress_ fields.
        progress = 2131363405;
        progressBar = 2131363406;
        progressBarVideoCall = 2131363407;
        progressLay = 2131363408;
        progress_bar = 2131363409;
        progress_bar_lay = 2131363410;
        progress_bar_social_channel = 2131363411;
        progress_loader = 2131363414;
        progressbar = 2131363415;
        progressliveIcon = 2131363416;
        ptDetailRecyclerVw = 2131363417;
        public_drawer_layout = 2131363418;
        publishLater = 2131363419;
        publishNow = 2131363420;
        pushNotiPublish = 2131363422;
        pushNotiReminder = 2131363423;
        quality = 2131363424;
        quality_option_list = 2131363425;
        quality_sheet = 2131363426;
        questionText = 2131363427;
        radioButton = 2131363430;
        radioGroup = 2131363431;
        radioLanguage = 2131363432;
        rbAnswer = 2131363434;
        rbAnswer1 = 2131363435;
        rbAnswer2 = 2131363436;
        rbAnswer3 = 2131363437;
        rbSort = 2131363438;
        rb_gallery_preview_check = 2131363439;
        reaction = 2131363442;
        reaction_image = 2131363443;
        reactionsList = 2131363444;
        recognitionSearchView = 2131363446;
        recordingslay = 2131363447;
        // recycler gets 2131363450 here, and recyclerView_content, recycler_view and recyclerview
        // follow with 2131363452 to 2131363454. The skipped 2131363451 is the inline recyclerView.
        recycler = 2131363450;
        recyclerView_content = 2131363452;
        recycler_view = 2131363453;
        recyclerview = 2131363454;
        relEmailPublishMsg = 2131363455;
        relGiphyMedia = 2131363456;
        relGphMediaBackground = 2131363457;
        relNotiPublishMsg = 2131363458;
        relOption1 = 2131363459;
        relOption2 = 2131363460;
        relOption3 = 2131363461;
        rel_approve_btn = 2131363462;
        rel_approved = 2131363463;
        rel_attachment = 2131363464;
        rel_bg_animation = 2131363465;
        rel_bottom_approve = 2131363466;
        rel_comment = 2131363468;
        rel_comment_as_admin = 2131363469;
        rel_main = 2131363472;
        rel_main_parent = 2131363473;
        rel_send_comment = 2131363476;
        rel_social = 2131363477;
        reloginLay = 2131363478;
        remove = 2131363479;
        replyPreview = 2131363481;
        resendMessageProgressBar = 2131363483;
        rewardView = 2131363488;
        rewards_img = 2131363489;
        rewards_title = 2131363490;
        rlActionGridView = 2131363500;
        rlActionMenu = 2131363502;
        rlActions = 2131363503;
        rlAdminOption = 2131363505;
        rlAnniversary = 2131363506;
        rlAttachment = 2131363509;
        rlAudioPlayer = 2131363511;
        rlBirthday = 2131363512;
        rlBookmark = 2131363514;
        rlBottom = 2131363515;
        rlBottomButtons = 2131363516;
        rlCategory = 2131363520;
        rlCategoryHeading = 2131363521;
        rlCelebrate = 2131363522;
        rlCentreSocialChannel = 2131363523;
        rlChannel = 2131363524;
        rlChat = 2131363526;
        rlChatUser = 2131363527;
        rlClaimButtonContainer = 2131363528;
        rlComment = 2131363529;
        rlCommentCount = 2131363530;
        rlCommentedUser = 2131363531;
        rlContainer = 2131363535;
        rlEditor = 2131363540;
        rlEmptyState = 2131363541;
        rlEvent = 2131363542;
        rlEventAddress = 2131363543;
        rlEventDate = 2131363544;
        rlExternalShare = 2131363545;
        rlFeatured = 2131363546;
        rlFilterChannel = 2131363547;
        rlFirst = 2131363548;
        rlFive = 2131363549;
        rlFourth = 2131363550;
        rlGift = 2131363552;
        rlGphSelected = 2131363553;
        rlGreetings = 2131363554;
        rlIcon = 2131363557;
        rlImage = 2131363558;
        rlImageBg = 2131363559;
        rlInteractionDetails = 2131363567;
        rlInteractionListItemMedia = 2131363568;
        rlInternalShare = 2131363569;
        rlLanguage = 2131363570;
        rlLike = 2131363572;
        rlLikeChild = 2131363573;
        rlLoader = 2131363578;
        rlLogout = 2131363579;
        rlMain = 2131363580;
        rlMain2 = 2131363581;
        rlMainVideo = 2131363582;
        rlMedia = 2131363583;
        rlMediaEv = 2131363584;
        rlMediaSurvey = 2131363588;
        rlMenuParent = 2131363589;
        rlMessage = 2131363590;
        rlMiddle = 2131363591;
        rlMorePhotos = 2131363592;
        rlNotiOption = 2131363594;
        rlNotificationDescription = 2131363596;
        // rlParent gets 2131363598, one above the inline rlPArent (2131363597).
        rlParent = 2131363598;
        rlParentPoint = 2131363600;
        rlParentSocialChannel = 2131363601;
        rlParentSocialChannelInner = 2131363602;
        rlPickLocationTop = 2131363604;
        rlPickSettingTop = 2131363605;
        rlPickUserTop = 2131363608;
        rlPick_group = 2131363610;
        rlPick_location = 2131363611;
        rlPick_setting = 2131363612;
        rlPickgroupTop = 2131363614;
        rlPoint = 2131363616;
        rlPostFeedTopLayout = 2131363618;
        rlPostedBy = 2131363619;
        rlPostingOn = 2131363622;
        rlPreview = 2131363624;
        rlQuestionMedia = 2131363626;
        rlRSVP = 2131363627;
        rlRecognition = 2131363628;
        rlRecognitionMedia = 2131363629;
        rlRecognitionType = 2131363630;
        rlRecognitionTypeValue = 2131363631;
        rlRecognitionView = 2131363632;
        rlReferBanner = 2131363634;
        rlReplyPreview = 2131363637;
        rlResultAndLeaderBoard = 2131363639;
        rlReward = 2131363640;
        rlRewardAndPoint = 2131363641;
        rlRoot = 2131363643;
        rlRsvp = 2131363644;
        rlRsvpSummary = 2131363645;
        rlSchedulePost = 2131363646;
        rlScrollToBottom = 2131363647;
        rlSecond = 2131363648;
        rlSelected = 2131363649;
        rlSelectedView = 2131363650;
        rlSelfUser = 2131363651;
        rlSend = 2131363652;
        rlSharePreviewInfo = 2131363653;
        rlSocialChannel = 2131363655;
        rlSocialChannelDetails = 2131363656;
        rlSocialChannelNew = 2131363657;
        rlSocialFeedProfile = 2131363659;
        rlSocialSearch = 2131363660;
        rlSort = 2131363661;
        rlSortLayout = 2131363662;
        rlSubMenuContainer = 2131363663;
        rlTapToAdd = 2131363664;
        rlTargetingOption = 2131363665;
        rlThird = 2131363667;
        rlTitle = 2131363668;
        rlTop = 2131363670;
        rlTopLayout = 2131363671;
        rlTosInfo = 2131363672;
        rlTransparent = 2131363673;
        rlUploadDetails = 2131363674;
        rlUrlPreviewInfo = 2131363675;
        rlUser = 2131363676;
        rlUserAnniversary = 2131363677;
        rlUserDetails = 2131363678;
        rlUserLayout = 2131363680;
        rlUserName = 2131363681;
        rlUserNameParent = 2131363683;
        rlVideo = 2131363685;
        rlVideoEv = 2131363686;
        rlVisualizer = 2131363687;
        rl_approve_reject = 2131363688;
        rl_chat_giphy = 2131363690;
        rl_giphy_grid = 2131363692;
        rl_group = 2131363693;
        rl_group_history = 2131363694;
        rl_group_media = 2131363695;
        rl_location = 2131363696;
        rl_pin_msg = 2131363697;
        rl_setting = 2131363698;
        rl_timezone = 2131363699;
        root = 2131363700;
        rootView = 2131363701;
        // rvActions starts the rv run at 2131363708. Each following rv assignment is one higher,
        // up to rvSocialFeedDetailsComments at 2131363761.
        rvActions = 2131363708;
        rvAddress = 2131363709;
        rvAnniversary = 2131363710;
        rvAttachment = 2131363711;
        rvAttachments = 2131363712;
        rvBirthday = 2131363713;
        rvBookmark = 2131363714;
        rvCategory = 2131363715;
        rvChannels = 2131363716;
        rvChat = 2131363717;
        rvChatList = 2131363718;
        rvClaimRewards = 2131363719;
        rvClaimedRewards = 2131363720;
        rvCommentMedia = 2131363721;
        rvCommentMediaChild = 2131363722;
        rvComments = 2131363723;
        rvContent = 2131363724;
        rvDocuments = 2131363725;
        rvDropDown = 2131363726;
        rvEditProfile = 2131363727;
        rvFilter = 2131363728;
        rvGlobalSearch = 2131363729;
        rvGrid = 2131363730;
        rvGroupList = 2131363731;
        rvHorizontalMenu = 2131363732;
        rvLanguages = 2131363733;
        rvLeaderBoard = 2131363734;
        rvLikedUser = 2131363735;
        rvList = 2131363736;
        rvMedia = 2131363737;
        rvMenu = 2131363738;
        rvMessageList = 2131363739;
        rvNewFilter = 2131363740;
        rvNotifications = 2131363741;
        rvOptions = 2131363742;
        rvParticipants = 2131363743;
        rvProfileImage = 2131363744;
        rvProgress = 2131363745;
        rvRecognition = 2131363746;
        rvRecognitionType = 2131363747;
        rvRecognizedUser = 2131363748;
        rvRecognizedUserList = 2131363749;
        rvRecognizedUsersHorizontal = 2131363750;
        rvRecordingList = 2131363751;
        rvResult = 2131363752;
        rvRsvpUsers = 2131363753;
        rvSearch = 2131363754;
        rvSearchDocuments = 2131363755;
        rvSearchRecognitionType = 2131363756;
        rvSearchUserList = 2131363757;
        rvSelectedUserGroups = 2131363758;
        rvSocialChannels = 2131363759;
        rvSocialFeed = 2131363760;
        rvSocialFeedDetailsComments = 2131363761;
        // rvSortOptions gets 2131363763, skipping 2131363762, which the inline rvSort holds.
        // Numbering then continues to rv_timezone at 2131363781.
        rvSortOptions = 2131363763;
        rvSubMenus = 2131363764;
        rvSurveySubmission = 2131363765;
        rvUnifiedFeed = 2131363766;
        rvUserDetails = 2131363767;
        rvUserGroups = 2131363768;
        rvUserList = 2131363769;
        rvUserSearch = 2131363770;
        rvVerticalUserList = 2131363771;
        rvYourPosts = 2131363772;
        rv_attachment = 2131363773;
        rv_comment = 2131363774;
        rv_content_list = 2131363775;
        rv_group = 2131363776;
        rv_location = 2131363777;
        rv_mediaView = 2131363778;
        rv_milestone = 2131363779;
        rv_setting = 2131363780;
        rv_timezone = 2131363781;
        sReFreshLayout = 2131363782;
        // scrollView gets 2131363796. scrollView2, scroll_view and scrollview are inline in their
        // declarations.
        scrollView = 2131363796;
        searchListView = 2131363803;
        searchSegmentRecycle = 2131363804;
        searchView = 2131363805;
        search_close_btn = 2131363809;
        search_src_text = 2131363814;
        searchingProgressbar = 2131363816;
        seek_bar = 2131363820;
        segmentRecycle = 2131363821;
        segmented2 = 2131363822;
        selectDepartment = 2131363823;
        selectLocation = 2131363824;
        selectUser = 2131363825;
        selectUsergroup = 2131363826;
        select_address = 2131363827;
        selectedImg = 2131363830;
        selectedVideo = 2131363831;
        send_layout = 2131363834;
        seperator = 2131363835;
        settingName = 2131363838;
        settings = 2131363839;
        settingsLabel = 2131363840;
        shareExternal = 2131363842;
        shimmerLayout = 2131363846;
        shimmerLayoutFeatured = 2131363847;
        showInHome = 2131363851;
        signature_pad = 2131363853;
        singleView = 2131363857;
        snack_bar = 2131363890;
        snackbar_text = 2131363892;
        sortView = 2131363897;
        spAnswers = 2131363902;
        spinnerLayout = 2131363909;
        spinner_Authenticated = 2131363910;
        spinner_connected = 2131363911;
        spinner_enabled = 2131363912;
        spinner_language = 2131363913;
        startLiveProgress = 2131363927;
        startTesting = 2131363929;
        state = 2131363932;
        stateInputLayout = 2131363933;
        stateLay = 2131363934;
        status = 2131363937;
        statusBtn = 2131363938;
        status_text = 2131363940;
        stepProgressView = 2131363941;
        sticky_view_pager_header = 2131363942;
        streetInputLayout = 2131363945;
        suggestions_list = 2131363958;
        suiteInputLayout = 2131363959;
        supervisorSwitch = 2131363960;
        surface_view = 2131363963;
        surveyEdittext = 2131363964;
        svMain = 2131363965;
        swMakePrivate = 2131363966;
        // The seven swipe spellings get 2131363967 to 2131363973 in declaration order.
        swipLayout = 2131363967;
        swipe = 2131363968;
        swipeLayout = 2131363969;
        swipeRefreshLayout = 2131363970;
        swipe_container = 2131363971;
        swipe_layout = 2131363972;
        swipe_refresh = 2131363973;
        switch1 = 2131363974;
        switch1_separator = 2131363975;
        switch2 = 2131363976;
        switch2_separator = 2131363977;
        switch3 = 2131363978;
        switch3_separator = 2131363979;
        switch4 = 2131363980;
        switchNotiPublish = 2131363981;
        switchYesNo = 2131363982;
        switch_admin = 2131363983;
        switch_show_history = 2131363984;
        tabLayout = 2131363985;
        tab_layout = 2131363987;
        // tag_txt gets 2131363998, the only tag_ field not set inline.
        tag_txt = 2131363998;
        targetLayout = 2131364002;
        targetLayout1 = 2131364003;
        targetLayoutRecognition = 2131364004;
        targetLeaderboardLayout = 2131364005;
        targeting = 2131364006;
        testNetworkTitle = 2131364008;
        test_progress = 2131364009;
        text1 = 2131364012;
        textSize = 2131364015;
        textTime = 2131364019;
        textTimeSelection = 2131364020;
        text_Caption = 2131364022;
        text_Date = 2131364023;
        text_Title = 2131364024;
        text_comment = 2131364025;
        text_like = 2131364029;
        text_share = 2131364030;
        tilAttachment = 2131364041;
        time = 2131364042;
        timeLine = 2131364043;
        timeLineBar = 2131364044;
        timeLineView = 2131364045;
        timeText = 2131364046;
        timeVideoView = 2131364047;
        time_current = 2131364048;
        timestamp = 2131364050;
        timezone = 2131364051;
        timezoneLabel = 2131364052;
        title = 2131364053;
        titleEditText = 2131364055;
        toolbar = 2131364060;
        toolbarCollapse = 2131364061;
        toolbarHome = 2131364062;
        toolbar_layout = 2131364063;
        toolbar_title = 2131364064;
        topWishLayout = 2131364070;
        top_user_image = 2131364072;
        tosFragment = 2131364074;
        // tv gets 2131364087. tv1 is inline at 2131364088.
        tv = 2131364087;
        tvAboutSupportEmail = 2131364089;
        tvAcknowledge = 2131364090;
        tvAction = 2131364091;
        tvActivityDescription = 2131364092;
        tvActivityTitle = 2131364093;
        tvAddMorePhotos = 2131364094;
        tvAddress = 2131364096;
        tvAddressLabel = 2131364097;
        tvAnniversary = 2131364098;
        tvAnnouncement = 2131364099;
        tvAnonymous = 2131364100;
        tvAnswer = 2131364101;
        tvAnswerText = 2131364102;
        tvAnswers = 2131364103;
        tvAppUpdateOn = 2131364104;
        tvAttach = 2131364106;
        tvAttachment = 2131364107;
        tvAttachmentSize = 2131364108;
        tvAttachmentTitle = 2131364109;
        tvAttendee = 2131364110;
        tvAvailable = 2131364114;
        tvBadgeNumber = 2131364115;
        tvBirthday = 2131364116;
        tvBottomSheetTitle = 2131364117;
        tvCanShareLength = 2131364118;
        tvCancelComment = 2131364119;
        tvCannonicalShare = 2131364120;
        tvCannonicalUrl = 2131364121;
        tvCaption = 2131364122;
        tvCaptionLabel = 2131364123;
        tvCaptionLength = 2131364124;
        tvCaptionMessage = 2131364125;
        tvCategory = 2131364126;
        tvCategoryTitle = 2131364127;
        tvCelebrate = 2131364128;
        tvCentreTitle = 2131364130;
        tvChannel = 2131364131;
        tvChannelTitle = 2131364132;
        tvChatLog = 2131364133;
        tvCityErrorMessage = 2131364135;
        tvClear = 2131364136;
        tvComment = 2131364138;
        tvCommentChild = 2131364139;
        tvCommentCount = 2131364140;
        tvCommentLabel = 2131364141;
        tvCommentLike = 2131364142;
        tvCommentLikeChild = 2131364143;
        tvCommentLikeCount = 2131364144;
        tvCommentLikeCountChild = 2131364145;
        tvCommentReply = 2131364146;
        tvCommentReplyChild = 2131364147;
        tvCommentTime = 2131364148;
        tvCommentTimeChild = 2131364149;
        tvCommentedUserName = 2131364150;
        tvCommentedUserNameChild = 2131364151;
        tvCommentedUserTitle = 2131364152;
        tvCommentedUserTitleChild = 2131364153;
        tvCommented_user_name = 2131364154;
        tvCommentsCount = 2131364155;
        tvCommonCommentCount = 2131364156;
        tvCommonLikeCount = 2131364157;
        tvCompleteYourProfile = 2131364159;
        tvConfEmailMsg = 2131364160;
        tvConfNotiMsg = 2131364161;
        tvConnectivityDesc = 2131364162;
        tvConnectivityTitle = 2131364163;
        tvCount = 2131364164;
        tvCountryCode = 2131364165;
        tvCountryErrorMessage = 2131364166;
        tvCountryName = 2131364167;
        tvDate = 2131364168;
        tvDateLabel = 2131364169;
        tvDeduction = 2131364170;
        tvDeletedMessage = 2131364171;
        tvDepartmentDescription = 2131364172;
        tvDepartmentName = 2131364173;
        tvDescription = 2131364174;
        tvDescriptionLabel = 2131364175;
        tvDismiss = 2131364176;
        tvDistance = 2131364177;
        tvDocName = 2131364178;
        tvDocumentDes = 2131364179;
        tvEarnPt = 2131364182;
        tvEdit = 2131364183;
        tvEditCancel = 2131364184;
        tvEditMessage = 2131364185;
        tvEmailMessage = 2131364186;
        tvEmailMsgLength = 2131364187;
        tvEmailSubject = 2131364188;
        tvEmailSubjectLength = 2131364189;
        tvError = 2131364190;
        tvErrorMessage = 2131364191;
        tvEventAddress = 2131364192;
        tvEventDate = 2131364193;
        tvEventDescription = 2131364194;
        tvEventTitle = 2131364196;
        tvExcerptLength = 2131364198;
        tvExitGroup = 2131364199;
        tvExternalShare = 2131364200;
        tvFeatured = 2131364202;
        tvFilter = 2131364203;
        tvFilterDocument = 2131364204;
        tvFilterMilestone = 2131364205;
        tvGreetHello = 2131364207;
        tvGreetStart = 2131364208;
        tvGreetings = 2131364209;
        tvHashTag = 2131364210;
        tvHeader = 2131364211;
        tvHint = 2131364213;
        tvHwEarnPt = 2131364214;
        tvIncomingUserName = 2131364215;
        tvInfo = 2131364216;
        tvInfoMessage = 2131364217;
        tvInfoTextBottom = 2131364218;
        tvInfoTextTop = 2131364219;
        tvInteractionTitle = 2131364220;
        tvInteractionTitleName = 2131364221;
        tvInternalShare = 2131364222;
        tvLabel = 2131364223;
        tvLanguage = 2131364226;
        tvLargeAdd = 2131364227;
        tvLastSeen = 2131364228;
        tvLatestAvailableVersion = 2131364229;
        tvLeaderboard = 2131364230;
        tvLength = 2131364231;
        tvLikeCount = 2131364232;
        tvLikeUserSummary = 2131364233;
        tvLimit = 2131364234;
        tvLoadComments = 2131364238;
        tvLocation = 2131364239;
        tvLocationName = 2131364240;
        tvMakePrivateDescription = 2131364242;
        tvMakePrivateTitle = 2131364243;
        tvMandatoryQuestion = 2131364244;
        tvMaxValText = 2131364245;
        tvMaybe = 2131364246;
        tvMenu = 2131364247;
        tvMenuBadgeCount = 2131364248;
        tvMenuDescription = 2131364249;
        tvMenuLabel = 2131364250;
        tvMenuLabelOnlyText = 2131364251;
        tvMessage = 2131364252;
        tvMessageCount = 2131364253;
        tvMessageTime = 2131364254;
        tvMileStoneDate = 2131364255;
        tvMiles = 2131364256;
        tvMinValText = 2131364257;
        tvMoreLess = 2131364258;
        tvName = 2131364259;
        tvNewMessageCount = 2131364260;
        tvNo = 2131364262;
        tvNoConnection = 2131364263;
        tvNoParticipant = 2131364264;
        tvNotiMsgLength = 2131364265;
        tvNotiPublishTitle = 2131364266;
        tvNotificationDescription = 2131364267;
        tvOption1 = 2131364268;
        tvOption2 = 2131364269;
        tvOption3 = 2131364270;
        tvOptionsError = 2131364271;
        tvOptionsTitle = 2131364272;
        tvParticipant = 2131364273;
        tvParticipants = 2131364274;
        tvPercentage = 2131364275;
        tvPhoneNo = 2131364276;
        tvPhonecode = 2131364277;
        tvPinMsg = 2131364278;
        tvPlayerTimer = 2131364279;
        tvPlayerTotalTime = 2131364280;
        tvPoint = 2131364281;
        tvPointValue = 2131364282;
        tvPoints = 2131364283;
        tvPoints2 = 2131364284;
        tvPointsBalanceTitle = 2131364285;
        tvPointsBalanceValue = 2131364286;
        tvPointsEarnedTitle = 2131364287;
        tvPointsEarnedValue = 2131364288;
        tvPointsRedeemedTitle = 2131364289;
        tvPointsRedeemedValue = 2131364290;
        tvPostUser = 2131364291;
        tvPostedBy = 2131364292;
        tvPostedByAcknowledge = 2131364293;
        tvPostedByDate = 2131364294;
        tvPostedByFeatured = 2131364295;
        tvPostedByUserName = 2131364297;
        tvPostedDate = 2131364298;
        tvPostedOn = 2131364299;
        tvPostedUserPointValue = 2131364300;
        tvPostingOn = 2131364301;
        tvPoweredBy = 2131364302;
        tvPrice = 2131364303;
        tvProfileDesignation = 2131364304;
        tvProfileName = 2131364305;
        tvProgress = 2131364306;
        tvProgressDescription = 2131364307;
        tvProgressTitle = 2131364308;
        tvPtUSD = 2131364309;
        tvQuantity = 2131364310;
        tvQuestion = 2131364311;
        tvQuestionHint = 2131364312;
        tvQuestionNumber = 2131364313;
        tvQuestionNumberDetails = 2131364314;
        tvQuetionNumber = 2131364315;
        tvRank = 2131364316;
        tvRecognitionTitle = 2131364318;
        tvRecognitionType = 2131364320;
        tvRecognitionUsersName = 2131364321;
        tvRecognitiontypeLabel = 2131364323;
        tvRecognizeLabel = 2131364324;
        tvReferralCode = 2131364331;
        tvReplyCount = 2131364333;
        tvReplyCountChild = 2131364334;
        tvReplyMessage = 2131364335;
        tvReplyUserName = 2131364336;
        tvRequestSupport = 2131364337;
        tvReset = 2131364338;
        tvResult = 2131364339;
        tvRewardMessage = 2131364342;
        tvRewardTitle = 2131364343;
        tvRewards = 2131364344;
        tvRsvp = 2131364345;
        tvRules = 2131364346;
        tvSchedulePostTime = 2131364347;
        // tvSeeMoreComment_bottom gets 2131364349 and tvSeeMoreComments_bottom gets 2131364351.
        // tvSeeMoreComments (2131364350) sits between them.
        tvSeeMoreComment_bottom = 2131364349;
        tvSeeMoreComments = 2131364350;
        tvSeeMoreComments_bottom = 2131364351;
        tvSelectLocation = 2131364354;
        tvSelectReco = 2131364356;
        tvSelectSetting = 2131364357;
        tvSelectTimezone = 2131364358;
        tvSelected = 2131364359;
        tvSelectedTimeFrame = 2131364360;
        tvSelectedVisibility = 2131364361;
        tvSelectedYear = 2131364362;
        tvSeprator = 2131364363;
        tvShareDescription = 2131364364;
        tvShareTitle = 2131364365;
        tvShowner = 2131364366;
        tvSignatureLabel = 2131364367;
        tvSize = 2131364368;
        tvSkip = 2131364369;
        tvSocialChannel = 2131364370;
        tvSocialChannelAction = 2131364371;
        tvSocialChannelTitle = 2131364373;
        tvSocialLeaveAccept = 2131364374;
        tvSort = 2131364375;
        tvSortAction = 2131364376;
        tvSortDocument = 2131364377;
        tvSortTitle = 2131364378;
        tvStateErrorMessage = 2131364379;
        tvStickyHeader = 2131364380;
        tvStreetErrorMessage = 2131364381;
        tvSubTitle = 2131364382;
        tvSubmission = 2131364383;
        tvSubmit = 2131364384;
        tvSuggestion = 2131364385;
        tvSummary = 2131364386;
        tvSupportTitle = 2131364387;
        tvSurveyTitle = 2131364388;
        tvTakeAgain = 2131364389;
        tvTapToExpand = 2131364390;
        tvText = 2131364391;
        tvTextContent = 2131364392;
        tvTextTitle = 2131364393;
        tvTime = 2131364394;
        tvTimeElapsed = 2131364395;
        tvTimeLabel = 2131364396;
        tvTimer = 2131364397;
        tvTitle = 2131364398;
        tvTitle2 = 2131364399;
        tvTitleLabel = 2131364400;
        tvTitleLength = 2131364401;
        tvTitleView = 2131364403;
        tvToolbarTitle = 2131364404;
        tvTranslate = 2131364405;
        tvTryAgain = 2131364406;
        tvUpdateAvailableLabel = 2131364407;
        tvUpdateComment = 2131364408;
        tvUrl = 2131364409;
        tvUrlDescription = 2131364410;
        tvUrlTitle = 2131364411;
        tvUser = 2131364412;
        tvUserMessage = 2131364413;
        tvUserName = 2131364414;
        tvUserNameHeader = 2131364415;
        // tvUsername gets 2131364416, two above tvUserName (2131364414), with tvUserNameHeader at
        // 2131364415 between them.
        tvUsername = 2131364416;
        tvVersion = 2131364417;
        tvVersionText = 2131364418;
        tvVersionTitle = 2131364419;
        tvViewnow = 2131364420;
        tvVisibleToEveryone = 2131364421;
        tvWebsite = 2131364423;
        tvWish = 2131364424;
        tvWishcount = 2131364426;
        tvYearMilestone = 2131364428;
        tvYes = 2131364429;
        tvZipCodeErrorMessage = 2131364430;
        tv_acknowledge_note = 2131364431;
        tv_admin = 2131364432;
        tv_approve_rej_message = 2131364433;
        tv_bottom_url = 2131364434;
        tv_comment_as_admin = 2131364435;
        tv_date = 2131364436;
        tv_detail = 2131364437;
        tv_duration = 2131364439;
        tv_duration_text = 2131364440;
        tv_edited = 2131364441;
        tv_edited_child = 2131364442;
        tv_extra = 2131364443;
        tv_gallery_preview_title = 2131364445;
        tv_message = 2131364447;
        tv_name = 2131364448;
        tv_pending = 2131364450;
        tv_profile = 2131364452;
        tv_progress_text = 2131364453;
        tv_readmore = 2131364454;
        tv_remove_user = 2131364455;
        tv_sender_name = 2131364456;
        tv_sort_title = 2131364457;
        tv_sticky_header_heading = 2131364458;
        tv_sticky_header_title = 2131364459;
        tv_time = 2131364460;
        tv_title = 2131364461;
        tv_url_desc = 2131364462;
        tv_url_title = 2131364463;
        tv_view_all_participants = 2131364464;
        tv_viewpager_content = 2131364465;
        tvexpiryDate = 2131364466;
        txtMsgDate = 2131364469;
        // txtTilel gets 2131364470. The inline txtTitle holds 2131364471.
        txtTilel = 2131364470;
        txt_address = 2131364472;
        txt_count = 2131364473;
        txt_gif_Love = 2131364474;
        txt_gif_Reaction = 2131364475;
        txt_gif_haha = 2131364476;
        txt_gif_recent = 2131364477;
        txt_gif_sad = 2131364478;
        txt_gif_trending = 2131364479;
        txt_location_name = 2131364480;
        txt_review = 2131364481;
        unreadMsg = 2131364486;
        upperRL = 2131364489;
        upperView = 2131364490;
        userList = 2131364494;
        userSegment = 2131364496;
        userSegmentRecycle = 2131364497;
        vSeparator = 2131364498;
        verticalDashedLineView = 2131364503;
        videoIcon = 2131364507;
        video_loader = 2131364511;
        videoview_for_chat = 2131364512;
        viewChannelDivider = 2131364514;
        viewContentComments = 2131364515;
        viewContentLikes = 2131364516;
        viewEmail = 2131364518;
        viewGeneralNotification = 2131364521;
        viewInstantMessages = 2131364522;
        viewPager = 2131364523;
        viewSeperator = 2131364525;
        viewSmsAutomated = 2131364526;
        viewSocialComments = 2131364527;
        viewSocialLikes = 2131364528;
        view_divider = 2131364530;
        view_divider_admin = 2131364531;
        view_divider_second = 2131364534;
        view_interaction = 2131364535;
        view_pager = 2131364537;
        view_socialfeed = 2131364539;
        viewpager_unified_feeds = 2131364547;
        viewpager_wish = 2131364548;
        watchLiveMain = 2131364551;
        watchLiveProgress = 2131364552;
        watchLive_des = 2131364553;
        watchLive_title = 2131364554;
        watchlivedeslay = 2131364555;
        wave = 2131364556;
        waveformView = 2131364557;
        // webView gets 2131364558 and webview gets 2131364561. These are two fields whose names
        // differ only in case.
        webView = 2131364558;
        web_lay = 2131364559;
        webview = 2131364561;
        worm_dots_indicator = 2131364569;
        wvLogin = 2131364574;
        wvTermsOfServices = 2131364575;
        yearSpinner = 2131364578;
        // zipInputLayout, at 2131364580, is the last and highest value assigned in this block. The
        // inline zoom (2131364581) and the zxing_ run come right after it numerically.
        zipInputLayout = 2131364580;
    }
}
