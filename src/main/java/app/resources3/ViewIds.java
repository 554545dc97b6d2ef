package app.resources3;

/**
 * View IDs.
 */
public final class ViewIds {

    /**
     * Every initialized field here is a compile-time constant, so javac copies its value into each
     * class that reads it. Changing a number here only reaches other classes once they are
     * recompiled too. These values can also serve as switch case labels.
     */
    public static final int ADD = 2131361792;
    /**
     * Initialized values rise by one in declaration order but skip some numbers. For example,
     * ALWAYS is 2131361794 and ADD is 2131361792, so 2131361793 is not assigned to any field in
     * this class. Do not assume that the next field's value is the previous one plus one.
     */
    public static final int ALWAYS = 2131361794;
    public static final int AccelerateDecelerateInterpolator = 2131361795;
    public static final int AccelerateInterpolator = 2131361796;
    public static final int AccordionTransformer = 2131361797;
    public static final int BOTTOM_END = 2131361798;
    public static final int BOTTOM_START = 2131361799;
    public static final int BackgroundToForegroundTransformer = 2131361800;
    public static final int COMMENTS = 2131361801;
    /**
     * Fields without an initializer, like this one, are not constant expressions. They cannot be
     * used as switch case labels, and their values are not copied into other classes at compile
     * time.
     */
    public static final int City;
    public static final int CropOverlayView;
    public static final int CropProgressBar;
    public static final int CubeInTransformer = 2131361806;
    public static final int CubeOutTransformer = 2131361807;
    public static final int Custom = 2131361808;
    public static final int DATE = 2131361809;
    public static final int DecelerateInterpolator = 2131361810;
    public static final int Default = 2131361811;
    public static final int DepthPageTransformer = 2131361812;
    public static final int Dropdown = 2131361813;
    /**
     * Fade is 2131361815 and Dropdown is 2131361813, so there is another gap here. Any code that
     * walks these values as a contiguous range would run into an unused number.
     */
    public static final int Fade = 2131361815;
    public static final int FadeTransformer = 2131361816;
    public static final int Featured;
    public static final int FlipTransformer = 2131361818;
    public static final int ForegroundToBackground = 2131361819;
    public static final int Full = 2131361820;
    public static final int Header = 2131361821;
    public static final int ImageView_image;
    public static final int LATEST = 2131361823;
    public static final int LIKES = 2131361824;
    public static final int LinearInterpolator = 2131361825;
    public static final int LocationName;
    public static final int MULTIPLY = 2131361828;
    public static final int Middle = 2131361829;
    public static final int NEVER = 2131361830;
    public static final int NO_DEBUG = 2131361831;
    public static final int None = 2131361832;
    public static final int OVER = 2131361833;
    public static final int OvershootInterpolator = 2131361834;
    public static final int RELEVANCE = 2131361835;
    public static final int RefreshBtn;
    public static final int RotateDownTransformer = 2131361837;
    public static final int RotateUpTransformer = 2131361838;
    public static final int Rsvp;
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
    public static final int aSwitch;
    public static final int about = 2131361858;
    public static final int aboutFragment;
    public static final int accelerate = 2131361860;
    public static final int accessibility_action_clickable_span = 2131361861;
    /**
     * The numeric suffixes sort as text, not as numbers. So accessibility_custom_action_10
     * (2131361864) comes before accessibility_custom_action_2 (2131361874). Do not work out an
     * index from the value by subtracting the value of accessibility_custom_action_0.
     */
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
    public static final int ack_progressbar;
    public static final int acknowledge_divider;
    public static final int act_content = 2131361896;
    public static final int action0 = 2131361897;
    public static final int actionDown = 2131361898;
    public static final int actionDownUp = 2131361899;
    public static final int actionLay;
    public static final int actionTitle;
    public static final int actionUp = 2131361902;
    public static final int action_all_delete;
    public static final int action_back;
    public static final int action_bar = 2131361905;
    public static final int action_bar_activity_content = 2131361906;
    public static final int action_bar_container = 2131361907;
    public static final int action_bar_root = 2131361908;
    public static final int action_bar_spinner = 2131361909;
    public static final int action_bar_subtitle = 2131361910;
    public static final int action_bar_title = 2131361911;
    public static final int action_bookmark;
    public static final int action_calendar;
    public static final int action_chat_menu;
    public static final int action_container = 2131361915;
    public static final int action_context_bar = 2131361916;
    public static final int action_copy;
    public static final int action_create_group;
    public static final int action_delete;
    public static final int action_delete_all = 2131361920;
    public static final int action_divider = 2131361921;
    public static final int action_done;
    public static final int action_edit;
    public static final int action_edit_group;
    public static final int action_edit_profile;
    public static final int action_filter;
    public static final int action_flag;
    public static final int action_flag_profile;
    public static final int action_forward;
    public static final int action_hide;
    public static final int action_image = 2131361931;
    public static final int action_info;
    public static final int action_internal_share_profile;
    public static final int action_leaderboard;
    public static final int action_leaderboard_score;
    public static final int action_menu;
    public static final int action_menu_divider = 2131361937;
    public static final int action_menu_presenter = 2131361938;
    public static final int action_mode_bar = 2131361939;
    public static final int action_mode_bar_stub = 2131361940;
    public static final int action_mode_close_button;
    public static final int action_mute;
    public static final int action_notification;
    public static final int action_open_ext;
    public static final int action_pin;
    public static final int action_post_story;
    public static final int action_refresh;
    public static final int action_reply;
    public static final int action_save;
    public static final int action_search;
    public static final int action_settings;
    public static final int action_social_channel;
    public static final int action_submit;
    public static final int action_text = 2131361954;
    public static final int action_unbookmark;
    public static final int action_unmute;
    public static final int actions = 2131361957;
    public static final int actionsContainer = 2131361958;
    public static final int actionsView = 2131361959;
    public static final int activity_chooser_view_content = 2131361960;
    public static final int activity_greeting = 2131361961;
    public static final int activity_main = 2131361962;
    public static final int activity_social_feed = 2131361963;
    /**
     * The names are case-sensitive, so add and ADD are separate constants with different values
     * (2131361964 and 2131361792). A lookup that changes the case of a name would return the other
     * one.
     */
    public static final int add = 2131361964;
    public static final int addCutomButton;
    public static final int addImgView;
    public static final int addressError;
    public static final int addressLay = 2131361968;
    public static final int addressValue;
    public static final int adjust_height = 2131361970;
    public static final int adjust_width = 2131361971;
    public static final int adminSwitch;
    public static final int album_menu_audio;
    public static final int album_menu_camera_image;
    public static final int album_menu_camera_video;
    public static final int album_menu_crop;
    public static final int album_menu_delete;
    public static final int album_menu_done;
    public static final int album_menu_finish;
    public static final int alertTitle = 2131361980;
    public static final int aligned = 2131361981;
    public static final int allStates = 2131361983;
    /**
     * always (2131361984) and ALWAYS (2131361794) differ only in case. Comparing against the wrong
     * one fails without any error.
     */
    public static final int always = 2131361984;
    public static final int animateToEnd = 2131361986;
    public static final int animateToStart = 2131361987;
    public static final int animationView;
    public static final int anniversaryview;
    public static final int answerText;
    public static final int antiClockwise = 2131361991;
    public static final int anticipate = 2131361992;
    public static final int appBarMap;
    public static final int appBarMap_fragment_lay;
    public static final int appVersion;
    /**
     * app_bar, appbar, appbarLayout, app_bar_layout and appbar_layout are five separate fields.
     * Check that the exact spelling matches the id the layout uses before you rename or merge any
     * of them.
     */
    public static final int app_bar;
    public static final int app_bar_layout;
    public static final int appbar;
    /**
     * appbarLayout is the only one of the app bar names with an initializer (2131361999).
     */
    public static final int appbarLayout = 2131361999;
    public static final int appbar_layout;
    public static final int approve_reject_lay;
    public static final int approve_status;
    public static final int arc = 2131362003;
    public static final int asConfigured = 2131362004;
    public static final int askNetworkTestLay = 2131362005;
    public static final int asymmetricView;
    public static final int asymmtricview_social_feed_details;
    public static final int async = 2131362008;
    public static final int attributionContainer = 2131362009;
    public static final int audioChat;
    public static final int audioEditorLayout;
    public static final int audioPlayer;
    public static final int authDisplay;
    public static final int auto = 2131362014;
    public static final int autoComplete = 2131362015;
    public static final int autoCompleteToEnd = 2131362016;
    public static final int autoCompleteToStart = 2131362017;
    public static final int automatic = 2131362018;
    public static final int avatarTopGuideline = 2131362019;
    public static final int backIndicator = 2131362020;
    public static final int ballonAnimationView = 2131362021;
    public static final int bannerImage = 2131362022;
    public static final int barcode_scanner;
    public static final int barrier = 2131362024;
    public static final int baseEditorLayout = 2131362025;
    public static final int baseline = 2131362026;
    public static final int bestChoice = 2131362029;
    public static final int bevel = 2131362030;
    public static final int birthdayview;
    public static final int blocking = 2131362032;
    public static final int body = 2131362033;
    public static final int bold = 2131362034;
    public static final int bottom = 2131362035;
    public static final int bottomButtonDivider;
    public static final int bottomSheetTitle;
    public static final int bottom_navigation_container;
    public static final int bottom_navigation_dashboard;
    public static final int bottom_navigation_item_icon;
    public static final int bottom_navigation_item_title;
    public static final int bottom_navigation_notification;
    public static final int bottom_navigation_small_container;
    public static final int bottom_navigation_small_item_icon;
    public static final int bottom_navigation_small_item_title;
    public static final int bottom_navigation_updates;
    public static final int bottom_sheet;
    public static final int bottom_start_live_lay = 2131362048;
    public static final int bottom_to_top = 2131362049;
    public static final int bounce = 2131362050;
    public static final int broadcastBottomSheet = 2131362054;
    public static final int broadcast_camera;
    public static final int broadcast_camera_text;
    public static final int broadcast_end_textview;
    public static final int broadcast_flip;
    public static final int broadcast_flip_text;
    public static final int broadcast_go_live;
    public static final int broadcast_mute;
    public static final int broadcast_mute_text;
    public static final int broadcast_start_view;
    public static final int broardcast_testing_lay;
    public static final int btCancel;
    public static final int btConfirm;
    public static final int btGiftCard;
    public static final int btSave;
    public static final int btSubmit;
    public static final int btnAcceptTos;
    public static final int btnAcknowledge;
    public static final int btnAdd;
    public static final int btnAllow;
    public static final int btnAuthenticate;
    public static final int btnCancel;
    public static final int btnCentreJoin;
    public static final int btnClaim;
    public static final int btnClear;
    public static final int btnClickToSign;
    public static final int btnContinue = 2131362080;
    public static final int btnDismiss = 2131362081;
    public static final int btnDone;
    public static final int btnInfo = 2131362083;
    public static final int btnJoin;
    public static final int btnJoinLive;
    public static final int btnLeaderboardSkip;
    public static final int btnMessage;
    public static final int btnNO = 2131362088;
    public static final int btnNewPostsAvailable;
    public static final int btnNext;
    public static final int btnOk;
    public static final int btnPlay;
    public static final int btnPlaySlider;
    public static final int btnProcessStart;
    public static final int btnReLogin;
    public static final int btnReferShareCode;
    public static final int btnRemindLater;
    public static final int btnSave;
    public static final int btnSeeIdeas = 2131362099;
    public static final int btnSend = 2131362100;
    public static final int btnSendMessage;
    public static final int btnSingleOk;
    public static final int btnSkip;
    public static final int btnSkip1;
    public static final int btnSkipRecognition;
    public static final int btnSkipTos;
    public static final int btnStart;
    public static final int btnStartInteraction;
    public static final int btnSubmit;
    public static final int btnUpdate;
    public static final int btnYes;
    public static final int btn_approve;
    public static final int btn_camera_image;
    public static final int btn_camera_video;
    public static final int btn_clear;
    public static final int btn_close;
    public static final int btn_create;
    public static final int btn_filter;
    public static final int btn_pause = 2131362119;
    public static final int btn_preview;
    public static final int btn_record_audio;
    public static final int btn_reject;
    public static final int btn_resume = 2131362123;
    public static final int btn_sign_in;
    public static final int btn_switch_dir;
    public static final int bufferingAnimation = 2131362127;
    public static final int butt = 2131362128;
    public static final int buttonHolder = 2131362129;
    public static final int buttonPanel = 2131362130;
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
    /**
     * custom (2131362231) and Custom (2131361808) are distinct constants that differ only in case.
     */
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
     * date is a separate field from DATE (2131361809). It has no initializer in this class, so it
     * is not a compile-time constant.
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
    public static final int divider;
    /**
     * divider, divider1 and divider2 are separate fields. The number in a name does not tell you
     * the relative order of the values.
     */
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
    /**
     * dividerView1 to dividerView3 hold consecutive values (2131362294 to 2131362296). The
     * unnumbered dividerView is separate and has no initializer.
     */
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
    public static final int empty = 2131362340;
    /**
     * emptyText (2131362341) and empty_text (2131362342) are different constants that sit next to
     * each other. A view found under one id is not found under the other.
     */
    public static final int emptyText = 2131362341;
    public static final int empty_text = 2131362342;
    public static final int enabled = 2131362343;
    /**
     * end (2131362344) is a separate constant from the compound names that follow, such as
     * endToStart (2131362347). Each name maps to its own value, with no shared prefix or mask.
     */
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
    public static final int etCaption = 2131362357;
    public static final int etComment;
}
