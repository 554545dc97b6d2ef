/*
 * Declares the server endpoints the app calls, as a Retrofit service interface: each method
 * describes one HTTP request, and its parameter annotations fill the path, query string, headers
 * and body. Most methods return an RxJava Observable of a BaseModel wrapper, so no request is sent
 * until something subscribes. Uploads, token refresh and raw URL fetches return a Call instead,
 * which the caller executes or enqueues directly. Relative paths resolve against the base URL of
 * the Retrofit instance that implements the interface, and paths beginning with a slash resolve
 * against the host root. Several endpoints are declared more than once with different response
 * models, so a caller picks the method whose model matches the response it will parse.
 */
package app.upload;

import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.ChangePasswordRequestModel;
import com.cybenex.app.model.DomainModel;
import com.cybenex.app.model.LegacyAppKeyRequestModel;
import com.cybenex.app.model.RegisterTokenRequestModel;
import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.app.model.TokenModel;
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
import com.cybenex.network.RefreshTokenRequest;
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
import com.cybenex.deeplinking.DeepLinkResponse;

import requests.ContentLikeRequest;

import hub.display.CreateDisplayRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.displayfilter.AuthenticateDialog;

import app.display.DisplayViewModel;

import app.media2.MediaItem;
import app.media2.MediaReport;

import app.helpers.StatusModel;

import app.chat.SignedFileInfo;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Retrofit builds the implementation at runtime and checks each method's annotations when that
 * method is first used, so a bad annotation fails on first call rather than at startup.
 */
public interface HubEngageApi {

    /**
     * offset is a primitive and is always sent, while sort, tabFilter and recognitionTypeIds are
     * left out when null. Each list element becomes its own repeated parameter: offset 0, sort
     * null, tabFilter 2 and ids [1, 3] give
     * feed/recognitions?offset=0&tabFilter=2&recognitionTypeIds=1&recognitionTypeIds=3.
     */
    @GET("feed/recognitions")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getRecognitionFeed(
            @Query("offset") int offset,
            @Query("sort") Integer sort,
            @Query("tabFilter") Integer tabFilter,
            @Query("recognitionTypeIds") ArrayList<Integer> recognitionTypeIds
    );

    /**
     * The search criteria travel in the serialized POST body rather than in the query string, and
     * the result is plain Content items rather than UnifiedFeed entries.
     */
    @POST("feed/milestones/search")
    Observable<BaseModel<List<Content>>> searchMilestones(
            @Body MilestoneRequestModel requestModel
    );
    @GET("hub-language")
    Observable<BaseModel<List<Language>>> getHubLanguages();

    /**
     * Each map entry becomes a query parameter. A null value in the map makes Retrofit throw
     * IllegalArgumentException while building the request, so a caller has to drop an unused
     * filter instead of storing null for it.
     */
    @GET("social/channels")
    Observable<BaseModel<ArrayList<SocialChannelModel>>> getSocialChannels(
            @QueryMap Map<String,Object> queryparams
    );

    @GET("ui")
    Observable<BaseModel<AppStyle>> getAppStyle();

    /**
     * The tenant and language are passed as explicit headers on this call. Retrofit leaves off any
     * header whose argument is null.
     */
    @GET("pub/tos")
    Observable<BaseModel<AppTermsOfService>> getPubTermsOfService(
            @Header("tenant") String tenant,
            @Header("Accept-Language") String acceptLanguage
    );

    /**
     * contentId is inserted as a URL-encoded path segment. A null contentId makes Retrofit throw,
     * because path values may not be null.
     */
    @GET("content/{contentId}")
    Observable<BaseModel<Content>> getContent(
            @Path("contentId") String contentId,
            @QueryMap Map<String, String> query);

    /**
     * The fixed offset parameter is written first and the map entries after it. A map that also
     * holds the key offset therefore sends that parameter twice.
     */
    @GET("campaign/{uuid}")
    Observable<BaseModel<NotificationDetails>> getCampaign(
            @Path("uuid") String uuid,
            @Query("offset") int offset,
            @QueryMap Map<String,String> queryparams
            );

    /**
     * The leading slash makes this resolve to /app/display/token/{id} on the host, whatever path
     * the base URL carries.
     */
    @POST("/app/display/token/{id}")
    Observable<BaseModel<DisplayListModel>> requestDisplayToken(
            @Path("id") int displayId,
            @Body AuthenticateDialog.AuthRequest request
    );

    /**
     * Same path, parameters and response model as getLeaderboardEntries.
     */
    @GET("leaderboard/{id}")
    Observable<BaseModel<UserLeaderboard>> getLeaderboardById(
            @Path("id") int leaderboardId,
            @Query("offset") int offset
    );

    @POST("content/event/{id}/rsvp")
    Observable<BaseModel<Attendee>> rsvpEvent(
            @Path("id") int eventId,
            @Body RsvpRequest rsvpRequest
    );
    /**
     * This is one of three recognition-type queries. This one sends only offset and type, while
     * getRecognitionTypesSearch adds search and getRecognitionTypesFiltered adds canSubmit.
     */
    @GET("recognition-type")
    Observable<BaseModel<List<RecognitionTemplate>>> getRecognitionTypes(
            @Query("offset") int offset,
            @Query("type") int type
    );
    /**
     * The Authorization, device and tenant values are sent exactly as the caller passes them, and
     * a null argument omits that header. The raw BaseModel return type means the payload is
     * untyped.
     */
    @GET("logout")
    Observable<BaseModel> logout(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String acceptLanguage,
            @Header("deviceId") String deviceId,
            @Header("deviceType") String deviceType,
            @Header("tenant") String tenant
    );

    /**
     * categoryType is always sent, and asAdmin is a boxed Boolean that is dropped from the query
     * when null.
     */
    @GET("content-category")
    Observable<BaseModel<List<Category>>> getContentCategories(
            @Query("type") int categoryType,
            @Query("asAdmin") Boolean asAdmin
    );

    /**
     * Query order follows parameter order: offset, source, then the map entries, then categoryIds.
     * The categoryIdsBy4Comma string is sent unchanged and omitted when null.
     */
    @GET("events")
    Observable<BaseModel<List<Content>>> getEvents(
            @Query("offset") int offset,
            @Query("source") int source,
            @QueryMap HashMap<String, String> map,
            @Query("categoryIds") String categoryIdsBy4Comma
    );

    /**
     * The body is a bare int, so the converter serializes only the number, not an object wrapping
     * it. The id travels as a String path segment.
     */
    @PATCH("recognition/{id}")
    Observable<BaseModel<Content>> updateRecognition(
            @Path("id") String id,
            @Body int status
    );

    /**
     * Same query layout as getEvents, with an extra type value that selects the content type on
     * the content path.
     */
    @GET("content")
    Observable<BaseModel<List<Content>>> getContentList(
            @Query("offset") int offset,
            @Query("type") int contentType,
            @Query("source") int source,
            @QueryMap HashMap<String, String> query,
            @Query("categoryIds") String categoryIdsBy4Comma
    );

    /**
     * Shares forms/{surveyId} with getForm and getFormDetails. This variant takes an int id and
     * always sends submissionFor.
     */
    @GET("forms/{surveyId}")
    Observable<BaseModel<InteractionDetailsModel>> getSurveyForm(
            @Path("surveyId") int formId,
            @Query("submissionFor") int submissionFor
    );

    /**
     * Marks a batch in one PATCH, with one NotificationTrackerRequest per notification. The
     * response comes back as a list of trackers.
     */
    @PATCH("notification/multiple-view")
        Observable<BaseModel<List<NotificationTracker>>> markNotificationsViewed(
            @Body List<NotificationTrackerRequest> requestList
    );

    /**
     * All the int values are always sent, and only search can drop out when null. The source key
     * is filled from the argument named origin, and limit from type_lim.
     */
    @GET("product")
    Observable<BaseModel<List<Content>>> searchProducts(
            @Query("offset") int offset,
            @Query("type") int type,
            @Query("search") String search,
            @Query("source") int origin,
            @Query("sort") int sort,
            @Query("limit") int type_lim
    );

    /**
     * The request body here is a ContentLikeRequest. likeContentPost and unlikeContent hit the
     * same path with a LikeRequest body.
     */
    @POST("content/action/{id}/like")
    Observable<BaseModel<SocialFeedDataModel>> likeContent(
            @Path("id") int contentId,
            @Body ContentLikeRequest request
    );

    /**
     * The leading slash puts this at /getSignedUrl on the host root. getMediaSignedUrl sends the
     * same MediaReport body type to a relative path and returns MediaItem entries instead.
     */
    @POST("/getSignedUrl")
    Observable<BaseModel<List<SignedFileInfo>>> getSignedUrls(
            @Body MediaReport requestBody
    );

    /**
     * The access-token request goes in the body, while device and tenant identity go as headers.
     * Null header arguments are omitted.
     */
    @POST("update-legacy-token")
    Observable<BaseModel<UpdateAccessTokenResponseModel>> updateLegacyToken(
            @Body UpdateAccessTokenRequestModel requestModel,
            @Header("deviceId") String deviceId,
            @Header("deviceType") String deviceType,
            @Header("tenant") String tenant
    );

    @GET("department")
    Observable<BaseModel<List<Department>>> getDepartments(
            @Query("offset") int offset
    );

    /**
     * All filtering and paging for the social feed comes from the map, so an empty map sends no
     * query parameters at all.
     */
    @GET("feed/social")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getSocialFeed(
            @QueryMap Map<String, String> map
    );

    /**
     * The menu is looked up by numeric id, and the result is parsed as a SocialChannelDataModel.
     */
    @GET("menu/{menuId}")
    Observable<BaseModel<SocialChannelDataModel>> getMenu(
            @Path("menuId") int menuId
    );

    /**
     * flag/{id} is declared four times with the same FlagRequest body: here, in
     * flagContentForUser, in flagComment and in flagContentItem. Only the response model differs
     * between them.
     */
    @POST("flag/{id}")
    Observable<BaseModel<SocialFeedDataModel>> flagContent(
            @Path("id") int contentId,
            @Body FlagRequest request
    );

    /**
     * Values are Objects and are written with toString. A null value throws when the request is
     * built.
     */
    @GET("usergroup")
    Observable<BaseModel<ArrayList<UserGroupModel>>> getUserGroups(
            @QueryMap HashMap<String,Object> queryParams
    );

    /**
     * The single path value is named action here, and the response reports the deleted comment.
     */
    @DELETE("content/action/{id}/comment")
    Observable<BaseModel<DeletedComment>> deleteComment(
            @Path("id") int action
    );

    /**
     * Uses the same events path as getEvents with a different query set. The calenderView key is
     * sent spelled as written, and startedOn and endedOn are passed as given, with no date
     * formatting applied in this interface.
     */
    @GET("events")
    Observable<BaseModel<List<Content>>> getCalendarEvents(
            @Query("calenderView") boolean calendarView,
            @Query("startedOn") String startedOn,
            @Query("endedOn") String endedOn,
            @QueryMap HashMap<String, String> map
    );

    /**
     * The display filter goes in a POST body, so an empty DisplayList still makes a valid request.
     */
    @POST("display/list")
    Observable<BaseModel<List<DisplayListModel>>> getDisplayList(
            @Body DisplayList displayList
    );

    /**
     * The leading slash resolves this against the host root as /app/user/orgchart.
     */
    @GET("/app/user/orgchart")
    Observable<BaseModel<OrgChartModel>> getOrgChart();

    /**
     * userId is a boxed Integer but is used as a path value, so null throws. A null search is
     * simply omitted.
     */
    @GET("user/{id}/reportees")
    Observable<BaseModel<List<UserData>>> getReportees(
            @Path("id") Integer userId,
            @Query("search") String name,
            @Query("offset") int offset
    );

    @POST("media/signed-url")
    Observable<BaseModel<List<MediaItem>>> getMediaSignedUrl(
            @Body MediaReport request
    );

    @GET("social/posts/user")
    Observable<BaseModel<List<UserData>>> getSocialPostsUser(
            @Query("search") String username,
            @Query("offset") Integer offset
    );

    @PUT
    Call<ResponseBody> uploadFile(
            @Url String url,
            @Body RequestBody request,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Only the offset is sent, with no other filter.
     */
    @GET("social/posts/user/scheduled")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getScheduledPosts(
            @Query("offset") int offset
    );

    /**
     * Posts to display/group/list with a SearchString body plus query map. getHubDisplayGroups
     * posts to the same path with a DisplayList body and parses HubDisplayGroup entries.
     */
    @POST("display/group/list")
    Observable<BaseModel<List<DisplayGroupModel>>> getDisplayGroups(
            @Body SearchString request,
            @QueryMap HashMap<String, Object> query
    );

    @GET("hub/app-referral")
    Observable<BaseModel<AppReferral>> getAppReferral();
    /**
     * Lists users who liked one comment, paged by offset. getContentLikers does the same for a
     * whole content item.
     */
    @GET("content/action/{contentId}/comment/{commentId}/like")
    Observable<BaseModel<List<UserData>>> getCommentLikers(
            @Path("contentId") int contentId,
            @Path("commentId") int commentId,
            @Query("offset") int offset
    );

    @GET("recognition/user/config")
    Observable<BaseModel<RecognitionConfig>> getRecognitionConfig();

    @HTTP(method = "DELETE", path = "hub/user/device", hasBody = true)
    Observable<BaseModel<Object>> unregisterDevice(
            @Body RegisterTokenRequestModel request
    );

    /**
     * Takes the same DisplayList body as getDisplayList but posts to the settings path.
     */
    @POST("display/setting/list")
    Observable<BaseModel<List<HubDisplaySetting>>> getDisplaySettings(
            @Body DisplayList displayList
    );

    /**
     * The PUT counterpart of getEditProfile, on the same user/edit path. It returns the updated
     * UserData.
     */
    @PUT("user/edit")
    Observable<BaseModel<UserData>> updateProfile(@Body EditProfileRequestModel requestModel);

    /**
     * Shares the ContentPostRequest body type with createRecognition, which posts to recognition
     * instead.
     */
    @POST("content")
    Observable<BaseModel<Content>> createContent(
            @Body ContentPostRequest requestModel
    );

    /**
     * Looks a folder up by uuid string. getFolder does the same lookup by numeric id.
     */
    @GET("folder/uuid/{uuid}")
    Observable<BaseModel<ContentDocument>> getFolderByUuid(
            @Path("uuid") String uuid,
            @QueryMap Map<String, String> query
    );

    /**
     * The type query key is filled from the argument named sort.
     */
    @GET("recognition/featured")
    Observable<BaseModel<List<HEFeaturedItem>>> getFeaturedRecognitions(
            @Query("type") int sort,
            @Query("source") int source
    );

    @GET("menu")
    Observable<BaseModel<ArrayList<AppMenu>>> getMenus();

    /**
     * The CreateDisplayRequest body is posted to display, and the created DisplayListModel comes
     * back.
     */
    @POST("display")
    Observable<BaseModel<DisplayListModel>> createDisplay(@Body CreateDisplayRequest requestModel);

    /**
     * The filter key is filled from the argument named type and dropped when null. The userId path
     * segment may not be null.
     */
    @GET("recognition/user/{userId}")
    Observable<BaseModel<List<Content>>> getUserRecognitions(
            @Path("userId") String userId,
            @Query("offset") int offset,
            @Query("source") int source,
            @QueryMap HashMap<String, String> query,
            @Query("filter") String type
    );

    @GET("recognition/{id}/approval")
    Observable<BaseModel<Content>> getRecognitionApproval(
            @Path("id") String id
    );

    /**
     * The domain is sent as a query value, and Retrofit URL-encodes it.
     */
    @GET("hub/encryption")
    Observable<BaseModel<EncryptionKeyModel>> getEncryptionKey(
            @Query("domain") String domain
    );

    @DELETE("social/posts/{id}")
    Observable<BaseModel<SocialFeedDataModel>> deleteSocialPost(
            @Path("id") int postId
    );

    /**
     * The leading slash resolves this against the host root. The tenant is sent as a header and is
     * omitted when null.
     */
    @GET("/pub/content/posts/{uuid}")
    Observable<BaseModel<Content>> getPublicPost(
            @Path("uuid") String uuid,
            @Header("tenant") String tenantId
    );

    /**
     * Map values are Objects written with toString, so numbers and booleans appear as their text
     * forms.
     */
    @GET("unifiedfeed")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getUnifiedFeed(
            @QueryMap Map<String, Object> map
    );

    /**
     * The type key comes from the sort argument and source from origin. categoryIdsBy4Comma is
     * omitted when null.
     */
    @GET("content/featured")
    Observable<BaseModel<List<HEFeaturedItem>>> getFeaturedContent(
            @Query("type") int sort,
            @Query("source") int origin,
            @Query("categoryIds") String categoryIdsBy4Comma
    );

    /**
     * Posts the legacy app key and returns the hub's DomainModel.
     */
    @POST("update-legacy-appkey")
    Observable<BaseModel<DomainModel>> updateLegacyAppKey(
            @Body LegacyAppKeyRequestModel request
    );


    /**
     * Pages top-level comments of one post by offset. Replies come from getCommentReplies.
     */
    @GET("content/action/{id}/comment")
    Observable<BaseModel<List<Comment>>> getComments(
            @Path("id") int postId,
            @Query("offset") int offset
    );

    @GET("reward")
    Observable<BaseModel<ArrayList<Reward>>> getRewards(
            @Query("offset") int offset
    );

    /**
     * Sends a StatusModel body to join-request. joinSocialChannel posts to join instead, with a
     * SocialChannelJoinModel.
     */
    @POST("social/channels/{channel_id}/join-request")
    Observable<BaseModel<SocialChannelModel>> requestJoinChannel(
            @Path("channel_id") int channelId,
            @Body StatusModel request
    );

    /**
     * Loads the hub configuration for one domain, sent as a URL-encoded query value.
     */
    @GET("hub")
    Observable<BaseModel<AppHub>> getHub(
            @Query("domain") String domain
    );

    /**
     * The target language and any other options come only from the map.
     */
    @GET("social/posts/{feed_id}/translate")
    Observable<BaseModel<Translation>> translatePost(
            @Path("feed_id") int socialFeedId,
            @QueryMap Map<String,String> queryParams
    );

    /**
     * Public endpoint: tenant and language go as headers, and offset always goes in the query.
     */
    @GET("pub/content/posts")
    Observable<BaseModel<List<Content>>> getPublicPosts(
            @Query("offset") int offset ,
            @Header("tenant") String tenantId,
            @Header("Accept-Language") String acceptLanguage
    );

    @GET("reward/claim")
    Observable<BaseModel<ArrayList<RewardClaim>>> getRewardClaims(
            @Query("offset") int offset
    );

    /**
     * The leading slash resolves this to /app/display/enabled on the host, and the enabled-state
     * change travels in the body.
     */
    @PUT("/app/display/enabled")
    Observable<BaseModel<List<DisplayListModel>>> updateDisplaysEnabled(@Body DisplayViewModel.DisplayStatusRequest request);

    /**
     * Shares the product path with searchProducts but takes filters from a map and a category
     * string instead of search, sort and limit.
     */
    @GET("product")
    Observable<BaseModel<List<Content>>> getProducts(
            @Query("offset") int offset,
            @Query("type") int type,
            @Query("source") int source,
            @QueryMap HashMap<String, String> query,
            @Query("categoryIds") String categoryIdsBy4Comma
    );

    @Multipart
    @POST("rooms/attachment/{type}")
    Call<ResponseBody> uploadAttachment(
            @Part List<MultipartBody.Part> multipartBodies,
            @Path("type") String type
    );

    @GET("menu/badges")
    Observable<BaseModel<ArrayList<AppMenuBadgeCount>>> getBadgeCounts();

    /**
     * The actionId fills the id segment and commentId the second one. The new text goes in the
     * CommentRequest body.
     */
    @PUT("content/action/{id}/comment/{commentId}")
    Observable<BaseModel<Comment>> updateComment(
            @Path("id") int actionId,
            @Path("commentId") int commentId,
            @Body CommentRequest requestModel
    );

    @GET("recognition/{contentId}")
    Observable<BaseModel<Content>> getRecognition(
            @Path("contentId") String contentId,
            @QueryMap Map<String, String> query
    );

    /**
     * The content and comment ids are both path segments, and translation options come from the
     * map.
     */
    @GET("content/{contentId}/comment/{commentId}/translate")
    Observable<BaseModel<Translation>> translateComment(
            @Path("contentId") int contentId,
            @Path("commentId") int commentId,
            @QueryMap Map<String,String> queryParams

    );

    /**
     * Returns the leaderboard's periods, while getLeaderboardCycle returns the entries of one
     * cycle.
     */
    @GET("leaderboard/{id}/list")
    Observable<BaseModel<LeadeboardPeroidModel>> getLeaderboardList(
            @Path("id") int leaderboardId,
            @Query("offset") int offset
    );

    @GET("reward/claim/{id}")
    Observable<BaseModel<RewardClaim>> getRewardClaim(
            @Path("id") int rewardId
    );

    @GET("leaderboard")
    Observable<BaseModel<ArrayList<LeaderboardModel>>> getLeaderboards();

    /**
     * Fetches the current viewer count of one event's stream.
     */
    @GET("events/{id}/stream/count")
    Observable<BaseModel<LiveStreamViewerCountModel>> getStreamViewerCount(
            @Path("id") int eventId
    );

    /**
     * Loads a notification's feed, paged by offset.
     */
    @GET("notification/{id}/feed")
    Observable<BaseModel<NotificationDetails>> getNotificationFeed(
            @Path("id") int id,
            @Query("offset") int offset
    );

    /**
     * The whole URL is sent as one query value, which Retrofit URL-encodes so its own slashes and
     * question marks survive.
     */
    @GET("link-preview")
    Observable<BaseModel<UrlPreview>> getLinkPreview(
            @Query("url") String url
    );

    @GET("location/{id}")
    Observable<BaseModel<Location>> getLocation(
            @Path("id") int locationId
    );

    /**
     * The Integer map values are written with toString. A null value throws rather than being
     * skipped.
     */
    @GET("milestone/list")
    Observable<BaseModel<List<Content>>> getMilestoneList(
            @QueryMap HashMap<String,Integer> queryParams
    );
    /**
     * This is a POST keyed by widget id, while getTerms is a plain GET on tos with no id.
     */
    @POST("tos/{id}")
    Observable<BaseModel<AppTermsOfService>> getTermsOfService(
            @Path("id") int widgetId
    );

    @GET("forms/{id}/leaderboard")
    Observable<BaseModel<UserLeaderboard>> getFormLeaderboard(
            @Path("id") int id,
            @Query("offset") int offset
    );

    /**
     * The type, source and offset values are always sent, and the map adds any further filters.
     */
    @GET("recognition")
    Observable<BaseModel<List<Content>>> getRecognitions(
            @Query("offset") int offset,
            @Query("type") int type,
            @Query("source") int source,
            @QueryMap HashMap<String, String> query
    );

    /**
     * Public hub style is fetched by tenant header without any path parameter.
     */
    @GET("pub/hub")
    Observable<BaseModel<PublicAppStyle>> getPublicHub(
            @Header("tenant") String tenant,
            @Header("Accept-Language") String acceptLanguage
    );

    @HTTP(method = "DELETE", path = "notification/delete-all", hasBody = true)
    Observable<BaseModel<NotificationDeleteResult>> deleteAllNotifications(
            @Body NotificationDeleteRequestModel request
    );

    /**
     * The type key comes from the sort argument. categoryIdsBy4Comma is omitted when null.
     */
    @GET("product/featured")
    Observable<BaseModel<List<HEFeaturedItem>>> getFeaturedProducts(
            @Query("type") int sort,
            @Query("source") int source,
            @Query("categoryIds") String categoryIdsBy4Comma
    );

    /**
     * This variant takes the id as a String, so a non-numeric id is also URL-encoded into the
     * path.
     */
    @GET("forms/{surveyId}")
    Observable<BaseModel<InteractionDetailsModel>> getForm(
            @Path("surveyId") String id,
            @QueryMap Map<String, String> query
    );

    /**
     * A null searchString drops search, and the request then matches getRecognitionTypes.
     */
    @GET("recognition-type")
    Observable<BaseModel<List<RecognitionTemplate>>> getRecognitionTypesSearch(
            @Query("offset") int offset,
            @Query("type") int type,
            @Query("search") String searchString
    );

    /**
     * Lists submissions for one form, filtered by the map.
     */
    @GET("forms/{id}/submissions")
    Observable<BaseModel<List<SubmissionModel>>> getFormSubmissions(
            @Path("id") int id,
            @QueryMap Map<String, String> query
    );

    /**
     * A null offset is omitted, unlike the primitive offsets elsewhere that are always sent.
     */
    @GET("forms/user")
    Observable<BaseModel<List<UserData>>> getFormUsers(
            @Query("search") String name,
            @Query("offset") Integer offset
    );

    /**
     * Same path, parameters and response model as getLeaderboardById.
     */
    @GET("leaderboard/{id}")
    Observable<BaseModel<UserLeaderboard>> getLeaderboardEntries(
            @Path("id") int leaderboardId,
            @Query("offset") int offset
    );

    /**
     * The status and offset values are both always sent as query values.
     */
    @GET("content/event/{id}/rsvp")
    Observable<BaseModel<List<Attendee>>> getEventRsvps(
            @Path("id") int eventId,
            @Query("status") int status,
            @Query("offset") int offset
    );

    /**
     * bookmark/{id} is declared three times with the same BookmarkRequest body: here, in
     * bookmarkForm and in updateBookmark. Only the response model differs.
     */
    @POST("bookmark/{id}")
    Observable<BaseModel<SocialFeedDataModel>> bookmarkContent(
            @Path("id") int contentId,
            @Body BookmarkRequest request
    );

    /**
     * Both the content and submission ids are path segments on this approval lookup.
     */
    @GET("forms/{contentId}/submissions/approval/{submissionId}")
    Observable<BaseModel<InteractionDetailsModel>> getFormApprovalSubmission(
            @Path("contentId") int contentId,
            @Path("submissionId") int submissionId
    );

    /**
     * Sends a batch of activity records in one POST, and the response lists the stored trackers.
     */
    @POST("user/activity")
    Observable<BaseModel<List<ActivityTracker>>> logUserActivity(
            @Body List<ActivityTrackerRequest> activityTrackerRequest);

    /**
     * The leading slash resolves this to /app/content/... on the host. likeCommentReply posts to
     * the same path and body type but parses a CommentReplies.
     */
    @POST("/app/content/action/{contentId}/comment/{commentId}/like")
    Observable<BaseModel<Comment>> likeComment(
            @Path("contentId") int contentId,
            @Path("commentId") int commentId,
            @Body LikeRequest likeRequest
    );

    /**
     * The timeZone model is sent as the PATCH body, and the updated UserData comes back.
     */
    @PATCH("user/timezone")
    Observable<BaseModel<UserData>> updateTimezone(@Body timeZone requestModel);

    /**
     * Content feed paging and filters come only from the map.
     */
    @GET("feed/content")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getContentFeed(
            @QueryMap Map<String, Object> map
    );

    /**
     * Same flag/{id} endpoint as flagContent. Here the path value is a user id and the response is
     * parsed as UserData.
     */
    @POST("flag/{id}")
    Observable<BaseModel<UserData>> flagContentForUser(
            @Path("id") int userId,
            @Body FlagRequest request
    );

    @GET("recognition/user")
    Observable<BaseModel<List<UserData>>> getRecognitionUsers(
            @Query("search") String name,
            @Query("offset") Integer offset
    );

    /**
     * Returns SendMessageResponse directly, with no BaseModel wrapper around it.
     */
    @POST("sendMessage")
    Observable<SendMessageResponse> sendMessage(@Body MessageHistory messageRequestBody);

    /**
     * The leading slash resolves this against the host root. Map values are written with toString.
     */
    @GET("/app/feed/content/featured")
    Observable<BaseModel<ArrayList<HEFeaturedItem>>> getFeaturedAppContent(
            @QueryMap Map<String, Object> postRequest
    );

    @GET("recognition-type/{id}")
    Observable<BaseModel<RecognitionTemplate>> getRecognitionTemplate(
            @Path("id") int id
    );

    /**
     * The barcode string fills a path segment and is URL-encoded. origin is sent as a String query
     * value.
     */
    @GET("product/barcode/{barcode-string}")
    Observable<BaseModel<Content>> getProductByBarcode(
            @Path("barcode-string") String barcodeString,
            @Query("origin") String origin
    );

    @GET("product/{contentId}")
    Observable<BaseModel<Content>> getProduct(
            @Path("contentId") String contentId,
            @QueryMap Map<String, String> query
    );

    /**
     * Returning a Call allows a blocking execute() as well as enqueue(), unlike the Observable
     * methods.
     */
    @POST("refresh-token")
    Call<BaseModel<TokenModel>> refreshToken(
            @Body RefreshTokenRequest refreshTokenRequestModel
    );

    @GET("user/edit")
    Observable<BaseModel<UserData>> getEditProfile();

    @POST("social/posts")
    Observable<BaseModel<SocialFeedDataModel>> createSocialPost(
            @Body PostFeedRequestModel postRequest
    );

    @POST("user/notification-permission")
    Observable<BaseModel<NotificationPermissionRequestModel>> updateNotificationPermission(
            @Body NotificationPermissionRequestModel requestModel
    );

    /**
     * userId is a String path segment and must not be null. Extra options come from the map.
     */
    @GET("user/{userId}")
    Observable<BaseModel<UserData>> getUser(
            @Path("userId") String userId,
            @QueryMap Map<String, String> query
    );

    @GET("userdocument/user/{id}")
    Observable<BaseModel<ContentDocument>> getUserDocument(
            @Path("id") int id,
            @QueryMap Map<String, String> query
    );

    /**
     * status and offset are always sent. order and contentType are omitted when null.
     */
    @GET("approvals")
    Observable<BaseModel<List<ApprovalModel>>> getApprovals(
            @Query("status") int status,
            @Query("order") String order,
            @Query("offset") int offset,
            @Query("contentType") Integer contentType
    );

    /**
     * The commentId path segment is filled from the argument named commentReplyId.
     */
    @DELETE("content/action/comment/{commentId}/reply/{replyId}")
    Observable<BaseModel<DeletedComment>> deleteCommentReply(
            @Path("commentId") int commentReplyId,
            @Path("replyId") int replyId
    );

    @GET("hub/domain")
    Observable<BaseModel<DomainModel>> getHubDomain(@Query("search") String name);

    @GET("approvals/count")
    Observable<BaseModel<ApprovalsCount>> getApprovalsCount();

    /**
     * The approval decision travels as a StatusRequestBody. The survey and submission ids fill the
     * two path segments.
     */
    @POST("forms/{surveyId}/submissions/approval/{id}")
    Observable<BaseModel<SurveySubmissionApprovalVO>> updateSurveyApproval(
            @Path("surveyId") int surveyId,
            @Path("id") int submissionId,
            @Body StatusRequestBody request
    );
    @GET("menu/details/{uuid}")
    Observable<BaseModel<AppMenu>> getMenuDetails(
            @Path("uuid") String uuid
    );

    /**
     * The id is a boxed Integer used as a path value, so null throws.
     */
    @PUT("social/posts/{id}")
    Observable<BaseModel<SocialFeedDataModel>> updateSocialPost(
            @Path("id") Integer id,
            @Body PostFeedRequestModel postRequest
    );

    /**
     * joinSocialChannel and leaveSocialChannel send the same SocialChannelJoinModel body type to
     * join and leave-channel.
     */
    @POST("social/channels/{channel_id}/join")
    Observable<BaseModel<SocialChannelModel>> joinSocialChannel(
            @Path("channel_id") int channelId,
            @Body SocialChannelJoinModel request
    );

    @GET("chat/user")
    Observable<BaseModel<List<UserData>>> getChatUsers(
            @Query("search") String name,
            @Query("offset") Integer offset
    );

    @POST("reward/claim")
    Observable<BaseModel<Reward>> claimReward(
            @Body ClaimRewardRequest claimRewardRequest
    );

    /**
     * Same bookmark endpoint as bookmarkContent, with the response parsed as
     * InteractionDetailsModel.
     */
    @POST("bookmark/{id}")
    Observable<BaseModel<InteractionDetailsModel>> bookmarkForm(
            @Path("id") int entityId,
            @Body BookmarkRequest request
    );

    /**
     * A null tabFilter is omitted, and offset is always sent.
     */
    @GET("feed/milestones")
    Observable<BaseModel<ArrayList<MilestoneData>>> getMilestoneFeed(
            @Query("offset") int offset,
            @Query("tabFilter") Integer tabFilter
    );

    @GET("reward/{id}")
    Observable<BaseModel<Reward>> getReward(
            @Path("id") String id,
            @QueryMap Map<String, String> query
    );

    /**
     * Same path as getSurveyForm and getForm, with Integer options taken from the map.
     */
    @GET("forms/{surveyId}")
    Observable<BaseModel<InteractionDetailsModel>> getFormDetails(
            @Path("surveyId") int formId,
            @QueryMap HashMap<String, Integer> query
    );

    @GET("user/addresses")
    Observable<BaseModel<UserData>> getUserAddresses();

    /**
     * The leading slash resolves this against the host root. A null search returns without the
     * filter.
     */
    @GET("/app/country")
    Observable<BaseModel<List<CountryCode>>> getCountries(
            @Query("search") String name
    );

    @GET("usersegment")
    Observable<BaseModel<List<UserSegment>>> getUserSegments(
            @QueryMap HashMap<String,Object>queryparams
    );

    /**
     * The commentId segment is filled from replyCommentId, and the response is parsed as a
     * CommentReplies.
     */
    @POST("/app/content/action/{contentId}/comment/{commentId}/like")
    Observable<BaseModel<CommentReplies>> likeCommentReply(
            @Path("contentId") int contentId,
            @Path("commentId") int replyCommentId,
            @Body LikeRequest likeRequest
    );

    /**
     * The body is a bare int, as in updateRecognition and updateAdminContentStatus. Here the id is
     * numeric.
     */
    @PATCH("content/{id}")
    Observable<BaseModel<Content>> updateContent(
            @Path("id") int id,
            @Body int status
    );

    /**
     * Both ids are path segments, and the reply text goes in the CommentRequest body.
     */
    @POST("content/action/{content_id}/comment/{comment_id}/reply")
    Observable<BaseModel<CommentReplies>> replyToComment(
            @Path("content_id") int contentId,
            @Path("comment_id") int commentId,
            @Body CommentRequest request
    );

    @GET("milestone/wish")
    Observable<BaseModel<List<Content>>> getWishMilestones(
            @Query("fromNotification") boolean fromNotification
    );

    /**
     * Always sends offset plus the map. getLocationsSearch adds a search value on the same path.
     */
    @GET("location")
    Observable<BaseModel<List<Location>>> getLocations(
            @Query("offset") int offset,
            @QueryMap Map<String, String> query
    );

    @GET("user/notification-permission")
    Observable<BaseModel<NotificationPermissionRequestModel>> getNotificationPermission();

    @GET("leaderboard/{id}/activities")
    Observable<BaseModel<LeaderboardActivityModel>> getLeaderboardActivities(
            @Path("id") int leaderboardId
    );

    @GET("user/apppermission")
    Observable<BaseModel<AppPermissions>> getAppPermissions();


    /**
     * Both ids fill path segments, and offset pages the cycle's entries.
     */
    @GET("leaderboard/{id}/list/{leaderboardCycleId}")
    Observable<BaseModel<UserLeaderboard>> getLeaderboardCycle(
            @Path("id") int leaderboardId,
            @Path("leaderboardCycleId") int leaderboardCycleId,
            @Query("offset") int offset
    );

    /**
     * Same path as getDisplayGroups but with a DisplayList body and HubDisplayGroup results.
     */
    @POST("display/group/list")
    Observable<BaseModel<List<HubDisplayGroup>>> getHubDisplayGroups(
            @Body DisplayList displayList
    );

    @POST("support")
    Observable<BaseModel> submitSupportRequest(@Body RequestKeyModel requestKeyModel);

    @GET("social/channels/{id}")
    Observable<BaseModel<SocialChannelModel>> getSocialChannel(
            @Path("id") String channelId
    );

    /**
     * Replies are paged by a boxed offset that is omitted when null. The response is a single
     * Comment rather than a list.
     */
    @GET("content/action/comment/{commentId}/replies")
    Observable<BaseModel<Comment>> getCommentReplies(
            @Path("commentId") int id,
            @Query("offset") Integer offset
    );

    @GET("social/posts")
    Observable<BaseModel<List<SocialFeedDataModel>>> getSocialPosts(
            @QueryMap Map<String, String> query
    );

    /**
     * The post id is a String path segment, and options come from the map.
     */
    @GET("social/posts/{id}")
    Observable<BaseModel<SocialFeedDataModel>> getSocialPost(
            @Path("id") String postId,
            @QueryMap Map<String, String> query
    );

    @GET("chat/list")
    Observable<BaseModel<List<UserData>>> getChatList(
            @Query("search") String name,
            @Query("offset") Integer offset
    );

    /**
     * The acknowledgement is posted in an AcknowledgeRequest body, and the updated Content comes
     * back.
     */
    @POST("content/action/{id}/acknowledge")
    Observable<BaseModel<Content>> acknowledgeContent(
            @Path("id") int id,
            @Body AcknowledgeRequest request
    );

    @GET("notification")
    Observable<BaseModel<ArrayList<Notification>>> getNotifications(
            @Query("offset") int offset
    );

    @GET("bookmark")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getBookmarks(
            @QueryMap Map<String, Object> query
    );

    @GET("user/activity")
    Observable<BaseModel<ArrayList<ActivityModel>>> getUserActivity();

    /**
     * The leading slash resolves this against the host root. countryId is a String path segment.
     */
    @GET("/app/country/{countryId}/state")
    Observable<BaseModel<List<StateModel>>> getStates(@Path("countryId") String countryId);

    /**
     * The leading slash resolves this to /app/display/socket/relogin. The response is an untyped
     * BaseModel.
     */
    @POST("/app/display/socket/relogin")
    Observable<BaseModel> notifyDisplayRelogin(@Body DisplayListModel displayListModel);

    /**
     * A null canSubmit is omitted, so getRecognitionTypesFiltered(0, 1, null) sends exactly what
     * getRecognitionTypes(0, 1) sends.
     */
    @GET("recognition-type")
    Observable<BaseModel<List<RecognitionTemplate>>> getRecognitionTypesFiltered(
            @Query("offset") int offset,
            @Query("type") int type,
            @Query("canSubmit") Integer canSubmit
    );

    /**
     * The search value is omitted when null, and offset is always sent.
     */
    @GET("location")
    Observable<BaseModel<List<Location>>> getLocationsSearch(
            @Query("search") String name,
            @Query("offset") int offset,
            @QueryMap Map<String, String> query
    );

    @PUT("user/reset-password")
    Observable<BaseModel> changePassword(@Body ChangePasswordRequestModel requestModel);

    @GET("forms/{id}/summary")
    Observable<BaseModel<InteractionDetailsModel>> getFormSummary(
            @Path("id") int id
    );

    /**
     * This POST has no body, since the id path segment alone identifies the item.
     */
    @POST("content/action/{id}/share")
    Observable<BaseModel<ExternalShare>> shareContent(
            @Path("id") int id
    );

    @GET("forms")
    Observable<BaseModel<ArrayList<InteractionDetailsModel>>> getForms(
            @QueryMap Map<String,String > hashMap
    );

    /**
     * A PATCH whose only input is the language code in the path, returning the updated UserData.
     */
    @PATCH("user/{langCode}")
    Observable<BaseModel<UserData>> getUserByLang(
            @Path("langCode") String langCode
    );
    @POST("content/action/{id}/comment")
    Observable<BaseModel<Comment>> commentContent(
            @Path("id") int id,
            @Body CommentRequest request
    );

    /**
     * Both milestoneType and offset are always sent.
     */
    @GET("campaign/milestones")
    Observable<BaseModel<List<Campaign>>> getCampaignMilestones(
            @Query("milestoneType") int milestoneType,
            @Query("offset") int offset
    );

    @HTTP(method = "DELETE", path = "social/channels/{channel_id}/leave-channel", hasBody = true)
    Observable<BaseModel<SocialChannelModel>> leaveSocialChannel(
            @Path("channel_id") int channelId,
            @Body SocialChannelJoinModel request
    );

    /**
     * Both roomId and type fill path segments, and limit and offset are always sent.
     */
    @GET("rooms/{roomId}/{type}")
    Observable<BaseModel<List<ChatMediaData>>> getChatMedia(
            @Path("roomId") String roomId,
            @Path("type") String type,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @POST("recognition")
    Observable<BaseModel<Content>> createRecognition(
            @Body ContentPostRequest postRequest
    );

    @GET("milestone/anniversary")
    Observable<BaseModel<List<Content>>> getAnniversaryMilestones(
            @Query("offset") int offset
    );

    /**
     * The leading slash resolves this against the host root, and the tenant travels as a header.
     */
    @GET("/app/admin/content/{id}/approval")
    Observable<BaseModel<Content>> getAdminApproval(
            @Path("id")String id,
            @Header("tenant")String tenantId
    );

    @GET("notification/count")
    Observable<BaseModel<NotificationChatCount>> getNotificationCount();

    /**
     * Shares path and body type with unlikeContent, but this variant parses a SocialFeedDataModel.
     */
    @POST("content/action/{id}/like")
    Observable<BaseModel<SocialFeedDataModel>> likeContentPost(
            @Path("id") int postId,
            @Body LikeRequest likeRequest
    );

    /**
     * The body is a bare int status, as in updateContent.
     */
    @PATCH("admin/content/{id}/status")
    Observable<BaseModel<Content>> updateAdminContentStatus(
            @Path("id") int id,
            @Body int status
    );

    @GET
    Call<Void> fetchUrl(@Url String url);

    @GET("department")
    Observable<BaseModel<List<Department>>> getDepartmentsSearch(
            @Query("search") String name,
            @Query("offset") int offset
    );

    /**
     * Same flag/{id} endpoint as flagContent, with the response parsed as a Comment.
     */
    @POST("flag/{id}")
    Observable<BaseModel<Comment>> flagComment(
            @Path("id") int userId,
            @Body FlagRequest requestBody
    );

    @POST("hub/user/register-device")
    Observable<BaseModel<Object>> registerDevice(
            @Body RegisterTokenRequestModel requestBody
    );

    /**
     * This POST has no body, and isHost is always sent as true or false.
     */
    @POST("events/{id}/join")
    Observable<BaseModel<Content>> joinEvent(
            @Path("id") int id,
            @Query("isHost") boolean isHost
    );

    @GET("forms/{id}/submissions/{userId}")
    Observable<BaseModel<List<SubmissionModel>>> getFormSubmissionsByUser(
            @Path("id") int id,
            @Path("userId") int userId,
            @QueryMap Map<String, String> queryParams
    );

    @GET("hub/app-update")
    Observable<BaseModel<AppUpdateData>> getAppUpdate(
            @Query("domain") String domain
    );

    /**
     * Same bookmark endpoint as bookmarkContent, with the response parsed as Content.
     */
    @POST("bookmark/{id}")
    Observable<BaseModel<Content>> updateBookmark(
            @Path("id") int bookMarkId,
            @Body BookmarkRequest request
    );

    @GET("folder/{id}")
    Observable<BaseModel<ContentDocument>> getFolder(
            @Path("id") int id,
            @QueryMap Map<String, String> query
    );

    @GET("tos")
    Observable<BaseModel<AppTermsOfService>> getTerms();

    @GET("milestone/count")
    Observable<BaseModel<ArrayList<MilestoneData>>> getMilestoneCount(
            @Query("filter") int type
    );

    /**
     * Map values are Objects written with toString.
     */
    @GET("milestone/{milestoneId}")
    Observable<BaseModel<Content>> getMilestone(
            @Path("milestoneId") String milestoneId,
            @QueryMap Map<String, Object> query
    );

    /**
     * The submission goes in the body while the Integer map adds query options, and both are sent
     * on one POST.
     */
    @POST("forms/{surveyId}")
    Observable<BaseModel<SurveyResultModel>> submitSurvey(
            @Path("surveyId") int id,
            @Body SurveySubmissionModel submission,
            @QueryMap HashMap<String, Integer> params
    );

    /**
     * Same flag/{id} endpoint as flagContent, with the response parsed as Content.
     */
    @POST("flag/{id}")
    Observable<BaseModel<Content>> flagContentItem(
            @Path("id") int contentId,
            @Body FlagRequest request
    );

    @Multipart
    @POST("rooms/image")
    Call<ResponseBody> uploadImages(
            @Part List<MultipartBody.Part> multipartBodies
    );

    /**
     * Identical in path, parameters and response to getDisplayLocationsAll.
     */
    @GET("display/location")
    Observable<BaseModel<List<Location>>> getDisplayLocations(
            @QueryMap Map<String,Object> query
    );

    /**
     * All three ids are path segments, and the edited text goes in the body.
     */
    @PUT("content/action/{contentId}/comment/{commentId}/reply/{replyId}")
    Observable<BaseModel<CommentReplies>> updateCommentReply(
            @Path("contentId") int contentId,
            @Path("commentId") int commentId,
            @Path("replyId") int replyId,
            @Body CommentRequest commentRequest
    );

    /**
     * Identical in path, parameters and response to getDisplayLocations.
     */
    @GET("display/location")
    Observable<BaseModel<List<Location>>> getDisplayLocationsAll(
            @QueryMap Map<String,Object> query
    );

    /**
     * Same POST path and LikeRequest body type as likeContentPost; only the response model
     * differs.
     */
    @POST("content/action/{id}/like")
    Observable<BaseModel<Content>> unlikeContent(
            @Path("id") int id,
            @Body LikeRequest likeRequest
    );

    @POST("unifiedfeed/poll")
    Observable<BaseModel<PollResponse>> votePoll(
            @Body PollRequest pollRequest
    );

    /**
     * Uses the events path with isStreamingEnabled always sent, and any further filters come from
     * the map.
     */
    @GET("events")
    Observable<BaseModel<ArrayList<Content>>> getStreamingEvents(
            @Query("isStreamingEnabled") boolean isStreamingEnabled,
            @QueryMap HashMap<String, String> query
    );

    @GET("content/post/user/{userId}")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> getUserPosts(
            @Path("userId") int userId,
            @Query("sort") int sort,
            @Query("offset") int offset
    );

    /**
     * type is a String query value and id an int, so a null type is dropped while id is always
     * sent.
     */
    @GET("content/legacy")
    Observable<BaseModel<DeepLinkResponse>> getLegacyContent(
            @Query("type") String type,
            @Query("id") int contentId
    );

    @GET("feed/recognitions/featured")
    Observable<BaseModel<ArrayList<HEFeaturedItem>>> getFeedFeaturedRecognitions(
            @Query("sort") Integer sort
    );

    /**
     * Every filter is a String or boxed Integer, so nulls are dropped: searchUsers("ann", 0, null,
     * null, null, "4,7", null) sends user?search=ann&offset=0&locationIds=4,7, with the comma
     * encoded.
     */
    @GET("user")
    Observable<BaseModel<List<UserData>>> searchUsers(
            @Query("search") String search,
            @Query("offset") Integer offset,
            @Query("groupIds") String groupIds,
            @Query("userSegmentIds") String userSegmentIds,
            @Query("userIds") String userIds,
            @Query("locationIds") String locationIds,
            @Query("departmentIds") String departmentIds
    );

    @POST("unifiedfeed/search")
    Observable<BaseModel<ArrayList<UnifiedFeed>>> globalSearch(
            @Body GlobalSearchRequestModel requestModel
    );

    /**
     * The leading slash resolves this against the host root. It takes the same body type as
     * notifyDisplayRelogin.
     */
    @POST("/app/display/socket/logout")
    Observable<BaseModel> notifySocketLogout(@Body DisplayListModel displayListModel);

    @GET("document/{uuid}")
    Observable<BaseModel<DocumentListModel>> getDocument(@Path("uuid") String uuid);

    /**
     * Pages the users who liked one content item, and offset is always sent.
     */
    @GET("content/action/{id}/like")
    Observable<BaseModel<List<UserData> >> getContentLikers(
            @Path("id") int id,
            @Query("offset") int offset
    );
}
