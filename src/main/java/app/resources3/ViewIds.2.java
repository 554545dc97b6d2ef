package app.resources3;

/*
 * View identifier constants. Constants declared without a literal value are assigned
 * in the class's static initialization.
 */
public final class ViewIds {
    /**
     * Blank final: it must be assigned exactly once during static initialization, and reading it
     * before the class has initialized is not possible from outside the class.
     */
    public static final int etCompany;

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

    public static final int exFiveDayLayout;

    public static final int exFiveDayText;

    public static final int exFiveMonthYearText;

    public static final int exFiveNextMonthImage;

    public static final int exFivePreviousMonthImage;

    public static final int excerptEditText;

    /**
     * The literal values rise in declaration order, mostly one step at a time. For example,
     * exo_ad_overlay is 2131362388 and exo_vr is 2131362436: 49 names for 49 consecutive values.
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

    /**
     * From 2131362437 here to 2131362441 at expanded_menu is a step of 4, and three blank finals
     * sit between them. Any values those three take must stay distinct from every literal in this
     * class.
     */
    public static final int expand_activities_button = 2131362437;

    /**
     * This name and the next differ only in trailing letters. They are separate constants, so
     * referencing the wrong one compiles without error.
     */
    public static final int expand_text_view;

    public static final int expand_text_viewww;

    public static final int expandable_text;

    public static final int expanded_menu = 2131362441;

    public static final int expiryDate;

    public static final int extended_fab;

    /**
     * The step from 2131362444 here to 2131362448 at fade matches the three blank finals declared
     * between them.
     */
    public static final int fabDone = 2131362444;

    public static final int fabEditProfilePic;

    public static final int fabPost;

    public static final int fabSave;

    public static final int fade = 2131362448;

    public static final int fbAction;

    public static final int fbAdd;

    public static final int fbScrollTop;

    public static final int fbSort = 2131362452;

    public static final int featuredDate;

    public static final int featuredImg;

    public static final int fileName;

    /**
     * The literals skip from 2131362456 to 2131362459 with no declaration between, so the values
     * in this class are not a gap-free range. Code must not derive one identifier from another by
     * adding an offset.
     */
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

    /**
     * This is another step of two, from fitStart at 2131362467, with nothing declared between.
     */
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

    public static final int gphMediaView;

    public static final int gphSearchBackButton = 2131362545;

    public static final int gphSelectGifBtn = 2131362546;

    public static final int gphVideoPlayerView = 2131362547;

    public static final int grantBtn;

    /**
     * From guideline at 2131362556 back to group_divider at 2131362552 is a step of 4 across two
     * blank finals, so the values do not map one-to-one onto declared names.
     */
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

    /**
     * Steps of two recur here, from hide_ime_id at 2131362566 and from home at 2131362568, with no
     * field between either pair.
     */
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
     * A trailing digit marks a separate constant with its own value, not an index into ivArrow. No
     * arithmetic links ivArrow1 to ivArrow.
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
     * Two separate constants, each with its own value: ivImageCross and ivImageCross1. Only this
     * one is a literal, so only this one can serve as a switch label.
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

    /**
     * The pair ivwish at 2131362868 and ivwishChild at 2131362869 is consecutive, but code should
     * compare each by name rather than rely on the adjacency.
     */
    public static final int ivwish = 2131362868;

    public static final int ivwishChild = 2131362869;

    public static final int joinLive_divider = 2131362870;

    public static final int jumpToEnd = 2131362871;

    public static final int jumpToStart = 2131362872;

    public static final int labeled = 2131362873;

    public static final int lay = 2131362874;

    /**
     * The pair lay1 and lay2 is mixed: only lay2 is a compile-time constant, so a switch over both
     * cannot be written with case labels.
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

    /**
     * This name differs from layout_divider only by repeated letters and holds a distinct value.
     */
    public static final int layout_dividerrr = 2131362890;

    public static final int layout_layer;

    public static final int layout_like_comments_count;

    public static final int layout_loading;

    public static final int layout_posted_by_user;

    public static final int layout_single_comment = 2131362895;

    public static final int layout_surface_view;

    public static final int left = 2131362897;

    public static final int leftToRight = 2131362898;

    public static final int left_to_right = 2131362899;

    public static final int legacy = 2131362900;

    public static final int legendLayout = 2131362901;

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

    /**
     * This is the highest literal in the class, 2131362924. The literal values span 2131362388 to
     * 2131362924, 537 values, and no two literals in this class are equal.
     */
    public static final int lin_time = 2131362924;
}
