/*
 * Loads a home dashboard's data and publishes each result through LiveData fields that the screen
 * observes: the app menus with badge counts, the paged unified feed with milestone and
 * live-content strips, featured items, leaderboard sub menus and per-menu social channel lists.
 * Each load is an RxJava chain on HubApi. The chain maps the response through a parse or process
 * method, swaps failures for a fallback model in a handle method, and ends in one of the shared
 * Observer fields, which post values. When the device is offline, failures fall back to menus
 * stored in preferences or to the Room cache row. Social channel sub menus travel as JSON strings
 * in a map keyed by menu id, which updateMenuState rewrites before and after each selectMenu
 * fetch.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.base.model.SocialChannelDataModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.menumodels.AppMenuBadgeCount;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.upload.HubApi;
import app.upload.LoadingState2;

import app.rx.DisposableManager;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import flags.DashboardRefreshFlag;

import io.reactivex.rxjava3.functions.Function;

import app.helpers.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.resources3.StringResources;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.interaction2.InteractionDetailsViewModel;

/**
 * Extends InteractionDetailsViewModel, which supplies the toastMessage and surveyLoadingState
 * LiveData and the logError helper used by the handlers below. All state is held in public fields,
 * so screens can read and write it directly as well as through the getters.
 */
public class HomeFragmentViewModel extends InteractionDetailsViewModel {
    /**
     * Set by feedObserver from the first item of a page whose offset is 0. Type 8 items supply the
     * raw posted-on value, and types 0, 9 and 44 supply the published-on text. A first item of any
     * other type leaves the previous cursor in place.
     */
    public String cursor;
    public MutableLiveData<ArrayList<AppMenu>> menus;
    public MutableLiveData<ArrayList<UnifiedFeed>> feeds;
    public MutableLiveData<ArrayList<HEFeaturedItem>> featuredItems;
    public MutableLiveData<ArrayList<MilestoneData>> milestones;
    /**
     * The inline initializers on this and the next four fields run before the constructor body,
     * which replaces them with new instances. An observer must therefore attach after construction
     * to see later values.
     */
    public MutableLiveData<LoadingState2> loadingState = new MutableLiveData<>( );
    /**
     * Posted only by onTabLoadingStart and onTabLoadingEnd, which wrap the zipped milestone,
     * content and feed load in loadFeeds; loadMoreFeeds never touches it.
     */
    public MutableLiveData<LoadingState2> tabLoadingState = new MutableLiveData<>( );
    /**
     * Receives ErrorEvent values from feed failures that cannot fall back to the cache: the device
     * is online, or the request's offset is not "0".
     */
    public MutableLiveData<Throwable> viewError = new MutableLiveData<>( );
    /**
     * Posted only by handleFeaturedError, when the featured request fails while the network is
     * available.
     */
    public MutableLiveData<Throwable> channelError = new MutableLiveData<>( );
    /**
     * Posted when the milestone request or the content request inside loadFeeds fails; both
     * failures land here.
     */
    public MutableLiveData<Throwable> milestoneError = new MutableLiveData<>( );
    /**
     * Set to false when menuObserver accepts a valid model, and also in the offline branch of
     * fallbackToCachedMenus. Set to true by handleMenuError and by the online branch of
     * fallbackToCachedMenus.
     */
    public boolean usingCache = false;
    /**
     * These flags start true so that data reads as pending before the first chain subscribes. Each
     * is set again by its start handler in doOnSubscribe and cleared by its end handler in
     * doFinally.
     */
    public boolean feedLoading = true;
    public boolean menuLoading = true;
    public boolean tabLoading = true;
    /**
     * Raised and cleared only around loadMenusWithBadges, through onRefreshStart and onRefreshEnd.
     */
    public boolean refreshing = true;
    /**
     * Selection of the menu whose channels are loading. selectMenu and updateMenuState overwrite
     * these three fields, and channelObserver and handleSelectMenuError read them back, so a
     * channel response is applied to whichever menu is stored when it arrives.
     */
    public int selectedPosition;
    public AppMenu selectedMenu;
    public View selectedView;
    /**
     * Id of the first item on an offset-0 page, taken from the same nested model as cursor.
     */
    public int firstItemId;
    public Application application;
    public Activity activity;
    /**
     * Maps a menu id to the JSON text of that menu's channel sub-menu list. updateMenuState posts
     * the whole map for every state except NO_CHANNELS, where it posts a map with a single entry.
     */
    public MutableLiveData<HashMap<Integer, String>> channelMap;
    /**
     * Copied from page.hasMore() by parseFeeds and parseFeedsStrict whenever the response carries
     * page info.
     */
    public boolean hasNextPage;
    /**
     * Set to true by processMenus when a type 15 menu with channel view type 4 or 5 is seen.
     * Nothing in this class resets it.
     */
    public boolean hasSpecialMenu;
    /**
     * Set to true by processMenus when a type 6 menu is seen. Because this class never resets it,
     * every later processMenus call with valid, non-empty data starts a leaderboard request, even
     * if the new menu list has no type 6 entry.
     */
    public boolean hasLeaderboardMenu;
    /**
     * Ids of up to the first ten items of the latest offset-0 page, in page order, filled by
     * feedObserver.
     */
    public ArrayList<Integer> itemIds = new ArrayList<>( );
    /**
     * Fixed in the constructor. When true, the feed loads use the summary endpoint with
     * parseFeedsStrict; when false, they use the items endpoint with parseFeeds.
     */
    public boolean useNewFeedApi;
    /**
     * Posted true only when updateMenuState handles LOADING while offline and the menu already has
     * cached channels.
     */
    public MutableLiveData<Boolean> channelsEmptyState;

    /**
     * Codes passed as the int state argument of updateMenuState, which compares them against
     * getCode() rather than against the enum constants themselves.
     */
    public enum ChannelLoadingState {
        LOADING(1),
        NETWORK_ERROR(2),
        API_ERROR(3),
        SUCCESS_CHANNEL_LOADING(4),
        NO_CHANNELS(5);

        public int code;

        ChannelLoadingState(int code) {
            this.code = code;
        }

        /**
         * Builds a new array on each call, in declaration order, so a caller can change the array
         * without affecting other callers.
         */
        public static ChannelLoadingState[] allStates() {
            return new ChannelLoadingState[] { LOADING, NETWORK_ERROR, API_ERROR, SUCCESS_CHANNEL_LOADING, NO_CHANNELS };
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Any exception during setup is passed to logError, and the object is still created, possibly
     * with some fields left unset. activity is kept for the resource strings in the two feed
     * parsers and for the setContent and setSocialFeed calls that build feed items.
     */
    public HomeFragmentViewModel(Application application, Activity activity) {
        super(application);
        try {
            this.application = application;
            // Read once here. Changing the feature flag later does not affect an existing instance
            // until a new one is created.
            useNewFeedApi = AppHelper.isFeedTabEnabled( getApplication( ) );
            menus = new MutableLiveData<>( );
            feeds = new MutableLiveData<>( );
            featuredItems = new MutableLiveData<>( );
            milestones = new MutableLiveData<>( );
            viewError = new MutableLiveData<>( );
            channelError = new MutableLiveData<>( );
            milestoneError = new MutableLiveData<>( );
            loadingState = new MutableLiveData<>( );
            tabLoadingState = new MutableLiveData<>( );
            channelMap = new MutableLiveData<>( );
            channelsEmptyState = new MutableLiveData<>( );
            this.activity = activity;
        } catch (Exception e) {
            logError( e );
        }
    }

    public MutableLiveData<ArrayList<AppMenu>> getMenus() {
        return menus;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public AppMenu getSelectedMenu() {
        return selectedMenu;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public LiveData<ArrayList<UnifiedFeed>> getFeeds() throws Exception {
        return feeds;
    }

    public LiveData<ArrayList<HEFeaturedItem>> getFeaturedItems() {
        return featuredItems;
    }

    public LiveData<ArrayList<MilestoneData>> getMilestones() {
        return milestones;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }

    /**
     * Comes from the superclass. All feed start and end handlers post to this LiveData, not to
     * loadingState, which belongs to the featured request.
     */
    public LiveData<LoadingState2> getSurveyLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Inherited LiveData that receives ErrorEvent values from the menu, leaderboard and
     * channel-selection failure handlers.
     */
    public LiveData<Throwable> getToastMessage() {
        return toastMessage;
    }

    public LiveData<Throwable> getViewError() {
        return viewError;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public LiveData<Throwable> getChannelError() {
        return channelError;
    }

    public boolean isUsingCache() {
        return usingCache;
    }

    public LiveData<Throwable> getMilestoneError() {
        return milestoneError;
    }

    public boolean isFeedLoading() {
        return feedLoading;
    }

    public boolean isTabLoading() {
        return tabLoading;
    }

    public void setFirstItemId(int firstItemId) {
        this.firstItemId = firstItemId;
    }

    public int getFirstItemId() {
        return firstItemId;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Returns the live list itself, which feedObserver clears and refills in place on every
     * offset-0 page, so a caller that keeps the reference sees those changes.
     */
    public ArrayList<Integer> getItemIds() {
        return itemIds;
    }

    public boolean isMenuLoading() {
        return menuLoading;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public MutableLiveData<HashMap<Integer, String>> getChannelMap() {
        return channelMap;
    }

    public MutableLiveData<Boolean> getChannelsEmptyState() {
        return channelsEmptyState;
    }

    /**
     * Fetches the menus and the badge counts together and writes the counts into the menu objects.
     * processMenus then runs and the result goes to menuObserver. refreshing stays true from
     * subscription until the chain finishes, whether it succeeds or fails.
     */
    public void loadMenusWithBadges() {
        Observable.zip(
                HubApi.getInstance( ).fetchAppMenus( ),
                HubApi.getInstance( ).fetchBadgeCounts( ).onErrorReturn( t -> {
                    // A failed badge request is replaced by an empty model, so zip still emits
                    // once with the menus, only without counts.
                    BaseModel<ArrayList<AppMenuBadgeCount>> emptyBadge =
                            new BaseModel<>( );
                    return emptyBadge;
                } ),
                ( menuModel, badgeModel ) -> {
                    // Counts are merged only when both responses are valid and non-empty.
                    // Otherwise the menu model passes through exactly as received.
                    if( menuModel.isValid( )
                            && menuModel.getData( ) != null
                            && !menuModel.getData( ).isEmpty( )
                            && badgeModel != null && badgeModel.isValid( )
                            && badgeModel.getData( ) != null
                            && !badgeModel.getData( ).isEmpty( ) ) {
                        ArrayList<AppMenu> menuList = menuModel.getData( );
                        // For each badge, a menu with a non-empty sub-menu list has only its sub
                        // menus compared by id, and any other menu is compared itself. Example: a
                        // badge with id 7 and count 3 sets 3 on sub menu 7 under a parent that has
                        // sub menus. A parent whose own id is 7 stays unchanged, because its sub
                        // menus are searched instead of the parent.
                        for( int i = 0; i < badgeModel.getData( )
                                .size( ); i++ ) {
                            for( int j = 0; j < menuList.size( ); j++ ) {
                                if( menuList.get( j ).isHasSubMenu( )
                                        && menuList.get( j )
                                                .getSubMenus( ) != null
                                        && !menuList.get( j )
                                                .getSubMenus( ).isEmpty( ) ) {
                                    for( int k =
                                            0; k < menuList
                                                    .get( j )
                                                    .getSubMenus( )
                                                    .size( ); k++ ) {
                                        if( menuList.get( j ).getSubMenus( )
                                                .get( k ).getId( ) == badgeModel
                                                        .getData( )
                                                        .get( i )
                                                        .getBadgeId( ) ) {
                                            menuList.get( j )
                                                    .getSubMenus( )
                                                    .get( k )
                                                    .setBadgeCount( badgeModel
                                                            .getData( )
                                                            .get( i )
                                                            .getCount( ) );
                                        }
                                    }
                                } else {
                                    if( menuList.get( j )
                                            .getId( ) == badgeModel
                                                    .getData( )
                                                    .get( i )
                                                    .getBadgeId( ) ) {
                                        menuList.get( j )
                                                .setBadgeCount( badgeModel
                                                        .getData( )
                                                        .get( i )
                                                        .getCount( ) );
                                    }
                                }
                            }
                        }
                    }
                    // Returns the same model object, whose menus now carry the counts written
                    // above, so no copy is made.
                    return menuModel;
                } )
                        .doOnSubscribe( disposable -> { } )
                        .doOnSubscribe( disposable -> onRefreshStart( disposable ) )
                        .doFinally( ( ) -> onRefreshEnd( ) )
                        .map( menuModel -> processMenus( menuModel ) )
                        .onErrorReturn( throwable -> fallbackToCachedMenus( throwable ) )
                        .subscribeOn( Schedulers.io( ) )
                        .observeOn( AndroidSchedulers.mainThread( ) )
                        .subscribe( menuObserver );
    }

    /**
     * Loads one feed page together with today's and upcoming milestones and the content list
     * fetched with the filter map. mergeFeedsWithMilestones posts the combined milestones, and the
     * feed page is emitted to feedObserver. params must contain an "offset" entry, because the
     * error handlers call toString on it.
     */
    public void loadFeeds(Map<String, Object> params) throws Exception {
        // Both branches wrap their own request in the feed loading handlers and map it through a
        // parser. Each converts a failure into cached feeds or an empty model, using the
        // offline-and-offset-0 rule.
        Observable<BaseModel<ArrayList<UnifiedFeed>>> feeds =
                useNewFeedApi ? HubApi.getInstance( )
                        .fetchUnifiedFeedSummary( params )
                        .doOnSubscribe( disposable -> onFeedsLoadingStart( disposable ) )
                        .doFinally( ( ) -> onFeedsLoadingEnd( ) )
                        .map( feedModel -> parseFeedsStrict( feedModel ) )
                        .onErrorReturn( throwable -> handleFeedsError( params, throwable ) )
                        : HubApi.getInstance( )
                                .fetchUnifiedFeedItems( params )
                                .doOnSubscribe( disposable -> onLegacyFeedsStart( disposable ) )
                                .doFinally( ( ) -> onLegacyFeedsEnd( ) )
                                .map( feedModel -> parseFeeds( feedModel ) )
                                .onErrorReturn( throwable -> handleLegacyFeedsError( params, throwable ) );

        // A milestone failure posts milestoneError and yields an empty model.
        Observable<BaseModel<ArrayList<MilestoneData>>> milestones =
                HubApi.getInstance( )
                        .fetchMilestoneData( DeepLinkHandler.DateFilter.TODAY_UPCOMING.getValue( ) )
                        .onErrorReturn( throwable -> handleMilestoneError( throwable ) );

        // Query map for the content request; the filter value is sent as it stands.
        HashMap<String, String> map = new HashMap<>( );
        map.put( "filter", "5" );

        // The content items from this request are turned into live-event milestones by
        // mergeFeedsWithMilestones.
        Observable<BaseModel<ArrayList<Content>>> content =
                HubApi.getInstance( ).fetchContentArray( true, map )
                        .onErrorReturn( throwable -> handleSecondaryMilestoneError( throwable ) );

        // zip waits for all three sources. Each source already replaces its own failure with an
        // empty BaseModel, so a failed milestone or content call still lets the feed through. This
        // handler only sees errors raised inside the merge itself.
        Observable
                .zip( milestones, content, feeds, ( milestoneModel, contentModel, feedModel ) -> mergeFeedsWithMilestones( milestoneModel, contentModel, feedModel ) )
                .doOnSubscribe( disposable -> onTabLoadingStart( disposable ) )
                .doFinally( ( ) -> onTabLoadingEnd( ) )
                .subscribeOn( Schedulers.io( ) )
                .onErrorReturn( new Function<Throwable, BaseModel<ArrayList<UnifiedFeed>>>( ) {
                    @Override
                    public BaseModel<ArrayList<UnifiedFeed>> apply(Throwable throwable) throws Exception {
                        Log.e( "Offset", String.valueOf( params.get( "offset" ) ) );
                        // Example: offset 0 while offline loads the cached feed. Offset 20 while
                        // offline, or any offset while online, posts an error-view event and emits
                        // an empty model, which feedObserver ignores.
                        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) && params.get( "offset" )
                                .toString( ).equalsIgnoreCase( "0" ) ) {
                            return loadCachedFeeds( );
                        }
                        ErrorEvent errorEvent =
                                new ErrorEvent( throwable, ErrorType.ERROR_VIEW );
                        viewError.postValue( errorEvent );
                        return new BaseModel<>( );
                    }
                } )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( feedObserver );
    }

    /**
     * Fetches a further page under the same params rule as loadFeeds, but without milestones,
     * content or tab loading state. On the new-API path, the request handlers behave exactly like
     * the loading handlers. The page reaches feedObserver directly.
     */
    public void loadMoreFeeds(Map<String, Object> params) throws Exception {
        Observable<BaseModel<ArrayList<UnifiedFeed>>> feeds = useNewFeedApi ? HubApi.getInstance( )
                .fetchUnifiedFeedSummary( params )
                .doOnSubscribe( disposable -> onFeedsRequestStart( disposable ) )
                .doFinally( ( ) -> onFeedsRequestEnd( ) )
                .map( feedModel -> parseFeedsStrict( feedModel ) )
                .onErrorReturn( throwable -> handleFeedsRequestError( params, throwable ) )
                : HubApi.getInstance( )
                        .fetchUnifiedFeedItems( params )
                        .doOnSubscribe( disposable -> onLegacyFeedsStart( disposable ) )
                        .doFinally( ( ) -> onLegacyFeedsEnd( ) )
                        .map( feedModel -> parseFeeds( feedModel ) )
                        .onErrorReturn( throwable -> handleLegacyFeedsError( params, throwable ) );
        // feedObserver posts this page's list as the whole new value of feeds; it does not merge
        // it with earlier pages.
        feeds.subscribeOn( Schedulers.io( ) )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( feedObserver );
    }

    /**
     * Shared by loadMenusWithBadges and loadMenuChannels. Only a non-null, valid model reaches
     * menus and clears usingCache. onError is empty, so a chain that ends in error leaves menus as
     * they were.
     */
    public Observer<BaseModel<ArrayList<AppMenu>>> menuObserver =
            new Observer<BaseModel<ArrayList<AppMenu>>>( ) {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseModel<ArrayList<AppMenu>> data) {
                    // An invalid model is dropped here, so menus keeps its last list.
                    if( data != null && data.isValid( ) ) {
                        usingCache = false;
                        menus.postValue( data.getData( ) );
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onComplete() {
                }
            };

    /**
     * Receives the channel data requested by selectMenu, turns each social channel into a sub
     * menu, and records the result through updateMenuState using the stored selection.
     */
    public Observer<BaseModel<SocialChannelDataModel>> channelObserver =
            new Observer<BaseModel<SocialChannelDataModel>>( ) {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseModel<SocialChannelDataModel> socialChannelDataModelBaseModel) {
                    // A null data object, or a missing or empty channel list, is reported as
                    // NO_CHANNELS.
                    if( socialChannelDataModelBaseModel.getData( ) != null
                            && socialChannelDataModelBaseModel.getData( )
                                    .getSocialChannels( ) != null
                            && !socialChannelDataModelBaseModel.getData( )
                                    .getSocialChannels( )
                                    .isEmpty( ) ) {
                        AppMenu appMenu = null;
                        try {
                            // The parent menu is the entry in menus whose id equals the channel
                            // data id, and its options are copied onto every sub menu. If menus
                            // has no value yet, the loop throws. The exception is logged, appMenu
                            // stays null, and the sub menus are built without options.
                            int channelId = socialChannelDataModelBaseModel.getData( )
                                    .getId( );
                            ArrayList<AppMenu> selectedAppMenuList = menus.getValue( );
                            for( AppMenu menu : selectedAppMenuList ) {
                                if( menu != null && channelId == menu.getId( ) ) {
                                    appMenu = menu;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Utilities.Log( e );
                        }

                        // One sub menu is built per channel, in response order, carrying the
                        // channel's name, id, post permission and model.
                        ArrayList<AppMenu> subMenus = new ArrayList<>( );
                        for( int i = 0; i < socialChannelDataModelBaseModel.getData( )
                                .getSocialChannels( )
                                .size( ); i++ ) {
                            AppMenu menu = new AppMenu( );
                            menu.setLabel( socialChannelDataModelBaseModel.getData( )
                                    .getSocialChannels( )
                                    .get( i )
                                    .getName( ) );
                            menu.setShowLabel( true );
                            if( appMenu != null && appMenu.getOptions( ) != null ) {
                                menu.setOptions( appMenu.getOptions( ) );
                            }
                            // Order follows the position in the response, starting at 0.
                            menu.setOrder( i );
                            // Type 15 is the same app menu type that processMenus checks when it
                            // marks channel menus for loading.
                            menu.setAppMenuType( 15 );
                            menu.setCanSubmit( socialChannelDataModelBaseModel.getData( )
                                    .getSocialChannels( )
                                    .get( i )
                                    .canPostInChannel( ) );
                            menu.setHasSubMenu( false );
                            menu.setId( socialChannelDataModelBaseModel.getData( )
                                    .getSocialChannels( ).get( i ).getId( ) );
                            menu.setSocialChannelModel( socialChannelDataModelBaseModel.getData( ).getSocialChannels( ).get( i ) );
                            subMenus.add( menu );
                        }

                        // The channel list is stored under the stored selection's id, not under
                        // the parent found above, so the two can differ if the selection changed
                        // meanwhile.
                        updateMenuState( getSelectedMenu( ), getSelectedPosition( ), getSelectedView( ),
                                ChannelLoadingState.SUCCESS_CHANNEL_LOADING.getCode( ), null, subMenus );
                    } else {

                        updateMenuState( getSelectedMenu( ), getSelectedPosition( ), getSelectedView( ),
                                ChannelLoadingState.NO_CHANNELS.getCode( ), null, null );

                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };

    /**
     * Receives the leaderboard sub menus built by convertLeaderboardToMenus and attaches them to
     * every type 6 menu after a delay. A null or empty list is ignored.
     */
    public Observer<ArrayList<AppMenu>> leaderboardMenuObserver =
            new Observer<ArrayList<AppMenu>>( ) {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ArrayList<AppMenu> leaderboardModelList) {
                    if( leaderboardModelList != null
                            && !leaderboardModelList.isEmpty( ) ) {
                        // Attach the leaderboard sub menus after a short delay
                        new Timer( ).schedule( new TimerTask( ) {
                            @Override
                            public void run() {
                                // Runs on the Timer's own background thread two seconds after the
                                // list arrives, which is why the update uses postValue rather than
                                // setValue. If menus is still empty at that point, the leaderboard
                                // list is dropped.
                                if( menus != null && menus.getValue( ) != null
                                        && !menus.getValue( ).isEmpty( ) ) {
                                    ArrayList<AppMenu> appMenus =
                                            menus.getValue( );
                                    // Every type 6 menu receives the same list instance as its sub
                                    // menus. The same ArrayList that menus already holds is then
                                    // posted back.
                                    for( AppMenu menu : appMenus ) {
                                        if( menu.getAppMenuType( ) == 6 ) {
                                            menu.setHasSubMenu( true );
                                            menu.setSubMenus( leaderboardModelList );
                                        }
                                    }
                                    menus.postValue( appMenus );
                                }
                            }
                        }, 2000 );

                    }

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };

    /**
     * Shared by loadFeeds and loadMoreFeeds. It posts each non-empty page as the new value of
     * feeds. Only for the page at offset 0, it also records the cursor, the first item id and up
     * to ten item ids.
     */
    public Observer<BaseModel<ArrayList<UnifiedFeed>>> feedObserver =
            new Observer<BaseModel<ArrayList<UnifiedFeed>>>( ) {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseModel<ArrayList<UnifiedFeed>> data) {
                    if( data != null ) {
                        // A null or empty list is not posted, so the previous feed stays on screen
                        // after an error or cache-miss model.
                        if( data.getData( ) != null && !data.getData( ).isEmpty( ) ) {
                            feeds.postValue( data.getData( ) );

                        }
                        // The bookkeeping needs page info with offset 0. A model built without a
                        // page, such as a cached feed, skips it.
                        if( data.getPage( ) != null && data.getData( ) != null
                                && !data.getData( ).isEmpty( )
                                && data.getPage( ).getOffset( ) == 0 ) {
                            ArrayList<UnifiedFeed> uList = data.getData( );
                            // Only the first item decides cursor and firstItemId, by its type. A
                            // first item of another type leaves both values as they were.
                            if( uList.get( 0 ) != null ) {
                                if( data.getData( )
                                        .get( 0 )
                                        .getType( ) == 8 ) {
                                    cursor =
                                            data.getData( )
                                                    .get( 0 )
                                                    .getSocialFeed( )
                                                    .getRawPostedOn( );
                                    firstItemId = data.getData( ).get( 0 ).getSocialFeed( ).getId( );
                                } else if( data.getData( ).get( 0 ).getType( ) == 0 ) {
                                    cursor = data.getData( ).get( 0 ).getContent( ).getPublishedOnText( );
                                    firstItemId = data.getData( ).get( 0 ).getContent( ).getContentId( );
                                } else if( data.getData( ).get( 0 ).getType( ) == 9 || data.getData( ).get( 0 ).getType( ) == 44 ) {
                                    cursor =
                                            data.getData( )
                                                    .get( 0 )
                                                    .getInteraction( )
                                                    .getPublishedOnText( );
                                    firstItemId =
                                            data.getData( )
                                                    .get( 0 )
                                                    .getInteraction( )
                                                    .getId( );
                                }

                                try {
                                    // itemIds is cleared before it is refilled. Example: a 25-item
                                    // page gives subList(0, 10) and ten candidates, while a 4-item
                                    // page gives four. Items whose type is not 8, 0, 9 or 44 add
                                    // nothing, so the list can be shorter than the candidates.
                                    itemIds.clear( );
                                    List<UnifiedFeed> tempList = data.getData( )
                                            .subList( 0, data.getData( )
                                                    .size( ) < 10 ? data.getData( ).
                                                    size( ) : 10 );

                                    if( tempList != null && tempList.size( ) > 0 ) {
                                        for( int i = 0; i < tempList
                                                .size( ); i++ ) {
                                            if( data.getData( )
                                                    .get( i )
                                                    .getType( ) == 8 ) {
                                                itemIds.add( data.getData( )
                                                        .get( i )
                                                        .getSocialFeed( )
                                                        .getId( ) );
                                            } else if( data.getData( )
                                                    .get( i )
                                                    .getType( ) == 0 ) {
                                                itemIds.add( data.getData( )
                                                        .get( i )
                                                        .getContent( )
                                                        .getContentId( ) );
                                            } else if( data.getData( )
                                                    .get( i )
                                                    .getType( ) == 9 || data.getData( ).get( i ).getType( ) == 44 ) {
                                                itemIds.add(
                                                        data.getData( )
                                                                .get( i )
                                                                .getInteraction( )
                                                                .getId( ) );
                                            }
                                        }
                                    }
                                } catch(Exception e) {
                                    // A null nested model throws inside the loop. The ids added
                                    // before it stay in itemIds, and the rest of the page is
                                    // skipped.
                                    e.printStackTrace( );
                                }

                            }

                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Reached only if a chain ends in error, since each feed chain replaces
                    // failures with a model before this observer.
                    logError( t );
                }

                @Override
                public void onComplete() {

                }
            };

    /**
     * Posts the list for a valid, non-empty response and an empty list for a valid empty or
     * invalid one, so the strip clears instead of keeping stale items. A null model posts nothing.
     * A valid model with null data throws and is logged.
     */
    public Observer<BaseModel<ArrayList<MilestoneData>>> milestoneObserver =
            new Observer<BaseModel<ArrayList<MilestoneData>>>( ) {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseModel<ArrayList<MilestoneData>> milestoneDataBaseModel) {
                    if( milestoneDataBaseModel != null ) {
                        try {
                            if( milestoneDataBaseModel.isValid( ) ) {
                                if( !milestoneDataBaseModel.getData( ).isEmpty( ) ) {
                                    milestones.postValue( milestoneDataBaseModel.getData( ) );
                                } else {
                                    milestones.postValue( new ArrayList<>( ) );
                                }
                            } else {
                                milestones.postValue( new ArrayList<>( ) );
                            }
                        } catch(Exception e) {
                            logError( e );
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };

    /**
     * Same rules as milestoneObserver, applied to featuredItems, for the models produced by
     * loadFeaturedItems.
     */
    public Observer<BaseModel<ArrayList<HEFeaturedItem>>> featuredObserver =
            new Observer<BaseModel<ArrayList<HEFeaturedItem>>>( ) {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseModel<ArrayList<HEFeaturedItem>> milestoneDataBaseModel) {
                    if( milestoneDataBaseModel != null ) {
                        try {
                            if( milestoneDataBaseModel.isValid( ) ) {
                                if( !milestoneDataBaseModel.getData( ).isEmpty( ) ) {

                                    featuredItems.postValue( milestoneDataBaseModel.getData( ) );
                                } else {
                                    featuredItems.postValue( new ArrayList<>( ) );
                                }
                            } else {
                                featuredItems.postValue( new ArrayList<>( ) );
                            }
                        } catch(Exception e) {
                            logError( e );
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Unlike the other observers, this one logs errors that end its chain.
                    logError( throwable );
                }

                @Override
                public void onComplete() {

                }
            };

    /**
     * Only logs non-empty link strings through Utilities.d under the "Test Link" tag; no LiveData
     * is touched.
     */
    public Observer<String> linkObserver =
            new Observer<String>( ) {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String link) {
                    try {
                        if( !TextUtils.isEmpty( link ) ) {
                            Utilities.d( "Test Link", link );
                        }
                    } catch(Exception e) {
                        logError( e );
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    logError( throwable );
                }

                @Override
                public void onComplete() {
                }
            };

    /**
     * Refreshes badge counts on a menu list that is already built and sends it to menuObserver. If
     * the badge request fails or applyBadgeCountsToList rejects the response, handleMenuError sets
     * usingCache and posts a toast event, and the list goes out unchanged inside the error model.
     */
    public void loadMenuChannels(ArrayList<AppMenu> finalMenuList) {
        HubApi.getInstance( ).fetchBadgeCounts( )
                .doOnSubscribe( disposable -> { } )
                .doOnSubscribe( disposable -> { } )
                .doFinally( ( ) -> { } )
                .map( badgeModel -> applyBadgeCountsToList( finalMenuList, badgeModel ) )
                .onErrorReturn( throwable -> {
                    BaseModel<ArrayList<AppMenu>> menuModel = handleMenuError( throwable );
                    menuModel.setData( finalMenuList );
                    return menuModel;
                } )
                .subscribeOn( Schedulers.io( ) )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( menuObserver );
    }

    // Copies the menu list and sets the badge count of every menu or sub menu whose id matches a badge
    public static BaseModel<ArrayList<AppMenu>> applyBadgeCountsToList(ArrayList<AppMenu> menuList,
            BaseModel<ArrayList<AppMenuBadgeCount>> badgeModel) throws Exception {
        // A null, invalid or empty badge response throws ServerException. In loadMenuChannels,
        // handleMenuError receives it, and the menus are passed on without badges.
        if( badgeModel == null ) {
            throw new ServerException( ErrorType.ERROR_LOG );
        }
        if( !badgeModel.isValid( ) ) {
            throw new ServerException( ErrorType.ERROR_LOG );
        }
        if( badgeModel.getData( ) == null || badgeModel.getData( ).isEmpty( ) ) {
            throw new ServerException( ErrorType.ERROR_LOG );
        }
        BaseModel<ArrayList<AppMenu>> updatedModel = new BaseModel<>( );
        // This is a shallow copy. The list is new, but the AppMenu objects are shared with
        // menuList, so the counts set below also appear on the caller's objects.
        ArrayList<AppMenu> updatedMenus = new ArrayList<>( menuList );
        try {
            for( int i = 0; i < badgeModel.getData( ).size( ); i++ ) {
                for( int j = 0; j < updatedMenus.size( ); j++ ) {
                    // Uses the same matching as loadMenusWithBadges, plus a null check on the
                    // sub-menu branch. Any exception inside the loops, such as a null entry
                    // reaching getId, is rethrown as ServerException and ends up in
                    // handleMenuError.
                    if( updatedMenus.get( j ) != null && updatedMenus.get( j ).isHasSubMenu( )
                            && updatedMenus.get( j ).getSubMenus( ) != null
                            && !updatedMenus.get( j ).getSubMenus( ).isEmpty( ) ) {
                        for( int k = 0; k < updatedMenus.get( j ).getSubMenus( ).size( ); k++ ) {
                            if( updatedMenus.get( j ).getSubMenus( ).get( k ).getId( )
                                    == badgeModel.getData( ).get( i ).getBadgeId( ) ) {
                                updatedMenus.get( j ).getSubMenus( ).get( k )
                                        .setBadgeCount( badgeModel.getData( ).get( i ).getCount( ) );
                            }
                        }
                    } else if( updatedMenus.get( j ).getId( ) == badgeModel.getData( ).get( i ).getBadgeId( ) ) {
                        updatedMenus.get( j ).setBadgeCount( badgeModel.getData( ).get( i ).getCount( ) );
                    }
                }
            }
        } catch(Exception e) {
            throw new ServerException( ErrorType.ERROR_LOG );
        }
        // The returned model carries only the data list; no page, errors or validity are copied
        // from the badge response.
        updatedModel.setData( updatedMenus );
        return updatedModel;
    }

    // PARSING

    private BaseModel<ArrayList<UnifiedFeed>> parseFeeds(BaseModel<ArrayList<UnifiedFeed>> apiResponse)  throws Exception {
        // Gson is built with PostProcessingEnabler registered as a type adapter factory, so every
        // model this parser reads goes through that factory. Each entry's untyped data is turned
        // into a JSON tree and read back as the model its feed type names.
        Gson gson = new GsonBuilder( ).registerTypeAdapterFactory( new PostProcessingEnabler( ) ).create( );
        BaseModel<ArrayList<UnifiedFeed>> returnValue = new BaseModel<>( );
        // A null list clears itemIds and throws ApiException with ERROR_VIEW.
        // handleLegacyFeedsError then turns it into cached feeds or an error view.
        if( apiResponse.getData( ) == null ) {
            itemIds.clear( );
            throw new ApiException(
                    activity.getResources( )
                            .getString( StringResources.empty_message_common, activity
                                    .getResources( )
                                    .getString( StringResources.post_or_article ) ),
                    ErrorType.ERROR_VIEW );
        }
        // hasNextPage is updated before the emptiness check, so an empty page still records
        // whether more pages exist before it throws.
        if( apiResponse.getPage( ) != null ) {
            hasNextPage = apiResponse.getPage( ).hasMore( );
            returnValue.setPage( apiResponse.getPage( ) );
        }
        if( apiResponse.getErrors( ) != null ) {
            returnValue.setErrors( apiResponse.getErrors( ) );
        }
        // An empty list also clears itemIds and throws the same message, so the screen shows its
        // empty-state error rather than a blank feed.
        if( apiResponse.getData( ) == null
                || apiResponse.getData( ).isEmpty( ) ) {
            itemIds.clear( );
            throw new ApiException(
                    activity.getResources( )
                            .getString( StringResources.empty_message_common, activity
                                    .getResources( )
                                    .getString( StringResources.post_or_article ) ),
                    ErrorType.ERROR_VIEW );
        }

        ArrayList<UnifiedFeed> mapFeed = new ArrayList<>( );

        // Example: entries with feed types "social", "Survey" and "news" become types 8, 9 and 0,
        // in that order. The comparison ignores case, and every type other than social or survey
        // is read as Content.
        for( UnifiedFeed feedObj : apiResponse.getData( ) ) {
            if( feedObj != null ) {
                try {
                    Object feedDataObj =
                            feedObj.getData( );
                    // Entries with null data, or data that is not a JSON object, are dropped
                    // without a log. Parse failures and other exceptions, such as a null feed
                    // type, are logged and the entry is dropped. The result can therefore be
                    // shorter than the response, or even empty, without throwing.
                    if( feedDataObj != null ) {
                        JsonElement jsonElement = gson.toJsonTree( feedDataObj );
                        if( jsonElement != null ) {
                            try {
                                if( jsonElement.isJsonObject( ) ) {
                                    UnifiedFeed data = new UnifiedFeed( );
                                    if( feedObj.getFeedType( )
                                            .equalsIgnoreCase( "social" ) ) {
                                        SocialFeedDataModel feedDataModel =
                                                gson.fromJson( jsonElement,
                                                        SocialFeedDataModel.class );
                                        data.setType( 8 );
                                        data.setSocialFeed( activity, feedDataModel );
                                    } else if( feedObj.getFeedType( ).equalsIgnoreCase( "survey" ) ) {
                                        InteractionDetailsModel surveyModel = gson.fromJson( jsonElement, InteractionDetailsModel.class );
                                        data.setType( 9 );
                                        data.setInteraction( surveyModel);
                                    } else {
                                        Content contentModel =
                                                gson.fromJson( jsonElement,
                                                        Content.class );
                                        data.setType( 0 );
                                        data.setContent( contentModel, activity );
                                    }
                                    mapFeed.add( data );
                                }
                            } catch(JsonSyntaxException ex) {
                                logError( ex );
                                // fail silently
                            }
                        }
                    }
                } catch(Exception e) {
                    logError( e );
                }
            }
        }
        // The returned model carries only the page, the errors and the new list; other response
        // fields are not copied.
        returnValue.setData( mapFeed );
        return returnValue;
    }

    /**
     * Performs the same conversion as parseFeeds, for the summary endpoint, with three
     * differences. It calls postProcess on social and content models, it uses the empty_message
     * text with posts_lowercase, and it leaves itemIds untouched when the list is missing or
     * empty. Failures on single entries are printed, not passed to logError.
     */
    public final BaseModel<ArrayList<UnifiedFeed>> parseFeedsStrict(BaseModel<ArrayList<UnifiedFeed>> apiResponse) throws Exception {
        getApplication( ).getResources( ).getString( StringResources.posts_lowercase );
        Gson gson = new GsonBuilder( ).registerTypeAdapterFactory( new PostProcessingEnabler( ) ).create( );
        BaseModel<ArrayList<UnifiedFeed>> returnValue = new BaseModel<>( );
        if( apiResponse.getData( ) == null )
            throw new ApiException( activity.getResources( )
                    .getString( StringResources.empty_message, activity.getResources( )
                            .getString( StringResources.posts_lowercase ) ), ErrorType.ERROR_VIEW );
        if( apiResponse.getPage( ) != null ) {
            // As in parseFeeds, the page info is recorded before the emptiness check, so a final
            // empty page still sets hasNextPage.
            hasNextPage = apiResponse.getPage( ).hasMore( );
            returnValue.setPage( apiResponse.getPage( ) );
        }
        if( apiResponse.getErrors( ) != null ) {
            returnValue.setErrors( apiResponse.getErrors( ) );
        }
        if( apiResponse.getData( ) == null
                || apiResponse.getData( ).isEmpty( ) ) {
            throw new ApiException(
                    activity.getResources( )
                            .getString( StringResources.empty_message, activity
                                    .getResources( )
                                    .getString( StringResources.posts_lowercase ) ),
                    ErrorType.ERROR_VIEW );
        }

        ArrayList<UnifiedFeed> mapFeed = new ArrayList<>( );

        for( UnifiedFeed feedObj : apiResponse.getData( ) ) {
            if( feedObj != null ) {
                try {
                    Object feedDataObj =
                            feedObj.getData( );
                    if( feedDataObj != null ) {
                        JsonElement jsonElement = gson.toJsonTree( feedDataObj );
                        if( jsonElement != null ) {
                            try {
                                if( jsonElement.isJsonObject( ) ) {
                                    UnifiedFeed data = new UnifiedFeed( );
                                    if( feedObj.getFeedType( )
                                            .equalsIgnoreCase( "social" ) ) {
                                        SocialFeedDataModel feedDataModel =
                                                gson.fromJson( jsonElement,
                                                        SocialFeedDataModel.class );
                                        // postProcess runs on the parsed social and content models
                                        // before they are stored. Survey models get no such call
                                        // in either parser.
                                        feedDataModel.postProcess( );
                                        data.setType( 8 );
                                        data.setSocialFeed( activity, feedDataModel );
                                    } else if( feedObj.getFeedType( ).equalsIgnoreCase( "survey" ) ) {
                                        InteractionDetailsModel surveyModel = gson.fromJson( jsonElement, InteractionDetailsModel.class );
                                        data.setType( 9 );
                                        data.setInteraction( surveyModel);
                                    } else {
                                        Content contentModel =
                                                gson.fromJson( jsonElement,
                                                        Content.class );
                                        contentModel.postProcess( );
                                        data.setType( 0 );
                                        data.setContent( contentModel, activity );
                                    }
                                    mapFeed.add( data );
                                }
                            } catch(JsonSyntaxException ex) {
                                // fail silently
                                ex.printStackTrace( );
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace( );
                }
            }
        }
        returnValue.setData( mapFeed );
        return returnValue;
    }

    /**
     * Returns the sub-menu list stored as JSON under menuId. It returns an empty list when the map
     * is null or empty, when there is no text for that id, or when parsing throws, because any
     * exception here is swallowed.
     */
    public final ArrayList<AppMenu> getCachedMenus(int menuId,
                                                   HashMap<Integer, String> channelMap) {
        ArrayList<AppMenu> appMenus = new ArrayList<>( );
        if( channelMap == null || channelMap.size( ) == 0 )
            return appMenus;

        try {
            String channelString = channelMap.get( menuId );
            if( !TextUtils.isEmpty( channelString ) ) {
                // The TypeToken subclass keeps the ArrayList<AppMenu> element type at runtime, so
                // Gson builds AppMenu objects rather than generic maps.
                Type featuredModelType = new TypeToken<ArrayList<AppMenu>>( ) {

                }.getType( );
                Gson gson = new Gson( );
                appMenus = gson.fromJson( channelString, featuredModelType );
            }
        } catch(Exception e) {

        }

        return appMenus;
    }

    /**
     * Rejects a null, invalid or empty response with ApiException ERROR_LOG, which
     * loadLeaderboardMenus hands to handleChannelsError. Otherwise it builds one type 6 sub menu
     * per leaderboard, in response order, carrying its id, title, rank type and
     * previous-leaderboard flag.
     */
    public final ArrayList<AppMenu> convertLeaderboardToMenus(
            BaseModel<ArrayList<LeaderboardModel>> response)  throws Exception {
        if( response == null ) {
            throw new ApiException( ErrorType.ERROR_LOG );
        }
        if( !response.isValid( ) ) {
            throw new ApiException( response.getErrorMessage( ),
                    ErrorType.ERROR_LOG );
        }
        if( response.getData( ) == null || response.getData( ).isEmpty( ) ) {
            throw new ApiException( response.getErrorMessage( ),
                    ErrorType.ERROR_LOG );
        }

        ArrayList<AppMenu> subMenus = new ArrayList<>( );
        for( int i = 0; i < response.getData( ).size( ); i++ ) {
            AppMenu menu = new AppMenu( );
            menu.setLabel( response.getData( ).get( i ).getTitle( ) );
            menu.setShowLabel( true );
            menu.setOrder( i );
            menu.setRankType( response.getData( )
                    .get( i )
                    .getRankType( ) );
            menu.setAppMenuType( 6 );
            menu.setHasSubMenu( false );
            menu.setId( response.getData( )
                    .get( i )
                    .getId( ) );
            menu.setPreviousLeaderboardExist( response.getData( )
                    .get( i )
                    .getPreviousLeaderboardExist( ) );
            subMenus.add( menu );
        }

        return subMenus;
    }

    // CONSUMERS

    public final void onRefreshStart(Disposable t) throws Exception {
        // Tied to loadMenusWithBadges only: set on subscribe and cleared in doFinally, whether the
        // chain succeeds or fails.
        refreshing = true;
    }

    public final void onRefreshEnd() throws Exception {
        refreshing = false;
    }

    // ERROR FUNCTIONS

    public final BaseModel<SocialChannelDataModel> validateSocialChannels(BaseModel<SocialChannelDataModel> socialChannelDataModelBaseModel)  throws Exception {
        if( socialChannelDataModelBaseModel == null ){
            throw new ApiException( socialChannelDataModelBaseModel.getErrorMessage( ), ErrorType.ERROR_LOG );
        }
        // An invalid model becomes an ApiException, which selectMenu's onErrorReturn reports as
        // API_ERROR. A valid model passes unchanged even when it has no channels, and
        // channelObserver then reports NO_CHANNELS.
        if( !socialChannelDataModelBaseModel.isValid( ) ){
            throw new ApiException( socialChannelDataModelBaseModel.getErrorMessage( ), ErrorType.ERROR_LOG );
        }

        return socialChannelDataModelBaseModel;
    }

    /**
     * Called for any failure in loadMenusWithBadges, including exceptions from processMenus. When
     * offline, it rebuilds the menu list from the JSON stored under the "app_dynamic_menu"
     * preference and returns it for menuObserver. When online, it sets usingCache and posts a
     * toast event instead of supplying menus.
     */
    public final BaseModel fallbackToCachedMenus(Throwable throwable) throws Exception {
        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) ) {
            usingCache = false;
            String cachedMenus = NewPreferenceHelper.getString( HENetworkApp.getContext( ), "app_dynamic_menu" );
            ArrayList<AppMenu> cachedMenuList = new Gson( ).fromJson( cachedMenus,
                    new TypeToken<ArrayList<AppMenu>>( ) {
                    }.getType( ) );
            BaseModel<ArrayList<AppMenu>> cachedModel = new BaseModel<>( );
            cachedModel.setData( cachedMenuList );
            return cachedModel;
        }
        usingCache = true;
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        toastMessage.postValue( errorEvent );
        return null;
    }

    /**
     * Marks channel and leaderboard menus as loading before the menus are shown. Their sub menus
     * are cleared and hasSubMenu is set, so the screen fills them later through channelMap and
     * leaderboardMenuObserver. An invalid response gets an empty list, and a null one throws and
     * goes to fallbackToCachedMenus.
     */
    public final BaseModel<ArrayList<AppMenu>> processMenus(BaseModel<ArrayList<AppMenu>> apiResponse) throws Exception{
        if( apiResponse == null ){
            throw new ApiException( ErrorType.ERROR_LOG );
        }
        if( apiResponse.isValid( ) ){
            if( apiResponse.getData( ) != null
                    && !apiResponse.getData( ).isEmpty( ) ){
                for( AppMenu menu : apiResponse.getData( ) ) {
                    // Only type 15 menus with channel view type 4 or 5 are marked. Type 15 menus
                    // with any other view type keep their sub menus as sent.
                    if( menu.getAppMenuType( ) == 15 && ( menu.getChannelViewType( ) == 4 || menu
                            .getChannelViewType( ) == 5 ) ) {
                        hasSpecialMenu = true;
                        menu.setLoadingSocialChannels( true );
                        menu.setSubMenus( null );
                        menu.setHasSubMenu( true );
                    } else if( menu.getAppMenuType( ) == 6 ) {
                        hasLeaderboardMenu = true;
                        menu.setHasSubMenu( true );
                        menu.setLoadingLeaderboard( true );
                        menu.setSubMenus( null );
                    }
                }
                if( hasLeaderboardMenu ) {
                    // The leaderboard request starts from inside the menu chain's map step, before
                    // menuObserver has posted these menus. leaderboardMenuObserver reads menus
                    // only after its delay, and drops the list if menus is still empty by then.
                    loadLeaderboardMenus( );
                }

            }
        } else {
            apiResponse.setData( new ArrayList<>( ) );
        }

        return apiResponse;
    }

    /**
     * Rejects a null, invalid or empty response with ApiException ERROR_NONE. handleFeaturedError
     * then decides between cached featured items and a channelError event. Each non-null item is
     * post-processed in place.
     */
    public final BaseModel<ArrayList<HEFeaturedItem>> processFeatured(BaseModel<ArrayList<HEFeaturedItem>> apiResponse) throws Exception{
        if( apiResponse == null ){
            throw new ApiException( ErrorType.ERROR_NONE );
        }

        if( !apiResponse.isValid( ) ){
            throw new ApiException( apiResponse.getErrorMessage( ), ErrorType.ERROR_NONE );
        }

        if( apiResponse.getData( ) == null || apiResponse.getData( ).isEmpty( ) ){
            throw new ApiException( apiResponse.getErrorMessage( ), ErrorType.ERROR_NONE );
        }

        for( HEFeaturedItem item : apiResponse.getData( ) ){
            if( item != null ){
                item.postProcess( );
            }
        }
        return apiResponse;
    }

    // LEARDERBOARDS

    public final void loadLeaderboardMenus() {
        // Fetches the leaderboards and converts them to sub menus. A failure posts a toast through
        // handleChannelsError. The list goes to leaderboardMenuObserver, which attaches it to the
        // type 6 menus after its delay.
        HubApi.getInstance( )
                .fetchLeaderboards( )
                .doOnSubscribe( disposable -> { } )
                .doOnSubscribe( disposable -> { } )
                .doFinally( ( ) -> { } )
                .subscribeOn( Schedulers.io( ) )
                .map( leaderboardModelBaseModel -> convertLeaderboardToMenus( leaderboardModelBaseModel ) )
                .onErrorReturn( throwable -> handleChannelsError( throwable ) )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( leaderboardMenuObserver );
    }

    // SOCIAL CHANNELS

    public void updateMenuState(AppMenu appMenu, int position, View view, int state, Throwable e, ArrayList<AppMenu> menuList) {
        // Stores the selection, then updates channelMap for appMenu according to state. The usual
        // order is LOADING, which also calls selectMenu to fetch, followed by
        // SUCCESS_CHANNEL_LOADING or NO_CHANNELS from channelObserver, or API_ERROR from
        // handleSelectMenuError. appMenu must not be null, since its id keys the map. Any other
        // code, such as NETWORK_ERROR's, changes only the selection.
        selectedMenu = appMenu;
        selectedPosition = position;
        selectedView = view;

        // The persisted map is the starting point every time. The placeholder rows added for
        // LOADING and API_ERROR are posted but never saved; only SUCCESS_CHANNEL_LOADING and
        // NO_CHANNELS write the map back to preferences.
        HashMap<Integer, String> channelMap = NewPreferenceHelper.getSocialChannelMap(getApplication());
        ArrayList<AppMenu> subMenus = new ArrayList<>();
        if(channelMap == null){
            channelMap = new HashMap<>();
        }
        if(channelMap.size() > 0){
            subMenus = getCachedMenus(appMenu.getId(), channelMap);
        }
        // A menu counts as cached when its stored JSON parses to at least one entry.
        boolean hasCache = subMenus != null && subMenus.size() > 0;

        if(state == ChannelLoadingState.LOADING.getCode()){
            if(AppHelper.isNetworkAvailable(getApplication())){
                AppMenu loadingItem = new AppMenu();
                loadingItem.setChannelViewType(1);
                loadingItem.setLabel(getApplication().getString(StringResources.album_loading));
                loadingItem.setLoadingSocialChannels(true);


                // Example: a cached list [A, B] becomes [loading row, A, B]. The cached channels
                // stay visible under the loading row while selectMenu fetches fresh ones.
                subMenus.add(0, loadingItem);
                channelMap.put(appMenu.getId(), (new Gson()).toJson(subMenus));
                this.channelMap.postValue(channelMap);
                selectMenu(getSelectedMenu(), position, view);
            } else {
                // When offline with nothing cached, a view type 2 row with the no-internet and
                // connection-error texts is stored for the menu.
                if(!hasCache){
                    AppMenu loadingItem = new AppMenu();
                    loadingItem.setChannelViewType(2);
                    loadingItem.setLabel(getApplication().getString(StringResources.no_internet)
                            + "\n" + getApplication().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE));

                    subMenus.add(0, loadingItem);
                    channelMap.put(appMenu.getId(), (new Gson()).toJson(subMenus));
                }else {
                    // When offline with cached channels, the map is posted unchanged, and
                    // channelsEmptyState signals the screen instead of a row being added.
                    channelsEmptyState.postValue(true);
                }
                this.channelMap.postValue(channelMap);
            }
        } else if (state == ChannelLoadingState.API_ERROR.getCode()){
            // An API failure adds an error row only when nothing is cached. Otherwise the cached
            // channels are posted as they are.
            if(!hasCache){
                String message = getApplication().getString(StringResources.error_msg_channel_api);
                AppMenu loadingItem = new AppMenu();
                loadingItem.setChannelViewType(2);
                // Falls back to the generic something_went_wrong text if the channel-specific
                // message resolves to an empty string.
                loadingItem.setLabel(TextUtils.isEmpty(message) ?
                        getApplication().getString(StringResources.something_went_wrong) : message);

                subMenus.add(0, loadingItem);
                channelMap.put(appMenu.getId(), (new Gson()).toJson(subMenus));
            }
            this.channelMap.postValue(channelMap);
        } else if (state == ChannelLoadingState.SUCCESS_CHANNEL_LOADING.getCode()){
            // The fresh list replaces whatever was stored for the menu, including any placeholder
            // row. The whole map is saved to preferences before it is posted.
            channelMap.put(appMenu.getId(), (new Gson()).toJson(menuList));
            NewPreferenceHelper.saveSocialChannelMap(channelMap, getApplication());
            this.channelMap.postValue(channelMap);
        }else if (state == ChannelLoadingState.NO_CHANNELS.getCode()){
            channelMap.put(appMenu.getId(), "");
            NewPreferenceHelper.saveSocialChannelMap(channelMap, getApplication());
            // A separate map holding only this menu's view type 3 empty-state row is posted. From
            // this update, channelMap observers see no entries for other menus.
            HashMap<Integer, String> channels = new HashMap<>();

            ArrayList<AppMenu> loadingItems = new ArrayList<>();
            AppMenu loadingItem = new AppMenu();
            loadingItem.setChannelViewType(3);
            loadingItem.setLabel(getApplication().getString(StringResources.msg_empty_channel));

            loadingItems.add(0, loadingItem);
            channels.put(appMenu.getId(), (new Gson()).toJson(loadingItems));
            this.channelMap.postValue(channels);
        }
    }

    /**
     * Posts the failure as a toast event. Used by loadLeaderboardMenus, so a leaderboard failure
     * leaves the type 6 menus with no sub menus.
     */
    public final ArrayList handleChannelsError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        toastMessage.postValue( errorEvent );
        return null;
    }

    public void resolveRedirectUrl(String url){
        // Sends the request for url asynchronously through Retrofit and only logs the outcome, so
        // nothing is posted or returned. The Location header is logged when present. Otherwise, on
        // success, the URL of the request behind the raw OkHttp response is logged, and on failure
        // the status code.
        HubApi.getInstance( ).unsubscribeChannel(url).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("Error", t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call,
                          Response<Void> response) {
                if (response.isSuccessful()) {
                    // Request was successful
                    String finalUrl = response.headers().get("Location");

                    // Check for redirects
                    if (finalUrl != null) {
                        Log.d("Redirected URL", finalUrl);
                    } else {
                        // No redirect
                        finalUrl = response.raw().request().url().toString();
                        Log.d("Final URL", finalUrl);
                    }

                } else {
                    // Handle error response
                    String finalUrl = response.headers().get("Location");

                    // Check for redirects
                    if (finalUrl != null) {
                        Log.d("Redirected URL", finalUrl);
                    } else {
                        Log.e("Error", "Request failed with code " + response.code());
                    }
                }
            }
        });
    }

    /**
     * Uses the menu loading handlers, so menuLoading and loadingState track this featured request.
     * A failure goes to handleFeaturedError, and the result reaches featuredObserver.
     */
    public void loadFeaturedItems(Map<String, Object> params) {
        HubApi.getInstance( ).fetchFeaturedByMap(params)
                .doOnSubscribe( disposable -> onMenuLoadingStart( disposable ) )
                .doFinally( ( ) -> onMenuLoadingEnd( ) )
                .subscribeOn( Schedulers.io( ) )
                .map( menuModel -> processFeatured( menuModel ) )
                .onErrorReturn( throwable -> handleFeaturedError( throwable ) )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( featuredObserver );
    }

    /**
     * Records the selection and fetches the social channel data for appMenu's id. The response
     * goes through validateSocialChannels and reaches channelObserver; a failure becomes API_ERROR
     * through handleSelectMenuError.
     */
    public void selectMenu(AppMenu appMenu, int position, View view) {
        selectedMenu = appMenu;
        selectedPosition = position;
        selectedView = view;

        HubApi.getInstance( )
                .fetchSocialChannelData( appMenu.getId( ) )
                .doOnSubscribe( disposable -> { } )
                .doFinally( ( ) -> { } )
                .subscribeOn( Schedulers.io( ) )
                .map( socialChannelModel -> validateSocialChannels( socialChannelModel ) )
                .onErrorReturn( throwable -> handleSelectMenuError( throwable ) )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .subscribe( channelObserver );
    }

    /**
     * Posts a toast event, then marks the stored selection with API_ERROR, so the menu shows its
     * cached channels or an error row.
     */
    public final BaseModel handleSelectMenuError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        toastMessage.postValue( errorEvent );
        updateMenuState( getSelectedMenu( ), getSelectedPosition( ), getSelectedView( )
                ,ChannelLoadingState.API_ERROR.getCode(), null, null);
        return null;
    }

    @Override
    public void onCleared() {
        super.onCleared( );
        // The shared DisposableManager is cleared after the base class cleanup.
        DisposableManager.clear( );

    }

    // BASIC HANDLERS

    public final void onFeedsLoadingStart(Disposable t) throws Exception{
        // The three start and end pairs for feeds all drive feedLoading and surveyLoadingState.
        // Overlapping feed requests share one flag, and the first to finish clears it.
        feedLoading = true;
        surveyLoadingState.postValue( LoadingState2.LOADING );
    }

    public final void onFeedsLoadingEnd() throws Exception{
        feedLoading = false;
        surveyLoadingState.postValue( LoadingState2.LOADING_COMPLETED );
    }

    /**
     * Falls back to cached feeds only when offline and the offset is "0". Every other failure
     * posts an error-view event and returns an empty model, which feedObserver leaves unposted.
     */
    public final BaseModel handleFeedsError(Map params, Throwable throwable) throws Exception {
        Log.e( "Offset", String.valueOf( params.get( "offset" ) ) );
        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) && params.get( "offset" )
                .toString( ).equalsIgnoreCase( "0" ) )
            return loadCachedFeeds( );
        else {
            ErrorEvent errorEvent =
                    new ErrorEvent( throwable, ErrorType.ERROR_VIEW );
            viewError.postValue( errorEvent );
            return new BaseModel<>( );
        }
    }

    /**
     * Used by the items endpoint in both loadFeeds and loadMoreFeeds.
     */
    public final void onLegacyFeedsStart(Disposable t) throws Exception{
        feedLoading = true;
        surveyLoadingState.postValue( LoadingState2.LOADING );
    }

    public final void onLegacyFeedsEnd() throws Exception{
        feedLoading = false;
        surveyLoadingState.postValue( LoadingState2.LOADING_COMPLETED );
    }

    public final BaseModel handleLegacyFeedsError(Map params, Throwable throwable) throws Exception {
        // Applies the same cache-or-error rule as handleFeedsError but does not log the offset.
        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) && params.get( "offset" )
                .toString( ).equalsIgnoreCase( "0" ) )
            return loadCachedFeeds( );
        else {
            ErrorEvent errorEvent =
                    new ErrorEvent( throwable, ErrorType.ERROR_VIEW );
            viewError.postValue( errorEvent );
            return new BaseModel<>( );
        }
    }

    /**
     * Despite the name, only loadFeaturedItems uses this pair.
     */
    public final void onMenuLoadingStart(Disposable t) throws Exception {
        menuLoading = true;
        loadingState.postValue( LoadingState2.LOADING );
    }
    public final void onMenuLoadingEnd() throws Exception {
        menuLoading = false;
        loadingState.postValue( LoadingState2.LOADING_COMPLETED );
    }

    /**
     * Used by loadMoreFeeds on the new-API path, with the same offline-and-offset-0 rule as the
     * other feed error handlers.
     */
    public final BaseModel handleFeedsRequestError(Map params, Throwable throwable) throws Exception {
        Log.e( "Offset", String.valueOf( params.get( "offset" ) ) );
        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) && params.get( "offset" )
                .toString( ).equalsIgnoreCase( "0" ) )
            return loadCachedFeeds( );
        else {
            ErrorEvent errorEvent =
                    new ErrorEvent( throwable, ErrorType.ERROR_VIEW );
            viewError.postValue( errorEvent );
            return new BaseModel<>( );
        }
    }

    public final void onFeedsRequestStart(Disposable t) throws Exception {
        feedLoading = true;
        surveyLoadingState.postValue( LoadingState2.LOADING );
    }

    public final void onFeedsRequestEnd() throws Exception {
        feedLoading = false;
        surveyLoadingState.postValue( LoadingState2.LOADING_COMPLETED );
    }

    /**
     * Used by loadMenuChannels. It sets usingCache, posts a toast event and returns an empty
     * model, which loadMenuChannels then fills with the unchanged menu list.
     */
    public final BaseModel handleMenuError(Throwable throwable) throws Exception {
        usingCache = true;
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        toastMessage.postValue( errorEvent );
        return new BaseModel<>( );
    }

    /**
     * Returns an empty model so the zip in loadFeeds still emits the feed.
     */
    public final BaseModel handleMilestoneError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        milestoneError.postValue( errorEvent );
        return new BaseModel<>( );
    }

    /**
     * Handles the content request in loadFeeds and posts to the same milestoneError, so an
     * observer cannot tell which of the two sources failed.
     */
    public final BaseModel handleSecondaryMilestoneError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent =
                new ErrorEvent( throwable, ErrorType.ERROR_LOG );
        milestoneError.postValue( errorEvent );
        return new BaseModel<>( );
    }

    public final BaseModel<ArrayList<UnifiedFeed>> mergeFeedsWithMilestones(BaseModel<ArrayList<MilestoneData>> milestones,
                                                                            BaseModel<ArrayList<Content>> liveEventModel,
                                                                            BaseModel<ArrayList<UnifiedFeed>> feedModel)
    throws Exception {

        // Runs as the zip function in loadFeeds. It builds a fresh milestone list, converts each
        // content item into a live-event milestone, appends the milestone response, and passes
        // feedModel through unchanged.
        BaseModel<ArrayList<MilestoneData>> milestoneModel =
                new BaseModel<>( );

        if( milestoneModel.getData( ) == null ) {

            milestoneModel.setData( new ArrayList<>( ) );
        }


        if( liveEventModel != null && liveEventModel.getData( ) != null
                && liveEventModel.getData( ).size( ) > 0 ) {

            for( int j = 0; j < liveEventModel.getData( )
                    .size( ); j ++ ) {

                // Example: two content items and three milestones produce a posted list of five,
                // with the two live events first, in content order.
                MilestoneData milestone = new MilestoneData( );
                milestone.setMilestoneId( liveEventModel.getData( )
                        .get( j )
                        .getContentId( ) );
                milestone.setMilestoneName( liveEventModel.getData( )
                        .get( j )
                        .getTitle( ) );
                milestone.setMilestoneType( DeepLinkHandler.MilestoneType.LIVE_EVENT
                        .getValue( ) );

                milestoneModel.getData( )
                        .add( milestone );
            }
        }

        if( milestones != null && milestones.getData( ) != null
                && milestones.getData( ).size( ) > 0 ) {

            milestoneModel.getData( )
                    .addAll( milestones.getData( ) );
        }


        // Update milestone
        if( milestoneModel.getData( ).size( ) > 0 ) {

            // Posting is skipped when both sources are empty, so milestones keeps its previous
            // value after a failed or empty load.
            this.milestones.postValue( milestoneModel.getData( ) );
        }


        // Update feed
        return feedModel;

    }

    public final void onTabLoadingStart(Object t) throws Exception{
        // Wraps the whole zipped load in loadFeeds, so the tab state completes only after all
        // three sources have finished.
        tabLoadingState.postValue( LoadingState2.LOADING );
        tabLoading = true;
    }

    public final void onTabLoadingEnd() throws Exception{
        tabLoadingState.postValue( LoadingState2.LOADING_COMPLETED );
        tabLoading = false;
    }

    public final BaseModel handleFeaturedError(Throwable throwable) throws Exception{
        // When offline, it tries the cached featured items. When online, it posts channelError and
        // returns an empty model, which featuredObserver turns into an empty list if that model
        // counts as valid.
        if( !AppHelper.isNetworkAvailable( HENetworkApp.getContext( ) ) ) {

            return loadCachedFeatured();
        } else {
            ErrorEvent errorEvent =
                    new ErrorEvent( throwable, ErrorType.ERROR_LOG );
            channelError.postValue( errorEvent );
            return new BaseModel<>( );
        }
    }

    /**
     * Reached only from handleFeaturedError when the network is unavailable.
     */
    public final BaseModel<ArrayList<HEFeaturedItem>> loadCachedFeatured() {
        CacheTabsModel cacheTabsModel =
                AppDatabase.getInstance( HENetworkApp.getContext( ) )
                        .cacheTabsDao( )
                        .getCache( );
        // This works like loadCachedFeeds but for featured items. It only parses a non-empty
        // stored string and sets DashboardRefreshFlag.refreshRequired on success. When nothing is stored
        // it returns an empty BaseModel.
        if( !"".equals( cacheTabsModel.getHomeFeatureFeeds( ) ) ) {
            Gson gson = new GsonBuilder( ).disableHtmlEscaping( )
                    .create( );
            String featuredString = AppHelper.decodeText( cacheTabsModel.getHomeFeatureFeeds( ) );
            Type featuredModelType = new TypeToken<ArrayList<HEFeaturedItem>>( ) {
            }.getType( );
            ArrayList<HEFeaturedItem> featuredModelList = gson.fromJson( featuredString, featuredModelType );
            BaseModel<ArrayList<HEFeaturedItem>> featuredSurveysModelBaseModel = new BaseModel<>( );
            featuredSurveysModelBaseModel.setData( featuredModelList );
            DashboardRefreshFlag.refreshRequired = true;
            return featuredSurveysModelBaseModel;
        }
        return new BaseModel( );
    };

    /**
     * Reached from all three feed error handlers and from the zip handler in loadFeeds, each only
     * when offline and the offset is "0", so only the first page is ever served from this cache.
     */
    public final BaseModel<ArrayList<UnifiedFeed>> loadCachedFeeds() {
        CacheTabsModel cacheTabsModel =
                AppDatabase.getInstance( HENetworkApp.getContext( ) )
                        .cacheTabsDao( )
                        .getCache( );
        // Cached posts are used only when the stored string is not empty. The stored text goes
        // through AppHelper.decodeText before Gson parses it. A successful read also sets
        // DashboardRefreshFlag.refreshRequired to true. When nothing is stored, the result is a bare
        // BaseModel with no data, so the feed observer leaves the feed untouched.
        if( !"".equals( cacheTabsModel.getHomeUnifiedFeeds( ) ) ) {
            Gson gson = new GsonBuilder( ).disableHtmlEscaping( )
                    .create( );
            String cachedPostsString = AppHelper.decodeText( cacheTabsModel.getHomeUnifiedFeeds( ) );
            Type cachedPostsType = new TypeToken<ArrayList<UnifiedFeed>>( ) {
            }.getType( );
            ArrayList<UnifiedFeed> cachedPosts = gson.fromJson( cachedPostsString, cachedPostsType );
            BaseModel<ArrayList<UnifiedFeed>> cachedModelWrapper = new BaseModel<>( );
            cachedModelWrapper.setData( cachedPosts );
            DashboardRefreshFlag.refreshRequired = true;
            return cachedModelWrapper;
        }
        return new BaseModel<>( );
    };

}
