/*
 * Wraps eight Retrofit proxies of one HubEngageApi interface in a lazily built singleton, so
 * callers reach the backend through getInstance() and short delegating methods. The constructor
 * builds each proxy from a different ApiClient Retrofit getter; getRootRetrofitAlt is used twice.
 * getInstance() caches the object only once the last of these, dashboardService, is set. Most
 * methods forward their arguments to contentService, sometimes reordered, with a fixed value added
 * or with a null map replaced by an empty one; chat, account, public-hub and upload calls go to
 * their own proxies. Some calls read tenant, language, token and device values from RequestHeaders
 * when they are made, and reset() clears the clients and the cache so the next getInstance()
 * rebuilds everything.
 */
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
import retrofit2.Call;
import hub.display.CreateDisplayRequest;
import requests.ContentLikeRequest;
import retrofit2.http.Body;
import retrofit2.http.QueryMap;
import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the proxy fields. Each public method only builds and returns a request
 * object from one proxy, without subscribing or executing it, so timing, threading, retries and
 * error handling belong entirely to the caller.
 */
public class HubApi {

    /**
     * The cached singleton. getInstance() assigns it only when dashboardService is non-null, and
     * reset() sets it back to null, so it is either null or a fully built object.
     */
    public static HubApi instance;
    /**
     * Built from getAppRetrofitWithFv(). Only unsubscribeChannel uses it; it passes a
     * caller-supplied URL to fetchUrl.
     */
    public HubEngageApi socialService;
    /**
     * Built from getAppRetrofit() and assigned first in the constructor. It is the default target
     * for nearly every delegating method below, so a failure in any later getter still leaves this
     * proxy usable on an uncached object.
     */
    public HubEngageApi contentService;
    /**
     * Built from getRootRetrofit(). In this class only fetchSocialChannelEvents uses it, for
     * uploadFile.
     */
    public HubEngageApi eventService;
    /**
     * Built from getWebRetrofit(). It carries the chat message send, link previews, chat media
     * pages, signed URL requests and both multipart uploads, so those requests use a different
     * client from the content calls.
     */
    public HubEngageApi chatService;
    /**
     * A second proxy built from getRootRetrofitAlt(). It is separate from preferenceService even
     * though both come from the same Retrofit getter.
     */
    public HubEngageApi trackingService;
    /**
     * Built from getApiRetrofitSecondary(). It handles the token refresh in updateAccessToken, the
     * logout call inside registerDevice, and the two domain lookups fetchDomain and
     * fetchLegacyDomain.
     */
    public HubEngageApi accountService;
    /**
     * Built from getApiRetrofit() and assigned last, so getInstance() treats a non-null value as
     * proof that construction finished. getDashboardService() returns it to callers as is.
     */
    public HubEngageApi dashboardService;
    /**
     * Built from getRootRetrofitAlt(). It serves the public hub style, public terms, public posts
     * and the support request; four of those five callers pass the tenant read from
     * RequestHeaders.
     */
    public HubEngageApi preferenceService;

    /**
     * Builds every service proxy from the current ApiClient clients. The assignments run in order,
     * so if one client getter throws, the proxies after it stay null. The exception is only
     * logged, and getInstance does not cache the partly built object.
     */
    public HubApi() {
        try {
            // The proxies are built from whatever clients ApiClient holds right now. A client
            // created before a configuration change stays in use until reset() clears it.
            contentService = ApiClient.getInstance().getAppRetrofit().create(HubEngageApi.class);
            socialService = ApiClient.getInstance().getAppRetrofitWithFv().create(HubEngageApi.class);
            eventService = ApiClient.getInstance().getRootRetrofit().create(HubEngageApi.class);
            chatService = ApiClient.getInstance().getWebRetrofit().create(HubEngageApi.class);
            accountService = ApiClient.getInstance().getApiRetrofitSecondary().create(HubEngageApi.class);
            preferenceService = ApiClient.getInstance().getRootRetrofitAlt().create(HubEngageApi.class);
            // Retrofit's create() returns a new proxy on every call. This proxy and
            // preferenceService are two distinct objects that share one Retrofit instance, with
            // its client and converters.
            trackingService = ApiClient.getInstance().getRootRetrofitAlt().create(HubEngageApi.class);
            // This must stay the last assignment. getInstance() checks only this field to decide
            // whether every earlier line ran, and moving it up would let a partly built object be
            // cached.
            dashboardService = ApiClient.getInstance().getApiRetrofit().create(HubEngageApi.class);
        } catch (Exception e) {
            // The exception is logged and swallowed, so construction never throws. A failure shows
            // only as null fields, from the failing getter onward.
            Utilities.Log(e);
        }
    }

    /**
     * Builds and caches the instance under the class lock, so two threads cannot build it at the
     * same time. If construction fails, the partly built object is returned for this call only and
     * is not cached. On that object, a method whose proxy was left null throws
     * NullPointerException, and the next getInstance() call builds from scratch again. For
     * example, if getApiRetrofit() throws, dashboardService stays null and instance stays null.
     * Each call then rebuilds all proxies until the clients work.
     */
    public static synchronized HubApi getInstance() {
        if (instance == null) {
            HubApi api = new HubApi();
            // Checking dashboardService alone is enough, because it is assigned last.
            if (api.dashboardService == null) {
                return api;
            }
            instance = api;
        }
        return instance;
    }

    /**
     * Clears the cached clients before dropping the instance, so the next getInstance() builds
     * proxies from fresh clients rather than the old ones. This method is synchronized, like
     * getInstance().
     */
    public static synchronized void reset() {
        ApiClient.clearClients();
        instance = null;
    }

    /**
     * The tenant comes from the caller, not from RequestHeaders, and goes straight to
     * getEncryptionKey.
     */
    public Observable<BaseModel<EncryptionKeyModel>> getEncryptionKey(String tenant) {
        return contentService.getEncryptionKey(tenant);
    }

    public Observable<BaseModel<OrgChartModel>> getOrgChart() {
        return contentService.getOrgChart();
    }

    /**
     * Swaps the argument order: getRecognitionUsers takes the search text first and the page
     * number second.
     */
    public Observable<BaseModel<List<UserData>>> fetchUsers(int pageNumber, String search) {
        return contentService.getRecognitionUsers(search, pageNumber);
    }

    public Observable<BaseModel<List<HubDisplaySetting>>> fetchDisplaySettings(DisplayList displayList) {
        return contentService.getDisplaySettings(displayList);
    }

    /**
     * The raw HashMap is forwarded unchanged, together with page number, page size and timezone,
     * to getEvents. Null checks and copying are left to the caller.
     */
    public Observable<BaseModel<List<Content>>> fetchContentList(int pageNumber, int pageSize, HashMap queryMap, String timezone) {
        return contentService.getEvents(pageNumber, pageSize, queryMap, timezone);
    }

    /**
     * Reverses the order for getUserDocument: id first, then the map. fetchContentDocumentsByIndex
     * reaches the same proxy method when its postId is not -1.
     */
    public Observable<BaseModel<ContentDocument>> fetchContentDocument(Map<String, String> queryMap, Integer id) {
        return contentService.getUserDocument(id, queryMap);
    }

    public Observable<BaseModel<List<UserData>>> fetchUserList(Integer id, String query, int pageNumber) {
        return contentService.getReportees(id, query, pageNumber);
    }

    public Observable<BaseModel<UserData>> getUserProfile() {
        return contentService.getEditProfile();
    }

    /**
     * Goes to accountService and inserts the fixed string "a" as the third argument, between the
     * caller's app key and the refresh token.
     */
    public Observable<BaseModel<UpdateAccessTokenResponseModel>> updateAccessToken(@Body UpdateAccessTokenRequestModel requestModel, String appKey, String x_refresh_token) {
        return accountService.updateLegacyToken(requestModel, appKey, "a", x_refresh_token);
    }


    /**
     * The bearer token is supplied by the caller here instead of being read from RequestHeaders,
     * so a stale token passed in is sent as is.
     */
    public Observable<BaseModel<Content>> fetchContent(String bearerToken, String barcode) {
        return contentService.getProductByBarcode(bearerToken, barcode);
    }


    /**
     * Sends the model to registerDevice on contentService. unregisterToken sends the same model
     * type to unregisterDevice.
     */
    public Observable<BaseModel<Object>> registerToken(RegisterTokenRequestModel model) {
        return contentService.registerDevice(model);
    }

    public Observable<BaseModel<List<HEFeaturedItem>>> fetchFeaturedItems(int type, int pageSize, String timezone) {
        return contentService.getFeaturedContent(type, pageSize, timezone);
    }

    /**
     * Reads the tenant and language headers (RequestHeaders) when the call is made, not when the
     * object is built, so they must be set before calling. The call goes to preferenceService.
     */
    public Observable<BaseModel<PublicAppStyle>> fetchPublicAppStyle() {
        return preferenceService.getPublicHub(RequestHeaders.getTenant(), RequestHeaders.getLanguage());
    }

    public Observable<BaseModel<Object>> unregisterToken(RegisterTokenRequestModel model) {
        return contentService.unregisterDevice(model);
    }

    /**
     * Sends the display list model to notifySocketLogout on contentService. updateDisplayList
     * sends the same type to notifyDisplayRelogin.
     */
    public Observable<BaseModel> saveDisplayList(DisplayListModel displayListModel) {
        return contentService.notifySocketLogout(displayListModel);
    }

    /**
     * Adds the fixed value 3 as the first argument, ahead of the caller's limit and timezone, for
     * getFeaturedProducts.
     */
    public Observable<BaseModel<List<HEFeaturedItem>>> fetchFeaturedItemsByKey(int limit, String timezone) {
        return contentService.getFeaturedProducts(3, limit, timezone);
    }

    public Observable<BaseModel<AppTermsOfService>> fetchTermsOfService() {
        // Uses the same tenant and language as fetchPublicAppStyle, read at call time.
        return preferenceService.getPubTermsOfService(RequestHeaders.getTenant(), RequestHeaders.getLanguage());
    }


    /**
     * Takes no arguments. It reads the bearer token, language, device id, device type and tenant
     * from RequestHeaders in that order when called, then passes them to accountService.logout.
     * All five values must be set before the call; later changes do not reach an Observable that
     * was already built.
     */
    public Observable<BaseModel> registerDevice() {
        return accountService.logout(RequestHeaders.getBearerToken(), RequestHeaders.getLanguage(), RequestHeaders.getDeviceId(), RequestHeaders.getDeviceType(), RequestHeaders.getTenant());
    }

    /**
     * Sends the MediaReport to getMediaSignedUrl on contentService. fetchMessageTypes sends the
     * same type to getSignedUrls on chatService and gets SignedFileInfo items back instead of
     * MediaItem.
     */
    public Observable<BaseModel<List<MediaItem>>> fetchSurveyList(MediaReport mediaReport) {
        return contentService.getMediaSignedUrl(mediaReport);
    }


    /**
     * Adds the fixed value 7 before the caller's limit for getFeaturedRecognitions.
     * fetchContentByTypeMap passes the same 7, but in second position.
     */
    public Observable<BaseModel<List<HEFeaturedItem>>> fetchFeaturedList(int limit) {
        return contentService.getFeaturedRecognitions(7, limit);
    }

    public Observable<BaseModel<RecognitionTemplate>> fetchRecognitionTemplate(int templateId) {
        return contentService.getRecognitionTemplate(templateId);
    }

    /**
     * Puts the keyword first and the page second for getChatList, the reverse of this method's own
     * parameter order.
     */
    public Observable<BaseModel<List<UserData>>> fetchUsersByName(int pageNumber, String keyWord) {
        return contentService.getChatList(keyWord, pageNumber);
    }

    public Observable<BaseModel> updateDisplayList(DisplayListModel displayListModel) {
        return contentService.notifyDisplayRelogin(displayListModel);
    }

    /**
     * Takes a boxed Integer and passes it on unchanged, so a null limit reaches the proxy as null.
     */
    public Observable<BaseModel<ArrayList<HEFeaturedItem>>> fetchFeaturedArray(Integer limit) {
        return contentService.getFeedFeaturedRecognitions(limit);
    }

    /**
     * Adds the fixed value 13 after the caller's id for getRecognitionTypes.
     * fetchRecognitionTemplatesById and fetchRecognitionTemplateList pass the same 13 in second
     * position.
     */
    public Observable<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplates(int templateId) {
        return contentService.getRecognitionTypes(templateId, 13);
    }

    /**
     * Puts the keyword first and the page second for getDepartmentsSearch.
     */
    public Observable<BaseModel<List<Department>>> fetchDepartments(int pageNumber, String keyWord) {
        return contentService.getDepartmentsSearch(keyWord, pageNumber);
    }

    /**
     * Fetches the given URL through socialService, the proxy built on getAppRetrofitWithFv(). It
     * returns Call<Void> rather than the Observable wrapper the other calls return.
     */
    public Call<Void> unsubscribeChannel(String eventUrl) {
        // A Retrofit Call is not sent until the caller runs execute() or enqueue(), and each Call
        // can run only once; clone() gives a fresh one for a retry.
        return socialService.fetchUrl(eventUrl);
    }

    public Observable<BaseModel<SocialFeedDataModel>> bookmarkFeedItem(int feedId, BookmarkRequest bookmarkRequest) {
        return contentService.bookmarkContent(feedId, bookmarkRequest);
    }

    public Observable<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplatesById(int categoryId, Integer subCategoryId) {
        // Places the fixed 13 between categoryId and the nullable subCategoryId. A null
        // subCategoryId is forwarded as is.
        return contentService.getRecognitionTypesFiltered(categoryId, 13, subCategoryId);
    }

    public Observable<BaseModel<ArrayList<UnifiedFeed>>> searchUnifiedFeed(GlobalSearchRequestModel globalSearchRequestModel) {
        return contentService.globalSearch(globalSearchRequestModel);
    }

    /**
     * Returns the field unchanged. On an object that getInstance() returned without caching, this
     * is null.
     */
    public HubEngageApi getDashboardService() {
        return dashboardService;
    }

    /**
     * Forwards the item id and the ContentLikeRequest body to likeContent and returns the updated
     * SocialFeedDataModel.
     */
    public Observable<BaseModel<SocialFeedDataModel>> fetchFeed(int socialItemId, ContentLikeRequest contentLikeRequest) {
        return contentService.likeContent(socialItemId, contentLikeRequest);
    }

    /**
     * A null map is replaced with a new empty HashMap, so getReward never receives null from this
     * path. A non-null map is passed as the same object. The bearer string comes from the caller.
     */
    public Observable<BaseModel<Reward>> fetchReward(String bearer, Map<String, String> shopQueryMap) {
        if (shopQueryMap == null) {
            shopQueryMap = new HashMap<>();
        }

        return contentService.getReward(bearer, shopQueryMap);
    }

    /**
     * Keeps the keyword-then-page order for getLocationsSearch and adds the department map as the
     * third argument.
     */
    public Observable<BaseModel<List<Location>>> fetchLocations(int pageNumber, String keyword, Map<String, String> departmentQueryMap) {
        return contentService.getLocationsSearch(keyword, pageNumber, departmentQueryMap);
    }

    public Observable<BaseModel<UserData>> fetchCurrentUserInfo() {
        return contentService.getUserAddresses();
    }

    public Observable<BaseModel<Translation>> fetchTranslation(int feedId, Map<String, String> stringObjectMap) {
        return contentService.translatePost(feedId, stringObjectMap);
    }

    /**
     * Passes the single content type code to getScheduledPosts.
     */
    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeed(int contentTypeCode) {
        return contentService.getScheduledPosts(contentTypeCode);
    }

    /**
     * Forwards all five ints and the timezone string to searchProducts in the same order they
     * arrive.
     */
    public Observable<BaseModel<List<Content>>> fetchContentPage(int pageNumber, int productCategoryId, String userTimeZone, int startIndex, int lengthOfList, int subcategoryId) {
        return contentService.searchProducts(pageNumber, productCategoryId, userTimeZone, startIndex, lengthOfList, subcategoryId);
    }

    /**
     * Uses the same null-map rule as fetchReward: a null map becomes an empty HashMap before
     * getUser is called with the caller's bearer string.
     */
    public Observable<BaseModel<UserData>> fetchUserByKey(String bearer, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getUser(bearer, queryMap);
    }

    public Observable<BaseModel<ArrayList<ActivityModel>>> fetchActivityList() {
        return contentService.getUserActivity();
    }

    public Observable<BaseModel<UserLeaderboard>> fetchUserLeaderboard(int leaderboardId, int pageNumber) {
        return contentService.getLeaderboardEntries(leaderboardId, pageNumber);
    }

    /**
     * The fixed 13 sits between categoryId and the search prefix for getRecognitionTypesSearch.
     */
    public Observable<BaseModel<List<RecognitionTemplate>>> fetchRecognitionTemplateList(int categoryId, String prefix) {
        return contentService.getRecognitionTypesSearch(categoryId, 13, prefix);
    }

    public Observable<BaseModel<List<UserSegment>>> fetchUserSegments(@QueryMap HashMap<String, Object> stringObjectHashMap) {
        return contentService.getUserSegments(stringObjectHashMap);
    }

    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedByFilter(Map<String, Object> stringObjectMap) {
        return contentService.getBookmarks(stringObjectMap);
    }

    public Observable<BaseModel<ArrayList<SocialChannelModel>>> fetchSocialChannels(HashMap<String, Object> socialChannelQueryMap) {
        return contentService.getSocialChannels(socialChannelQueryMap);
    }

    /**
     * Passes the single string to getUserByLang.
     */
    public Observable<BaseModel<UserData>> fetchUserByName(String userFullName) {
        return contentService.getUserByLang(userFullName);
    }

    public Observable<BaseModel<Comment>> likeComment(int socialItemId, int commentId, LikeRequest likeRequest) {
        return contentService.likeComment(socialItemId, commentId, likeRequest);
    }

    public Observable<BaseModel<AppPermissions>> fetchAppPermissions() {
        return contentService.getAppPermissions();
    }


    /**
     * Looks up by the integer id through getMenu and returns a SocialChannelDataModel.
     */
    public Observable<BaseModel<SocialChannelDataModel>> fetchSocialChannelData(int socialItemId) {
        return contentService.getMenu(socialItemId);
    }

    public Observable<BaseModel<SocialChannelModel>> fetchSocialChannel(String eventUrl) {
        return contentService.getSocialChannel(eventUrl);
    }

    public Observable<BaseModel<AppReferral>> fetchAppReferral() {
        return contentService.getAppReferral();
    }


    public Observable<BaseModel<List<StateModel>>> fetchStates(String countryCode) {
        return contentService.getStates(countryCode);
    }

    public Observable<BaseModel<SocialChannelModel>> joinSocialChannel(int contentId, SocialChannelJoinModel socialChannelJoinModel) {
        return contentService.joinSocialChannel(contentId, socialChannelJoinModel);
    }

    /**
     * Goes through chatService and returns SendMessageResponse directly. Unlike nearly every other
     * method here, the result is not wrapped in BaseModel.
     */
    public Observable<SendMessageResponse> sendChatMessage(MessageHistory messageHistory) {
        return chatService.sendMessage(messageHistory);
    }


    public Observable<BaseModel<AppStyle>> fetchAppStyle() {
        return contentService.getAppStyle();
    }


    public Observable<BaseModel<InteractionDetailsModel>> fetchInteractionDetails(int id) {
        return contentService.getFormSummary(id);
    }

    public Observable<BaseModel<SocialChannelModel>> leaveSocialChannel(int contentId, SocialChannelJoinModel leaveSocialChannel) {
        return contentService.leaveSocialChannel(contentId, leaveSocialChannel);
    }

    /**
     * Sends the status request body to updateDisplaysEnabled and gets back the list of display
     * models.
     */
    public Observable<BaseModel<List<DisplayListModel>>> fetchDisplays(DisplayViewModel.DisplayStatusRequest displayStatusRequest) {
        return contentService.updateDisplaysEnabled(displayStatusRequest);
    }

    public Observable<BaseModel<AppTermsOfService>> fetchAppTermsOfService() {
        return contentService.getTerms();
    }

    public Observable<BaseModel<List<SubmissionModel>>> fetchSubmissions(int featuredItemId, Map<String, String> queryMap) {
        return contentService.getFormSubmissions(featuredItemId, queryMap);
    }

    /**
     * Routes the id to deleteSocialPost; the SocialFeedDataModel returned comes from that call.
     */
    public Observable<BaseModel<SocialFeedDataModel>> fetchSocialFeed(int contentId) {
        return contentService.deleteSocialPost(contentId);
    }

    public Observable<BaseModel<AppUpdateData>> fetchAppUpdate(String tenantId) {
        return contentService.getAppUpdate(tenantId);
    }


    /**
     * Passes the boolean flag alone to getWishMilestones.
     */
    public Observable<BaseModel<List<Content>>> fetchContentListByFlag(boolean flag) {
        return contentService.getWishMilestones(flag);
    }

    /**
     * A null map becomes an empty HashMap before getSocialPost is called with the string content
     * id.
     */
    public Observable<BaseModel<SocialFeedDataModel>> fetchSocialFeedByQuery(String contentId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getSocialPost(contentId, queryMap);
    }

    public Observable<BaseModel<ApprovalsCount>> fetchApprovalsCount() {
        return contentService.getApprovalsCount();
    }


    /**
     * Uses chatService, so the preview request goes through the getWebRetrofit client rather than
     * the content client.
     */
    public Observable<BaseModel<UrlPreview>> fetchUrlPreview(String urlPath) {
        return chatService.getLinkPreview(urlPath);
    }

    public Observable<BaseModel<SocialFeedDataModel>> flagFeedItem(int contentId, FlagRequest flagRequestModel) {
        return contentService.flagContent(contentId, flagRequestModel);
    }

    /**
     * The approvals of one status (a content status code), a page at a time; a null contentType
     * asks for every type.
     */
    public Observable<BaseModel<List<ApprovalModel>>> fetchApprovals(int status, String order, int offset, Integer contentType) {
        return contentService.getApprovals(status, order, offset, contentType);
    }


    /**
     * Page, limit and userId keep their order for getUserPosts.
     */
    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedPage(int page, int limit, int userId) {
        return contentService.getUserPosts(page, limit, userId);
    }

    public Observable<BaseModel<List<SocialFeedDataModel>>> fetchSocialFeeds(Map<String, String> queryMap) {
        return contentService.getSocialPosts(queryMap);
    }

    public Observable<BaseModel<List<Category>>> fetchCategories(int appItemId, Boolean isCategorized) {
        return contentService.getContentCategories(appItemId, isCategorized);
    }

    public Observable<BaseModel<ArrayList<UserGroupModel>>> fetchUserGroups(@QueryMap HashMap<String, Object> userGroupsQuery) {
        return contentService.getUserGroups(userGroupsQuery);
    }

    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedForMap(Map<String, String> metaQueryMap) {
        return contentService.getSocialFeed(metaQueryMap);
    }

    /**
     * Goes to chatService with room id, user id, page number and page size in the order given.
     */
    public Observable<BaseModel<List<ChatMediaData>>> fetchChatMedia(String roomId, String userId, int pageNumber, int pageSize) {
        return chatService.getChatMedia(roomId, userId, pageNumber, pageSize);
    }

    /**
     * Picks the endpoint by reward. Any value other than -1 calls getFormLeaderboard(reward,
     * milestoneId), and appItemId is not sent. A value of -1 calls getLeaderboardById(appItemId,
     * milestoneId). For example, reward 12, appItemId 4, milestoneId 9 sends (12, 9); reward -1
     * with the same ids sends (4, 9).
     */
    public Observable<BaseModel<UserLeaderboard>> fetchUserLeaderboardByPeriod(int reward, int appItemId, int milestoneId) {
        if (reward != -1) {
            return contentService.getFormLeaderboard(reward, milestoneId);
        } else {
            return contentService.getLeaderboardById(appItemId, milestoneId);
        }
    }

    public Observable<BaseModel<SocialFeedDataModel>> likeFeedItem(int socialItemId, LikeRequest likeRequest) {
        return contentService.likeContentPost(socialItemId, likeRequest);
    }

    public Observable<BaseModel<ArrayList<Reward>>> fetchRewards(int id) {
        return contentService.getRewards(id);
    }

    public Observable<BaseModel<List<SubmissionModel>>> fetchSurveySubmissions(int pageNumber, int pageSize, Map<String, String> queryMap) {
        return contentService.getFormSubmissionsByUser(pageNumber, pageSize, queryMap);
    }

    public Observable<BaseModel<List<UserData>>> fetchUsersByKey(String keyword, int pageNumber) {
        return contentService.getSocialPostsUser(keyword, pageNumber);
    }

    public Observable<BaseModel<RewardClaim>> fetchRewardClaim(int id) {
        return contentService.getRewardClaim(id);
    }

    public Observable<BaseModel<InteractionDetailsModel>> fetchInteractionBookmark(int id, BookmarkRequest bookmarkRequest) {
        return contentService.bookmarkForm(id, bookmarkRequest);
    }

    /**
     * Sends the survey body and the Integer-valued query map together to submitSurvey.
     */
    public Observable<BaseModel<SurveyResultModel>> submitSurvey(int id, SurveySubmissionModel surveySubmissionModel, HashMap<String, Integer> queryMap) {
        return contentService.submitSurvey(id, surveySubmissionModel, queryMap);
    }

    public Observable<BaseModel<ArrayList<RewardClaim>>> fetchRewardClaims(int userId) {
        return contentService.getRewardClaims(userId);
    }

    public Observable<BaseModel<ArrayList<InteractionDetailsModel>>> fetchInteractions(Map<String, String> queryMap) {
        return contentService.getForms(queryMap);
    }

    /**
     * Sends the int and the StatusModel body to requestJoinChannel.
     */
    public Observable<BaseModel<SocialChannelModel>> fetchSocialChannelByType(int reward, StatusModel statusModel) {
        return contentService.requestJoinChannel(reward, statusModel);
    }

    public Observable<BaseModel<Comment>> fetchComment(int id, int socialFeedId) {
        return contentService.getCommentReplies(id, socialFeedId);
    }

    /**
     * The content type string and id go to getLegacyContent, and the result is typed as a
     * DeepLinkResponse.
     */
    public Observable<BaseModel<DeepLinkResponse>> fetchDeepLink(String contentType, int id) {
        return contentService.getLegacyContent(contentType, id);
    }

    public Observable<BaseModel<InteractionDetailsModel>> fetchInteraction(int featuredItemId, HashMap<String, Integer> queryMap) {
        return contentService.getFormDetails(featuredItemId, queryMap);
    }

    public Observable<BaseModel<List<Comment>>> fetchComments(int socialItemId, int pageNumber) {
        return contentService.getComments(socialItemId, pageNumber);
    }

    public Observable<BaseModel<List<UserData>>> fetchUsersLeaderboard(int socialItemId, int pageNumber) {
        return contentService.getContentLikers(socialItemId, pageNumber);
    }

    /**
     * A null map becomes an empty HashMap before getForm is called with the string id.
     */
    public Observable<BaseModel<InteractionDetailsModel>> fetchInteractionByKey(String featuredItemId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getForm(featuredItemId, queryMap);
    }

    /**
     * Forwards the boolean and the filter map to getStreamingEvents unchanged.
     */
    public Observable<BaseModel<ArrayList<Content>>> fetchContentArray(boolean type, @QueryMap HashMap<String, String> filterParameter) {
        return contentService.getStreamingEvents(type, filterParameter);
    }

    /**
     * Page size comes before page number here, as in fetchUsersPage, unlike most paging calls in
     * this class.
     */
    public Observable<BaseModel<List<Attendee>>> fetchAttendees(int pageSize, int pageNumber, int id) {
        return contentService.getEventRsvps(pageSize, pageNumber, id);
    }

    public Observable<BaseModel<List<UserData>>> fetchUsersPage(int pageSize, int pageNumber, int socialItemId) {
        return contentService.getCommentLikers(pageSize, pageNumber, socialItemId);
    }

    /**
     * Passes the item id and version to getSurveyForm.
     */
    public Observable<BaseModel<InteractionDetailsModel>> fetchInteractionDetail(int featuredItemId, int version) {
        return contentService.getSurveyForm(featuredItemId, version);
    }

    public Observable<BaseModel<LiveStreamViewerCountModel>> fetchLiveStreamViewers(int id) {
        return contentService.getStreamViewerCount(id);
    }

    public Observable<BaseModel<List<CountryCode>>> fetchCountryCodes(String tenant) {
        return contentService.getCountries(tenant);
    }

    public Observable<BaseModel<AppMenu>> fetchAppMenu(String menuId) {
        return contentService.getMenuDetails(menuId);
    }

    public Observable<BaseModel<List<UserData>>> fetchUsersByGroup(String featuredItemId, int questionId) {
        return contentService.getFormUsers(featuredItemId, questionId);
    }

    /**
     * Sends the content id and the rsvp flag to joinEvent.
     */
    public Observable<BaseModel<Content>> fetchContentById(int contentId, boolean rsvp) {
        return contentService.joinEvent(contentId, rsvp);
    }

    public Observable<BaseModel<DocumentListModel>> fetchDocumentList(String departmentId) {
        return contentService.getDocument(departmentId);
    }

    /**
     * Forwards the raw Map with the event id to getMilestone; no null replacement is done.
     */
    public Observable<BaseModel<Content>> fetchContentByMap(String eventId, Map queryMap) {
        return contentService.getMilestone(eventId, queryMap);
    }

    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedItems(Map<String, Object> queryMap) {
        return contentService.getContentFeed(queryMap);
    }

    public Observable<BaseModel<Comment>> postComment(int contentId, CommentRequest commentRequest) {
        return contentService.commentContent(contentId, commentRequest);
    }

    /**
     * Reorders the arguments for getFolderByUuid: the user id first, then the map.
     */
    public Observable<BaseModel<ContentDocument>> fetchContentDocuments(HashMap<String, String> queryMap, String userId) {
        return contentService.getFolderByUuid(userId, queryMap);
    }

    public Observable<BaseModel<ArrayList<MilestoneData>>> fetchMilestones(int id, Integer userId) {
        return contentService.getMilestoneFeed(id, userId);
    }

    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedSummary(Map<String, Object> params) {
        return contentService.getUnifiedFeed(params);
    }

    public Observable<BaseModel<CommentReplies>> replyToComment(int contentId, int socialFeedId, CommentRequest commentRequest) {
        return contentService.replyToComment(contentId, socialFeedId, commentRequest);
    }

    public Observable<BaseModel<List<Department>>> fetchDepartmentsById(int postId) {
        return contentService.getDepartments(postId);
    }

    /**
     * Sends the MilestoneRequestModel to searchMilestones and gets back a list of content items.
     */
    public Observable<BaseModel<List<Content>>> fetchMilestoneContent(@Body MilestoneRequestModel milestoneRequestModel) {
        return contentService.searchMilestones(milestoneRequestModel);
    }

    public Observable<BaseModel<ArrayList<MilestoneData>>> fetchMilestoneData(int postId) {
        return contentService.getMilestoneCount(postId);
    }

    public Observable<BaseModel<List<Content>>> fetchContentRelated(int eventId) {
        return contentService.getAnniversaryMilestones(eventId);
    }


    public Observable<BaseModel<List<Location>>> fetchLocationsByMap(Map<String, Object> queryMap) {
        return contentService.getDisplayLocations(queryMap);
    }

    public Observable<BaseModel<List<Campaign>>> fetchCampaigns(int reward, int eventId) {
        return contentService.getCampaignMilestones(reward, eventId);
    }

    public Observable<BaseModel<Comment>> editComment(int contentId, int socialFeedId, CommentRequest commentRequest) {
        return contentService.updateComment(contentId, socialFeedId, commentRequest);
    }

    /**
     * Page number, page size and the status body go to updateSurveyApproval in the order given.
     */
    public Observable<BaseModel<SurveySubmissionApprovalVO>> updateSurveyStatus(int pageNumber, int pageSize, StatusRequestBody statusRequestBody) {
        return contentService.updateSurveyApproval(pageNumber, pageSize, statusRequestBody);
    }

    /**
     * Branches on postId. Any value other than -1 calls getUserDocument(postId, queryMap) without
     * contentTypeCode, and -1 calls getFolder(contentTypeCode, queryMap). postId is an Integer
     * unboxed for the comparison, so a null postId throws NullPointerException before any request
     * is built. For example, postId 42 gives getUserDocument(42, map); postId -1 with code 5 gives
     * getFolder(5, map).
     */
    public Observable<BaseModel<ContentDocument>> fetchContentDocumentsByIndex(Map<String, String> queryMap, int contentTypeCode, Integer postId) {
        if (postId != -1)
            return contentService.getUserDocument(postId, queryMap);
        else
            return contentService.getFolder(contentTypeCode, queryMap);
    }

    /**
     * Sends the PollRequest to votePoll and returns the PollResponse.
     */
    public Observable<BaseModel<PollResponse>> poll(PollRequest pollResponse) {
        return contentService.votePoll(pollResponse);
    }

    public Observable<BaseModel<CommentReplies>> editReply(int contentId, int socialFeedId, int commentId, CommentRequest commentRequest) {
        return contentService.updateCommentReply(contentId, socialFeedId, commentId, commentRequest);
    }

    public Observable<BaseModel<List<Content>>> fetchContentByIds(@QueryMap HashMap<String, Integer> queryMapId) {
        return contentService.getMilestoneList(queryMapId);
    }

    /**
     * Goes to accountService, as fetchLegacyDomain does; both return a DomainModel, one keyed by
     * app key and one by request model.
     */
    public Observable<BaseModel<DomainModel>> fetchDomain(String appKey) {
        return accountService.getHubDomain(appKey);

    }

    public Observable<BaseModel<AppTermsOfService>> fetchTermsOfServiceById(int pageNumber) {
        return contentService.getTermsOfService(pageNumber);
    }

    public Observable<BaseModel<DomainModel>> fetchLegacyDomain(LegacyAppKeyRequestModel legacyAppKeyRequestModel) {
        return accountService.updateLegacyAppKey(legacyAppKeyRequestModel);
    }

    /**
     * Reorders the arguments for getCampaign: tenant, then id, then map.
     */
    public Observable<BaseModel<NotificationDetails>> fetchNotificationDetails(String tenant, Map<String, String> queryMap, int id) {
        return contentService.getCampaign(tenant, id, queryMap);
    }

    public Observable<BaseModel<ArrayList<AppMenu>>> fetchAppMenus() {
        return contentService.getMenus();
    }

    /**
     * Sends the whole list of activity requests in one call to logUserActivity.
     */
    public Observable<BaseModel<List<ActivityTracker>>> trackActivities(ArrayList<ActivityTrackerRequest> activityTrackerRequests) {
        return contentService.logUserActivity(activityTrackerRequests);
    }

    public Observable<BaseModel<UserData>> updateProfile(EditProfileRequestModel profileRequestModel) {
        return contentService.updateProfile(profileRequestModel);
    }

    public Observable<BaseModel> changePassword(ChangePasswordRequestModel profileRequestModel) {
        return contentService.changePassword(profileRequestModel);
    }

    /**
     * Status, the two date strings and the raw filter map go to getCalendarEvents in order.
     */
    public Observable<BaseModel<List<Content>>> fetchContentByFlags(boolean status, String startDate, String lastDate, HashMap filterParameter) {
        return contentService.getCalendarEvents(status, startDate, lastDate, filterParameter);
    }

    public Observable<BaseModel<Reward>> claimReward(ClaimRewardRequest claimRewardRequest) {
        return contentService.claimReward(claimRewardRequest);
    }

    public Observable<BaseModel<SocialFeedDataModel>> postFeed(Integer socialPostId, PostFeedRequestModel postFeedRequestModel) {
        return contentService.updateSocialPost(socialPostId, postFeedRequestModel);
    }

    /**
     * Puts the full name first and the page second for getChatUsers.
     */
    public Observable<BaseModel<List<UserData>>> fetchUsersByField(int pageNumber, String fullName) {
        return contentService.getChatUsers(fullName, pageNumber);
    }

    public Observable<BaseModel<ArrayList<HEFeaturedItem>>> fetchFeaturedByMap(Map<String, Object> queryMapId) {
        return contentService.getFeaturedAppContent(queryMapId);
    }

    public Observable<BaseModel<Content>> postContent(ContentPostRequest contentPostRequest) {
        return contentService.createContent(contentPostRequest);
    }

    /**
     * Sends the timeZone object to updateTimezone and returns the updated UserData.
     */
    public Observable<BaseModel<UserData>> fetchUserByTimeZone(timeZone timeZone) {
        return contentService.updateTimezone(timeZone);
    }

    public Observable<BaseModel<Comment>> flagComment(int socialItemId, FlagRequest flagRequest) {
        return contentService.flagComment(socialItemId, flagRequest);

    }

    /**
     * Forwards both ints in order to getFormApprovalSubmission.
     */
    public Observable<BaseModel<InteractionDetailsModel>> fetchInteractionsPaged(int featuredItemId, int queryMap) {
        return contentService.getFormApprovalSubmission(featuredItemId, queryMap);
    }

    public Observable<BaseModel<List<NotificationTracker>>> trackNotifications(ArrayList<NotificationTrackerRequest> notificationTrackerRequest) {
        return contentService.markNotificationsViewed(notificationTrackerRequest);
    }

    /**
     * Returns an unsent Call<ResponseBody> from eventService, the getRootRetrofit proxy, passing
     * the suffix URL, the raw RequestBody and the string map to uploadFile.
     */
    public Call<ResponseBody> fetchSocialChannelEvents(String hubSuffixUrl, RequestBody request, Map<String, String> batchNewRequest) {
        return eventService.uploadFile(hubSuffixUrl, request, batchNewRequest);
    }

    public Observable<BaseModel<Translation>> fetchTranslationFor(int contentId, int commentId, Map<String, String> stringObjectMap) {
        return contentService.translateComment(contentId, commentId, stringObjectMap);

    }

    /**
     * Calls getFolder(contentTypeCode, queryMap) directly, the same call
     * fetchContentDocumentsByIndex makes when its postId is -1.
     */
    public Observable<BaseModel<ContentDocument>> fetchDocumentsByFilter(Map<String, String> queryMap, int contentTypeCode, Integer postId) {
        return contentService.getFolder(contentTypeCode, queryMap);
    }

    public Observable<BaseModel<NotificationPermissionRequestModel>> updateNotificationPermission(NotificationPermissionRequestModel notificationPermissionRequestModel) {
        return contentService.updateNotificationPermission(notificationPermissionRequestModel);
    }

    /**
     * Sends all multipart parts as one list through chatService.uploadImages and returns an unsent
     * Call<ResponseBody>.
     */
    public Call<ResponseBody> registerFeedEvents(List<MultipartBody.Part> postFeedRequestModel) {
        return chatService.uploadImages(postFeedRequestModel);
    }

    public Observable<BaseModel<Content>> postAcknowledge(int postId, AcknowledgeRequest acknowledgeRequest) {
        return contentService.acknowledgeContent(postId, acknowledgeRequest);

    }

    public Observable<BaseModel<AppHub>> fetchAppHub(String appKey) {
        return contentService.getHub(appKey);
    }

    public Observable<BaseModel<Content>> updateContent(ContentPostRequest contentPostRequest) {
        return contentService.createRecognition(contentPostRequest);
    }

    /**
     * Uses the same multipart path as registerFeedEvents, but calls uploadAttachment and adds the
     * type string.
     */
    public Call<ResponseBody> registerEvents(List<MultipartBody.Part> contentPostRequest, String type) {
        return chatService.uploadAttachment(contentPostRequest, type);
    }

    public Observable<BaseModel<Content>> bookmarkContent(int postId, BookmarkRequest bookmarkRequest) {
        return contentService.updateBookmark(postId, bookmarkRequest);
    }

    public Observable<BaseModel<List<Language>>> fetchLanguages() {
        return contentService.getHubLanguages();
    }

    /**
     * Goes to preferenceService with only the request model; no RequestHeaders values are read
     * here.
     */
    public Observable<BaseModel> requestKey(RequestKeyModel requestKeyModel) {
        return preferenceService.submitSupportRequest(requestKeyModel);
    }

    public Observable<BaseModel<UserData>> flagUser(int postId, FlagRequest flagRequest) {
        return contentService.flagContentForUser(postId, flagRequest);

    }

    /**
     * A null map becomes an empty HashMap before getContent is called with the media id.
     */
    public Observable<BaseModel<Content>> fetchContentByQuery(String mediaId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getContent(mediaId, queryMap);
    }

    public Observable<BaseModel<LeaderboardActivityModel>> fetchLeaderboardActivity(int leaderboardId) {
        return contentService.getLeaderboardActivities(leaderboardId);
    }

    public Observable<BaseModel<SocialFeedDataModel>> createFeedPost(PostFeedRequestModel postFeedRequestModel) {
        return contentService.createSocialPost(postFeedRequestModel);
    }

    /**
     * Reorders the arguments for searchUsers: sign first, then pageSize, then jobTitle, location,
     * remark, id and query. The strings are passed through as they are, null included.
     */
    public Observable<BaseModel<List<UserData>>> fetchUsersFiltered(int pageSize, String sign, String jobTitle, String location, String remark, String id, String query) {
        return contentService.searchUsers(sign, pageSize, jobTitle, location, remark, id, query);
    }

    public Observable<BaseModel<ExternalShare>> fetchExternalShare(int contentId) {
        return contentService.shareContent(contentId);
    }

    /**
     * Forwards both ints to getLeaderboardList in order.
     */
    public Observable<BaseModel<LeadeboardPeroidModel>> fetchLeaderboardPeriods(int reward, int milestoneId) {
        return contentService.getLeaderboardList(reward, milestoneId);
    }

    /**
     * A null map becomes an empty HashMap before getProduct is called with the string content id.
     */
    public Observable<BaseModel<Content>> fetchContentByFilter(String contentId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getProduct(contentId, queryMap);
    }

    /**
     * Passes the version string and the int, in order, to updateRecognition.
     */
    public Observable<BaseModel<Content>> fetchContentByKey(String eventVersion, int queryMap) {
        return contentService.updateRecognition(eventVersion, queryMap);
    }

    public Observable<BaseModel<Content>> postFlag(int socialItemId, FlagRequest flagRequest) {
        return contentService.flagContentItem(socialItemId, flagRequest);
    }

    /**
     * Leaderboard id, page number and length go to getLeaderboardCycle in order.
     */
    public Observable<BaseModel<UserLeaderboard>> fetchUserLeaderboardRank(int leaderboardId, int pageNumber, int length) {
        return contentService.getLeaderboardCycle(leaderboardId, pageNumber, length);
    }

    /**
     * Inserts the fixed 3 between pageNumber and pageSize for getProducts. fetchFeaturedItemsByKey
     * uses 3 as its first argument instead.
     */
    public Observable<BaseModel<List<Content>>> fetchContentListByType(int pageNumber, int pageSize, @QueryMap HashMap<String, String> filterParameter, String userTimeZone) {
        return contentService.getProducts(pageNumber, 3, pageSize, filterParameter, userTimeZone);

    }

    public Observable<BaseModel<Content>> fetchContentRange(int id, int version) {
        return contentService.updateAdminContentStatus(id, version);
    }

    /**
     * Sends the LikeRequest to unlikeContent; likeFeedItem sends the same request type to
     * likeContentPost.
     */
    public Observable<BaseModel<Content>> postLike(int featuredItemId, LikeRequest likeRequest) {
        return contentService.unlikeContent(featuredItemId, likeRequest);
    }

    public Observable<BaseModel<ArrayList<LeaderboardModel>>> fetchLeaderboards() {
        return contentService.getLeaderboards();
    }

    public Observable<BaseModel<Content>> fetchContentPreferences(String eventContentId) {
        // Only the tenant is sent with the content id. The language is not passed.
        return preferenceService.getPublicPost(eventContentId, RequestHeaders.getTenant());

    }

    /**
     * Forwards both ids and the LikeRequest to likeCommentReply and returns the CommentReplies
     * result.
     */
    public Observable<BaseModel<CommentReplies>> fetchCommentReplies(int id, int socialFeedId, LikeRequest likeRequest) {
        return contentService.likeCommentReply(id, socialFeedId, likeRequest);
    }

    /**
     * Page, size, appItemId, the raw map and the timezone go to getContentList in order.
     */
    public Observable<BaseModel<List<Content>>> fetchContentsPaged(int pageNumber, int pageSize, int appItemId, HashMap queryMap, String timezone) {
        return contentService.getContentList(pageNumber, pageSize, appItemId, queryMap, timezone);

    }

    public Observable<BaseModel<Location>> fetchLocation(int contentId) {
        return contentService.getLocation(contentId);
    }

    public Observable<BaseModel<List<Content>>> fetchContentListById(int eventId) {
        // Sends eventId with both the tenant and the language, read at call time.
        return preferenceService.getPublicPosts(
                eventId,
                RequestHeaders.getTenant(),
                RequestHeaders.getLanguage());

    }

    /**
     * Sends the CreateDisplayRequest to createDisplay and returns the created DisplayListModel.
     */
    public Observable<BaseModel<DisplayListModel>> fetchDisplayListModel(CreateDisplayRequest displayRequestModel) {
        return contentService.createDisplay(displayRequestModel);
    }

    public Observable<BaseModel<Attendee>> rsvpAttendee(int contentId, RsvpRequest overrideRsvpData) {
        return contentService.rsvpEvent(contentId, overrideRsvpData);
    }

    public Observable<BaseModel<List<Location>>> fetchLocationsByIdMap(int departmentId, Map<String, String> queryMap) {
        return contentService.getLocations(departmentId, queryMap);
    }

    public Observable<BaseModel<Content>> fetchContentForIds(int milestoneId, int version) {
        return contentService.updateContent(milestoneId, version);
    }

    /**
     * Sends the id and the AuthenticateDialog.AuthRequest body to requestDisplayToken.
     */
    public Observable<BaseModel<DisplayListModel>> fetchDisplayListByType(int postId, AuthenticateDialog.AuthRequest postRequestModel) {
        return contentService.requestDisplayToken(postId, postRequestModel);
    }

    public Observable<BaseModel<Content>> fetchContentByName(String jobTitleId) {
        return contentService.getRecognitionApproval(jobTitleId);
    }

    public Observable<BaseModel<ArrayList<AppMenuBadgeCount>>> fetchBadgeCounts() {
        return contentService.getBadgeCounts();
    }

    public Observable<BaseModel<RecognitionConfig>> fetchRecognitionConfig() {
        return contentService.getRecognitionConfig();
    }

    /**
     * Uses chatService.getSignedUrls with the same MediaReport type that fetchSurveyList sends to
     * contentService.
     */
    public Observable<BaseModel<List<SignedFileInfo>>> fetchMessageTypes(MediaReport mediaReport) {
        return chatService.getSignedUrls(mediaReport);
    }

    /**
     * Passes one id to deleteComment; fetchDeletedCommentById calls deleteCommentReply with two
     * ids.
     */
    public Observable<BaseModel<DeletedComment>> fetchDeletedComment(int socialFeedId) {
        return contentService.deleteComment(socialFeedId);
    }

    public Observable<BaseModel<NotificationChatCount>> fetchNotificationChatCount() {
        return contentService.getNotificationCount();
    }

    /**
     * A null map becomes an empty HashMap before getRecognition is called with the string id.
     */
    public Observable<BaseModel<Content>> fetchContentByTerm(String jobTitleId, Map<String, String> queryMap) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        return contentService.getRecognition(jobTitleId, queryMap);
    }

    public Observable<BaseModel<Content>> fetchContentPreferenceFor(String campaignContentId) {
        // Sent through contentService, not preferenceService, but it still attaches
        // the tenant as the second argument.
        return contentService.getAdminApproval(campaignContentId, RequestHeaders.getTenant());

    }

    public Observable<BaseModel<DeletedComment>> fetchDeletedCommentById(int contentId, int commentId) {
        return contentService.deleteCommentReply(contentId, commentId);
    }

    public Observable<BaseModel<NotificationDetails>> fetchNotificationDetailsPaged(int contentId, int queryMap) {
        return contentService.getNotificationFeed(contentId, queryMap);
    }

    /**
     * Places the fixed 7 between version and id for getRecognitions, followed by the query map.
     */
    public Observable<BaseModel<List<Content>>> fetchContentByTypeMap(int version, int id, @QueryMap HashMap<String, String> queryMap) {
        return contentService.getRecognitions(version, 7, id, queryMap);
    }

    /**
     * Sends the SearchString and the map together to getDisplayGroups.
     */
    public Observable<BaseModel<List<DisplayGroupModel>>> fetchDisplayGroups(SearchString s, HashMap<String, Object> queryMap) {
        return contentService.getDisplayGroups(s, queryMap);
    }

    /**
     * Sends the delete request model to deleteAllNotifications and returns the
     * NotificationDeleteResult.
     */
    public Observable<BaseModel<NotificationDeleteResult>> deleteNotifications(NotificationDeleteRequestModel notificationDeleteRequestModel) {
        return contentService.deleteAllNotifications(notificationDeleteRequestModel);
    }

    public Observable<BaseModel<NotificationPermissionRequestModel>> fetchNotificationPermission() {
        return contentService.getNotificationPermission();
    }

    /**
     * Moves contentTypeCode from last to first position for getUserRecognitions; the other
     * arguments keep their order.
     */
    public Observable<BaseModel<List<Content>>> fetchContentsByTypes(int pageNumber, int pageSize, @QueryMap HashMap<String, String> queryMap, String userTimeZone, String contentTypeCode) {
        return contentService.getUserRecognitions(contentTypeCode, pageNumber, pageSize, queryMap, userTimeZone);

    }

    public Observable<BaseModel<List<HubDisplayGroup>>> fetchHubDisplayGroups(DisplayList displayList) {
        return contentService.getHubDisplayGroups(displayList);
    }

    public Observable<BaseModel<List<Location>>> fetchLocationsByQuery(Map<String, Object> objectMap) {
        return contentService.getDisplayLocationsAll(objectMap);
    }

    /**
     * Passes the single int to getNotifications.
     */
    public Observable<BaseModel<ArrayList<Notification>>> fetchNotifications(int queryMap) {
        return contentService.getNotifications(queryMap);
    }

    /**
     * page, size and userId go first and the Integer list last to getRecognitionFeed. size and
     * userId are boxed, so nulls are forwarded unchanged.
     */
    public Observable<BaseModel<ArrayList<UnifiedFeed>>> fetchUnifiedFeedByIds(int page, Integer size, Integer userId, ArrayList<Integer> enter) {
        return contentService.getRecognitionFeed(page, size, userId, enter);
    }

    /**
     * Sends the DisplayList to getDisplayList; fetchDisplaySettings and fetchHubDisplayGroups send
     * the same type to other endpoints.
     */
    public Observable<BaseModel<List<DisplayListModel>>> fetchDisplayListsV2(DisplayList displayList) {
        return contentService.getDisplayList(displayList);
    }

    /**
     * Loads one reward by its id; the map is sent as query parameters.
     */
    public Observable<BaseModel<Reward>> getReward(String interactionId, Map<String, String> headerOptions) {
        // Calls the same getReward proxy method as fetchReward, but passes the map on without
        // replacing null, so a null map reaches the proxy as null.
        return contentService.getReward(interactionId, headerOptions);
    }
}
