/*
 * Shows a screen of notification switches, loads the current permissions through the view model
 * and sends each change back as soon as a switch is flipped. onViewCreated reads the flow flag,
 * labels every section in initViews, then subscribes to loading state, errors, the app hub and
 * permissions. When permissions arrive, bindPermissions copies each flag onto its switch with
 * listeners detached, then attaches one handler per switch. Each handler records which type
 * changed in the shared NotificationType enum, writes the flag into the held permissions object
 * and submits it. With no network, applyPendingToggle uses that record to flip the flag back and
 * rebind; HubUtils checks decide which sections show.
 */
package app.notifications;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.NotificationPermissionRequestModel;
import com.cybenex.settings.models.NotificationPermissions;
import com.cybenex.util.Utilities;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import userprofile.NotificationsViewModelFactory;
import userprofile.NotificationsViewModel2;

/**
 * The fragment implements the click and checked-change listener interfaces, but the switches get
 * their own lambdas in bindSwitchListeners and the next button gets its own listener in initViews,
 * so the interface methods are not the path user input takes.
 */
public class NotificationsConfigFragment extends BaseFragment<NotificationsViewModel2> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onViewCreated before initViews runs; every view lookup in initViews is made from
     * it, so it must be set first.
     */
    public View rootView;
    public Toolbar mToolbar;
    /**
     * Defaults to false and is only changed by readIsFromFlowArgument. When true, the description
     * block and the next button are shown once permissions arrive.
     */
    public boolean isFromFlow;

    // Set while a failed toggle is being reverted so the listener skips one change.
    public boolean ignoreSwitchChanges = false;
    /**
     * Becomes true the first time a non-null hub is observed. onEmptyStateRetry uses it to choose
     * between refetching the hub and refetching permissions.
     */
    public boolean hubLoaded = false;
    /**
     * Hidden in initViews and shown only by updatePermissionsUi, so the switches stay out of sight
     * until a non-null permissions object has been bound.
     */
    public LinearLayout mainLayout;
    public TextView notificationDescriptionText;
    public RelativeLayout notificationDescriptionLayout;
    /**
     * Hidden in initViews; updatePermissionsUi shows it only when isFromFlow is true. A click goes
     * to onSkipClicked.
     */
    public AppCompatButton nextButton;
    /**
     * The single permissions object the switches reflect. Assigned by bindPermissions and changed
     * in place by every toggle handler and by applyPendingToggle, then sent whole by
     * submitPermissions. Null until the first bind, which is what shouldUseToast reports.
     */
    public NotificationPermissions notificationPermissions;

    /**
     * Each section is an included layout that reuses the same child ids (tvTitle, imageView2,
     * switch1 to switch4 and separators), so its children must be looked up from the section view,
     * not from rootView.
     */
    public View generalNotificationSection;
    public View contentCommentsSection;
    public View contentLikesSection;
    public View socialCommentsSection;
    public View socialLikesSection;
    public View instantMessagesSection;
    public View emailSection;
    public View smsAutomatedSection;

    /**
     * Each switch mirrors exactly one boolean of notificationPermissions; bindPermissions and the
     * matching handler must use the same getter and setter pair for that flag.
     */
    public Switch generalNotificationSwitch;
    public Switch contentCommentsSwitch;
    public Switch contentCommentsAfterYouSwitch;
    public Switch contentLikesSwitch;
    public Switch contentLikesAfterYouSwitch;
    public Switch socialCommentsSwitch;
    public Switch socialCommentsAfterYouSwitch;
    public Switch socialLikesSwitch;
    public Switch socialLikesAfterYouSwitch;
    public Switch instantMessagingSwitch;
    public Switch emailNotificationSwitch;
    public Switch emailDigestsSwitch;
    public Switch smsAutomatedSwitch;
    public Switch pushContentCommentReplySwitch;
    public Switch pushContentCommentLikeSwitch;
    public Switch pushSocialCommentReplySwitch;
    public Switch pushSocialCommentLikeSwitch;

    /**
     * Holds process-wide state: each constant is a single shared object, so the enabled flags
     * survive across fragment instances and record which type the last toggle touched. Each label
     * is distinct even ignoring case, which lets a label find at most one constant.
     */
    public enum NotificationType {
        GENERAL_NOTIFICATION("GeneralNotification", false),
        CONTENT_COMMENTS("ContentComments", false),
        CONTENT_COMMENTS_AFTER_YOU("ContentCommentsAfterYou", false),
        CONTENT_LIKES("ContentLikes", false),
        CONTENT_LIKES_AFTER_YOU("ContentLikesAfterYou", false),
        SOCIAL_COMMENTS("SocialComments", false),
        SOCIAL_COMMENTS_AFTER_YOU("SocialCommentsAfterYou", false),
        SOCIAL_LIKES("SocialLikes", false),
        SOCIAL_LIKES_AFTER_YOU("SocialLikesAfterYou", false),
        INSTANT_MESSAGING("InstantMessaging", false),
        EMAIL_NOTIFICATION("EmailNotification", false),
        EMAIL_AUTOMATED("EmailAutomatedNotification", false),
        SMS_AUTOMATED("SmsAutomatedNotification", false),
        PUSH_NOTIFICATION("AutomatedNotification", false),
        FOLLOWED_COMMENT_NOTIFICATION("CommentNotification", false),
        PUSH_CONTENT_COMMENT_LIKE("receivePushContentCommentLike", false),
        PUSH_CONTENT_COMMENT_REPLY("receivePushContentCommentReply", false),
        PUSH_SOCIAL_COMMENT_LIKE("receivePushSocialCommentLike", false),
        PUSH_SOCIAL_COMMENT_REPLY("receivePushSocialCommentReply", false);

        /**
         * Compared case-insensitively in updateSelection and applyPendingToggle, so those string
         * literals must match these labels.
         */
        public String label;
        /**
         * Starts false for every constant. After updateSelection runs, at most one constant has it
         * set.
         */
        public boolean enabled;

        NotificationType(String label, boolean enabled) {
            this.label = label;
            this.enabled = enabled;
        }

        /**
         * Builds a new array on every call, listing all 19 constants in declaration order, so a
         * caller can change the array without affecting the enum.
         */
        public static NotificationType[] getAll() {
            return new NotificationType[]{
                    GENERAL_NOTIFICATION, CONTENT_COMMENTS, CONTENT_COMMENTS_AFTER_YOU,
                    CONTENT_LIKES, CONTENT_LIKES_AFTER_YOU, SOCIAL_COMMENTS,
                    SOCIAL_COMMENTS_AFTER_YOU, SOCIAL_LIKES,
                    SOCIAL_LIKES_AFTER_YOU, INSTANT_MESSAGING, EMAIL_NOTIFICATION, EMAIL_AUTOMATED, SMS_AUTOMATED, PUSH_NOTIFICATION, FOLLOWED_COMMENT_NOTIFICATION, PUSH_CONTENT_COMMENT_LIKE, PUSH_CONTENT_COMMENT_REPLY, PUSH_SOCIAL_COMMENT_LIKE, PUSH_SOCIAL_COMMENT_REPLY
            };
        }

        /**
         * Delegates to the instance method, whose loop works over all constants. The result is
         * decided by campaignName alone: the constant whose label matches becomes selected,
         * whichever constant is passed as the first argument.
         */
        public static void markSelected(NotificationType notificationType, String campaignName, boolean value) {
            notificationType.updateSelection(campaignName, value);
        }

        /**
         * Returns the first enabled constant in declaration order, or null when none is enabled,
         * for example before any toggle or after a name matched no label.
         */
        public static NotificationType getSelected() {
            for (NotificationType type : NotificationType.values()) {
                if (type.enabled) {
                    return type;
                }
            }
            return null;
        }

        // Marks only the type whose label matches as selected.
        public final void updateSelection(String campaignName, boolean value) {
            // Every constant is visited and assigned, so a previous selection is cleared in the
            // same pass. For "ContentLikes", only CONTENT_LIKES ends with enabled true; a name
            // matching no label leaves all 19 false.
            for (NotificationType type : NotificationType.values()) {
                if (type.label.equalsIgnoreCase(campaignName)) {
                    type.enabled = true;
                } else {
                    type.enabled = false;
                }
            }
        }

    }

    /**
     * Refreshes the section visibility of the given fragment.
     */
    public static void refreshSections(NotificationsConfigFragment fragment) {
        // Static entry point that lets code holding a fragment reference rerun the HubUtils
        // checks; it needs initViews to have run, since the section fields are read.
        fragment.updateSectionVisibility();
    }

    /**
     * Returns the fragment's view model under its AndroidViewModel type; the value is whatever the
     * base class has set, including null if not yet created.
     */
    public static AndroidViewModel getViewModelRef(NotificationsConfigFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * The key stored here must equal EXTRA_IS_FROM_FLOW, which readIsFromFlowArgument uses to read
     * it back.
     */
    public static NotificationsConfigFragment newInstance(boolean isFromFlow) {
        NotificationsConfigFragment fragment = new NotificationsConfigFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_is_from_flow", isFromFlow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves isFromFlow at its current value when there are no arguments or the key is missing;
     * any exception is printed and swallowed.
     */
    private void readIsFromFlowArgument() {
        try {
            if (getArguments() != null && getArguments().containsKey(EXTRA_IS_FROM_FLOW)) {
                isFromFlow = getArguments().getBoolean(EXTRA_IS_FROM_FLOW, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after rootView is set and after readIsFromFlowArgument, because the description
     * block is shown or hidden here from isFromFlow.
     */
    private void initViews() {
        mToolbar = rootView.findViewById(ViewIds.app_bar);
        setToolbarTitle(getResources().getString(StringResources.title_configure_notification));

        mainLayout = rootView.findViewById(ViewIds.llMain);
        // The whole settings area starts hidden; updatePermissionsUi reveals it when permissions
        // arrive.
        mainLayout.setVisibility(View.GONE);

        notificationDescriptionText = rootView.findViewById(ViewIds.tvNotificationDescription);
        notificationDescriptionLayout = rootView.findViewById(ViewIds.rlNotificationDescription);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        nextButton.setVisibility(View.GONE);

        // Clicks on the next button go through onSkipClicked, which records the skip and closes
        // the host activity.
        nextButton.setOnClickListener(new clicks.DebouncedClickListener(v -> onSkipClicked(v)));

        if (isFromFlow) {
            notificationDescriptionLayout.setVisibility(View.VISIBLE);
            notificationDescriptionText.setVisibility(View.VISIBLE);
        } else {
            notificationDescriptionText.setVisibility(View.GONE);
            notificationDescriptionLayout.setVisibility(View.GONE);
        }

        generalNotificationSection = rootView.findViewById(ViewIds.viewGeneralNotification);
        TextView tvTitle = generalNotificationSection.findViewById(ViewIds.tvTitle);
        tvTitle.setText(getResources().getString(StringResources.general_notification));
        ImageView imageView2 = generalNotificationSection.findViewById(ViewIds.imageView2);
        imageView2.setImageResource(DrawableIds.ic_campaign);
        generalNotificationSwitch = generalNotificationSection.findViewById(ViewIds.switch1);
        generalNotificationSwitch.setText(getResources().getString(StringResources.message_general_notification));
        applySwitchStyle(generalNotificationSwitch);

        contentCommentsSection = rootView.findViewById(ViewIds.viewContentComments);
        TextView tvTitle2 = contentCommentsSection.findViewById(ViewIds.tvTitle);
        tvTitle2.setText(getResources().getString(StringResources.content_comments));
        ImageView imageView3 = contentCommentsSection.findViewById(ViewIds.imageView2);
        imageView3.setImageResource(DrawableIds.ic_comments);

        contentCommentsSwitch = contentCommentsSection.findViewById(ViewIds.switch1);
        contentCommentsSwitch.setText(getResources().getString(StringResources.message1_content_comments));

        contentCommentsAfterYouSwitch = contentCommentsSection.findViewById(ViewIds.switch2);
        // The second switch and its separator are made visible here for sections that use two
        // switches.
        contentCommentsAfterYouSwitch.setVisibility(View.VISIBLE);
        contentCommentsAfterYouSwitch.setText(getResources().getString(StringResources.message2_content_comments));
        contentCommentsSection.findViewById(ViewIds.switch1_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(contentCommentsSwitch);
        applySwitchStyle(contentCommentsAfterYouSwitch);

        // This section uses four switches: switch3 and switch4 carry the comment-like and
        // comment-reply flags, each with its separator made visible.
        pushContentCommentLikeSwitch = contentCommentsSection.findViewById(ViewIds.switch3);
        pushContentCommentLikeSwitch.setText(getResources().getString(StringResources.When_someone_likes_comment_that_you_posted));
        pushContentCommentLikeSwitch.setVisibility(View.VISIBLE);
        contentCommentsSection.findViewById(ViewIds.switch2_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(pushContentCommentLikeSwitch);

        pushContentCommentReplySwitch = contentCommentsSection.findViewById(ViewIds.switch4);
        pushContentCommentReplySwitch.setText(getResources().getString(StringResources.When_someone_replies_to_comment));
        pushContentCommentReplySwitch.setVisibility(View.VISIBLE);
        contentCommentsSection.findViewById(ViewIds.switch3_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(pushContentCommentReplySwitch);

        contentLikesSection = rootView.findViewById(ViewIds.viewContentLikes);
        TextView tvTitle3 = contentLikesSection.findViewById(ViewIds.tvTitle);
        tvTitle3.setText(getResources().getString(StringResources.content_likes));

        ImageView imageView4 = contentLikesSection.findViewById(ViewIds.imageView2);
        imageView4.setImageResource(DrawableIds.ic_likes);
        contentLikesSwitch = contentLikesSection.findViewById(ViewIds.switch1);
        contentLikesSwitch.setText(getResources().getString(StringResources.message1_content_likes));
        contentLikesAfterYouSwitch = contentLikesSection.findViewById(ViewIds.switch2);
        contentLikesAfterYouSwitch.setVisibility(View.VISIBLE);
        contentLikesAfterYouSwitch.setText(getResources().getString(StringResources.message2_content_likes));
        contentLikesSection.findViewById(ViewIds.switch1_separator).setVisibility(View.VISIBLE);

        applySwitchStyle(contentLikesAfterYouSwitch);
        applySwitchStyle(contentLikesSwitch);

        socialCommentsSection = rootView.findViewById(ViewIds.viewSocialComments);
        TextView tvTitle4 = socialCommentsSection.findViewById(ViewIds.tvTitle);
        tvTitle4.setText(getResources().getString(StringResources.social_comments));
        ImageView imageView5 = socialCommentsSection.findViewById(ViewIds.imageView2);
        imageView5.setImageResource(DrawableIds.ic_comments);
        socialCommentsSwitch = socialCommentsSection.findViewById(ViewIds.switch1);
        socialCommentsSwitch.setText(getResources().getString(StringResources.message1_social_comments));
        socialCommentsAfterYouSwitch = socialCommentsSection.findViewById(ViewIds.switch2);
        socialCommentsAfterYouSwitch.setText(getResources().getString(StringResources.message2_social_comments));

        socialCommentsAfterYouSwitch.setVisibility(View.VISIBLE);
        socialCommentsSection.findViewById(ViewIds.switch1_separator).setVisibility(View.VISIBLE);

        applySwitchStyle(socialCommentsAfterYouSwitch);
        applySwitchStyle(socialCommentsSwitch);

        socialLikesSection = rootView.findViewById(ViewIds.viewSocialLikes);
        TextView tvTitle5 = socialLikesSection.findViewById(ViewIds.tvTitle);
        tvTitle5.setText(getResources().getString(StringResources.social_likes));
        ImageView imageView6 = socialLikesSection.findViewById(ViewIds.imageView2);
        imageView6.setImageResource(DrawableIds.ic_likes);
        socialLikesSwitch = socialLikesSection.findViewById(ViewIds.switch1);
        socialLikesSwitch.setText(getResources().getString(StringResources.message1_social_likes));
        socialLikesAfterYouSwitch = socialLikesSection.findViewById(ViewIds.switch2);
        socialLikesAfterYouSwitch.setText(getResources().getString(StringResources.message2_social_likes));
        socialLikesAfterYouSwitch.setVisibility(View.VISIBLE);
        socialLikesSection.findViewById(ViewIds.switch1_separator).setVisibility(View.VISIBLE);

        applySwitchStyle(socialLikesSwitch);
        applySwitchStyle(socialLikesAfterYouSwitch);

        // These two switches are looked up in socialCommentsSection, not in socialLikesSection, so
        // the social comment-like and reply options sit under social comments.
        pushSocialCommentLikeSwitch = socialCommentsSection.findViewById(ViewIds.switch3);
        pushSocialCommentLikeSwitch.setText(getResources().getString(StringResources.When_someone_likes_comment_that_you_posted));
        pushSocialCommentLikeSwitch.setVisibility(View.VISIBLE);
        socialCommentsSection.findViewById(ViewIds.switch2_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(pushSocialCommentLikeSwitch);

        pushSocialCommentReplySwitch = socialCommentsSection.findViewById(ViewIds.switch4);
        pushSocialCommentReplySwitch.setText(getResources().getString(StringResources.When_someone_replies_to_comment));
        pushSocialCommentReplySwitch.setVisibility(View.VISIBLE);
        socialCommentsSection.findViewById(ViewIds.switch3_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(pushSocialCommentReplySwitch);

        instantMessagesSection = rootView.findViewById(ViewIds.viewInstantMessages);
        TextView tvTitle6 = instantMessagesSection.findViewById(ViewIds.tvTitle);
        tvTitle6.setText(getResources().getString(StringResources.instant_messaging));
        ImageView imageView7 = instantMessagesSection.findViewById(ViewIds.imageView2);
        imageView7.setImageResource(DrawableIds.ic_message);
        instantMessagingSwitch = instantMessagesSection.findViewById(ViewIds.switch1);
        instantMessagingSwitch.setText(getResources().getString(StringResources.message1_instant_messaging));

        applySwitchStyle(instantMessagingSwitch);

        emailSection = rootView.findViewById(ViewIds.viewEmail);
        TextView tvTitle7 = emailSection.findViewById(ViewIds.tvTitle);
        // Passes a resource id, so the TextView resolves the string itself instead of going
        // through getResources().getString as the other titles do.
        tvTitle7.setText(StringResources.notification_config_emails);
        ImageView imageView8 = emailSection.findViewById(ViewIds.imageView2);
        imageView8.setImageResource(DrawableIds.ic_email_svg);
        emailNotificationSwitch = emailSection.findViewById(ViewIds.switch1);
        emailNotificationSwitch.setText(getResources().getString(StringResources.message_email_notification));
        emailDigestsSwitch = emailSection.findViewById(ViewIds.switch2);
        emailDigestsSwitch.setText(getResources().getString(StringResources.message_email_digests_new));
        emailDigestsSwitch.setVisibility(View.VISIBLE);
        emailSection.findViewById(ViewIds.switch1_separator).setVisibility(View.VISIBLE);
        applySwitchStyle(emailNotificationSwitch);
        applySwitchStyle(emailDigestsSwitch);

        // Only switch1 is set up for this section and for instant messaging, so those sections
        // show one switch.
        smsAutomatedSection = rootView.findViewById(ViewIds.viewSmsAutomated);
        TextView tvTitle8 = smsAutomatedSection.findViewById(ViewIds.tvTitle);
        tvTitle8.setText(getResources().getString(StringResources.title_sms_campaign));
        ImageView imageView9 = smsAutomatedSection.findViewById(ViewIds.imageView2);
        imageView9.setImageResource(DrawableIds.ic_email_svg);
        smsAutomatedSwitch = smsAutomatedSection.findViewById(ViewIds.switch1);
        smsAutomatedSwitch.setText(getResources().getString(StringResources.message_sms_campaign));

        applySwitchStyle(smsAutomatedSwitch);

        // Runs last so that every section field read by the visibility checks has been assigned.
        updateSectionVisibility();
    }

    private void onSkipClicked(android.view.View v) {
        // The preference is written as false before the host activity finishes. The write is
        // attempted even when getActivity() returns null.
        com.cybenex.preferences.NewPreferenceHelper.saveBooleanValue(getActivity(), PREF_NOTIFICATION_FLOW_STATUS, false);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A null state is ignored; only LOADING and LOADING_COMPLETED change the loader, and any other
     * state leaves it as it is.
     */
    private void onLoadStateChanged(app.upload.LoadingState2 loadingState) {
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same literal as the key written in newInstance; the two must stay equal or the flow flag is
     * lost.
     */
    private static final String EXTRA_IS_FROM_FLOW = "extra_is_from_flow";
    /**
     * Preference key that onSkipClicked writes false to.
     */
    private static final String PREF_NOTIFICATION_FLOW_STATUS = "permission_flow_notification_skipped";

    /**
     * Each observe call is tied to the view lifecycle owner, so callbacks stop when the view is
     * destroyed; these methods must be called only after the view exists.
     */
    private void observeLoadState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }

    private void observeErrors() {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::handleError);
    }

    /**
     * Every non-null hub the view model emits is saved again; repeated emissions cause repeated
     * saves.
     */
    private void observeHub() throws Exception {
        viewModel.getAppHub().observe(getViewLifecycleOwner(), hub -> {
            onHubReceived(hub);
        });
    }

    /**
     * Needs nextButton, so it runs after initViews. A theme failure is printed and the button
     * keeps its layout colours.
     */
    private void applyButtonStyle() {
        try {
            ToolbarTheme.setButtonColors(nextButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content sections need the menu flag, then comments need any access and likes need full
     * access. Social sections need announcements, then join or live access. General and email
     * sections are not touched here. If a HubUtils call throws, the sections already set keep
     * their new visibility and the rest keep their old one.
     */
    public final void updateSectionVisibility() {
        try {
            if (HubUtils.isMenuFlagEnabled(getActivity())) {
                if (HubUtils.isAnyAccessGranted()) {
                    contentCommentsSection.setVisibility(View.VISIBLE);
                } else {
                    contentCommentsSection.setVisibility(View.GONE);
                }

                if (HubUtils.isFullAccessGranted()) {
                    contentLikesSection.setVisibility(View.VISIBLE);
                } else {
                    contentLikesSection.setVisibility(View.GONE);
                }
            } else {
                contentCommentsSection.setVisibility(View.GONE);
                contentLikesSection.setVisibility(View.GONE);
            }

            if (HubUtils.isAnnouncementEnabled(getActivity())) {
                if (HubUtils.isJoinAccessEnabled()) {
                    socialCommentsSection.setVisibility(View.VISIBLE);
                } else {
                    socialCommentsSection.setVisibility(View.GONE);
                }
                if (HubUtils.isLiveAccessEnabled()) {
                    socialLikesSection.setVisibility(View.VISIBLE);
                } else {
                    socialLikesSection.setVisibility(View.GONE);
                }
            } else {
                socialCommentsSection.setVisibility(View.GONE);
                socialLikesSection.setVisibility(View.GONE);
            }

            if (HubUtils.isRecognitionAvailable(getActivity())) {
                instantMessagesSection.setVisibility(View.VISIBLE);
            } else {
                instantMessagesSection.setVisibility(View.GONE);
            }

            if (HubUtils.isEventsEnabled(getActivity())) {
                smsAutomatedSection.setVisibility(View.VISIBLE);
            } else {
                smsAutomatedSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_notifications_configuration;
    }


    @Override
    public Class<NotificationsViewModel2> getViewModelClass() {
        return NotificationsViewModel2.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Uses getActivity() directly, so the fragment must be attached when the base class asks
        // for the factory; the fragment arguments are passed on to it.
        return new NotificationsViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment receives onOptionsItemSelected calls.
        setHasOptionsMenu(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Runs before initViews, which reads all titles and switch texts from resources. A
            // failure is logged and setup continues.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            Utilities.Log(e);
        }

        rootView = view;

        // Order matters: the flag is read before initViews uses it, views exist before the button
        // is styled and before observers can touch them. One try covers all steps, so an exception
        // stops every step after it.
        try {
            readIsFromFlowArgument();
            initViews();
            applyButtonStyle();
            observeLoadState();
            observeErrors();
            observeHub();
            observePermissions();
            observePermissionRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared to throw so it can run inside Completable.fromAction. The stored hub is removed
     * under its key before the new one is saved.
     */
    public final void saveDynamicHub(AppHub hub) throws Exception {
        NewPreferenceHelper.removePreference(getActivity(), "app_dynamic_hub");
        NewPreferenceHelper.saveAppHub(getActivity(), hub);
    }

    public final void onHubReceived(AppHub hub) {
        // A null hub is ignored and hubLoaded stays false, so onEmptyStateRetry keeps refetching the hub.
        // hubLoaded is set before the save finishes, even if the save later fails.
        if (hub != null) {
            try {
                hubLoaded = true;
                // The save runs on the io scheduler and its completion or error is delivered on
                // the main thread to the CompletionObserver; the surrounding catch only sees
                // exceptions raised while setting up the chain, not ones thrown by the save.
                Completable.fromAction(() -> saveDynamicHub(hub))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletionObserver(this));
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    public final void observePermissions() {
        // This is the only path that binds switches: each non-null emission rebinds every switch
        // from the emitted object.
        viewModel.getPermissions().observe(getViewLifecycleOwner(), this::updatePermissionsUi);
    }

    public final void observePermissionRequests() {
        // Results of permission updates go to a static method that ignores them, so a successful
        // submit does not rebind the switches from the server's answer.
        viewModel.getUpdatedPermissions().observe(getViewLifecycleOwner(), NotificationsConfigFragment::handlePermissionsUpdate);
    }

    public static void handlePermissionsUpdate(NotificationPermissions notificationPermissions) {
        // No-op.
    }

    /**
     * A null emission leaves the screen unchanged; a non-null one hides the empty layout, shows
     * the main layout, sets the flow-only views and rebinds every switch.
     */
    public final void updatePermissionsUi(NotificationPermissions permissions) {
        if (permissions != null) {
            hideEmptyLayout();
            mainLayout.setVisibility(android.view.View.VISIBLE);

            if (isFromFlow) {
                notificationDescriptionLayout.setVisibility(android.view.View.VISIBLE);
                notificationDescriptionText.setVisibility(android.view.View.VISIBLE);
                nextButton.setVisibility(android.view.View.VISIBLE);
            } else {
                notificationDescriptionText.setVisibility(android.view.View.GONE);
                notificationDescriptionLayout.setVisibility(android.view.View.GONE);
                nextButton.setVisibility(android.view.View.GONE);
            }

            bindPermissions(permissions);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Handled via per-switch listeners.
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void applyFragmentTheme() {

    }

    /**
     * Refetches the hub while none has arrived; once it has, refetches permissions only while none
     * are bound. When both are present, a retry does nothing and the empty layout is not hidden.
     */
    @Override
    public void onEmptyStateRetry() {
        if (!hubLoaded) {
            hideEmptyLayout();
            viewModel.loadAppHub(NewPreferenceHelper.tenantKey);
        } else if (!shouldUseToast()) {
            hideEmptyLayout();
            viewModel.loadNotificationPermissions();
        }
    }

    /**
     * Sends the whole held object, not only the changed flag. Offline, the toggle just written by
     * a handler is reverted before the toast is shown, which needs the fragment to be attached.
     */
    public final void submitPermissions() {
        if (AppHelper.isNetworkAvailable(getActivity())) {
            NotificationPermissionRequestModel requestModel = new NotificationPermissionRequestModel();
            requestModel.setPermissions(notificationPermissions);
            viewModel.updateNotificationPermissions(requestModel);
        } else {
            applyPendingToggle();
            Toast.makeText(getActivity(), getActivity().getResources().getString(StringResources.check_internet), Toast.LENGTH_LONG).show();
        }
    }

   /**
    * Precondition: initViews has run and the argument is non-null, since both the switches and the
    * object are dereferenced. Listeners are detached first so that setChecked here does not call
    * the handlers and submit the values just received.
    */
   public final void bindPermissions(NotificationPermissions notificationPermissions) {
       clearSwitchListeners();
       // Stores the reference itself, so later toggles change this same object.
       this.notificationPermissions = notificationPermissions;

       generalNotificationSwitch.setChecked(notificationPermissions.getReceivePushFlag());
       contentCommentsSwitch.setChecked(this.notificationPermissions.getReceivePushContentComments());
       contentCommentsAfterYouSwitch.setChecked(this.notificationPermissions.getReceivePushContentCommentsAfterYou());
       contentLikesSwitch.setChecked(this.notificationPermissions.getReceivePushContentLikes());
       contentLikesAfterYouSwitch.setChecked(this.notificationPermissions.getReceivePushContentLikesAfterYou());

       socialCommentsSwitch.setChecked(this.notificationPermissions.getReceivePushSocialComments());
       socialCommentsAfterYouSwitch.setChecked(this.notificationPermissions.getReceivePushSocialCommentsAfterYou());
       socialLikesSwitch.setChecked(this.notificationPermissions.getReceivePushSocialLikes());
       socialLikesAfterYouSwitch.setChecked(this.notificationPermissions.getReceivePushSocialLikesAfterYou());

       instantMessagingSwitch.setChecked(this.notificationPermissions.getReceivePushIM());

       emailNotificationSwitch.setChecked(this.notificationPermissions.getReceiveEmailFlag());
       emailDigestsSwitch.setChecked(this.notificationPermissions.getReceiveEmailAutomated());

       Log.d("swSmsAutomated", "notificationPermissions.isReceiveSMS():" + this.notificationPermissions.getReceiveSMS());
       smsAutomatedSwitch.setChecked(this.notificationPermissions.getReceiveSMS());

       pushContentCommentReplySwitch.setChecked(this.notificationPermissions.getReceivePushContentCommentReply());
       pushContentCommentLikeSwitch.setChecked(this.notificationPermissions.getReceivePushContentCommentLike());
       pushSocialCommentReplySwitch.setChecked(this.notificationPermissions.getReceivePushSocialCommentReply());
       pushSocialCommentLikeSwitch.setChecked(this.notificationPermissions.getReceivePushSocialCommentLike());

       // Reattached only after every switch shows its stored value; a user flip after this point
       // reaches the handlers.
       bindSwitchListeners();
   }

    /**
     * Each switch gets its own lambda; the email digests switch drives the EmailAutomated flag and
     * the SMS switch drives receiveSMS.
     */
    public final void bindSwitchListeners() {
        generalNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleGeneralNotificationToggle(buttonView, isChecked));
        contentCommentsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleContentCommentsToggle(buttonView, isChecked));
        contentCommentsAfterYouSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleContentCommentsAfterYouToggle(buttonView, isChecked));
        contentLikesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleContentLikesToggle(buttonView, isChecked));
        contentLikesAfterYouSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleContentLikesAfterYouToggle(buttonView, isChecked));
        socialCommentsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSocialCommentsToggle(buttonView, isChecked));
        socialCommentsAfterYouSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSocialCommentsAfterYouToggle(buttonView, isChecked));
        socialLikesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSocialLikesToggle(buttonView, isChecked));
        socialLikesAfterYouSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSocialLikesAfterYouToggle(buttonView, isChecked));
        instantMessagingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleInstantMessagingToggle(buttonView, isChecked));
        emailNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleEmailNotificationToggle(buttonView, isChecked));
        emailDigestsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleEmailAutomatedToggle(buttonView, isChecked));
        smsAutomatedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSmsAutomatedToggle(buttonView, isChecked));
        pushContentCommentReplySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handlePushContentCommentReplyToggle(buttonView, isChecked));
        pushContentCommentLikeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handlePushContentCommentLikeToggle(buttonView, isChecked));
        pushSocialCommentLikeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handlePushSocialCommentLikeToggle(buttonView, isChecked));
        pushSocialCommentReplySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handlePushSocialCommentReplyToggle(buttonView, isChecked));
    }

    /**
     * Same pattern as every handler below: if ignoreSwitchChanges is set, it is cleared and this
     * one change is skipped. Otherwise the type is recorded for a possible revert, the flag is
     * written and the object submitted. Example: turning general off writes false; offline,
     * applyPendingToggle flips it back to true and the switch shows on.
     */
    public final void handleGeneralNotificationToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.GENERAL_NOTIFICATION, "GeneralNotification", true);
            notificationPermissions.setReceivePushFlag(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records ContentComments so a failed offline submit reverts receivePushContentComments.
     */
    public final void handleContentCommentsToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.CONTENT_COMMENTS, "ContentComments", true);
            notificationPermissions.setReceivePushContentComments(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records ContentCommentsAfterYou so applyPendingToggle knows which flag to flip back.
     */
    public final void handleContentCommentsAfterYouToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.CONTENT_COMMENTS_AFTER_YOU, "ContentCommentsAfterYou", true);
            notificationPermissions.setReceivePushContentCommentsAfterYou(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records ContentLikes, the label applyPendingToggle maps to receivePushContentLikes.
     */
    public final void handleContentLikesToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.CONTENT_LIKES, "ContentLikes", true);
            notificationPermissions.setReceivePushContentLikes(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records ContentLikesAfterYou so an offline attempt is reverted on that flag.
     */
    public final void handleContentLikesAfterYouToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.CONTENT_LIKES_AFTER_YOU, "ContentLikesAfterYou", true);
            notificationPermissions.setReceivePushContentLikesAfterYou(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records SocialComments so receivePushSocialComments is reverted if the submit cannot be
     * sent.
     */
    public final void handleSocialCommentsToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.SOCIAL_COMMENTS, "SocialComments", true);
            notificationPermissions.setReceivePushSocialComments(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    public final void handleSocialCommentsAfterYouToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            // The label argument, not the constant, decides the selection, so
            // SOCIAL_COMMENTS_AFTER_YOU becomes the enabled type and applyPendingToggle reverts
            // receivePushSocialCommentsAfterYou.
            NotificationType.markSelected(NotificationType.FOLLOWED_COMMENT_NOTIFICATION, "SocialCommentsAfterYou", true);
            notificationPermissions.setReceivePushSocialCommentsAfterYou(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records SocialLikes for the revert path in applyPendingToggle.
     */
    public final void handleSocialLikesToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.SOCIAL_LIKES, "SocialLikes", true);
            notificationPermissions.setReceivePushSocialLikes(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records SocialLikesAfterYou so the matching flag is flipped back when offline.
     */
    public final void handleSocialLikesAfterYouToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.SOCIAL_LIKES_AFTER_YOU, "SocialLikesAfterYou", true);
            notificationPermissions.setReceivePushSocialLikesAfterYou(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records InstantMessaging; the revert flips receivePushIM.
     */
    public final void handleInstantMessagingToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.INSTANT_MESSAGING, "InstantMessaging", true);
            notificationPermissions.setReceivePushIM(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records EmailNotification; the revert flips receiveEmailFlag.
     */
    public final void handleEmailNotificationToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.EMAIL_NOTIFICATION, "EmailNotification", true);
            notificationPermissions.setReceiveEmailFlag(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Driven by the email digests switch; records EmailAutomatedNotification so
     * receiveEmailAutomated is flipped back when offline.
     */
    public final void handleEmailAutomatedToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.EMAIL_AUTOMATED, "EmailAutomatedNotification", true);
            notificationPermissions.setReceiveEmailAutomated(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records SmsAutomatedNotification; the revert flips receiveSMS.
     */
    public final void handleSmsAutomatedToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.SMS_AUTOMATED, "SmsAutomatedNotification", true);
            notificationPermissions.setReceiveSMS(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records the content comment-reply label so its push flag can be reverted.
     */
    public final void handlePushContentCommentReplyToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.PUSH_CONTENT_COMMENT_REPLY, "receivePushContentCommentReply", true);
            notificationPermissions.setReceivePushContentCommentReply(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records the content comment-like label so its push flag can be reverted.
     */
    public final void handlePushContentCommentLikeToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.PUSH_CONTENT_COMMENT_LIKE, "receivePushContentCommentLike", true);
            notificationPermissions.setReceivePushContentCommentLike(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records the social comment-like label so its push flag can be reverted.
     */
    public final void handlePushSocialCommentLikeToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.PUSH_SOCIAL_COMMENT_LIKE, "receivePushSocialCommentLike", true);
            notificationPermissions.setReceivePushSocialCommentLike(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * Records the social comment-reply label so its push flag can be reverted.
     */
    public final void handlePushSocialCommentReplyToggle(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreSwitchChanges) {
            NotificationType.markSelected(NotificationType.PUSH_SOCIAL_COMMENT_REPLY, "receivePushSocialCommentReply", true);
            notificationPermissions.setReceivePushSocialCommentReply(isChecked);
            submitPermissions();
        } else {
            ignoreSwitchChanges = false;
        }
    }

    /**
     * True once a permissions object has been bound; onEmptyStateRetry reads this to skip
     * refetching permissions.
     */
    @Override
    public boolean shouldUseToast() {
        return notificationPermissions != null;
    }

    public final void applySwitchStyle(Switch switchView) {
    }

    // Reverts the last toggled permission after a submit could not be sent.
    public final void applyPendingToggle() {
        // Set to true only for the span of this method and cleared again before the rebind; the
        // rebind itself relies on bindPermissions detaching listeners, so moving the switch back
        // does not re-enter a handler.
        ignoreSwitchChanges = true;
        // Reads the type recorded by the last handler. A null result, or a label with no branch
        // below such as AutomatedNotification or CommentNotification, leaves the permissions
        // unchanged, though the switches are still rebound.
        NotificationType notificationType = NotificationType.getSelected();
        if (notificationType != null && notificationType.label.equalsIgnoreCase("GeneralNotification")) {
            // Each branch negates the current value, which undoes the handler's write: a handler
            // that stored false is answered here by storing true.
            notificationPermissions.setReceivePushFlag(!notificationPermissions.getReceivePushFlag());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("ContentComments")) {
            notificationPermissions.setReceivePushContentComments(!notificationPermissions.getReceivePushContentComments());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("ContentCommentsAfterYou")) {
            notificationPermissions.setReceivePushContentCommentsAfterYou(!notificationPermissions.getReceivePushContentCommentsAfterYou());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("ContentLikes")) {
            notificationPermissions.setReceivePushContentLikes(!notificationPermissions.getReceivePushContentLikes());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("ContentLikesAfterYou")) {
            notificationPermissions.setReceivePushContentLikesAfterYou(!notificationPermissions.getReceivePushContentLikesAfterYou());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("SocialComments")) {
            notificationPermissions.setReceivePushSocialComments(!notificationPermissions.getReceivePushSocialComments());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("SocialCommentsAfterYou")) {
            notificationPermissions.setReceivePushSocialCommentsAfterYou(!notificationPermissions.getReceivePushSocialCommentsAfterYou());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("SocialLikes")) {
            notificationPermissions.setReceivePushSocialLikes(!notificationPermissions.getReceivePushSocialLikes());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("SocialLikesAfterYou")) {
            notificationPermissions.setReceivePushSocialLikesAfterYou(!notificationPermissions.getReceivePushSocialLikesAfterYou());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("InstantMessaging")) {
            notificationPermissions.setReceivePushIM(!notificationPermissions.getReceivePushIM());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("EmailNotification")) {
            notificationPermissions.setReceiveEmailFlag(!notificationPermissions.getReceiveEmailFlag());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("EmailAutomatedNotification")) {
            notificationPermissions.setReceiveEmailAutomated(!notificationPermissions.getReceiveEmailAutomated());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("SmsAutomatedNotification")) {
            notificationPermissions.setReceiveSMS(!notificationPermissions.getReceiveSMS());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("receivePushContentCommentReply")) {
            notificationPermissions.setReceivePushContentCommentReply(!notificationPermissions.getReceivePushContentCommentReply());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("receivePushContentCommentLike")) {
            notificationPermissions.setReceivePushContentCommentLike(!notificationPermissions.getReceivePushContentCommentLike());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("receivePushSocialCommentLike")) {
            notificationPermissions.setReceivePushSocialCommentLike(!notificationPermissions.getReceivePushSocialCommentLike());
        } else if (notificationType != null && notificationType.label.equalsIgnoreCase("receivePushSocialCommentReply")) {
            notificationPermissions.setReceivePushSocialCommentReply(!notificationPermissions.getReceivePushSocialCommentReply());
        }

        ignoreSwitchChanges = false;
        // Rebinding moves the toggled switch back to the restored value, so the screen again
        // matches the object that was last sent.
        bindPermissions(notificationPermissions);
    }

    /**
     * Clears all 17 switches, the same set bindSwitchListeners attaches, so no switch can call a
     * handler while bindPermissions sets values.
     */
    public final void clearSwitchListeners() {
        generalNotificationSwitch.setOnCheckedChangeListener(null);
        contentCommentsSwitch.setOnCheckedChangeListener(null);
        contentCommentsAfterYouSwitch.setOnCheckedChangeListener(null);
        contentLikesSwitch.setOnCheckedChangeListener(null);
        contentLikesAfterYouSwitch.setOnCheckedChangeListener(null);
        socialCommentsSwitch.setOnCheckedChangeListener(null);
        socialCommentsAfterYouSwitch.setOnCheckedChangeListener(null);
        socialLikesSwitch.setOnCheckedChangeListener(null);
        socialLikesAfterYouSwitch.setOnCheckedChangeListener(null);
        instantMessagingSwitch.setOnCheckedChangeListener(null);
        emailNotificationSwitch.setOnCheckedChangeListener(null);
        emailDigestsSwitch.setOnCheckedChangeListener(null);
        smsAutomatedSwitch.setOnCheckedChangeListener(null);
        pushContentCommentReplySwitch.setOnCheckedChangeListener(null);
        pushContentCommentLikeSwitch.setOnCheckedChangeListener(null);
        pushSocialCommentReplySwitch.setOnCheckedChangeListener(null);
        pushSocialCommentLikeSwitch.setOnCheckedChangeListener(null);
    }

}
