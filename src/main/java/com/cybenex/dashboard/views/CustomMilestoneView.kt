/*
 * Shows one milestone row: the recognized user's name, title, avatar and date, a celebrate and
 * wish action row, a like and comment summary, and a preview of the first comment with its text,
 * translation, media and Giphy. setMilestoneView is the entry point. It creates a
 * MilestonePresenter, stores the content, position and search flag, binds the header and actions,
 * then calls bindLikeAndCommentCounts and bindCommentSection. Clicks arrive through onClick and go
 * to the presenter. Translation, edit and expand callbacks change content.comments[0] and then
 * rebind the comment section. The lateinit views are set in init, and content, userData and
 * milestonePresenter are set by setMilestoneView, so every other callback relies on
 * setMilestoneView having run first.
 */
package com.cybenex.dashboard.views

import ui.adapters.MediaAdapter
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import callbacks.ContentActionListener
import clicks.DebouncedClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.cybenex.base.BaseModel
import com.cybenex.base.model.UserData
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity
import com.cybenex.content.new_models.Comment
import com.cybenex.content.new_models.Content
import com.cybenex.customview.UserProfileImageView
import com.cybenex.dashboard.activities.AppContentActivity
import com.cybenex.dashboard.activities.DashboardActivity
import com.cybenex.dragtodismiss.DragToDismissActivity
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity
import com.cybenex.dragtodismiss.MediaData
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.socialfeed.models.Translation
import com.cybenex.socialfeed.view.GiphyMediaView
import com.cybenex.socialfeed.view.ReadMoreTextViewForSocialFeed
import com.cybenex.socialfeed.view.TranslatedReadMoreTextView
import com.cybenex.util.Utilities
import androidx.core.content.ContextCompat
import app.helpers.AppHelper
import app.helpers.TimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import callbacks.CommentActionListener
import listeners.FeedActionListener
import callbacks.GiphyClickListener
import callbacks.MediaHandler
import presenters.MilestonePresenter
import app.resources3.PluralRes
import app.resources3.DrawableIds
import app.resources3.StringResources
import app.resources3.ColorIds
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.ViewIds
import translation.TranslationListener

class CustomMilestoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyle, defStyleRes), TranslationListener, View.OnClickListener,
    FeedActionListener, MediaHandler, CommentActionListener, GiphyClickListener {
    /**
     * Comment body view with read-more and translate controls. setMilestoneView registers this
     * class on it for read-more and translation, and bindCommentSection sets its text, expanded
     * state and translate state on every rebind.
     */
    private lateinit var expandTextViewww: TranslatedReadMoreTextView
    private lateinit var expandableText: ReadMoreTextViewForSocialFeed
    /**
     * Created again on each setMilestoneView call with the current listener, content, position and
     * this view. Click and translation handlers call it, so they must not run before the first
     * bind.
     */
    lateinit var milestonePresenter: MilestonePresenter
    /**
     * Assigned only when the constructing context is an AppCompatActivity. Reading it before then
     * throws UninitializedPropertyAccessException, and activityContext, bindCommentSection and the
     * media and Giphy launchers all read it.
     */
    lateinit var appContext: AppCompatActivity
    /**
     * Holds the result of inflate with this as root, which is this layout itself, so view.context
     * is the same context the view was built with.
     */
    lateinit var view: View
    /**
     * The item bound last by setMilestoneView. Media, Giphy, translation and edit handlers all
     * read and change its first comment, comments[0].
     */
    lateinit var content: Content
    private lateinit var rvCommentMedia: RecyclerView
    private lateinit var tvLikeUserSummary: TextView
    private lateinit var ivDot: ImageView
    private lateinit var tvCommentsCount: TextView
    private lateinit var firstName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var topUserImage: UserProfileImageView
    private lateinit var tvDate: TextView
    private lateinit var viewDivider: View
    private lateinit var viewDividerSecond: View
    private lateinit var rlTopLayout: RelativeLayout
    private lateinit var rlCelebrate: LinearLayout
    private lateinit var rlAnniversary: LinearLayout
    private lateinit var rlComment: LinearLayout
    private lateinit var rlLike: LinearLayout
    private lateinit var linReplyMain: LinearLayout
    private lateinit var linLikeCount: LinearLayout
    private lateinit var tvCommentedUserName: TextView
    private lateinit var tvCommentLike: TextView
    private lateinit var tvEdited: TextView
    private lateinit var ivMenusComment: ImageView
    private lateinit var ivLike: ImageView
    private lateinit var tvCommentLikeCount: TextView
    private lateinit var tvCommentTime: TextView
    /**
     * Adapter position of the bound item, passed to each presenter call and to the MediaAdapter.
     */
    var position = 0
    /**
     * When true, bindCommentSection keeps the comment preview hidden.
     */
    var search = false
    private lateinit var tvWish: TextView
    private lateinit var tvCelebrate: TextView
    private lateinit var llCommentCount: LinearLayout
    private lateinit var tvAnniversary: TextView
    private lateinit var tvSeeMoreComments: TextView
    private lateinit var ivLikeCelebrate: ImageView
    private lateinit var ivWishCelebrate: ImageView
    private lateinit var ivCommentedUser: UserProfileImageView
    private lateinit var giphyMediaView: GiphyMediaView
    /**
     * First entry of content.recognizedUsers, cast to UserData. The header, the wish label and the
     * celebrate click logic use it.
     */
    lateinit var userData: UserData
    private lateinit var layoutCelebrateWish: LinearLayout
    private lateinit var layoutLikeCommentsCount: LinearLayout
    private lateinit var layoutComment: RelativeLayout

    /**
     * setContext runs before initViews so appContext is available as early as possible. An
     * exception from either is only logged, which leaves any views not yet looked up
     * uninitialized.
     */
    init {
        try {
            setContext(context)
            initViews(context)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    /**
     * Any other kind of context leaves appContext unassigned.
     */
    private fun setContext(context: Context) {
        try {
            if (context is AppCompatActivity) {
                appContext = context
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates row_birthday into this layout, then looks up children. Views that belong to the
     * action row, the count row or the comment block are searched inside those containers rather
     * than from the root, so each lookup resolves within its own group.
     */
    @Throws(Exception::class)
    private fun initViews(context: Context) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(LayoutRes.row_birthday, this)
        firstName = view.findViewById(ViewIds.firstName)
        tvTitle = view.findViewById(ViewIds.tvTitle)
        topUserImage = view.findViewById(ViewIds.top_user_image)
        tvDate = view.findViewById(ViewIds.tvDate)
        viewDivider = view.findViewById(ViewIds.view_divider)
        rlAnniversary = view.findViewById(ViewIds.rlAnniversary)
        rlTopLayout = view.findViewById(ViewIds.rlTopLayout)
        tvAnniversary = view.findViewById(ViewIds.tvAnniversary)
        tvSeeMoreComments = view.findViewById(ViewIds.tvSeeMoreComments)
        viewDividerSecond = view.findViewById(ViewIds.view_divider_second)
        layoutCelebrateWish = view.findViewById(ViewIds.layout_celebrate_wish)
        layoutLikeCommentsCount = view.findViewById(ViewIds.layout_like_comments_count)
        layoutComment = view.findViewById(ViewIds.layout_comment)
        // From here the celebrate and wish controls are looked up inside layoutCelebrateWish, the
        // counts inside layoutLikeCommentsCount, and the comment widgets inside layoutComment.
        rlCelebrate = layoutCelebrateWish.findViewById(ViewIds.rlCelebrate)
        ivLikeCelebrate = layoutCelebrateWish.findViewById(ViewIds.ivLikeCelebrate)
        tvCelebrate = layoutCelebrateWish.findViewById(ViewIds.tvCelebrate)
        rlComment = layoutCelebrateWish.findViewById(ViewIds.rlComment)
        ivWishCelebrate = layoutCelebrateWish.findViewById(ViewIds.ivWishCelebrate)
        tvWish = layoutCelebrateWish.findViewById(ViewIds.tvWish)
        tvLikeUserSummary = layoutLikeCommentsCount.findViewById(ViewIds.tvLikeUserSummary)
        ivDot = layoutLikeCommentsCount.findViewById(ViewIds.ivDot)
        tvCommentsCount = layoutLikeCommentsCount.findViewById(ViewIds.tvCommentsCount)
        rlLike = layoutComment.findViewById(ViewIds.rlLike)
        tvCommentedUserName = layoutComment.findViewById(ViewIds.tvCommentedUserName)
        ivCommentedUser = layoutComment.findViewById(ViewIds.ivCommentedUser)
        ivMenusComment = layoutComment.findViewById(ViewIds.ivMenusComment)
        tvCommentLike = layoutComment.findViewById(ViewIds.tvCommentLike)
        giphyMediaView = layoutComment.findViewById(ViewIds.giphyMediaView)
        rvCommentMedia = layoutComment.findViewById(ViewIds.rvCommentMedia)
        expandTextViewww = layoutComment.findViewById(ViewIds.expand_text_viewww)
        llCommentCount = layoutComment.findViewById(ViewIds.llCommentCount)
        linReplyMain = layoutComment.findViewById(ViewIds.lin_reply_main)
        linLikeCount = layoutComment.findViewById(ViewIds.lin_like_count)
        tvEdited = layoutComment.findViewById(ViewIds.tv_edited)
        expandableText = layoutComment.findViewById(ViewIds.expandable_text)
        ivLike = layoutComment.findViewById(ViewIds.ivLike)
        tvCommentLikeCount = layoutComment.findViewById(ViewIds.tvCommentLikeCount)
        tvCommentTime = layoutComment.findViewById(ViewIds.tvCommentTime)
    }

    /**
     * Handles taps on the comment media grid. It converts the first comment's medias into
     * MediaData items and skips null entries. A list holding one item flagged as video opens
     * VideoPlayerActivity with that URL. Any other list, including an empty one, opens
     * DragToDismissActivity at the tapped position, with the tapped view passed along.
     */
    override fun onMediaClick(
        position: Int,
        view: View?,
        parent: String?,
        actionVisibility: Int,
        recognitionVisibility: Int
    ) {
        // Only the "isComments" tag, which bindCommentSection gives its MediaAdapter, is handled.
        // Kotlin's nullable String.equals returns false for a null parent, so nothing happens in
        // that case.
        if (parent.equals("isComments", ignoreCase = true)) {
            try {
                val medias = ArrayList<MediaData>()
                // Reads comments[0] without a size check. An empty or null list throws here, and
                // the catch below logs the error.
                for (media in (content.comments[0] as Comment).medias) {
                    if (media != null) {
                        val m = MediaData()
                        m.duration = media.duration
                        m.mediaUrl = media.imageUrl
                        m.video = media.isVideoVisible
                        m.videoUrl = media.videoUrl
                        medias.add(m)
                    }
                }
                // Example: one video item starts the player. Three images open the
                // swipe-to-dismiss viewer at the tapped index.
                if (medias.size == 1 && medias[0].isVideo) {
                    val mediaUrl = medias[0].videoUrl
                    // Launch video player for single video
                    VideoPlayerActivity.start(this.view.context, mediaUrl, false)
                } else if (medias.size > 1) {
                    DragToDismissActivity.start(
                        appContext,
                        medias,
                        content.contentId,
                        position,
                        view
                    )
                } else DragToDismissActivity.start(
                    appContext,
                    medias,
                    content.contentId,
                    position,
                    view
                )
            } catch (e: Exception) {
                // A failure in building or launching is logged with its message and the tap does
                // nothing.
                Utilities.e("CustomMilestone", e.message)
            }
        }
    }

    /**
     * Intentionally empty: removing media items is not handled by this view.
     */
    fun onMediaItemRemoved(position: Int) {}

    @Throws(Exception::class)
    override fun setMilestoneView(
        onBirthdayAndAnniversaryListener: ContentActionListener,
        content: Content,
        position: Int,
        search: Boolean
    ) {
        milestonePresenter = MilestonePresenter(
            onBirthdayAndAnniversaryListener,
            content,
            position,
            this
        )
        // Stored before any binding so that bindCommentSection and onClick see the new flag and
        // position.
        this.search = search
        this.position = position
        // Only the first recognized user is shown, even if the list holds more.
        userData = content.recognizedUsers[0] as UserData
        this.content = content
        firstName.text = Utilities.getUserName(userData.firstName, userData.lastName)
        if (!TextUtils.isEmpty(userData.title)) {
            tvTitle.visibility = VISIBLE
            // The trim predicate drops leading and trailing characters up to and including space,
            // which covers whitespace and control characters.
            tvTitle.text = userData.title.trim { it <= ' ' }
        } else {
            tvTitle.visibility = GONE
        }
        // Liked items show the filled icon, blue text and the "you" string followed by the
        // lowercased "celebrated" string with a space between them. Items not liked show the plain
        // celebrate label in the date colour.
        if (content.isLiked) {
            ivLikeCelebrate.setImageDrawable(context.getDrawable(DrawableIds.ic_celebrate_fill))
            tvCelebrate.text =
                "" + activityContext.getString(StringResources.you) + " " + activityContext.getString(
                    StringResources.celebrated
                ).lowercase(Locale.getDefault());
            tvCelebrate.setTextColor(activityContext.resources.getColor(ColorIds.color_blue))
        } else {
            ivLikeCelebrate.setImageDrawable(context.getDrawable(DrawableIds.ic_celebrate))
            tvCelebrate.text = activityContext.getString(StringResources.celebrate)
            tvCelebrate.setTextColor(context.resources.getColor(ColorIds.postedby_date_color))
        }
        // When isWished is true and the signed-in user id is positive and equals the recognized
        // user's id, the plain wish label is shown. In every other wished case the label reads
        // "you" plus "wished". For example, a viewer with id 42 looking at their own wished
        // milestone sees the wish label.
        if (content.isWished) {
            ivWishCelebrate.setImageDrawable(context.getDrawable(DrawableIds.ic_comment_fill))
            tvWish.text = if (NewPreferenceHelper.getUserId() > 0 && userData.userId != null && userData.userId
                    .equals(NewPreferenceHelper.getUserId())
            ) activityContext.getString(StringResources.wish) else "" + activityContext.getString(
                StringResources.you
            ) + " " + activityContext.getString(StringResources.wished)
            tvWish.setTextColor(activityContext.resources.getColor(ColorIds.color_blue))
        } else {
            ivWishCelebrate.setImageDrawable(context.getDrawable(DrawableIds.ic_comment))
            tvWish.text = activityContext.getString(StringResources.wish)
            tvWish.setTextColor(context.resources.getColor(ColorIds.postedby_date_color))
        }
        // These initial values come from the content's action and recognition flags. When
        // recognizedDate is set, the coroutine below can override them.
        rlCelebrate.visibility = content.actionVisibility
        rlLike.visibility = content.actionVisibility
        rlComment.visibility = content.recognitionVisibility
        llCommentCount.visibility = content.recognitionVisibility
        // Prefers avatar and falls back to avatarUrl. The initials come from the first and last
        // name in both cases.
        if (!TextUtils.isEmpty(userData.avatar)) {
            topUserImage.setInitialsAndUrl(
                Utilities.getName(
                    userData.firstName,
                    userData.lastName
                ), userData.avatar
            )
        } else {
            topUserImage.setInitialsAndUrl(
                Utilities.getName(
                    userData.firstName,
                    userData.lastName
                ), userData.avatarUrl
            )
        }
        // Dispatchers.Main posts this block instead of running it inline, so it runs after
        // setMilestoneView has returned, and its visibility changes win over the ones made above.
        if (!TextUtils.isEmpty(content.recognizedDate)) {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    tvDate.visibility = VISIBLE
                    tvDate.text =
                        TimeFormatter.getRelativeDayByDay(tvDate.context, content.recognizedDate)
                    // Only items that TimeFormatter reports as published in the past get an action
                    // row. Items that are not show no actions, and the divider background is set
                    // to white.
                    if (TimeFormatter.isPublishedInPast(
                            content.status,
                            content.recognizedDate
                        )
                    ) {
                        // canLike shows the celebrate and like controls, the action row and a grey
                        // divider. A null permissions object counts as no permission.
                        if (content.permissions != null && content.permissions.canLike()) {
                            rlCelebrate.visibility = VISIBLE
                            rlLike.visibility = VISIBLE
                            layoutCelebrateWish.visibility = VISIBLE
                            viewDivider.visibility = VISIBLE
                            viewDivider.background = ContextCompat.getDrawable(
                                appContext,
                                ColorIds.recognition_grey
                            )
                        } else {
                            // Without like permission both the celebrate control and the like
                            // summary are hidden.
                            rlCelebrate.visibility = GONE
                            tvLikeUserSummary.visibility = GONE
                            if (content.permissions != null && content.permissions.canLike()) {
                                if (content.likeCount > 0) {
                                    rlCelebrate.visibility = VISIBLE
                                    rlLike.visibility = VISIBLE
                                } else {
                                    rlCelebrate.visibility = GONE
                                    rlLike.visibility = GONE
                                }
                            }
                        }
                        // canViewComment shows the wish control and the comment count container.
                        // Without it the comment count text is hidden as well.
                        if (content.permissions != null && content.permissions.canViewComment()) {
                            rlComment.visibility = VISIBLE
                            llCommentCount.visibility = VISIBLE
                            layoutCelebrateWish.visibility = VISIBLE
                            viewDivider.background = ContextCompat.getDrawable(
                                appContext,
                                ColorIds.recognition_grey
                            )
                        } else {
                            rlComment.visibility = GONE
                            llCommentCount.visibility = GONE
                            tvCommentsCount.visibility = GONE
                        }
                        // With neither celebrate nor wish visible, the whole action row and its
                        // divider are hidden, so no empty strip is left.
                        if (rlComment.visibility == GONE && rlCelebrate.visibility == GONE) {
                            layoutCelebrateWish.visibility = GONE
                            viewDivider.visibility = GONE
                        }
                    } else {
                        layoutCelebrateWish.visibility = GONE
                        viewDivider.background = ContextCompat.getDrawable(
                            appContext,
                            ColorIds.white
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // With no recognizedDate the date is hidden, and the action visibility keeps the
            // values set from the content flags above.
            tvDate.visibility = GONE
        }
        if (!TextUtils.isEmpty(userData.avatar)) {
            topUserImage.setInitialsAndUrl(
                Utilities.getName(
                    userData.firstName,
                    userData.lastName
                ), userData.avatar
            )
        } else {
            topUserImage.setInitialsAndUrl(
                Utilities.getName(
                    userData.firstName,
                    userData.lastName
                ), userData.avatarUrl
            )
        }
        // The anniversary row is reset to GONE first, so a recycled view does not keep it from an
        // earlier item. It is shown only for milestoneType 2, with text built from anniversaryYear
        // and the anniversary string.
        val milestone = content.milestoneType
        rlAnniversary.visibility = GONE
        if (milestone == 2) {
            tvAnniversary.text = Utilities.getAnniversaryString(
                userData.anniversaryYear,
                resources.getString(StringResources.anniversary)
            )
            rlAnniversary.visibility = VISIBLE
        }
        // Each listener is wrapped in DebouncedClickListener and forwards to onClick, which tells
        // the targets apart by view identity.
        rlTopLayout.setOnClickListener(DebouncedClickListener(this))
        rlCelebrate.setOnClickListener(DebouncedClickListener(this))
        tvLikeUserSummary.setOnClickListener(DebouncedClickListener(this))
        tvCommentsCount.setOnClickListener(DebouncedClickListener(this))
        rlComment.setOnClickListener(DebouncedClickListener(this))
        // Counts are bound before the comment section. Both read the content field for
        // permissions, so content must already be assigned, as it is at this point.
        bindLikeAndCommentCounts(content)
        // Registers this view for read-more and translation callbacks under the text view's id.
        // bindCommentSection later calls setReadMoreListener again with a lambda that goes to
        // onViewMoreClicked.
        expandTextViewww.setReadMoreListener(this, expandTextViewww.id, false)
        expandTextViewww.setTranslationListener(this, expandTextViewww.id, false)
        linReplyMain.setOnClickListener(DebouncedClickListener(this))
        tvCommentLike.setOnClickListener(DebouncedClickListener(this))
        linLikeCount.setOnClickListener(DebouncedClickListener(this))
        tvSeeMoreComments.setOnClickListener(DebouncedClickListener(this))
        ivMenusComment.setOnClickListener(DebouncedClickListener(this))
        tvCommentedUserName.setOnClickListener(DebouncedClickListener(this))
        ivCommentedUser.setOnClickListener(DebouncedClickListener(this))
        // Binding the comment preview last lets it read the search flag and position set above.
        bindCommentSection(content)
    }

    /**
     * Sends each tap to the presenter according to which view was tapped. Any exception is
     * swallowed, so a failing action does nothing visible.
     */
    override fun onClick(v: View) {
        try {
            when (v) {
                // Marks the content read. If the signed-in user is the recognized user, it clears
                // the read flag again and opens the list of likes. Anyone else gets the
                // celebration dialog.
                rlCelebrate -> {
                    content.setRead(true)
                    try {
                        val data = NewPreferenceHelper.loadUserData(context)
                        if (userData.userId == data.userId) {
                            content.setRead(false)
                            milestonePresenter.openLikes(position, content)
                        } else {
                            milestonePresenter.showCelebrationDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The header, the comment count and "see more" open the item only once it counts
                // as published in the past. Before that these taps are ignored.
                rlTopLayout, tvCommentsCount, tvSeeMoreComments -> {
                    if (TimeFormatter.isPublishedInPast(
                            content.status,
                            content.recognizedDate
                        )
                    ) milestonePresenter.onHeaderClicked()
                }

                rlComment -> milestonePresenter.onCommentClicked(position, content)
                tvLikeUserSummary -> milestonePresenter.openLikes(position, content)
                linReplyMain -> milestonePresenter.onReplyClicked(position, content)
                linLikeCount -> milestonePresenter.onLikeCountClicked(position, content)
                tvCommentLike -> milestonePresenter.onLikeClicked(position, content)
                ivMenusComment -> milestonePresenter.onCommentMenuClicked(position, content)
                ivCommentedUser, tvCommentedUserName -> milestonePresenter.onCommentedUserClicked(
                    position,
                    content
                )
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Builds the celebrate summary with HubUtils and, when commentCount is above zero, a plural
     * wish-count string. For example, commentCount 3 gives the plural form for 3, while 0 leaves
     * the text empty. Each text is shown only when it is non-empty and the matching permission
     * holds.
     */
    @Throws(Exception::class)
    override fun bindLikeAndCommentCounts(contentItem: Content) {
        try {
            var likeUserSummary = ""
            var commentCountText = ""
            likeUserSummary = HubUtils.GetMilestoneCelebrateString(contentItem)
            tvLikeUserSummary.text = likeUserSummary
            // With zero comments commentCountText stays empty, so the count view is hidden below.
            if (contentItem.commentCount > 0) {
                commentCountText = activityContext.resources.getQuantityString(
                    PluralRes.plurals_milestone_wish,
                    contentItem.commentCount,
                    contentItem.commentCount
                )
            }
            // Copied into a val so that the layout listener below uses the value from this call.
            val commentCount = commentCountText
            if (!TextUtils.isEmpty(commentCountText) && content.permissions != null && content.permissions.canViewComment()) {
                tvCommentsCount.visibility = VISIBLE
                tvCommentsCount.text = commentCountText
            } else {
                tvCommentsCount.visibility = GONE
            }
            if (!TextUtils.isEmpty(likeUserSummary) && content.permissions != null && content.permissions.canLike()) {
                tvLikeUserSummary.visibility = VISIBLE
                tvLikeUserSummary.text = likeUserSummary
            } else {
                tvLikeUserSummary.visibility = GONE
            }
            // After the next layout it checks the measured summary width. When both texts are
            // visible and the summary is narrower than 60% of the screen width, the two sit side
            // by side with a dot between them. Otherwise they stack vertically without the dot.
            // For example, on a 1080 px screen the threshold is 648 px, so a 500 px summary goes
            // horizontal and a 700 px summary goes vertical.
            tvLikeUserSummary.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val widthPixels: Int = resources.displayMetrics.widthPixels
                    Utilities.e(
                        "widthPixels",
                        "" + commentCount + "" + "DeviceTotalWidth" + widthPixels + "" + "mTvLikeUserSummary" + tvLikeUserSummary.measuredWidth
                    )
                    if (!TextUtils.isEmpty(likeUserSummary) && !TextUtils.isEmpty(commentCount) && tvLikeUserSummary.visibility == VISIBLE && tvCommentsCount.visibility == VISIBLE) {
                        if (tvLikeUserSummary.measuredWidth < widthPixels * 0.6) {
                            ivDot.visibility = VISIBLE
                            layoutLikeCommentsCount.orientation = LinearLayout.HORIZONTAL
                        } else {
                            layoutLikeCommentsCount.orientation = LinearLayout.VERTICAL
                            ivDot.visibility = GONE
                        }
                    } else {
                        ivDot.visibility = GONE
                    }
                    // The listener removes itself after the first layout pass, so it runs once for
                    // each bind.
                    tvLikeUserSummary.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })
            // The count row is hidden only when both strings are empty, whatever the permissions
            // are.
            if (TextUtils.isEmpty(likeUserSummary) && TextUtils.isEmpty(commentCount))
                layoutLikeCommentsCount.visibility = GONE else
                layoutLikeCommentsCount.visibility = VISIBLE
        } catch (ignore: Exception) {
        }
    }

    /**
     * Shows a preview of the first comment. It resets the preview, the "see more" link and the
     * text to GONE first, so a recycled view starts clean. The preview appears only when
     * recognitionVisibility is VISIBLE, search is false and comments is non-empty. In that case it
     * fills in the author, text, like state, time, media and Giphy, and then returns.
     */
    override fun bindCommentSection(contentItem: Content) {
        layoutComment.visibility = GONE
        tvSeeMoreComments.visibility = GONE
        expandTextViewww.visibility = GONE
        if (contentItem.recognitionVisibility == VISIBLE && !search) {
            if (contentItem.comments != null && !contentItem.comments.isEmpty()) {
                layoutComment.visibility = VISIBLE
                val comment = contentItem.comments[0] as Comment
                if (comment.isEdited) {
                    tvEdited.text =
                        resources.getString(StringResources.edited)
                    tvEdited.visibility = VISIBLE
                } else {
                    tvEdited.visibility = GONE
                }
                // Comments posted as admin show the admin label, and their avatar uses admin
                // initials with an empty URL. Other comments use the commenter's name and avatar.
                tvCommentedUserName.text =
                    if (comment.isPostedAsAdmin) appContext.resources.getString(StringResources.admin_small) else Utilities.getUserName(
                        comment.commentedBy.firstName,
                        comment.commentedBy.lastName
                    )
                if (comment.isPostedAsAdmin) {
                    ivCommentedUser.setInitialsAndUrl(
                        Utilities.getName(
                            appContext.resources.getString(StringResources.admin),
                            ""
                        ), ""
                    )
                } else ivCommentedUser.setInitialsAndUrl(
                    Utilities.getName(
                        comment.commentedBy.firstName,
                        comment.commentedBy.lastName
                    ), comment.commentedBy.avatar
                )
                // buildCommentText prepares the collapsed text. isRepliesExpanded is the flag this
                // class sets while the translation is shown, so when it is set and translated text
                // exists, the translated spannable is displayed instead.
                if (!TextUtils.isEmpty(comment.comment)) {
                    comment.buildCommentText(appContext, true)
                    val collapsedText: SpannableStringBuilder
                    if (comment
                            .isRepliesExpanded && !TextUtils.isEmpty(comment.getTranslatedText())
                    ) collapsedText = comment.translatedSpannable!! else collapsedText =
                        comment.collapsedText!!
                    if (!TextUtils.isEmpty(collapsedText)) {
                        expandableText.visibility = VISIBLE
                        expandTextViewww.visibility = VISIBLE
                        val textForReadMore: CharSequence = collapsedText
                        expandTextViewww.text = textForReadMore
                        // The expanded state and translate visibility are restored from the
                        // comment model. onTextExpanded stores that state, so a rebind keeps it.
                        expandTextViewww.setExpanded(comment.isExpanded)
                        expandTextViewww.setTranslateVisibility(comment.visibility)
                        // Replaces the read-more listener set in setMilestoneView with a lambda
                        // that calls onViewMoreClicked with this view's position.
                        expandTextViewww.setReadMoreListener(
                            { position, expanded ->
                                onViewMoreClicked(
                                    position,
                                    expanded
                                )
                            },
                            this.position,
                            false
                        )
                        // The toggle label matches what is shown: "see original" while the
                        // translation is displayed, "see translation" otherwise.
                        if (comment.isRepliesExpanded) {
                            expandTextViewww.showSeeOriginal()
                        } else {
                            expandTextViewww.showSeeTranslation()
                        }
                    } else {
                        expandTextViewww.visibility = GONE
                    }
                }
                var likeText: String
                // With at least one like, the label and icon show whether the viewer liked it and
                // the count is shown. With likeCount 0 the grey Like label is shown and the count
                // row is hidden. For example, 4 likes not by the viewer show a grey Like and the
                // number 4.
                if (comment.likeCount > 0) {
                    if (comment.isLiked) {
                        ivLike.setImageDrawable(
                            appContext.resources.getDrawable(
                                DrawableIds.ic_liked
                            )
                        )
                        tvCommentLike.setTextColor(appContext.resources.getColor(ColorIds.blue))
                        likeText = appContext.resources.getString(StringResources.liked)
                        tvCommentLike.text = likeText
                    } else {
                        likeText = appContext.resources.getString(StringResources.like)
                        ivLike.setImageDrawable(
                            appContext.resources.getDrawable(
                                DrawableIds.ic_like_comment
                            )
                        )
                        tvCommentLike.setTextColor(appContext.resources.getColor(ColorIds.text_color_medium_dark_grey))
                        tvCommentLike.text = likeText
                    }
                    likeText = comment.likeCount.toString()
                    tvCommentLikeCount.text = likeText
                    linLikeCount.visibility = VISIBLE
                } else {
                    likeText = appContext.resources.getString(StringResources.like)
                    ivLike.setImageDrawable(
                        appContext.resources.getDrawable(
                            DrawableIds.ic_like_comment
                        )
                    )
                    tvCommentLike.setTextColor(appContext.resources.getColor(ColorIds.text_color_medium_dark_grey))
                    tvCommentLike.text = likeText
                    linLikeCount.visibility = GONE
                }
                val timeText = TimeFormatter.formatTimeAgo(appContext, comment.commentedOn)
                tvCommentTime.text = timeText
                // Media is laid out in a Flexbox row. The adapter is attached 10 ms later through
                // a Handler on the current thread's looper. Its "isComments" tag sends taps to
                // onMediaClick.
                if (comment.medias != null && comment.medias.size > 0) {
                    val flexboxLayoutManager = FlexboxLayoutManager(appContext, FlexDirection.ROW)
                    flexboxLayoutManager.setJustifyContent(0)
                    rvCommentMedia.layoutManager = flexboxLayoutManager
                    rvCommentMedia.visibility = VISIBLE
                    Handler().postDelayed({
                        rvCommentMedia.adapter = MediaAdapter(
                            comment.medias,
                            appContext,
                            this,
                            "isComments",
                            position,
                            0
                        )
                    }, 10)
                } else {
                    rvCommentMedia.visibility = GONE
                }
                // The Giphy view is shown only when the comment has a Giphy object whose id is
                // neither null nor empty.
                if (comment.getGiphy() != null && comment.getGiphy()
                        .getId() != null && comment.getGiphy().getId() != ""
                ) {
                    giphyMediaView.visibility = VISIBLE
                    giphyMediaView.bind(comment.getGiphy(), "parent_comment", 0, 0, this, false)
                } else {
                    giphyMediaView.visibility = GONE
                }
                // "See more" appears only when the item has more than one comment. For example, a
                // commentCount of 3 shows it and 1 hides it.
                tvSeeMoreComments.visibility =
                    if (contentItem.commentCount > 1 && layoutComment.visibility == VISIBLE) VISIBLE else GONE
                // Returning here skips the cleanup below, which is only for items that have no
                // comment to preview.
                return
            }
            // With no comment to preview, the second divider follows commentsVisibility and the
            // translate control is hidden.
            layoutComment.visibility = GONE
            viewDividerSecond.setVisibility(contentItem.commentsVisibility)
            expandTextViewww.setTranslateVisibility(GONE)
            tvSeeMoreComments.visibility = GONE
        }
    }

    /**
     * Ignores its arguments and opens the Giphy viewer with the id of the first comment's Giphy,
     * after closing the keyboard.
     */
    override fun onGiphyClicked(
        postId: String?,
        mContentPosition: Int,
        contentItem: Int,
        ivMedia: View?,
        giphyId: String
    ) {
        AppHelper.hideKeyboard(appContext)
        DragToDismissGiphyActivity.start(appContext, (content.comments[0] as Comment).getGiphy().id)
    }

    /**
     * Stores the fetched translation on the first comment, sets isRepliesExpanded so the
     * translation is shown, builds its spannable and rebinds from the presenter's content. Rebind
     * errors are only printed.
     */
    override fun onTranslationLoaded(result: BaseModel<Translation>, position: Int) {
        val currentCommentModel: BaseModel<Comment> = BaseModel()
        (content.comments[0] as Comment).translatedText = result.data.getTranslatedText()
        (content.comments[0] as Comment).isRepliesExpanded = true
        (content.comments[0] as Comment).buildTranslatedText(appContext, true)
        currentCommentModel.data = content.comments[0] as Comment
        try {
            val currentContent = milestonePresenter.content
            bindCommentSection(currentContent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the translating state until onTranslationLoaded rebinds the comment section.
     */
    override fun onTranslateClicked() {
        expandTextViewww.showTranslating()
    }

    /**
     * Records that the first comment was expanded, so the next bindCommentSection restores it
     * through setExpanded.
     */
    override fun onTextExpanded() {
        (milestonePresenter.content.comments[0] as Comment).setExpanded(true)
    }

    /**
     * The edited comment text replaces the original, any stored translation is cleared and the
     * original is shown, so the rebind shows the edited wording; the loading indicator is cleared first.
     */
    override fun onCommentEdited(result: Comment, position: Int) {
        val currentCommentModel: BaseModel<Comment> = BaseModel()
        (content.comments[0] as Comment).comment = result.comment
        (content.comments[0] as Comment).translatedText = ""
        (content.comments[0] as Comment).isRepliesExpanded = false
        (content.comments[0] as Comment).isTranslating = false
        (content.comments[0] as Comment).buildCommentText(appContext, true)
        currentCommentModel.data = content.comments[0] as Comment
        try {
            val currentContent = milestonePresenter.content
            bindCommentSection(currentContent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads appContext, so it throws when the view was not built with an AppCompatActivity.
     */
    override val activityContext: AppCompatActivity
        get() = appContext
    /**
     * Only AppContentActivity and DashboardActivity are recognized. Any other context leaves
     * activity null, and the !! then throws NullPointerException.
     */
    override val currentActivity: Activity
        get() {
            var activity: Activity? = null
            if (context is AppContentActivity) {
                activity = context as AppContentActivity
            } else if (context is DashboardActivity) activity = context as DashboardActivity
            return activity!!
        }
    override val currentContext: Context
        get() = context

    /**
     * Toggles between the original and the translated text of the first comment. If the
     * translation is showing, it switches back to the original and rebinds. If no translation is
     * stored yet, it asks the presenter to load one when the network is available and the comment
     * is not highlighted, and shows a connection toast when offline. If a translation is already
     * stored, it shows it again without a network call.
     */
    override fun onTranslate(position: Int, isChild: Boolean) {
        Log.e("expCommentTextView", "expCommentTextView clicked")
        if ((content.comments[0] as Comment).isRepliesExpanded) {
            val currentCommentModel: BaseModel<Comment> = BaseModel()
            (content.comments[0] as Comment).isRepliesExpanded = false
            currentCommentModel.data = content.comments[0] as Comment
            bindCommentSection(content)
        } else {
            if (TextUtils.isEmpty((content.comments[0] as Comment).translatedText)) {
                if (AppHelper.isNetworkAvailable(appContext)) {
                    if (!(content.comments[0] as Comment).isHighlighted) milestonePresenter.loadComments(
                        position,
                        (content.comments[0] as Comment).commentId
                    )
                } else {
                    Toast.makeText(
                        appContext,
                        appContext.resources.getString(StringResources.connection_issue),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val currentCommentModel: BaseModel<Comment> = BaseModel()
                (content.comments[0] as Comment).isRepliesExpanded = true
                currentCommentModel.data = content.comments[0] as Comment
                bindCommentSection(content)
            }
        }
    }

    /**
     * Ignores both arguments and asks the presenter for more comments with the fixed count 30.
     */
    override fun onViewMoreClicked(position: Int, expanded: Boolean) {
        milestonePresenter.loadMoreComments(30)
    }
}
