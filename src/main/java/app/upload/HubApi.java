package app.upload;

import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.ChangePasswordRequestModel;
import com.cybenex.app.model.DomainModel;
import com.cybenex.app.model.LegacyAppKeyRequestModel;
import com.cybenex.app.model.RegisterTokenRequestModel;
import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.app.model.UpdateAccessTokenRequestModel;
import com.cybenex.app.model.UpdateAccessTokenResponseModel;
import com.cybenex.appactivitytrackor.models.ActivityTracker;
import com.cybenex.appactivitytrackor.models.NotificationTracker;
import com.cybenex.appactivitytrackor.models.request.ActivityTrackerRequest;
import com.cybenex.appactivitytrackor.models.request.NotificationTrackerRequest;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.Department;
import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.base.model.SocialChannelDataModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.adminOption.SearchString;
import com.cybenex.content.adminOption.UserSegment;
import com.cybenex.content.adminOption.timeZone;
import com.cybenex.content.new_models.Attendee;
import com.cybenex.content.new_models.Campaign;
import com.cybenex.content.new_models.Category;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.content.new_models.RecognitionConfig;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.content.new_models.Request.AcknowledgeRequest;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.Request.ContentPostRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.content.new_models.Request.RsvpRequest;
import com.cybenex.contentdocument.models.ContentDocument;
import com.cybenex.contentdocument.models.DocumentListModel;
import com.cybenex.dashboard.newmodels.ActivityModel;
import com.cybenex.dashboard.newmodels.EncryptionKeyModel;
import com.cybenex.dashboard.newmodels.GlobalSearchRequestModel;
import com.cybenex.dashboard.newmodels.MilestoneRequestModel;
import com.cybenex.dashboard.newmodels.NotificationChatCount;
import com.cybenex.dashboard.newmodels.OrgChartModel;
import com.cybenex.dashboard.newmodels.PollRequest;
import com.cybenex.dashboard.newmodels.PollResponse;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.menumodels.AppMenuBadgeCount;
import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteRequestModel;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteResult;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDetails;
import com.cybenex.display.model.DisplayGroupModel;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.hechat.new_models.ChatMediaData;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.new_models.SendMessageResponse;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.StatusRequestBody;
import com.cybenex.interactions.NewInteraction.models.SubmissionModel;
import com.cybenex.interactions.NewInteraction.models.SurveyResultModel;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionApprovalVO;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionModel;
import com.cybenex.interactions.approvalflow.model.ApprovalModel;
import com.cybenex.interactions.approvalflow.model.ApprovalsCount;
import com.cybenex.ivs.model.LiveStreamViewerCountModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.models.PublicAppStyle;
import com.cybenex.rewards.new_models.ClaimRewardRequest;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.models.EditProfileRequestModel;
import com.cybenex.settings.models.Language;
import com.cybenex.settings.models.NotificationPermissionRequestModel;
import com.cybenex.settings.models.StateModel;
import com.cybenex.settings.models.UserGroupModel;
import com.cybenex.socialfeed.models.SocialChannelJoinModel;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.newmodels.PostFeedRequestModel;
import com.cybenex.socialfeed.newmodels.UrlPreview;
import com.cybenex.users.newmodels.AppUpdateData;
import com.cybenex.users.newmodels.LeadeboardPeroidModel;
import com.cybenex.users.newmodels.LeaderboardActivityModel;
import com.cybenex.users.newmodels.UserLeaderboard;
import com.cybenex.util.Utilities;
import com.cybenex.deeplinking.DeepLinkResponse;

import app.chat.SignedFileInfo;
import app.display.DisplayViewModel;
import app.displayfilter.AuthenticateDialog;
import app.helpers.StatusModel;
import app.media2.MediaItem;
import app.media2.MediaReport;
import cv.b_2;
import displaysetup.CreateDisplayRequest;
import feed.ContentLikeRequest;
import gv.a_2;
import gv.u_2;
import kr.i_2;
import vt.c0_2;
import vt.e0_2;
import vt.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade over the HubEngageApi endpoints. Each call is sent through one of several service
 * proxies, each bound to a different Retrofit client from ApiClient, so the field a method uses
 * decides which base client handles the request. Keep each method on the field it uses now.
 */
public class HubApi {

    public static HubApi instance;
    public HubEngageApi socialService;
    public HubEngageApi contentService;
    public HubEngageApi eventService;
    public HubEngageApi chatService;
    public HubEngageApi trackingService;
    public HubEngageApi accountService;
    public HubEngageApi dashboardService;
    public HubEngageApi preferenceService;

    /**
     * Builds every service proxy from the current ApiClient clients. The assignments run in order,
     * so if one client getter throws, the proxies after it stay null. The exception is only
     * logged, and getInstance still caches the partly built object until reset() is called.
     */
    public HubApi() {
        try {
            contentService = ApiClient.getInstance().getAppRetrofit().b(HubEngageApi.class);
            socialService = ApiClient.getInstance().getAppRetrofitWithFv().b(HubEngageApi.class);
            eventService = ApiClient.getInstance().getRootRetrofit().b(HubEngageApi.class);
            chatService = ApiClient.getInstance().getWebRetrofit().b(HubEngageApi.class);
            accountService = ApiClient.getInstance().getApiRetrofitSecondary().b(HubEngageApi.class);
            // preferenceService and trackingService are two separate proxies created from the same
            // getRootRetrofitAlt() client, so both go to the same base.
            preferenceService = ApiClient.getInstance().getRootRetrofitAlt().b(HubEngageApi.class);
            trackingService = ApiClient.getInstance().getRootRetrofitAlt().b(HubEngageApi.class);
            dashboardService = ApiClient.getInstance().getApiRetrofit().b(HubEngageApi.class);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Lazily creates the shared instance. It is synchronized so concurrent first callers get the
     * same object.
     */
    public static synchronized HubApi getInstance() {
        if (instance == null) {
            instance = new HubApi();
        }
        return instance;
    }

    /**
     * Clears the cached clients before dropping the instance, so the next getInstance() builds
     * proxies from fresh clients rather than the old ones. This method is not synchronized, unlike
     * getInstance().
     */
    public static void reset() {
        ApiClient.clearClients();
        instance = null;
    }

    public i_2<BaseModel<EncryptionKeyModel>> getEncryptionKey(String tenant) {
        return contentService.getEncryptionKey(tenant);
    }

    public i_2<BaseModel<OrgChartModel>> getOrgChart() {
        return contentService.getOrgChart();
    }

    /**
     * The service takes the search text before the page number, so the caller's (pageNumber,
     * search) order is swapped here.
     */
    public i_2<BaseModel<List<UserData>>> fetchUsers(int pageNumber, String search) {
        return contentService.getRecognitionUsers(search, pageNumber);
    }

    public i_2<BaseModel<List<HubDisplaySetting>>> fetchDisplaySettings(DisplayList displayList) {
        return contentService.getDisplaySettings(displayList);
    }

    /**
     * queryMap is a raw HashMap, so its key and value types are not checked here.
     */
    public i_2<BaseModel<List<Content>>> fetchContentList(int pageNumber, int pageSize, HashMap queryMap, String timezone) {
        return contentService.getEvents(pageNumber, pageSize, queryMap, timezone);
    }

    /**
     * The service takes id before queryMap, the reverse of this method's parameters.
     */
    public i_2<BaseModel<ContentDocument>> fetchContentDocument(Map<String, String> queryMap, Integer id) {
        return contentService.getUserDocument(id, queryMap);
    }

    public i_2<BaseModel<List<UserData>>> fetchUserList(Integer id, String query, int pageNumber) {
        return contentService.getReportees(id, query, pageNumber);
    }

    public i_2<BaseModel<UserData>> fetchCurrentUser() {
        return contentService.getEditProfile();
    }

    /**
     * The third argument to updateLegacyToken is always the fixed string "a". Only the request
     * body, app key and refresh token come from the caller.
     */
    public i_2<BaseModel<UpdateAccessTokenResponseModel>> updateAccessToken(@a_2 UpdateAccessTokenRequestModel requestModel, String appKey, String x_refresh_token) {
        return accountService.updateLegacyToken(requestModel, appKey, "a", x_refresh_token);
    }


    /**
     * The bearer token is passed in explicitly instead of being added elsewhere.
     */
    public i_2<BaseModel<Content>> fetchContent(String bearerToken, String barcode) {
        return contentService.getProductByBarcode(bearerToken, barcode);
    }


    public i_2<BaseModel<Object>> registerToken(RegisterTokenRequestModel model) {
        return contentService.registerDevice(model);
    }

    public i_2<BaseModel<List<HEFeaturedItem>>> fetchFeaturedItems(int type, int pageSize, String timezone) {
        return contentService.getFeaturedContent(type, pageSize, timezone);
    }

    /**
     * Reads NewPreferenceHelper.publicAppKey and publicTenant when the call is made, not when the
     * object is built, so they must be set before calling. The call goes to preferenceService.
     */
    public i_2<BaseModel<PublicAppStyle>> fetchPublicAppStyle() {
        return preferenceService.getPublicHub(NewPreferenceHelper.publicAppKey, NewPreferenceHelper.publicTenant);
    }

    public i_2<BaseModel<Object>> unregisterToken(RegisterTokenRequestModel model) {
        return contentService.unregisterDevice(model);
    }

    /**
     * Sends the model to contentService.notifySocketLogout.
     */
    public i_2<BaseModel> saveDisplayList(DisplayListModel displayListModel) {
        return contentService.notifySocketLogout(displayListModel);
    }

    public i_2<BaseModel<List<HEFeaturedItem>>> fetchFeaturedItemsByKey(int limit, String timezone) {
        // The first service argument is always 3. Only limit and timezone come from the caller.
        return contentService.getFeaturedProducts(3, limit, timezone);
    }

    public i_2<BaseModel<AppTermsOfService>> fetchTermsOfService() {
        // Uses the same public app key and tenant as fetchPublicAppStyle, read at call time.
        return preferenceService.getPubTermsOfService(NewPreferenceHelper.publicAppKey, NewPreferenceHelper.publicTenant);
    }


    /**
     * Sends no body. Every argument comes from RequestHeaders at call time: bearer token,
     * language, device id, device type and tenant, so these must be set before calling. The call
     * goes to accountService.logout.
     */
    public i_2<BaseModel> registerDevice() {
        return accountService.logout(RequestHeaders.getBearerToken(), RequestHeaders.getLanguage(), RequestHeaders.getDeviceId(), RequestHeaders.getDeviceType(), RequestHeaders.getTenant());
    }

    /**
     * Sends the MediaReport to contentService.getMediaSignedUrl and returns MediaItem entries.
     */
    public i_2<BaseModel<List<MediaItem>>> fetchSurveyList(MediaReport mediaReport) {
        return contentService.getMediaSignedUrl(mediaReport);
    }


    public i_2<BaseModel<List<HEFeaturedItem>>> fetchFeaturedList(int limit) {
        // The first service argument is always 7. Only limit varies.
        return contentService.getFeaturedRecognitions(7, limit);
    }

    public i_2<BaseModel<RecognitionTemplate>> fetchRecognitionTemplate(int templateId) {
        return contentService.getRecognitionTemplate(templateId);
    }

    /**
     * Arguments are passed to getChatList as (keyWord, pageNumber), the reverse of this method's
     * parameter order.
     */
    public i_2<BaseModel<List<UserData>>> fetchUsersByName(int pageNumber, String keyWord) {
        return contentService.getChatList(keyWord, pageNumber);
    }

    /**
     * Sends the model to contentService.notifyDisplayRelogin.
     */
    public i_2<BaseModel> updateDisplayList(DisplayListModel displayListModel) {
        return contentService.notifyDisplayRelogin(displayListModel);
    }

    /**
     * limit is an Integer and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<ArrayList<HEFeaturedItem>>> fetchFeaturedArray(Integer limit) {
        return contentService.getFeedFeaturedRecognitions(limit);
    }

    public i_2<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplates(int templateId) {
        // The second service argument is always 13. Keep it the same in all three recognition-type
        // lookups below.
        return contentService.getRecognitionTypes(templateId, 13);
    }

    /**
     * Passed as (keyWord, pageNumber), the reverse of this method's parameter order.
     */
    public i_2<BaseModel<List<Department>>> fetchDepartments(int pageNumber, String keyWord) {
        return contentService.getDepartmentsSearch(keyWord, pageNumber);
    }

    /**
     * Fetches the given URL through socialService, the proxy built on getAppRetrofitWithFv(). It
     * returns b_2<Void> rather than the i_2 wrapper the other calls return.
     */
    public b_2<Void> unsubscribeChannel(String eventUrl) {
        return socialService.fetchUrl(eventUrl);
    }

    public i_2<BaseModel<SocialFeedDataModel>> bookmarkFeedItem(int feedId, BookmarkRequest bookmarkRequest) {
        return contentService.bookmarkContent(feedId, bookmarkRequest);
    }

    /**
     * subCategoryId is an Integer and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplatesById(int categoryId, Integer subCategoryId) {
        // Uses the same fixed 13 as fetchRecognitionTemplates, placed between categoryId and
        // subCategoryId.
        return contentService.getRecognitionTypesFiltered(categoryId, 13, subCategoryId);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> searchUnifiedFeed(GlobalSearchRequestModel globalSearchRequestModel) {
        return contentService.globalSearch(globalSearchRequestModel);
    }

    /**
     * Exposes the proxy bound to getApiRetrofit(). It is null if the constructor failed before
     * assigning it.
     */
    public HubEngageApi getDashboardService() {
        return dashboardService;
    }

    /**
     * Sends the like request to likeContent for the given social item.
     */
    public i_2<BaseModel<SocialFeedDataModel>> fetchFeed(int socialItemId, ContentLikeRequest contentLikeRequest) {
        return contentService.likeContent(socialItemId, contentLikeRequest);
    }

    /**
     * A null map is replaced with an empty HashMap, so the service always gets a non-null query
     * map. An empty map adds no query parameters.
     */
    public i_2<BaseModel<Reward>> fetchReward(String bearer, Map<String, String> shopQueryMap) {
        if (shopQueryMap == null) {
            shopQueryMap = new HashMap<>();
        }

        return contentService.getReward(bearer, shopQueryMap);
    }

    public i_2<BaseModel<List<Location>>> fetchLocations(int pageNumber, String keyword, Map<String, String> departmentQueryMap) {
        return contentService.getLocationsSearch(keyword, pageNumber, departmentQueryMap);
    }

    public i_2<BaseModel<UserData>> fetchCurrentUserInfo() {
        return contentService.getUserAddresses();
    }

    public i_2<BaseModel<Translation>> fetchTranslation(int feedId, Map<String, String> stringObjectMap) {
        return contentService.translatePost(feedId, stringObjectMap);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeed(int contentTypeCode) {
        return contentService.getScheduledPosts(contentTypeCode);
    }

    public i_2<BaseModel<List<Content>>> fetchContentPage(int pageNumber, int productCategoryId, String userTimeZone, int startIndex, int lengthOfList, int subcategoryId) {
        return contentService.searchProducts(pageNumber, productCategoryId, userTimeZone, startIndex, lengthOfList, subcategoryId);
    }

    /**
     * A null queryMap becomes an empty map before the call, so the service never receives null.
     */
    public i_2<BaseModel<UserData>> fetchUserByKey(String bearer, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getUser(bearer, queryMap);
    }

    public i_2<BaseModel<ArrayList<ActivityModel>>> fetchActivityList() {
        return contentService.getUserActivity();
    }

    public i_2<BaseModel<UserLeaderboard>> fetchUserLeaderboard(int leaderboardId, int pageNumber) {
        return contentService.getLeaderboardEntries(leaderboardId, pageNumber);
    }

    public i_2<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplateList(int categoryId, String prefix) {
        // Uses the same fixed 13 as the other recognition-type calls, here followed by the search
        // prefix.
        return contentService.getRecognitionTypesSearch(categoryId, 13, prefix);
    }

    public i_2<BaseModel<List<UserSegment>>> fetchUserSegments(@u_2 HashMap<String, Object> stringObjectHashMap) {
        return contentService.getUserSegments(stringObjectHashMap);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedByFilter(Map<String, Object> stringObjectMap) {
        return contentService.getBookmarks(stringObjectMap);
    }

    public i_2<BaseModel<ArrayList<SocialChannelModel>>> fetchSocialChannels(HashMap<String, Object> socialChannelQueryMap) {
        return contentService.getSocialChannels(socialChannelQueryMap);
    }

    public i_2<BaseModel<UserData>> fetchUserByName(String userFullName) {
        return contentService.getUserByLang(userFullName);
    }

    public i_2<BaseModel<Comment>> likeComment(int socialItemId, int commentId, LikeRequest likeRequest) {
        return contentService.likeComment(socialItemId, commentId, likeRequest);
    }

    public i_2<BaseModel<AppPermissions>> fetchAppPermissions() {
        return contentService.getAppPermissions();
    }


    /**
     * Calls getMenu with the social item id.
     */
    public i_2<BaseModel<SocialChannelDataModel>> fetchSocialChannelData(int socialItemId) {
        return contentService.getMenu(socialItemId);
    }

    public i_2<BaseModel<SocialChannelModel>> fetchSocialChannel(String eventUrl) {
        return contentService.getSocialChannel(eventUrl);
    }

    public i_2<BaseModel<AppReferral>> fetchAppReferral() {
        return contentService.getAppReferral();
    }


    public i_2<BaseModel<List<StateModel>>> fetchStates(String countryCode) {
        return contentService.getStates(countryCode);
    }

    public i_2<BaseModel<SocialChannelModel>> joinSocialChannel(int contentId, SocialChannelJoinModel socialChannelJoinModel) {
        return contentService.joinSocialChannel(contentId, socialChannelJoinModel);
    }

    /**
     * Goes to chatService. The result is a SendMessageResponse that is not wrapped in BaseModel,
     * unlike most methods here.
     */
    public i_2<SendMessageResponse> sendChatMessage(MessageHistory messageHistory) {
        return chatService.sendMessage(messageHistory);
    }


    public i_2<BaseModel<AppStyle>> fetchAppStyle() {
        return contentService.getAppStyle();
    }


    public i_2<BaseModel<InteractionDetailsModel>> fetchInteractionDetails(int id) {
        return contentService.getFormSummary(id);
    }

    public i_2<BaseModel<SocialChannelModel>> leaveSocialChannel(int contentId, SocialChannelJoinModel leaveSocialChannel) {
        return contentService.leaveSocialChannel(contentId, leaveSocialChannel);
    }

    public i_2<BaseModel<List<DisplayListModel>>> fetchDisplayLists(DisplayViewModel.DisplayStatusRequest displayStatusRequest) {
        return contentService.getDisplayLists(displayStatusRequest);
    }

    public i_2<BaseModel<AppTermsOfService>> fetchAppTermsOfService() {
        return contentService.getTerms();
    }

    public i_2<BaseModel<List<SubmissionModel>>> fetchSubmissions(int featuredItemId, Map<String, String> queryMap) {
        return contentService.getFormSubmissions(featuredItemId, queryMap);
    }

    /**
     * Calls deleteSocialPost with the content id.
     */
    public i_2<BaseModel<SocialFeedDataModel>> fetchSocialFeed(int contentId) {
        return contentService.deleteSocialPost(contentId);
    }

    public i_2<BaseModel<AppUpdateData>> fetchAppUpdate(String tenantId) {
        return contentService.getAppUpdate(tenantId);
    }


    public i_2<BaseModel<List<Content>>> fetchContentListByFlag(boolean flag) {
        return contentService.getWishMilestones(flag);
    }

    /**
     * A null queryMap is replaced with an empty one, so the post is requested with no extra
     * parameters.
     */
    public i_2<BaseModel<SocialFeedDataModel>> fetchSocialFeedByQuery(String contentId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getSocialPost(contentId, queryMap);
    }

    public i_2<BaseModel<ApprovalsCount>> fetchApprovalsCount() {
        return contentService.getApprovalsCount();
    }


    /**
     * The link preview is fetched through chatService, not contentService.
     */
    public i_2<BaseModel<UrlPreview>> fetchUrlPreview(String urlPath) {
        return chatService.getLinkPreview(urlPath);
    }

    public i_2<BaseModel<SocialFeedDataModel>> flagFeedItem(int contentId, FlagRequest flagRequestModel) {
        return contentService.flagContent(contentId, flagRequestModel);
    }

    /**
     * id is an Integer and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<List<ApprovalModel>>> fetchApprovals(int contentTypeCode, String category, int pageNumber, Integer id) {
        return contentService.getApprovals(contentTypeCode, category, pageNumber, id);
    }


    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedPage(int page, int limit, int userId) {
        return contentService.getUserPosts(page, limit, userId);
    }

    public i_2<BaseModel<List<SocialFeedDataModel>>> fetchSocialFeeds(Map<String, String> queryMap) {
        return contentService.getSocialPosts(queryMap);
    }

    /**
     * isCategorized is a Boolean and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<List<Category>>> fetchCategories(int appItemId, Boolean isCategorized) {
        return contentService.getContentCategories(appItemId, isCategorized);
    }

    public i_2<BaseModel<ArrayList<UserGroupModel>>> fetchUserGroups(@u_2 HashMap<String, Object> userGroupsQuery) {
        return contentService.getUserGroups(userGroupsQuery);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedForMap(Map<String, String> metaQueryMap) {
        return contentService.getSocialFeed(metaQueryMap);
    }

    /**
     * Goes to chatService. pageNumber and pageSize are passed in that order, after roomId and
     * userId.
     */
    public i_2<BaseModel<List<ChatMediaData>>> fetchChatMedia(String roomId, String userId, int pageNumber, int pageSize) {
        return chatService.getChatMedia(roomId, userId, pageNumber, pageSize);
    }

    /**
     * reward == -1 works as a selector. Any other value calls getFormLeaderboard(reward,
     * milestoneId) and ignores appItemId. Exactly -1 calls getLeaderboardById(appItemId,
     * milestoneId). milestoneId is passed through on both paths.
     */
    public i_2<BaseModel<UserLeaderboard>> fetchUserLeaderboardByPeriod(int reward, int appItemId, int milestoneId) {
        if (reward != -1) {
            return contentService.getFormLeaderboard(reward, milestoneId);
        } else {
            return contentService.getLeaderboardById(appItemId, milestoneId);
        }
    }

    public i_2<BaseModel<SocialFeedDataModel>> likeFeedItem(int socialItemId, LikeRequest likeRequest) {
        return contentService.likeContentPost(socialItemId, likeRequest);
    }

    public i_2<BaseModel<ArrayList<Reward>>> fetchRewards(int id) {
        return contentService.getRewards(id);
    }

    public i_2<BaseModel<List<SubmissionModel>>> fetchSurveySubmissions(int pageNumber, int pageSize, Map<String, String> queryMap) {
        return contentService.getFormSubmissionsByUser(pageNumber, pageSize, queryMap);
    }

    public i_2<BaseModel<List<UserData>>> fetchUsersByKey(String keyword, int pageNumber) {
        return contentService.getSocialPostsUser(keyword, pageNumber);
    }

    public i_2<BaseModel<RewardClaim>> fetchRewardClaim(int id) {
        return contentService.getRewardClaim(id);
    }

    /**
     * Calls bookmarkForm with the id and the BookmarkRequest.
     */
    public i_2<BaseModel<InteractionDetailsModel>> fetchInteractionBookmark(int id, BookmarkRequest bookmarkRequest) {
        return contentService.bookmarkForm(id, bookmarkRequest);
    }

    public i_2<BaseModel<SurveyResultModel>> submitSurvey(int id, SurveySubmissionModel surveySubmissionModel, HashMap<String, Integer> queryMap) {
        return contentService.submitSurvey(id, surveySubmissionModel, queryMap);
    }

    public i_2<BaseModel<ArrayList<RewardClaim>>> fetchRewardClaims(int userId) {
        return contentService.getRewardClaims(userId);
    }

    public i_2<BaseModel<ArrayList<InteractionDetailsModel>>> fetchInteractions(Map<String, String> queryMap) {
        return contentService.getSubmissions(queryMap);
    }

    /**
     * Calls requestJoinChannel with the int and the StatusModel body.
     */
    public i_2<BaseModel<SocialChannelModel>> fetchSocialChannelByType(int reward, StatusModel statusModel) {
        return contentService.requestJoinChannel(reward, statusModel);
    }

    public i_2<BaseModel<Comment>> fetchComment(int id, int socialFeedId) {
        return contentService.getCommentReplies(id, socialFeedId);
    }

    public i_2<BaseModel<DeepLinkResponse>> fetchDeepLink(String contentType, int id) {
        return contentService.getLegacyContent(contentType, id);
    }

    public i_2<BaseModel<InteractionDetailsModel>> fetchInteraction(int featuredItemId, HashMap<String, Integer> queryMap) {
        return contentService.getFormDetails(featuredItemId, queryMap);
    }

    public i_2<BaseModel<List<Comment>>> fetchComments(int socialItemId, int pageNumber) {
        return contentService.getComments(socialItemId, pageNumber);
    }

    public i_2<BaseModel<List<UserData>>> fetchUsersLeaderboard(int socialItemId, int pageNumber) {
        return contentService.getUsersLeaderboard(socialItemId, pageNumber);
    }

    /**
     * A null queryMap is replaced with an empty map before calling getForm.
     */
    public i_2<BaseModel<InteractionDetailsModel>> fetchInteractionByKey(String featuredItemId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getForm(featuredItemId, queryMap);
    }

    public i_2<BaseModel<ArrayList<Content>>> fetchContentArray(boolean type, @u_2 HashMap<String, String> filterParameter) {
        return contentService.getStreamingEvents(type, filterParameter);
    }

    public i_2<BaseModel<List<Attendee>>> fetchAttendees(int pageSize, int pageNumber, int id) {
        return contentService.getEventRsvps(pageSize, pageNumber, id);
    }

    public i_2<BaseModel<List<UserData>>> fetchUsersPage(int pageSize, int pageNumber, int socialItemId) {
        return contentService.getCommentLikers(pageSize, pageNumber, socialItemId);
    }

    public i_2<BaseModel<InteractionDetailsModel>> fetchInteractionDetail(int featuredItemId, int version) {
        return contentService.getSurveyForm(featuredItemId, version);
    }

    public i_2<BaseModel<LiveStreamViewerCountModel>> fetchLiveStreamViewers(int id) {
        return contentService.getStreamViewerCount(id);
    }

    public i_2<BaseModel<List<CountryCode>>> fetchCountryCodes(String tenant) {
        return contentService.getCountries(tenant);
    }

    public i_2<BaseModel<AppMenu>> fetchAppMenu(String menuId) {
        return contentService.getMenuDetails(menuId);
    }

    public i_2<BaseModel<List<UserData>>> fetchUsersByGroup(String featuredItemId, int questionId) {
        return contentService.getFormUsers(featuredItemId, questionId);
    }

    /**
     * Calls joinEvent with contentId and the rsvp flag.
     */
    public i_2<BaseModel<Content>> fetchContentById(int contentId, boolean rsvp) {
        return contentService.joinEvent(contentId, rsvp);
    }

    public i_2<BaseModel<DocumentListModel>> fetchDocumentList(String departmentId) {
        return contentService.getDocument(departmentId);
    }

    /**
     * queryMap is a raw Map, so its types are not checked.
     */
    public i_2<BaseModel<Content>> fetchContentByMap(String eventId, Map queryMap) {
        return contentService.getMilestone(eventId, queryMap);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedItems(Map<String, Object> queryMap) {
        return contentService.getContentFeed(queryMap);
    }

    public i_2<BaseModel<Comment>> postComment(int contentId, CommentRequest commentRequest) {
        return contentService.commentContent(contentId, commentRequest);
    }

    /**
     * userId goes first to getFolderByUuid, before queryMap.
     */
    public i_2<BaseModel<ContentDocument>> fetchContentDocuments(HashMap<String, String> queryMap, String userId) {
        return contentService.getFolderByUuid(userId, queryMap);
    }

    /**
     * userId is an Integer and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<ArrayList<MilestoneData>>> fetchMilestones(int id, Integer userId) {
        return contentService.getMilestoneFeed(id, userId);
    }

    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedSummary(Map<String, Object> params) {
        return contentService.getUnifiedFeed(params);
    }

    public i_2<BaseModel<CommentReplies>> replyToComment(int contentId, int socialFeedId, CommentRequest commentRequest) {
        return contentService.replyToComment(contentId, socialFeedId, commentRequest);
    }

    public i_2<BaseModel<List<Department>>> fetchDepartmentsById(int postId) {
        return contentService.getDepartments(postId);
    }

    public i_2<BaseModel<List<Content>>> fetchMilestoneContent(@a_2 MilestoneRequestModel milestoneRequestModel) {
        return contentService.searchMilestones(milestoneRequestModel);
    }

    public i_2<BaseModel<ArrayList<MilestoneData>>> fetchMilestoneData(int postId) {
        return contentService.getMilestoneCount(postId);
    }

    public i_2<BaseModel<List<Content>>> fetchContentRelated(int eventId) {
        return contentService.getAnniversaryMilestones(eventId);
    }


    public i_2<BaseModel<List<Location>>> fetchLocationsByMap(Map<String, Object> queryMap) {
        return contentService.getDisplayLocations(queryMap);
    }

    public i_2<BaseModel<List<Campaign>>> fetchCampaigns(int reward, int eventId) {
        return contentService.getCampaignMilestones(reward, eventId);
    }

    public i_2<BaseModel<Comment>> updateComment(int contentId, int socialFeedId, CommentRequest commentRequest) {
        return contentService.updateComment(contentId, socialFeedId, commentRequest);
    }

    public i_2<BaseModel<SurveySubmissionApprovalVO>> updateSurveyStatus(int pageNumber, int pageSize, StatusRequestBody statusRequestBody) {
        return contentService.updateSurveyApproval(pageNumber, pageSize, statusRequestBody);
    }

    /**
     * postId == -1 picks getFolder(contentTypeCode, queryMap). Any other value picks
     * getUserDocument(postId, queryMap) and ignores contentTypeCode. postId is an Integer compared
     * with an int, so it is unboxed, and a null postId throws NullPointerException.
     */
    public i_2<BaseModel<ContentDocument>> fetchContentDocumentsByIndex(Map<String, String> queryMap, int contentTypeCode, Integer postId) {
        if (postId != -1)
            return contentService.getUserDocument(postId, queryMap);
        else
            return contentService.getFolder(contentTypeCode, queryMap);
    }

    public i_2<BaseModel<PollResponse>> submitPoll(PollRequest pollResponse) {
        return contentService.votePoll(pollResponse);
    }

    /**
     * Calls updateCommentReply with all three ids and the body, in the same order.
     */
    public i_2<BaseModel<CommentReplies>> replyToNestedComment(int contentId, int socialFeedId, int commentId, CommentRequest commentRequest) {
        return contentService.updateCommentReply(contentId, socialFeedId, commentId, commentRequest);
    }

    public i_2<BaseModel<List<Content>>> fetchContentByIds(@u_2 HashMap<String, Integer> queryMapId) {
        return contentService.getMilestoneList(queryMapId);
    }

    /**
     * Resolved through accountService, the proxy on getApiRetrofitSecondary().
     */
    public i_2<BaseModel<DomainModel>> fetchDomain(String appKey) {
        return accountService.getDomain(appKey);

    }

    public i_2<BaseModel<AppTermsOfService>> fetchTermsOfServiceById(int pageNumber) {
        return contentService.getTermsOfService(pageNumber);
    }

    /**
     * Also goes to accountService, with the whole request model as the body.
     */
    public i_2<BaseModel<DomainModel>> fetchLegacyDomain(LegacyAppKeyRequestModel legacyAppKeyRequestModel) {
        return accountService.updateLegacyAppKey(legacyAppKeyRequestModel);
    }

    /**
     * The service takes id before queryMap, the reverse of this method's last two parameters.
     */
    public i_2<BaseModel<NotificationDetails>> fetchNotificationDetails(String tenant, Map<String, String> queryMap, int id) {
        return contentService.getCampaign(tenant, id, queryMap);
    }

    public i_2<BaseModel<ArrayList<AppMenu>>> fetchAppMenus() {
        return contentService.getMenus();
    }

    public i_2<BaseModel<List<ActivityTracker>>> trackActivities(ArrayList<ActivityTrackerRequest> activityTrackerRequests) {
        return contentService.logUserActivity(activityTrackerRequests);
    }

    public i_2<BaseModel<UserData>> updateProfile(EditProfileRequestModel profileRequestModel) {
        return contentService.updateProfile(profileRequestModel);
    }

    public i_2<BaseModel> changePassword(ChangePasswordRequestModel profileRequestModel) {
        return contentService.changePassword(profileRequestModel);
    }

    /**
     * filterParameter is a raw HashMap. status, startDate and lastDate are passed in the same
     * order.
     */
    public i_2<BaseModel<List<Content>>> fetchContentByFlags(boolean status, String startDate, String lastDate, HashMap filterParameter) {
        return contentService.getCalendarEvents(status, startDate, lastDate, filterParameter);
    }

    public i_2<BaseModel<Reward>> claimReward(ClaimRewardRequest claimRewardRequest) {
        return contentService.claimReward(claimRewardRequest);
    }

    /**
     * socialPostId is an Integer and may be null. It is passed through unchanged.
     */
    public i_2<BaseModel<SocialFeedDataModel>> postFeed(Integer socialPostId, PostFeedRequestModel postFeedRequestModel) {
        return contentService.updateSocialPost(socialPostId, postFeedRequestModel);
    }

    /**
     * Passed to getChatUsers as (fullName, pageNumber), the reverse of this method's parameter
     * order.
     */
    public i_2<BaseModel<List<UserData>>> fetchUsersByField(int pageNumber, String fullName) {
        return contentService.getChatUsers(fullName, pageNumber);
    }

    public i_2<BaseModel<ArrayList<HEFeaturedItem>>> fetchFeaturedByMap(Map<String, Object> queryMapId) {
        return contentService.getFeaturedAppContent(queryMapId);
    }

    public i_2<BaseModel<Content>> postContent(ContentPostRequest contentPostRequest) {
        return contentService.createContent(contentPostRequest);
    }

    /**
     * Calls updateTimezone with the given timeZone value as the body.
     */
    public i_2<BaseModel<UserData>> fetchUserByTimeZone(timeZone timeZone) {
        return contentService.updateTimezone(timeZone);
    }

    public i_2<BaseModel<Comment>> flagComment(int socialItemId, FlagRequest flagRequest) {
        return contentService.flagComment(socialItemId, flagRequest);

    }

    /**
     * The int named queryMap is passed as the second argument to getFormApprovalSubmission.
     */
    public i_2<BaseModel<InteractionDetailsModel>> fetchInteractionsPaged(int featuredItemId, int queryMap) {
        return contentService.getFormApprovalSubmission(featuredItemId, queryMap);
    }

    public i_2<BaseModel<List<NotificationTracker>>> trackNotifications(ArrayList<NotificationTrackerRequest> notificationTrackerRequest) {
        return contentService.markNotificationsViewed(notificationTrackerRequest);
    }

    /**
     * Sent through eventService, the proxy on the root Retrofit client. The request body and the
     * extra map are passed through unchanged.
     */
    public b_2<e0_2> fetchSocialChannelEvents(String hubSuffixUrl, c0_2 request, Map<String, String> batchNewRequest) {
        return eventService.uploadFile(hubSuffixUrl, request, batchNewRequest);
    }

    public i_2<BaseModel<Translation>> fetchTranslationFor(int contentId, int commentId, Map<String, String> stringObjectMap) {
        return contentService.translateComment(contentId, commentId, stringObjectMap);

    }

    /**
     * Always calls getFolder with contentTypeCode and queryMap. Unlike
     * fetchContentDocumentsByIndex, this method never branches on postId.
     */
    public i_2<BaseModel<ContentDocument>> fetchDocumentsByFilter(Map<String, String> queryMap, int contentTypeCode, Integer postId) {
        return contentService.getFolder(contentTypeCode, queryMap);
    }

    public i_2<BaseModel<NotificationPermissionRequestModel>> updateNotificationPermission(NotificationPermissionRequestModel notificationPermissionRequestModel) {
        return contentService.updateNotificationPermission(notificationPermissionRequestModel);
    }

    /**
     * Multipart parts go to chatService.uploadImages unchanged. An empty list is passed through as
     * is.
     */
    public b_2<e0_2> registerFeedEvents(List<y_2.c_2> postFeedRequestModel) {
        return chatService.uploadImages(postFeedRequestModel);
    }

    public i_2<BaseModel<Content>> acknowledgeContent(int postId, AcknowledgeRequest acknowledgeRequest) {
        return contentService.acknowledgeContent(postId, acknowledgeRequest);

    }

    public i_2<BaseModel<AppHub>> fetchAppHub(String appKey) {
        return contentService.getHub(appKey);
    }

    public i_2<BaseModel<Content>> updateContent(ContentPostRequest contentPostRequest) {
        // Calls createRecognition with the ContentPostRequest.
        return contentService.createRecognition(contentPostRequest);
    }

    /**
     * Same as registerFeedEvents, but it goes to uploadAttachment and also sends the type string.
     */
    public b_2<e0_2> registerEvents(List<y_2.c_2> contentPostRequest, String type) {
        return chatService.uploadAttachment(contentPostRequest, type);
    }

    public i_2<BaseModel<Content>> bookmarkContent(int postId, BookmarkRequest bookmarkRequest) {
        return contentService.updateBookmark(postId, bookmarkRequest);
    }

    public i_2<BaseModel<List<Language>>> fetchLanguages() {
        return contentService.getHubLanguages();
    }

    /**
     * Goes to preferenceService.submitSupportRequest with the model as the body.
     */
    public i_2<BaseModel> requestKey(RequestKeyModel requestKeyModel) {
        return preferenceService.submitSupportRequest(requestKeyModel);
    }

    public i_2<BaseModel<UserData>> flagUser(int postId, FlagRequest flagRequest) {
        return contentService.flagContentForUser(postId, flagRequest);

    }

    /**
     * A null queryMap becomes an empty HashMap, so getContent always receives a map.
     */
    public i_2<BaseModel<Content>> fetchContentByQuery(String mediaId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getContent(mediaId, queryMap);
    }

    public i_2<BaseModel<LeaderboardActivityModel>> fetchLeaderboardActivity(int leaderboardId) {
        return contentService.getLeaderboardActivities(leaderboardId);
    }

    public i_2<BaseModel<SocialFeedDataModel>> createFeedPost(PostFeedRequestModel postFeedRequestModel) {
        return contentService.createSocialPost(postFeedRequestModel);
    }

    /**
     * The service order differs from this method's: sign comes first, then pageSize, then the
     * remaining filters in the order given.
     */
    public i_2<BaseModel<List<UserData>>> fetchUsersFiltered(int pageSize, String sign, String jobTitle, String location, String remark, String id, String query) {
        return contentService.searchUsers(sign, pageSize, jobTitle, location, remark, id, query);
    }

    public i_2<BaseModel<ExternalShare>> fetchExternalShare(int contentId) {
        return contentService.shareContent(contentId);
    }

    public i_2<BaseModel<LeadeboardPeroidModel>> fetchLeaderboardPeriods(int reward, int milestoneId) {
        return contentService.getLeaderboardList(reward, milestoneId);
    }

    /**
     * A null queryMap becomes an empty map before calling getProduct.
     */
    public i_2<BaseModel<Content>> fetchContentByFilter(String contentId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getProduct(contentId, queryMap);
    }

    /**
     * Calls updateRecognition. The int named queryMap is passed as the second argument.
     */
    public i_2<BaseModel<Content>> fetchContentByKey(String eventVersion, int queryMap) {
        return contentService.updateRecognition(eventVersion, queryMap);
    }

    public i_2<BaseModel<Content>> flagContent(int socialItemId, FlagRequest flagRequest) {
        return contentService.flagContentItem(socialItemId, flagRequest);
    }

    public i_2<BaseModel<UserLeaderboard>> fetchUserLeaderboardRank(int leaderboardId, int pageNumber, int length) {
        return contentService.getLeaderboardCycle(leaderboardId, pageNumber, length);
    }

    public i_2<BaseModel<List<Content>>> fetchContentListByType(int pageNumber, int pageSize, @u_2 HashMap<String, String> filterParameter, String userTimeZone) {
        // A fixed 3 is inserted as the second service argument, between pageNumber and pageSize.
        // Callers cannot choose that value.
        return contentService.getProducts(pageNumber, 3, pageSize, filterParameter, userTimeZone);

    }

    /**
     * Calls updateAdminContentStatus with id and version.
     */
    public i_2<BaseModel<Content>> fetchContentRange(int id, int version) {
        return contentService.updateAdminContentStatus(id, version);
    }

    /**
     * Calls unlikeContent with featuredItemId and the LikeRequest.
     */
    public i_2<BaseModel<Content>> likeContent(int featuredItemId, LikeRequest likeRequest) {
        return contentService.unlikeContent(featuredItemId, likeRequest);
    }

    public i_2<BaseModel<ArrayList<LeaderboardModel>>> fetchLeaderboards() {
        return contentService.getLeaderboards();
    }

    public i_2<BaseModel<Content>> fetchContentPreferences(String eventContentId) {
        // Only the public app key is sent with the content id. The public tenant is not passed.
        return preferenceService.getPublicPost(eventContentId, NewPreferenceHelper.publicAppKey);

    }

    /**
     * Calls likeCommentReply with id, socialFeedId and the LikeRequest.
     */
    public i_2<BaseModel<CommentReplies>> fetchCommentReplies(int id, int socialFeedId, LikeRequest likeRequest) {
        return contentService.likeCommentReply(id, socialFeedId, likeRequest);
    }

    /**
     * appItemId is placed between pageSize and queryMap. queryMap is a raw HashMap.
     */
    public i_2<BaseModel<List<Content>>> fetchContentsPaged(int pageNumber, int pageSize, int appItemId, HashMap queryMap, String timezone) {
        return contentService.getContentList(pageNumber, pageSize, appItemId, queryMap, timezone);

    }

    public i_2<BaseModel<Location>> fetchLocation(int contentId) {
        return contentService.getLocation(contentId);
    }

    public i_2<BaseModel<List<Content>>> fetchContentListById(int eventId) {
        // Sends eventId with both the public app key and the public tenant, read at call time.
        return preferenceService.getPublicPosts(
                eventId,
                NewPreferenceHelper.publicAppKey,
                NewPreferenceHelper.publicTenant);

    }

    public i_2<BaseModel<DisplayListModel>> fetchDisplayListModel(CreateDisplayRequest displayRequestModel) {
        return contentService.createDisplay(displayRequestModel);
    }

    public i_2<BaseModel<Attendee>> rsvpAttendee(int contentId, RsvpRequest overrideRsvpData) {
        return contentService.rsvpEvent(contentId, overrideRsvpData);
    }

    public i_2<BaseModel<List<Location>>> fetchLocationsByIdMap(int departmentId, Map<String, String> queryMap) {
        return contentService.getLocations(departmentId, queryMap);
    }

    /**
     * Calls updateContent with milestoneId and version.
     */
    public i_2<BaseModel<Content>> fetchContentForIds(int milestoneId, int version) {
        return contentService.updateContent(milestoneId, version);
    }

    public i_2<BaseModel<DisplayListModel>> fetchDisplayListByType(int postId, AuthenticateDialog.AuthRequest postRequestModel) {
        return contentService.requestDisplayToken(postId, postRequestModel);
    }

    public i_2<BaseModel<Content>> fetchContentByName(String jobTitleId) {
        return contentService.getRecognitionApproval(jobTitleId);
    }

    public i_2<BaseModel<ArrayList<AppMenuBadgeCount>>> fetchBadgeCounts() {
        return contentService.getBadgeCounts();
    }

    public i_2<BaseModel<RecognitionConfig>> fetchRecognitionConfig() {
        return contentService.getRecognitionConfig();
    }

    /**
     * The signed URLs come from chatService. fetchSurveyList sends the same MediaReport type to
     * contentService instead.
     */
    public i_2<BaseModel<List<SignedFileInfo>>> fetchMessageTypes(MediaReport mediaReport) {
        return chatService.getSignedUrls(mediaReport);
    }

    /**
     * Calls deleteComment with only socialFeedId.
     */
    public i_2<BaseModel<DeletedComment>> fetchDeletedComment(int socialFeedId) {
        return contentService.deleteComment(socialFeedId);
    }

    public i_2<BaseModel<NotificationChatCount>> fetchNotificationChatCount() {
        return contentService.getNotificationCount();
    }

    /**
     * A null queryMap becomes an empty map before calling getRecognition.
     */
    public i_2<BaseModel<Content>> fetchContentByTerm(String jobTitleId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getRecognition(jobTitleId, queryMap);
    }

    public i_2<BaseModel<Content>> fetchContentPreferenceFor(String campaignContentId) {
        // Sent through contentService, not preferenceService, but it still attaches
        // NewPreferenceHelper.publicAppKey as the second argument.
        return contentService.getAdminApproval(campaignContentId, NewPreferenceHelper.publicAppKey);

    }

    /**
     * Calls deleteCommentReply with contentId and commentId.
     */
    public i_2<BaseModel<DeletedComment>> fetchDeletedCommentById(int contentId, int commentId) {
        return contentService.deleteCommentReply(contentId, commentId);
    }

    /**
     * The int named queryMap is passed as the second argument to getNotificationFeed.
     */
    public i_2<BaseModel<NotificationDetails>> fetchNotificationDetailsPaged(int contentId, int queryMap) {
        return contentService.getNotificationFeed(contentId, queryMap);
    }

    public i_2<BaseModel<List<Content>>> fetchContentByTypeMap(int version, int id, @u_2 HashMap<String, String> queryMap) {
        // A fixed 7 is inserted as the second service argument, between version and id.
        return contentService.getRecognitions(version, 7, id, queryMap);
    }

    public i_2<BaseModel<List<DisplayGroupModel>>> fetchDisplayGroups(SearchString s, HashMap<String, Object> queryMap) {
        return contentService.getDisplayGroups(s, queryMap);
    }

    public i_2<BaseModel<NotificationDeleteResult>> deleteNotifications(NotificationDeleteRequestModel notificationDeleteRequestModel) {
        return contentService.deleteAllNotifications(notificationDeleteRequestModel);
    }

    public i_2<BaseModel<NotificationPermissionRequestModel>> fetchNotificationPermission() {
        return contentService.getNotificationPermission();
    }

    /**
     * contentTypeCode is the last parameter here but goes first to getUserRecognitions.
     */
    public i_2<BaseModel<List<Content>>> fetchContentsByTypes(int pageNumber, int pageSize, @u_2 HashMap<String, String> queryMap, String userTimeZone, String contentTypeCode) {
        return contentService.getUserRecognitions(contentTypeCode, pageNumber, pageSize, queryMap, userTimeZone);

    }

    public i_2<BaseModel<List<HubDisplayGroup>>> fetchHubDisplayGroups(DisplayList displayList) {
        return contentService.getHubDisplayGroups(displayList);
    }

    public i_2<BaseModel<List<Location>>> fetchLocationsByQuery(Map<String, Object> objectMap) {
        return contentService.getDisplayLocationsAll(objectMap);
    }

    /**
     * The int named queryMap is the only argument to getNotifications.
     */
    public i_2<BaseModel<ArrayList<Notification>>> fetchNotifications(int queryMap) {
        return contentService.getNotifications(queryMap);
    }

    /**
     * The page, size, userId and id list are passed unchanged. size and userId may be null
     * Integers.
     */
    public i_2<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedByIds(int page, Integer size, Integer userId, ArrayList<Integer> enter) {
        return contentService.getRecognitionFeed(page, size, userId, enter);
    }

    public i_2<BaseModel<List<DisplayListModel>>> fetchDisplayListsV2(DisplayList displayList) {
        return contentService.getDisplayList(displayList);
    }
}
