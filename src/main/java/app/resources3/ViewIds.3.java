package app.resources3;

// View id constants.
public final class ViewIds {

    /**
     * Initialized values climb by exactly one in declaration order: line is 2131362925, line1 is
     * 2131362926, and so on. When adding a value, check both neighbours so the sequence stays
     * ascending and no number is used twice.
     */
    public static final int   line = 2131362925;
    public static final int   line1 = 2131362926;
    public static final int   line2 = 2131362927;
    public static final int   line3 = 2131362928;
    public static final int   lineTop = 2131362929;
    public static final int   linear = 2131362930;
    /**
     * A field declared without a value is a blank final, not a constant expression. It cannot be
     * used as a switch case label or in any other place that needs a compile-time constant; only
     * the initialized fields can.
     */
    public static final int   linearLayout;
    /**
     * list is 2131362932, two above linear at 2131362930. The number between them is not written
     * out on any initialized field in this stretch.
     */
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
    /**
     * The names run in case-sensitive character order. Upper-case letters sort before '_', and '_'
     * sorts before lower-case letters, so live_endedBtn comes before live_ended_des. New entries
     * should follow the same order to keep the climbing numbers lined up.
     */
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
    /**
     * llButtom and the similar spellings below (llPArent, llPRofile, llScoreSeperator,
     * llPointsRedemeed) are the names code looks up. Keep them exactly as written, because
     * renaming one breaks every reference to it.
     */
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
     * In character order llPArent sorts before llPRofile, and both sort before llPendingApproval,
     * because 'A' and 'R' come before 'e'. Their values 2131363032 and 2131363033 follow llOptions
     * at 2131363031.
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
    /**
     * The ll_ names come after every llX name and before llmain. This matches the order '_'
     * between upper and lower case: llYourRecognitions, then ll_acknowledge, then llmain at
     * 2131363117.
     */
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
    /**
     * m3_side_sheet is 2131363133, four above lottie_layer_name at 2131363129. The two
     * declarations between them have no value written here, so the step is not one per line at
     * this point.
     */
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
     * The md_ block ends at 2131363208, and mdtp_ starts at 2131363209 with no gap. Inserting a
     * name between the two blocks would shift every later value if the numbering is regenerated.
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
    public static final int   multiply = 2131363298;
    public static final int   name;
    /**
     * nav_controller_view_tag is 2131363300, two above multiply at 2131363298, with only the blank
     * name between them.
     */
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
    /**
     * noState is 2131363320, three above news at 2131363317, with only one declaration between
     * them. This is one of the places where the step between declared names is larger than the
     * number of lines.
     */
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
    /**
     * onTouch is 2131363335, three above on at 2131363332, with only onOff between them.
     */
    public static final int   onTouch = 2131363335;
    public static final int   openLinkReadMore;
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
    /**
     * percent is 2131363376, two above pdf_page_container at 2131363374, with nothing declared
     * between them.
     */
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
    /**
     * position is 2131363399, five above pin at 2131363386 plus the playback and player entries.
     * Count the declarations before assuming a value for any blank name here.
     */
    public static final int   position = 2131363399;
    public static final int   postBtn;
    public static final int   postLayout = 2131363401;
    public static final int   pressed = 2131363402;
    public static final int   previewView;
    public static final int   profileView = 2131363404;
    public static final int   progress;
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
     * recyclerView has a value while recycler, recyclerView_content, recycler_view and
     * recyclerview do not. These names differ only in case and underscores, so a lookup with the
     * wrong spelling reaches a different field.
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
}
