package app.resources3;

// Identifiers of view resources.
public final class ViewIds {
    public static final int rel_approved;
    public static final int rel_attachment;
    public static final int rel_bg_animation;
    public static final int rel_bottom_approve;
    /**
     * The next two fields take 2131363468 and 2131363469, which sit between this value and
     * rel_commented_user.
     */
    public static final int rel_bottom_line = 2131363467;
    public static final int rel_comment;
    public static final int rel_comment_as_admin;
    public static final int rel_commented_user = 2131363470;
    public static final int rel_like_comment = 2131363471;
    public static final int rel_main;
    public static final int rel_main_parent;
    /**
     * The three fields after rel_like_comment (2131363471) fill the numbers up to this value,
     * 2131363474.
     */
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
     * rlPArent and rlParent differ only in the case of one letter, and they are separate ids. The
     * uppercase spelling sorts first and gets 2131363597, and rlParent follows.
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
    /**
     * The values from round through row_reverse run 2131363702 to 2131363706 without a break.
     * Lookups keyed on row_index_key depend on it staying distinct from row and row_reverse.
     */
    public static final int round = 2131363702;
    public static final int rounded = 2131363703;
    public static final int row = 2131363704;
    public static final int row_index_key = 2131363705;
    public static final int row_reverse = 2131363706;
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
     * rvSort is one of the few initialized fields in the rv block. Its value, 2131363762, fixes
     * the numbering of the fields around it if the count rule holds.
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
     * The number 2131363793 is skipped here, so scrollIndicatorDown follows screen with a gap of
     * two. The sequence is not strictly consecutive.
     */
    public static final int screen = 2131363792;
    public static final int scrollIndicatorDown = 2131363794;
    public static final int scrollIndicatorUp = 2131363795;
    public static final int scrollView;
    public static final int scrollView2 = 2131363797;
    public static final int scroll_view = 2131363798;
    /**
     * 2131363800 has no field between scrollable and scrollview.
     */
    public static final int scrollable = 2131363799;
    public static final int scrollview = 2131363801;
    public static final int searchInput = 2131363802;
    public static final int searchListView;
    public static final int searchSegmentRecycle;
    public static final int searchView;
    public static final int search_badge = 2131363806;
    public static final int search_bar = 2131363807;
    public static final int search_button = 2131363808;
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
    /**
     * Between shortcut (2131363848) and simpleProgressBar (2131363854) only two fields appear,
     * while five numbers lie between them. The count rule does not hold across this stretch.
     */
    public static final int shortcut = 2131363848;
    public static final int showInHome;
    public static final int signature_pad;
    public static final int simpleProgressBar = 2131363854;
    public static final int sin = 2131363855;
    public static final int single = 2131363856;
    /**
     * singleView sits between single (2131363856) and skipped (2131363859), which leaves two
     * numbers for one field.
     */
    public static final int singleView;
    public static final int skipped = 2131363859;
    public static final int slide = 2131363860;
    public static final int sliding_pane_detail_container = 2131363861;
    public static final int sliding_pane_layout = 2131363862;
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
    /**
     * Three numbers separate snackbar_action (2131363891) from socialContainer (2131363895), but
     * only snackbar_text lies between them.
     */
    public static final int snack_bar;
    public static final int snackbar_action = 2131363891;
    public static final int snackbar_text;
    /**
     * This value starts a run of contiguous ids through software and soundButton. sortView fills
     * 2131363897 between software and soundButton.
     */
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
    /**
     * surfaceView is 2131363962 while suggestionText is 2131363957. The four fields between them
     * share four numbers.
     */
    public static final int surfaceView = 2131363962;
    public static final int surface_view;
    public static final int surveyEdittext;
    public static final int svMain;
    public static final int swMakePrivate;
    public static final int swipLayout;
    public static final int swipe;
    public static final int swipeLayout;
    public static final int swipeRefreshLayout;
    public static final int swipe_container;
    public static final int swipe_layout;
    public static final int swipe_refresh;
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
    /**
     * The tag_ fields from 2131363988 to 2131364001 are consecutive except for 2131363998, which
     * falls to tag_txt. They are used as keys, so each must stay unique among all ids.
     */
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
    public static final int tag_txt;
    /**
     * 2131364000 marks where the values cross a round decimal number. Nothing in the ordering
     * depends on it.
     */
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
    /**
     * text (2131364011) and text2 (2131364013) bracket text1, which takes 2131364012.
     */
    public static final int text = 2131364011;
    public static final int text1;
    public static final int text2 = 2131364013;
    public static final int textSize;
    /**
     * textSpacerNoButtons is 2131364016, so textSize between text2 and this field accounts for two
     * numbers.
     */
    public static final int textSpacerNoButtons = 2131364016;
    public static final int textSpacerNoTitle = 2131364017;
    public static final int textTime;
    public static final int textTimeSelection;
    public static final int text_Caption;
    public static final int text_Date;
    public static final int text_Title;
    public static final int text_comment;
    /**
     * The three text_input icon ids end the class at 2131364028, and they are contiguous with each
     * other.
     */
    public static final int text_input_end_icon = 2131364026;
    public static final int text_input_error_icon = 2131364027;
    public static final int text_input_start_icon = 2131364028;
}
