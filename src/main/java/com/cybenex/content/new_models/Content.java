/*
 * Models one feed item that Gson fills from JSON (the @Expose/@SerializedName fields) and that
 * also carries view state derived on the client. After parsing, postProcess runs the update*
 * methods, which turn the data fields into View.VISIBLE/GONE values that adapters read back
 * through getters. prepareRichText then turns the description into a CustomSpannableStringBuilder
 * with clickable mention and link spans, builds the recognized-users line through
 * buildTaggedUsersText, and asks each Comment to build its own text. Every clickable span sends
 * its tap through ClickThrottle before opening a profile, a web page, an email, a dialer or a
 * users screen. writeToParcel and the Parcel constructor handle the same fields in the same order,
 * derived state included, and equals/hashCode compare contentId alone.
 */
package com.cybenex.content.new_models;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.RichTextModelClass;
import com.cybenex.dashboard.newmodels.StickyHeader;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.models.FeedImageItem;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.Utilities;

import app.resources3.PluralRes;
import app.resources3.StringResources;

import app.resources3.ColorIds;

import clicks.ClickThrottle;
import clicks.FontLoader;

import androidx.core.content.ContextCompat;

import app.resources3.HubUtils;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;

import text.ColoredClickableSpan;
import text.LinkMode;
import text.TextPatterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content implements Parcelable, PostProcessable {

    /**
     * Resolved once, when the class is first loaded, from NewPreferenceHelper.appContext, so that
     * context must already be set before any Content is touched. It is the foreground colour of
     * the mention and link spans that buildRichText adds to the description.
     */
    public static final int usernameColor = ContextCompat.getColor(NewPreferenceHelper.appContext,
            ColorIds.usernamecolor);

    /**
     * Android's Parcelable factory; createFromParcel delegates to the Parcel constructor, which
     * must read the fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Content> CREATOR
            = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /**
     * Holds the result of whichever of buildTaggedUsersText or buildWithUsersText ran last,
     * because both overwrite it; it is not written to the parcel, so it must be rebuilt after
     * unparceling.
     */
    public SpannableStringBuilder taggedUsersText;

    /**
     * Typed as Object so the JSON value may have any shape; getCategory returns it only when it is
     * a String and "" otherwise, and the parcel carries it with writeValue/readValue for the same
     * reason.
     */
    @Expose
    @SerializedName("category")
    private Object category;

    @Expose
    @SerializedName("excerpt")
    private String excerpt;

    /**
     * Transient, so Gson's default rules skip it, and writeToParcel does not write it either; an
     * error stored here is lost when the item is parceled.
     */
    public transient Throwable loadError;

    /**
     * Background colour given to the URL spans made by createLinkSpan; it is the first value
     * written to the parcel.
     */
    public int color = Color.LTGRAY;

    /**
     * Stays -1 until JSON or setContentId provides an id; because equals and hashCode use only
     * this field, two items that both still hold -1 are equal to each other.
     */
    @Expose
    @SerializedName("id")
    private int contentId = -1;

    @Expose
    @SerializedName("attachments")
    private ArrayList<Attachment> attachments = null;

    @Expose
    @SerializedName("comments")
    private ArrayList<Comment> comments = null;

    @Expose
    @SerializedName("likedUsers")
    private List<UserData> likedUsers = null;

    @Expose
    @SerializedName("recognizedUsers")
    private List<UserData> recognizedUsers = null;

    /**
     * A value below zero means no RSVP is recorded; getRsvpActionVisibility hides the RSVP action
     * for an event that is not upcoming only while this stays negative.
     */
    @Expose
    @SerializedName("rsvpStatus")
    private int rsvpStatus = -1;

    @Expose
    @SerializedName("users")
    private List<UserData> users = null;

    @Expose
    @SerializedName("count")
    private int count = 0;

    /**
     * replyId and commentId default to -1 when the JSON omits them and are carried through the
     * parcel unchanged.
     */
    @Expose
    @SerializedName("replyId")
    private int replyId = -1;

    @Expose
    @SerializedName("commentId")
    private int commentId = -1;

    /**
     * These boxed flags start as false but JSON can set them to null, which is why the parcel
     * stores each of them as a three-state byte rather than as 0/1.
     */
    @Expose
    @SerializedName("is_approved")
    private Boolean isApproved = false;

    @Expose
    @SerializedName("allowAdditionalGuests")
    private Boolean allowAdditionalGuests = false;

    @Expose
    @SerializedName("removeMaybeRsvp")
    private Boolean removeMaybeRsvp = false;

    /**
     * Client-only flags with no JSON mapping; they are still parceled, so expanded or pinned state
     * survives a round trip.
     */
    public boolean isExpanded = false;
    public boolean isPinned = false;

    /**
     * Each of these holds View.VISIBLE or View.GONE. postProcess derives most of them, but
     * rsvpVisibility is never derived in this class and changes only through setRsvpVisibility.
     */
    public int rsvpVisibility = View.GONE;
    public int titleVisibility = View.GONE;
    public int captionVisibility = View.GONE;
    public int publishedVisibility = View.GONE;
    public int descriptionVisibility = View.GONE;
    public int excerptVisibility = View.GONE;
    public int imageAreaVisibility = View.GONE;
    public int videoVisibility = View.GONE;
    public int imageVisibility = View.GONE;
    public int videoAreaVisibility = View.GONE;
    public int thumbnailVisibility = View.GONE;
    public int actionVisibility = View.GONE;
    public int commentsVisibility = View.GONE;
    public int commentCountVisibility = View.GONE;
    public int likeVisibility = View.GONE;
    /**
     * Starts VISIBLE, unlike the other visibility fields, until updateRecognitionVisibility
     * decides otherwise.
     */
    public int recognitionVisibility = View.VISIBLE;

    /**
     * Written to and read from the parcel, but nothing in this class changes it from false.
     */
    public boolean showsOverlay = false;
    /**
     * Number of names shown before the rest collapse into a "+N" span. buildTaggedUsersText sets
     * it to 4 and buildWithUsersText sets it to the caller's limit; the others span reads it at
     * click time to pick where to go.
     */
    public int visibleUserLimit = 0;

    /**
     * No JSON mapping; it is filled only through setMilestone and kept across parceling.
     */
    public MilestoneData milestone;

    @Expose
    @SerializedName("milestoneType")
    private int milestoneType;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;

    @Expose
    @SerializedName("image")
    private FeedImageItem image;

    @Expose
    @SerializedName("video")
    private FeedVideoItem video;

    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    @Expose
    @SerializedName("publishedOn")
    private String publishedOn;

    @Expose
    @SerializedName("expiryOn")
    private String expiryOn;

    @Expose
    @SerializedName("startedOn")
    private String startedOn;

    @Expose
    @SerializedName("endedOn")
    private String endedOn;

    @Expose
    @SerializedName("createdBy")
    private UserData createdBy;

    @Expose
    @SerializedName("reviewedBy")
    private UserData reviewedBy;

    @Expose
    @SerializedName("featured")
    private Boolean featured;

    @Expose
    @SerializedName("canShareExternally")
    private boolean canShareExternally;

    @Expose
    @SerializedName("viewed")
    private boolean viewed;

    @Expose
    @SerializedName("liked")
    private boolean liked;

    /**
     * Like status sent with a like notification; the notification screen treats -1 apart.
     */
    @Expose
    @SerializedName("likeStatus")
    private int likeStatus;

    @Expose
    @SerializedName("userReactionType")
    private int userReactionType;

    @Expose
    @SerializedName("contentReactionType")
    private int contentReactionType;

    @Expose
    @SerializedName("templates")
    private ArrayList<RecognitionTemplate> templates;

    @Expose
    @SerializedName("wished")
    private boolean wished;

    @Expose
    @SerializedName("canDownloadAttachment")
    private boolean canDownloadAttachment;

    @Expose
    @SerializedName("parentProblem")
    private int parentProblem;

    @Expose
    @SerializedName("isImplemented")
    private boolean isImplemented;

    @Expose
    @SerializedName("ideasCount")
    private int ideasCount;

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("where")
    private String where;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("points")
    private int points;

    @Expose
    @SerializedName("acknowledged")
    private boolean acknowledged;

    @Expose
    @SerializedName("canAcknowledge")
    private boolean canAcknowledge;

    @Expose
    @SerializedName("translatedText")
    private String translatedText;

    @Expose
    @SerializedName("taggedUsers")
    private ArrayList<UserData> taggedUsers;

    @Expose
    @SerializedName("rsvpUsers")
    private ArrayList<UserData> rsvpUsers;

    @Expose
    @SerializedName("likeCount")
    private int likeCount;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("flagged")
    private boolean flagged;

    @Expose
    @SerializedName("sku")
    private String sku;

    @Expose
    @SerializedName("rewardClaim")
    private RewardClaim rewardClaim;

    @Expose
    @SerializedName("recognitionType")
    private RecognitionTemplate recognitionType;

    @Expose
    @SerializedName("permissions")
    private ContentPermission permissions;

    @Expose
    @SerializedName("shareText")
    private String shareText;

    @Expose
    @SerializedName("canRsvp")
    private boolean canRsvp;

    @Expose
    @SerializedName("showRsvp")
    private boolean showRsvp;

    @Expose
    @SerializedName("rsvpCount")
    private int rsvpCount;

    @Expose
    @SerializedName("rewardType")
    private int rewardType;

    @Expose
    @SerializedName("maxAttendees")
    private int maxAttendees;

    @Expose
    @SerializedName("maxAdditionalGuestsPerUser")
    private int maxAdditionalGuestsPerUser;

    @Expose
    @SerializedName("additionalGuestsCount")
    private int additionalGuestsCount;

    @Expose
    @SerializedName("isAdminSubmitted")
    private boolean isAdminSubmitted;

    @Expose
    @SerializedName("threadId")
    private String threadId;

    @Expose
    @SerializedName("recognizedDate")
    private String recognizedDate;

    @Expose
    @SerializedName("featuredList")
    private ArrayList<HEFeaturedItem> featuredList;

    @Expose
    @SerializedName("isBookmark")
    private boolean isBookmark;

    @Expose
    @SerializedName("pageNo")
    private int pageNo;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Copy of publishedOn made by updatePublishedVisibility and setPublishedOnText; postProcess
     * overwrites any value set earlier with the current publishedOn.
     */
    public String publishedOnText;

    @Expose
    @SerializedName("linkedContent")
    private LinkedContent linkedContent;

    public String streamId;
    /**
     * The screen or list the content was opened from, sent as "origin" by the activity tracker;
     * subtitle carries the matching originTermId.
     */
    public String detailText;
    public String subtitle;
    public boolean isRead;
    /**
     * Filled by updatePublishedVisibility, either with publishedOn formatted as weekday, day,
     * month and year or with "" when the date is hidden.
     */
    public String formattedPublishedDate;
    public StickyHeader stickyHeader;
    /**
     * renderedText is the description after buildRichText has swapped mention tokens for names and
     * added spans; expandedText is a copy taken by prepareRichText right afterwards.
     */
    public CustomSpannableStringBuilder renderedText;
    public CustomSpannableStringBuilder expandedText;
    public CustomSpannableStringBuilder collapsedText;
    public RichTextModelClass richTextModel;

    @Expose
    @SerializedName("media")
    private ArrayList<MediaData> media;

    @Expose
    @SerializedName("eventStreaming")
    private EventStreaming eventStreaming;

    @SerializedName("otherTaggedUsers")
    private ArrayList<UserData> otherTaggedUsers;

    /**
     * Name of the last user appended by the most recent buildUserNames call; every call first
     * resets it to "".
     */
    public String lastUserName;

    /**
     * No-argument constructor that Gson uses before it fills the fields, leaving the defaults set
     * in the field declarations in place.
     */
    public Content() {
    }

    /**
     * Replaces the raw mention token between matchStart and matchEnd in renderedText with the
     * person's full name, then covers the new text with a span that opens that person's profile.
     * The name is usually a different length from the token, so every later index in renderedText
     * shifts; the caller must not reuse positions from its old matcher.
     */
    private void applyMention(Mentionable match, int matchStart, int matchEnd, Activity activity) {
        String replacement = match.getTextForMode(Mentionable.NameMode.FULL);
        renderedText.replace(matchStart, matchEnd, replacement);
        int replacementStart = matchStart;
        int replacementEnd = replacementStart + replacement.length();
        // The casts hold because applyMentions passes only Person objects; Mentionable itself
        // offers no first or last name.
        final ColoredClickableSpan span = createMentionSpan(usernameColor, match.getMentionId(Mentionable.NameMode.FULL),
                ((Person) match).getFirstName(), ((Person) match).getLastName(), activity);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later inserted right
        // before or after the name.
        renderedText.setSpan(span, replacementStart, replacementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Does nothing when users is null or empty. Otherwise each mention match found in renderedText
     * is checked against the id map, and only ids present in the map are replaced; tokens with
     * unknown ids stay as they are.
     */
    private void applyMentions(Map<Integer, UserData> users, final Activity activity) {
        if (users == null || users.isEmpty()) {
            return;
        }

        Matcher matcher = TextPatterns.mentionMatcher(renderedText);
        while (matcher.find()) {
            // The id is the match minus its first two characters and its last one; for example a
            // match spanning 10..15 yields the text at 12..14 as the id.
            String match = renderedText.toString().substring(matcher.start() + 2, matcher.end() - 1);
            if (match != null && match.length() > 0) {
                // Integer.valueOf throws NumberFormatException when the extracted text is not a
                // number. Nothing catches it here or in buildRichText, so it ends up in
                // prepareRichText's outer catch and the rest of that try block is skipped.
                final UserData user = users.get(Integer.valueOf(match));
                if (user != null) {
                    applyMention(new Person(user.getFirstName(), user.getLastName(), user.getUserId().intValue(), user.getAvatarUrl()), matcher.start(), matcher.end(), activity);
                    // A new matcher is needed because replace changed the buffer, and it scans
                    // again from the start of the text. When an id is not in the map, the old
                    // matcher is kept and simply moves past that token.
                    matcher = TextPatterns.mentionMatcher(renderedText);
                }
            }
        }
    }

    /**
     * Static accessors that read the enclosing item's private fields; the anonymous span in
     * createOthersSpan calls them through Content.this.
     */
    public static int contentIdOf(Content data) {
        return data.contentId;
    }

    public static RecognitionTemplate recognitionTypeOf(Content data) {
        return data.recognitionType;
    }

    public static List recognizedUsersOf(Content data) {
        return data.recognizedUsers;
    }

    public static String titleOf(Content data) {
        return data.title;
    }

    public static int typeOf(Content data) {
        return data.type;
    }

    /**
     * Builds renderedText from text in three steps: parse it with TextPatterns.parseRichText, swap
     * recognized-user mention tokens for clickable names, then make each link text from the parsed
     * model clickable. When parsing returns null, richTextModel becomes null and renderedText
     * keeps whatever value it had before.
     */
    private void buildRichText(Activity activity, String text) {
        // The assignment inside the condition stores the parse result in richTextModel even when
        // it is null.
        if ((richTextModel = TextPatterns.parseRichText(text)) != null) {
            (renderedText = new CustomSpannableStringBuilder()).append(richTextModel.getText() + " ");
            List<UserData> list = recognizedUsers;
            Map<Integer, UserData> users;
            // Maps user id to user for applyMentions; a duplicate id keeps the last entry. An
            // empty or missing recognizedUsers gives null, which makes applyMentions return at
            // once.
            if (list != null && !list.isEmpty()) {
                users = new HashMap<>();
                for (UserData data : recognizedUsers) {
                    users.put(data.getUserId(), data);
                }
            } else {
                users = null;
            }
            // Of all LinkMode values only MODE_MENTION triggers work here, so applyMentions runs
            // once per call.
            LinkMode[] modes = LinkMode.values();
            for (LinkMode mode : modes) {
                if (mode == LinkMode.MODE_MENTION) {
                    applyMentions(users, activity);
                }
            }
            // Links are looked up in the order the model lists them, and lastEnd points just past
            // the previous occurrence so a repeated link text maps to the next occurrence. For
            // links ["a.com","a.com"] in "see a.com or a.com", the first is found at 4 (lastEnd 9)
            // and the second search starts at 10 and finds 13.
            int i = 0;
            int lastEnd = 0;
            try {
                for (; i < richTextModel.getLinkTexts().size(); i++) {
                    String link = richTextModel.getLinkTexts().get(i);
                    int indexOf;
                    // The search starts at lastEnd + 1, one character past the end of the previous
                    // link, so a link that follows directly with no gap is not found at that
                    // position.
                    if (lastEnd > 0) {
                        String content = renderedText.toString();
                        indexOf = content.indexOf(link, lastEnd + 1);
                    } else {
                        indexOf = renderedText.toString().indexOf(link);
                    }
                    // A link text missing from renderedText is skipped, and lastEnd keeps its
                    // value, so the next search starts from the same place.
                    if (indexOf < 0) {
                        continue;
                    }
                    // A link is only made clickable where it starts a word
                    char previous = renderedText.toString().charAt(indexOf == 0 ? 0 : indexOf - 1);
                    if (Character.isSpaceChar(previous) || previous == '\n' || indexOf == 0 || previous == '\u200b') {
                        // Removes every ColoredClickableSpan already lying in the link's range,
                        // such as a mention span, so the URL span added next is the only clickable
                        // span there. The removal runs once for each URL match in the whole text;
                        // the passes after the first find nothing left to remove.
                        Matcher matcher = TextPatterns.urlMatcher(renderedText);
                        while (matcher.find()) {
                            ColoredClickableSpan[] spans = renderedText.getSpans(indexOf, link.length() + indexOf, ColoredClickableSpan.class);
                            if (spans != null && spans.length > 0) {
                                for (int j = 0; j < spans.length; j++) {
                                    ColoredClickableSpan oldSpan = spans[j];
                                    renderedText.removeSpan(oldSpan);
                                }
                            }
                        }
                        // The link's position in the model list is passed as matchOffset; the span
                        // copies the link text itself, so a tap opens that text.
                        ColoredClickableSpan span = createLinkSpan(LinkMode.MODE_URL, usernameColor, link, activity, i);
                        renderedText.setSpan(span, indexOf, link.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // lastEnd moves forward even when the link did not start a word and got no
                    // span, so later searches still move past it.
                    lastEnd = indexOf + link.length();
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * Span for a mention: usernameColor is used for both colours and the font is the semi-bold
     * one; a tap waits for ClickThrottle and then calls openProfile with the ids captured here.
     */
    private ColoredClickableSpan createMentionSpan(int usernameColor, int userId, String firstName, String lastName, final Activity activity) {

        return new ColoredClickableSpan(usernameColor, usernameColor, false,
                FontLoader.getInstance().loadSemiBoldFont(activity)) {

            @Override
            public void onClick(final View v) {
                ClickThrottle.getInstance().throttle(new ClickThrottle.Action() {

                    @Override
                    public void run() {
                        openProfile(activity, lastName, userId, firstName);
                    }
                });
            }
        };
    }

    /**
     * Opens the profile only while the activity is alive, and never for a person whose last name
     * is "unknown" in any letter case.
     */
    private void openProfile(Activity activity, String lastName, int userId, String firstName) {
        if (activity != null && !activity.isFinishing() && !lastName.equalsIgnoreCase("unknown")) {
            AppHelper.openUserProfile(activity, userId, firstName, true);
        }
    }

    /**
     * Span for a link: its background comes from the color field, and the third constructor
     * argument is true only for MODE_URL. A tap goes through ClickThrottle and then openLink with
     * the captured mode and text.
     */
    private ColoredClickableSpan createLinkSpan(LinkMode mode, int foreground, final String match, final Activity activity, final int matchOffset) {
        return new ColoredClickableSpan(foreground, color, mode == LinkMode.MODE_URL, FontLoader.getInstance().loadSemiBoldFont(activity)) {

            @Override
            public void onClick(final View v) {
                ClickThrottle.getInstance().throttle(new ClickThrottle.Action() {

                    @Override
                    public void run() {
                        openLink(mode, match, activity);
                    }
                });
            }
        };
    }

    /**
     * Dispatches on mode: URLs go to HubUtils.openWebLink, emails to AppHelper.sendEmail, phone
     * numbers to AppHelper.dialPhone; any other mode does nothing. An empty URL is ignored.
     */
    private void openLink(LinkMode mode, String match, Activity activity) {
        if (mode == LinkMode.MODE_URL) {
            if (TextUtils.isEmpty(match)) return;

            match = match.toLowerCase().startsWith("http://") || match.toLowerCase().startsWith("https://")
                    ? match : "http://" + match;
            HubUtils.openWebLink(activity, match, "", false, false);
        } else if (mode == LinkMode.MODE_EMAIL) {
            AppHelper.sendEmail(activity, match);
        } else if (mode == LinkMode.MODE_PHONE) {
            AppHelper.dialPhone(activity, match);
        }
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setDescriptionVisibility(int descriptionVisibility) {
        this.descriptionVisibility = descriptionVisibility;
    }

    public ContentPermission getPermissions() {
        return permissions;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    /**
     * Returns "" rather than null when there is no video or its URL is empty, so callers can use
     * TextUtils.isEmpty without a null check.
     */
    public String getVideoUrl() {
        FeedVideoItem video = this.video;
        if (video != null && !TextUtils.isEmpty(video.getUrl()))
            return this.video.getUrl();
        return "";
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public RecognitionTemplate getRecognitionType() {
        return recognitionType;
    }

    public void setFeaturedList(ArrayList<HEFeaturedItem> featuredList) {
        this.featuredList = featuredList;
    }

    public int getCount() {
        return count;
    }

    public String getRecognizedDate() {
        return recognizedDate;
    }

    public String getWhere() {
        return where;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public UserData getCreatedBy() {
        return createdBy;
    }

    public void setContentId(int id) {
        contentId = id;
    }

    public int getPublishedVisibility() {
        return publishedVisibility;
    }

    public void setImage(FeedImageItem image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public List<UserData> getRecognizedUsers() {
        return recognizedUsers;
    }

    /**
     * The users this item is about (JSON "users"), e.g. the person of an anniversary post.
     */
    public List<UserData> getUsers() {
        return users;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
    }

    public int getExcerptVisibility() {
        return excerptVisibility;
    }

    /**
     * Returns recording URL i only when streaming is on, recording is enabled and the URL list is
     * non-empty; otherwise it returns "". The index must be within the list, because List.get
     * throws for any other value.
     */
    public String getStreamingItem(int i) {
        if (isStreaming() && getEventStreaming().isRecordingEnabled() && getEventStreaming().getRecordingUrls() != null && getEventStreaming().getRecordingUrls().size() > 0) {
            return getEventStreaming().getRecordingUrls().get(i);
        } else {
            return "";
        }
    }

    public void setIsApproved(Boolean status) {
        this.isApproved = status;
    }

    /**
     * Strips the figure wrapper tags and writes the result back into description, so every later
     * read, and the parcel, sees the stripped text. For example "<figure
     * contenteditable=\"false\"><img></figure>" becomes "<img>".
     */
    public String getFormattedDescription() {
        try {
            if (!TextUtils.isEmpty(description)) {
                description = description.replace("<figure contenteditable=\"false\">", "").replace("</figure>", "");
            }
        } catch (NullPointerException e) {
            Utilities.Log(e);
        }
        return description;
    }

    public boolean isAdminSubmitted() {
        return isAdminSubmitted;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * These boxed getters can return null when the JSON sent null or the parcel decoded the null
     * state, so unboxing them directly can throw.
     */
    public Boolean getRemoveMaybeRsvp() {
        return removeMaybeRsvp;
    }

    public Boolean getAllowAdditionalGuests() {
        return allowAdditionalGuests;
    }

    /**
     * The like row is shown only when the like permission exists and likeCount is not zero; a
     * missing permissions object hides it as well.
     */
    public final void updateLikeVisibility() {
        ContentPermission permission = permissions;
        if (permission != null && permission.canLike()) {
            if (likeCount != 0) {
                setLikeVisibility(View.VISIBLE);
            } else {
                setLikeVisibility(View.GONE);
            }
        } else {
            setLikeVisibility(View.GONE);
        }
    }

    public int getDescriptionVisibility() {
        return descriptionVisibility;
    }

    public UserData getReviewedBy() {
        return reviewedBy;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    public void setLikeVisibility(int likeVisibility) {
        this.likeVisibility = likeVisibility;
    }

    public String getEndedOn() {
        return endedOn;
    }

    public boolean canAcknowledge() {
        return canAcknowledge;
    }

    /**
     * With the like permission the recognition control is always shown. With only the
     * milestone-like permission it is hidden when the first recognized user is the user id stored
     * in NewPreferenceHelper, and shown otherwise. Without either permission it is hidden.
     */
    public final void updateRecognitionVisibility() {
        if (permissions != null && permissions.canLike()) {
            setRecognitionVisibility(View.VISIBLE);
        } else if (permissions != null && permissions.canLikeMilestones()) {

            // Only index 0 is compared; the signed-in user appearing later in the list does not
            // hide the control.
            if ((recognizedUsers != null) && (recognizedUsers.size() > 0) && (recognizedUsers.get(0) != null) && (recognizedUsers.get(0).getUserId().intValue() == NewPreferenceHelper.getUserId())) {
                setRecognitionVisibility(View.GONE);
            } else {
                setRecognitionVisibility(View.VISIBLE);
            }
        } else {
            setRecognitionVisibility(View.GONE);
        }
    }

    public RewardClaim getRewardClaim() {
        return rewardClaim;
    }

    public boolean canDownloadAttachment() {
        return canDownloadAttachment;
    }

    public void setRecognitionVisibility(int recognitionVisibility) {
        this.recognitionVisibility = recognitionVisibility;
    }

    public EventStreaming getEventStreaming() {
        return eventStreaming;
    }

    public int getRsvpCount() {
        return rsvpCount;
    }

    public boolean canShareExternally() {
        return canShareExternally;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getRsvpStatus() {
        return rsvpStatus;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setLikedUsers(List<UserData> likedUsers) {
        this.likedUsers = likedUsers;
    }

    /**
     * Prefers excerpt; otherwise it uses description with each newline turned into a space and the
     * ends trimmed, so "Line one\nLine two\n" becomes "Line one Line two". It returns "" when both
     * are empty.
     */
    public String getDisplayExcerpt() {
        if (!TextUtils.isEmpty(excerpt))
            return excerpt;
        else if (!TextUtils.isEmpty(description))
            return description.replace("\n", " ").trim();
        return "";
    }

    public ArrayList<UserData> getRsvpUsers() {
        return rsvpUsers;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Sets media visibilities from the image URL, the video URL and, for type 7, the recognition
     * template image. Apart from the video fields, which some branches set to GONE, it only ever
     * sets VISIBLE, so values already set by a setter or the parcel stay in place when no branch
     * touches them.
     */
    public final void updateMediaVisibility() {
        // For type 7 every block below runs in turn and a later block can overwrite an earlier
        // one. With a template image, an image URL and a video URL, the result is that the image
        // area, image, thumbnail and video area are visible, and the video view is GONE because of
        // the last block.
        if (type == 7) {
            RecognitionTemplate template = recognitionType;
            if (template != null && !TextUtils.isEmpty(template.getImageUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
            }
            RecognitionTemplate template1 = recognitionType;
            // Needs the template image, an image URL and a video URL at the same time before it
            // also shows the thumbnail and the video area.
            if (template1 != null && !TextUtils.isEmpty(template1.getImageUrl()) && !TextUtils.isEmpty(getImageUrl())) {
                FeedVideoItem video = this.video;
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    setImageAreaVisibility(View.VISIBLE);
                    setImageVisibility(View.VISIBLE);
                    setThumbnailVisibility(View.VISIBLE);
                    setVideoAreaVisibility(View.VISIBLE);
                }
            }
            RecognitionTemplate template2;
            if (!TextUtils.isEmpty(getImageUrl()) && (template2 = recognitionType) != null && !TextUtils.isEmpty(template2.getImageUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
                setThumbnailVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(getImageUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
            }
            RecognitionTemplate template3;
            if (!TextUtils.isEmpty(getVideoUrl()) && (template3 = recognitionType) != null && !TextUtils.isEmpty(template3.getImageUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
                setVideoAreaVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(getVideoUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
                setVideoVisibility(View.VISIBLE);
            } else {
                setVideoAreaVisibility(View.GONE);
                setVideoVisibility(View.GONE);
            }
            // When both an image URL and a video URL exist, the video is shown through the video
            // area and the plain video view is set back to GONE, whatever the blocks above
            // decided.
            if (!TextUtils.isEmpty(getImageUrl()) && !TextUtils.isEmpty(getVideoUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
                setVideoAreaVisibility(View.VISIBLE);
                setVideoVisibility(View.GONE);
            }
        } else {
            // For every other type, an image plus a video shows the image, the image area and the
            // video area, and returns early; the video view keeps its previous value.
            if (image != null && !TextUtils.isEmpty(getImageUrl())) {
                FeedVideoItem video = this.video;
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    setImageAreaVisibility(View.VISIBLE);
                    setImageVisibility(View.VISIBLE);
                    setVideoAreaVisibility(View.VISIBLE);
                    return;
                }
            }
            // An image alone shows the image and hides the video; a video alone shows the image,
            // the image area and the video view, and no media leaves all values as they were.
            if (!TextUtils.isEmpty(getImageUrl())) {
                setImageAreaVisibility(View.VISIBLE);
                setImageVisibility(View.VISIBLE);
                setVideoVisibility(View.GONE);
            } else {
                FeedVideoItem video = this.video;
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    setImageAreaVisibility(View.VISIBLE);
                    setImageVisibility(View.VISIBLE);
                    setVideoVisibility(View.VISIBLE);
                }
            }
        }
    }

    public ArrayList<HEFeaturedItem> getFeaturedList() {
        return featuredList;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setImageAreaVisibility(int imageAreaVisibility) {
        this.imageAreaVisibility = imageAreaVisibility;
    }

    public String getFormattedPublishedDate() {
        return formattedPublishedDate;
    }

    public int getContentId() {
        return contentId;
    }

    public int getCommentsVisibility() {
        return commentsVisibility;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getUserReactionType() {
        return userReactionType;
    }

    public int getContentReactionType() {
        return contentReactionType;
    }

    /**
     * The recognition templates offered with this content; null when the server sends none.
     */
    public ArrayList<RecognitionTemplate> getTemplates() {
        return templates;
    }

    public void setMilestone(MilestoneData milestone) {
        this.milestone = milestone;
    }

    public FeedImageItem getImage() {
        return image;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPublishedOnText(String publishedOn) {
        this.publishedOnText = publishedOn;
        this.publishedOn = publishedOn;
    }

    /**
     * Returns "" rather than null, like getVideoUrl; updateMediaVisibility depends on this in its
     * TextUtils.isEmpty checks.
     */
    public String getImageUrl() {
        FeedImageItem image = this.image;
        if (image != null && !TextUtils.isEmpty(image.getUrl()))
            return this.image.getUrl();
        return "";
    }

    public int getThumbnailVisibility() {
        return thumbnailVisibility;
    }

    public boolean canRsvp() {
        return canRsvp;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public int getVideoAreaVisibility() {
        return videoAreaVisibility;
    }

    public void setRecognizedUsers(List<UserData> recognizedUsers) {
        this.recognizedUsers = recognizedUsers;
    }

    public int getImageVisibility() {
        return imageVisibility;
    }

    /**
     * Clickable span for one user name with a LTGRAY background and the semi-bold font; a tap goes
     * through ClickThrottle and then openActiveProfile with the values captured at creation.
     */
    public final ColoredClickableSpan createUserSpan(int foreground, int userId, String name, Boolean deactivated, Activity activity) {
        return new ColoredClickableSpan(foreground, Color.LTGRAY, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {

            @Override
            public void onClick(final View v) {
                ClickThrottle.getInstance().throttle(new ClickThrottle.Action() {

                    @Override
                    public void run() {
                        openActiveProfile(deactivated, activity, userId, name);
                    }
                });
            }
        };
    }

    /**
     * Deactivated users are not opened; any other user's profile opens with the name argument that
     * was captured in the span.
     */
    private void openActiveProfile(Boolean deactivated, Activity activity, int userId, String name) {
        if (!deactivated) {
            AppHelper.openUserProfile(activity, userId, name, true);
        }
    }

    /**
     * Returns GONE for an event that is not upcoming when no RSVP exists, and GONE whenever
     * rsvpVisibility is VISIBLE, so the action and the RSVP row never appear together. A past
     * event with a non-negative rsvpStatus and rsvpVisibility GONE gives VISIBLE.
     */
    public int getRsvpActionVisibility() {
        if (!TimeFormatter.isUpcoming(startedOn) && rsvpStatus < 0) {
            return View.GONE;
        }
        // Shown and hidden states are opposite here: the action appears only while the RSVP row is
        // not visible.
        if (rsvpVisibility == View.VISIBLE) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    public void setReviewedBy(UserData reviewedBy) {
        this.reviewedBy = reviewedBy;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getRsvpVisibility() {
        return rsvpVisibility;
    }

    public void setRsvpCount(int rsvpCount) {
        this.rsvpCount = rsvpCount;
    }

    public int getRecognitionVisibility() {
        return recognitionVisibility;
    }

    /**
     * A clickable span whose onClick does nothing; it lets joining words such as "and" or "with"
     * take the regular font and the same colour handling as the names around them.
     */
    public final ColoredClickableSpan createPlainSpan(int foreground, Activity activity) {
        return new ColoredClickableSpan(foreground, Color.LTGRAY, false, FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View view) {
            }
        };
    }

    public boolean isShowRsvp() {
        return showRsvp;
    }

    public void setRsvpStatus(int rsvpStatus) {
        this.rsvpStatus = rsvpStatus;
    }

    /**
     * Derives the visibility fields once the item has been parsed. Along the way
     * updateTitleVisibility and updateDescriptionVisibility turn a null title or description into
     * "", and updateActionVisibility also refreshes the comment count and comments visibility.
     * rsvpVisibility is not touched.
     */
    @Override
    public void postProcess() {
        updateTitleVisibility();
        updateCaptionVisibility();
        updatePublishedVisibility();
        updateDescriptionVisibility();
        updateExcerptVisibility();
        updateMediaVisibility();
        updateActionVisibility();
        updateLikeVisibility();
        updateRecognitionVisibility();
    }

    public List<UserData> getLikedUsers() {
        return likedUsers;
    }

    /**
     * Span for the "+N" text and the closing "." of the users line. Its target is chosen at click
     * time from visibleUserLimit, so it follows whichever builder set that field most recently,
     * not the one that created the span.
     */
    public final ColoredClickableSpan createOthersSpan(int foreground, final Activity activity) {
        return new ColoredClickableSpan(foreground, Color.LTGRAY, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {

            // Opens the full list of recognized users, or the content itself
            public final void openUsers(Activity target) {
                Content content = Content.this;
                // Four is the value buildTaggedUsersText stores, so spans from that method open
                // the recognized-users list; any other limit opens the content detail screen with
                // this item's id and type.
                if (content.visibleUserLimit == 4) {
                    // Copies recognizedUsers into a new list and reads the template image URL, so
                    // recognizedUsers and recognitionType must both be set when this branch runs.
                    AppHelper.openRecognizedUsers(target, new ArrayList<>(Content.recognizedUsersOf(Content.this)), Content.titleOf(Content.this),
                            Content.recognitionTypeOf(Content.this).getImageUrl());
                } else {
                    AppHelper.openContentDetail(target, Content.contentIdOf(content), Content.typeOf(Content.this));
                }
            }

            @Override
            public void onClick(final View v) {
                ClickThrottle.getInstance().throttle(new ClickThrottle.Action() {

                    @Override
                    public void run() {
                        openUsers(activity);
                    }
                });
            }
        };
    }

    public void setRsvpUsers(ArrayList<UserData> rsvpUsers) {
        this.rsvpUsers = rsvpUsers;
    }

    public String getStartedOn() {
        return startedOn;
    }

    /**
     * Boxed result that is false when there is no eventStreaming object and otherwise follows
     * isStreamingEnabled.
     */
    public Boolean isStreaming() {
        return getEventStreaming() != null && getEventStreaming().isStreamingEnabled();
    }

    public void setRsvpVisibility(int rsvpVisibility) {
        this.rsvpVisibility = rsvpVisibility;
    }

    public LinkedContent getLinkedContent() {
        return linkedContent;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public boolean isWished() {
        return wished;
    }

    /**
     * Looks only at the first comment: comments are shown when it exists and has non-null text,
     * and hidden otherwise, even when later comments have text.
     */
    public final void updateCommentsVisibility() {
        ArrayList<Comment> list = comments;
        if (list != null && !list.isEmpty() && comments.get(0) != null && comments.get(0).getComment() != null) {
            setCommentsVisibility(View.VISIBLE);
        } else {
            setCommentsVisibility(View.GONE);
        }
    }

    /**
     * Two items are equal when their contentId matches, whatever their other fields hold, so a
     * refreshed copy of an item counts as the same element in collection lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Content)) {
            return false;
        }
        return ((Content) o).getContentId() == getContentId();
    }

    /**
     * Returns the id itself, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return getContentId();
    }

    public int getMaxAdditionalGuestsPerUser() {
        return maxAdditionalGuestsPerUser;
    }

    public StickyHeader getStickyHeader() {
        return stickyHeader;
    }

    public Boolean getIsApproved() {
        return isApproved;
    }

    public void setCommentsVisibility(int commentsVisibility) {
        this.commentsVisibility = commentsVisibility;
    }

    public ArrayList<MediaData> getMedia() {
        return media;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setThumbnailVisibility(int thumbnailVisibility) {
        this.thumbnailVisibility = thumbnailVisibility;
    }

    /**
     * Builds every rich text of the item in order: the description through buildRichText, then
     * expandedText as a copy of renderedText, then the recognized-users line, then each comment's
     * text. buildRichText must run before the copy, because the copy reads renderedText.
     */
    public void prepareRichText(Activity activity, boolean removeBlankLines) {
        int i = 0;
        try {
            String text = description != null ? description : "";
            // A null description is treated as "". When removeBlankLines is true, runs of two or
            // more newlines collapse to one, so "a\n\n\nb" becomes "a\nb".
            buildRichText(activity, removeBlankLines ? text.replaceAll("\\n{2,}", "\n") : text);
            (expandedText = new CustomSpannableStringBuilder()).append(renderedText);
            buildTaggedUsersText(activity, recognizedUsers);
            // Comment and translated texts are built here with blank-line removal always on; a
            // failure is only logged, and the outer work has already finished.
            try {
                if (getComments() != null && getComments().size() > 0) {
                    for (int j = 0; j < getComments().size(); j++) {
                        if (getComments().get(j) != null) {
                            getComments().get(j).buildCommentText(activity, true);
                            getComments().get(j).buildTranslatedText(activity, true);
                        }
                    }
                }
            } catch (Exception e) {
                // Logs only the exception message, not the stack trace.
                Utilities.e("RichText Creation error", e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both try blocks, so the comment text is rebuilt with the caller's
        // removeBlankLines and that result replaces the one built inside the try.
        ArrayList<Comment> list = comments;
        if (list != null && list.size() > 0) {
            for (; i < comments.size(); i++) {
                comments.get(i).buildCommentText(activity, removeBlankLines);
            }
        }
    }

    public int getImageAreaVisibility() {
        return imageAreaVisibility;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setVideoAreaVisibility(int videoLayoutVisibility) {
        this.videoAreaVisibility = videoLayoutVisibility;
    }

    public String getStreamId() {
        return streamId;
    }

    public ArrayList<UserData> getTaggedUsers() {
        return taggedUsers;
    }

    public void setAdditionalGuestsCount(int additionalGuestsCount) {
        this.additionalGuestsCount = additionalGuestsCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdditionalGuestsCount() {
        return additionalGuestsCount;
    }

    public void setBookmark(boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public void setStickyHeader(StickyHeader stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    public String getThreadId() {
        return threadId;
    }

    public final void updateCaptionVisibility() {
        if (!TextUtils.isEmpty(caption)) {
            setCaptionVisibility(View.VISIBLE);
        } else {
            setCaptionVisibility(View.GONE);
        }
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public MilestoneData getMilestone() {
        return milestone;
    }

    public Throwable getLoadError() {
        return loadError;
    }

    public void setCaptionVisibility(int captionVisibility) {
        this.captionVisibility = captionVisibility;
    }

    public void setLoadError(Throwable e) {
        loadError = e;
    }

    /**
     * Wraps text in a do-nothing span coloured with the username colour resolved from activity,
     * and returns it in a new builder so callers can append it to a names line.
     */
    public final SpannableStringBuilder createPlainText(String text, Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString string = new SpannableString(text);
        string.setSpan(createPlainSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), activity), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        return builder;
    }

    public int getMilestoneType() {
        return milestoneType;
    }

    public String getTitle() {
        return title;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTitleVisibility() {
        return titleVisibility;
    }

    /**
     * Any non-zero commentCount, negative values included, shows the count.
     */
    public final void updateCommentCountVisibility() {
        if (commentCount != 0) {
            setCommentCountVisibility(View.VISIBLE);
        } else {
            setCommentCountVisibility(View.GONE);
        }
    }

    /**
     * A null title becomes "", so later reads of the title get an empty string instead of null.
     */
    public final void updateTitleVisibility() {
        if (!TextUtils.isEmpty(title)) {
            setTitleVisibility(View.VISIBLE);
        } else {
            title = "";
            setTitleVisibility(View.GONE);
        }
    }

    public String getCaption() {
        return caption;
    }

    public int getType() {
        return type;
    }

    public void setCommentCountVisibility(int commentCountVisibility) {
        this.commentCountVisibility = commentCountVisibility;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public int getCaptionVisibility() {
        return captionVisibility;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null value and any value that is not a String both give "".
     */
    public String getCategory() {
        Object category = this.category;
        if (category != null && category instanceof String) {
            return (String) category;
        }
        return "";
    }

    /**
     * For the five types 2, 3, 4, 7 and 13 the action bar depends on permissions; every other type
     * always shows it and refreshes the comment count and comments visibility.
     */
    public final void updateActionVisibility() {
        int type = this.type;
        // Java evaluates the five inequality tests in order and stops at the first false one; a
        // type equal to any of the five goes to the permission branch.
        if (type != 4 && type != 7 && type != 2 && type != 3 && type != 13) {
            setActionVisibility(View.VISIBLE);
            updateCommentCountVisibility();
            updateCommentsVisibility();
        } else {
            ContentPermission permission = permissions;
            if (permission != null && permission.canComment()) {
                setActionVisibility(View.VISIBLE);
                updateCommentCountVisibility();
                updateCommentsVisibility();
            } else {
                // With only the view-comment permission the action bar is shown, but the comment
                // count and comments visibility are left with their current values.
                ContentPermission permission1 = permissions;
                if (permission1 != null && permission1.canViewComment()) {
                    setActionVisibility(View.VISIBLE);
                } else {
                    setActionVisibility(View.GONE);
                }
            }
        }
    }

    public void setVideoVisibility(int videoVisibility) {
        this.videoVisibility = videoVisibility;
    }

    /**
     * Same as createPlainText, but the span is the others span, so tapping this text opens the
     * recognized-users list or the content detail.
     */
    public final SpannableStringBuilder createOthersText(String text, Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString string = new SpannableString(text);
        string.setSpan(createOthersSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), activity), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        return builder;
    }

    /**
     * Joins the names into one builder, each name carrying its own user span. The first name
     * stands alone and each later name gets ", " in front. When taggedUsers has exactly two
     * entries, the second name in list gets the localized "and" string instead of the comma; the
     * test looks at taggedUsers, not at list. For [Ann, Bob, Cy] with three tagged users the
     * result is "Ann, Bob, Cy".
     */
    public final SpannableStringBuilder buildUserNames(ArrayList<UserData> list, Activity activity) {
        // Reset on every call, so after the loop lastUserName holds the name of the last user in
        // list, or "" for a null or empty list.
        lastUserName = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserData data = list.get(i);
                // A non-empty builder means at least one name has been appended, so this user is
                // not the first one.
                if (builder.length() > 0) {
                    lastUserName = Utilities.getUserName(data.getFirstName(), data.getLastName());
                    ArrayList<UserData> tagged = taggedUsers;
                    SpannableString name;
                    // The "and" text gets its own do-nothing span, so only the name that follows
                    // it opens a profile.
                    if (tagged != null && tagged.size() == 2 && i == 1) {
                        SpannableString and = new SpannableString(activity.getString(StringResources.only_and));
                        int nameColor = ColorIds.usernamecolor;
                        and.setSpan(createPlainSpan(ContextCompat.getColor(activity, nameColor), activity), 0, and.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(and);
                        name = new SpannableString("" + lastUserName);
                        name.setSpan(createUserSpan(ContextCompat.getColor(activity, nameColor), data.getUserId(), data.getAvatarUrl(), data.isDisabled(), activity),
                                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // The span covers ", " as well as the name, so tapping the comma also
                        // opens that profile.
                        name = new SpannableString(", " + lastUserName);
                        name.setSpan(createUserSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), data.getUserId(), data.getAvatarUrl(), data.isDisabled(),
                                activity), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(name);
                } else {
                    // This span is set with lastUserName.length(), which here equals the span
                    // text's length because nothing is added in front of the name.
                    lastUserName = Utilities.getUserName(data.getFirstName(), data.getLastName());
                    SpannableString name = new SpannableString(lastUserName);
                    name.setSpan(createUserSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), data.getUserId(), data.getAvatarUrl(), data.isDisabled(), activity),
                            0, lastUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(name);
                }
            }
        }
        return builder;
    }

    public void setActionVisibility(int actionVisibility) {
        this.actionVisibility = actionVisibility;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public SpannableStringBuilder getTaggedUsersText() {
        return taggedUsersText;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setWished(boolean wished) {
        this.wished = wished;
    }

    public int getCommentCountVisibility() {
        return commentCountVisibility;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setCreatedBy(UserData createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Builds the line of recognized users with at most four names shown. Without a list it
     * produces an empty builder, and any exception is only printed, but taggedUsersText is always
     * replaced with whatever the builder holds at that point.
     */
    public SpannableStringBuilder buildTaggedUsersText(Activity activity, List<UserData> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            // Fixed at 4, which also tells the others span to open the recognized-users list when
            // tapped.
            this.visibleUserLimit = 4;
            builder = new SpannableStringBuilder();
            if (list != null && list.size() > 0) {
                ArrayList<UserData> allUsers = new ArrayList<>(list);
                // This call only tests whether any name text comes out; its result is discarded,
                // but it still resets lastUserName.
                if (!TextUtils.isEmpty(buildUserNames(allUsers, activity))) {
                    // With six users: the names of the first four, the "and" string, then "+"
                    // followed by the quantity string for 2. With four or fewer users every name
                    // is shown.
                    if (allUsers.size() > this.visibleUserLimit) {
                        ArrayList<UserData> shownUsers = new ArrayList<>();
                        for (int i = 0; i < this.visibleUserLimit; i++) {
                            shownUsers.add(allUsers.get(i));
                        }
                        // A new list every call, holding only the users that did not fit; when all
                        // names fit, the list from an earlier call is left in place.
                        otherTaggedUsers = new ArrayList<>();
                        for (int i = this.visibleUserLimit; i < allUsers.size(); i++) {
                            otherTaggedUsers.add(allUsers.get(i));
                        }
                        builder.append(buildUserNames(shownUsers, activity));
                        builder.append(createPlainText(activity.getString(StringResources.only_and), activity));
                        Object[] args = new Object[1];
                        // The overflow count goes to getQuantityString both as the quantity, which
                        // selects the plural form, and as the format argument.
                        int others = allUsers.size() - this.visibleUserLimit;
                        StringBuilder othersText = new StringBuilder().append("+");
                        Resources resources = activity.getResources();
                        int pluralsOnlyOther = PluralRes.plurals_only_other;
                        args[0] = others;
                        // The "+N" text gets the others span, so tapping it opens the full list.
                        builder.append(createOthersText(othersText.append(resources.getQuantityString(pluralsOnlyOther, others, args))
                                .toString(), activity));
                    } else {
                        builder.append(buildUserNames(allUsers, activity));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        taggedUsersText = builder;
        return builder;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Copies publishedOn into publishedOnText, then shows and formats the date whenever it is
     * non-empty, except for type 1, where it is always hidden with an empty formatted date. Type 2
     * and every other non-1 type follow the same rule.
     */
    public final void updatePublishedVisibility() {
        String publishedOn = this.publishedOn;
        publishedOnText = publishedOn;
        int type = this.type;
        // The formatting pattern gives an abbreviated weekday, the day without a leading zero, an
        // abbreviated month and a four-digit year.
        if (type == 2) {
            if (!TextUtils.isEmpty(publishedOn)) {
                setPublishedVisibility(View.VISIBLE);
                formattedPublishedDate = TimeFormatter.formatDate(this.publishedOn, "EEE, d MMM, yyyy");
            } else {
                setPublishedVisibility(View.GONE);
                formattedPublishedDate = "";
            }
        } else if (type != 1) {
            if (!TextUtils.isEmpty(publishedOn)) {
                setPublishedVisibility(View.VISIBLE);
                formattedPublishedDate = TimeFormatter.formatDate(this.publishedOn, "EEE, d MMM, yyyy");
            } else {
                formattedPublishedDate = "";
                setPublishedVisibility(View.GONE);
            }
        } else {
            // For type 1 the formatted date is cleared even when publishedOn holds a value.
            setPublishedVisibility(View.GONE);
            formattedPublishedDate = "";
        }
    }

    /**
     * Builds a "with ..." line: the localized "with" string, up to limit names, an "and" plus "+N"
     * overflow text when needed, and a closing "." that carries the others span. For three users
     * and limit 2: "with", then two names, the "and" string, "+" and the quantity string for 1,
     * then ".".
     */
    public SpannableStringBuilder buildWithUsersText(Activity activity, List<UserData> list, int limit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            this.visibleUserLimit = limit;
            builder = new SpannableStringBuilder();
            if (list != null && list.size() > 0) {
                ArrayList<UserData> allUsers = new ArrayList<>(list);
                if (!TextUtils.isEmpty(buildUserNames(allUsers, activity))) {
                    // The "with" prefix is added only when the names produce text, so an empty or
                    // missing list leaves the builder empty.
                    builder.append(createPlainText(activity.getString(StringResources.with_without_space), activity));
                    if (allUsers.size() > this.visibleUserLimit) {
                        ArrayList<UserData> shownUsers = new ArrayList<>();
                        for (int i = 0; i < this.visibleUserLimit; i++) {
                            shownUsers.add(allUsers.get(i));
                        }
                        otherTaggedUsers = new ArrayList<>();
                        for (int i = this.visibleUserLimit; i < allUsers.size(); i++) {
                            otherTaggedUsers.add(allUsers.get(i));
                        }
                        builder.append(buildUserNames(shownUsers, activity));
                        builder.append(createPlainText(activity.getString(StringResources.only_and), activity));
                        Object[] args = new Object[1];
                        int others = allUsers.size() - this.visibleUserLimit;
                        StringBuilder othersText = new StringBuilder().append("+");
                        Resources resources = activity.getResources();
                        int pluralsOnlyOther = PluralRes.plurals_only_other;
                        args[0] = others;
                        builder.append(createOthersText(othersText.append(resources.getQuantityString(pluralsOnlyOther, others, args))
                                .toString(), activity));
                    } else {
                        builder.append(buildUserNames(allUsers, activity));
                    }
                    // The full stop uses the others span too, so tapping it behaves like tapping
                    // "+N".
                    builder.append(createOthersText(".", activity));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same field that buildTaggedUsersText writes, so calling both methods leaves only the
        // later result here.
        taggedUsersText = builder;
        return builder;
    }

    public int getCommentId() {
        return commentId;
    }

    public FeedVideoItem getVideo() {
        return video;
    }

    public void setPublishedVisibility(int publishedVisibility) {
        this.publishedVisibility = publishedVisibility;
    }

    public int getActionVisibility() {
        return actionVisibility;
    }

    public int getVideoVisibility() {
        return videoVisibility;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one by one; a
     * field added on one side must be added at the same position on the other, or every later read
     * gets the wrong value. Derived state such as visibilities, formatted dates and rendered texts
     * is written too, so it travels with the item.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // color is written first, which is why the constructor reads it first.
        parcel.writeInt(color);
        parcel.writeInt(contentId);
        parcel.writeParcelable(milestone, flags);
        parcel.writeInt(milestoneType);
        parcel.writeString(title);
        parcel.writeString(caption);
        parcel.writeString(description);
        parcel.writeString(uniqueId);
        parcel.writeParcelable(image, flags);
        parcel.writeParcelable(video, flags);
        parcel.writeInt(commentCount);
        parcel.writeString(publishedOn);
        parcel.writeString(expiryOn);
        parcel.writeString(startedOn);
        parcel.writeString(endedOn);
        parcel.writeParcelable(createdBy, flags);
        parcel.writeParcelable(reviewedBy, flags);
        // Nullable booleans are written as 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (featured == null ? 0 : featured ? 1 : 2));
        // Plain booleans are written as 1 or 0 and read back as "not zero", unlike the three-state
        // boxed ones.
        parcel.writeByte((byte) (canShareExternally ? 1 : 0));
        parcel.writeByte((byte) (viewed ? 1 : 0));
        parcel.writeByte((byte) (liked ? 1 : 0));
        parcel.writeByte((byte) (wished ? 1 : 0));
        parcel.writeByte((byte) (canDownloadAttachment ? 1 : 0));
        parcel.writeInt(parentProblem);
        parcel.writeByte((byte) (isImplemented ? 1 : 0));
        parcel.writeInt(ideasCount);
        parcel.writeDouble(price);
        parcel.writeString(where);
        parcel.writeTypedList(attachments);
        parcel.writeTypedList(comments);
        parcel.writeInt(type);
        parcel.writeInt(points);
        parcel.writeByte((byte) (acknowledged ? 1 : 0));
        parcel.writeByte((byte) (canAcknowledge ? 1 : 0));
        parcel.writeString(translatedText);
        parcel.writeTypedList(taggedUsers);
        parcel.writeTypedList(rsvpUsers);
        parcel.writeInt(likeCount);
        parcel.writeTypedList(likedUsers);
        parcel.writeTypedList(recognizedUsers);
        parcel.writeInt(status);
        parcel.writeByte((byte) (flagged ? 1 : 0));
        parcel.writeString(sku);
        parcel.writeParcelable(rewardClaim, flags);
        parcel.writeParcelable(recognitionType, flags);
        parcel.writeParcelable(permissions, flags);
        parcel.writeString(shareText);
        parcel.writeByte((byte) (canRsvp ? 1 : 0));
        parcel.writeByte((byte) (showRsvp ? 1 : 0));
        parcel.writeInt(rsvpStatus);
        parcel.writeInt(rsvpCount);
        parcel.writeInt(rewardType);
        parcel.writeInt(maxAttendees);
        parcel.writeInt(maxAdditionalGuestsPerUser);
        parcel.writeInt(additionalGuestsCount);
        parcel.writeByte((byte) (isAdminSubmitted ? 1 : 0));
        parcel.writeString(threadId);
        parcel.writeTypedList(users);
        parcel.writeInt(count);
        parcel.writeString(recognizedDate);
        parcel.writeTypedList(featuredList);
        parcel.writeByte((byte) (isBookmark ? 1 : 0));
        parcel.writeInt(pageNo);
        parcel.writeInt(replyId);
        parcel.writeInt(commentId);
        parcel.writeString(url);
        // isApproved, allowAdditionalGuests and removeMaybeRsvp use the same three-state encoding
        // as featured; the constructor reads them back in the same order.
        parcel.writeByte((byte) (isApproved == null ? 0 : isApproved ? 1 : 2));
        parcel.writeByte((byte) (allowAdditionalGuests == null ? 0 : allowAdditionalGuests ? 1 : 2));
        parcel.writeByte((byte) (removeMaybeRsvp == null ? 0 : removeMaybeRsvp ? 1 : 2));
        parcel.writeString(publishedOnText);
        parcel.writeParcelable(linkedContent, flags);
        parcel.writeString(streamId);
        parcel.writeString(subtitle);
        parcel.writeByte((byte) (isExpanded ? 1 : 0));
        parcel.writeByte((byte) (isPinned ? 1 : 0));
        parcel.writeByte((byte) (isRead ? 1 : 0));
        // Visibility ints are written here in this order, which puts videoVisibility before
        // imageVisibility and differs from the field declarations; the constructor follows this
        // order.
        parcel.writeInt(rsvpVisibility);
        parcel.writeInt(titleVisibility);
        parcel.writeInt(captionVisibility);
        parcel.writeInt(publishedVisibility);
        parcel.writeString(formattedPublishedDate);
        parcel.writeInt(descriptionVisibility);
        parcel.writeInt(imageAreaVisibility);
        parcel.writeInt(videoVisibility);
        parcel.writeInt(imageVisibility);
        parcel.writeInt(videoAreaVisibility);
        parcel.writeInt(thumbnailVisibility);
        parcel.writeInt(actionVisibility);
        parcel.writeInt(commentsVisibility);
        parcel.writeInt(commentCountVisibility);
        parcel.writeInt(likeVisibility);
        parcel.writeInt(recognitionVisibility);
        parcel.writeParcelable(stickyHeader, flags);
        parcel.writeByte((byte) (showsOverlay ? 1 : 0));
        // writeParcelable needs Parcelable values, so CustomSpannableStringBuilder and
        // RichTextModelClass must implement Parcelable for the rendered texts to be carried.
        parcel.writeParcelable(renderedText, flags);
        parcel.writeParcelable(expandedText, flags);
        parcel.writeParcelable(collapsedText, flags);
        parcel.writeParcelable(richTextModel, flags);
        parcel.writeTypedList(media);
        parcel.writeParcelable(eventStreaming, flags);
        // The overflow users are written as well, so the "+N" line can be linked to them without
        // rebuilding it.
        parcel.writeTypedList(otherTaggedUsers);
        parcel.writeInt(visibleUserLimit);
        parcel.writeString(lastUserName);
        parcel.writeInt(likeStatus);
        parcel.writeInt(userReactionType);
        parcel.writeInt(contentReactionType);
        parcel.writeTypedList(templates);
        parcel.writeString(excerpt);
        // writeValue records the runtime type of category alongside its value, which lets
        // readValue restore a String or any other type that Parcel supports.
        parcel.writeValue(category);
        parcel.writeInt(excerptVisibility);
        parcel.writeString(detailText);
    }

    public int getPoints() {
        return points;
    }

    public void setExcerptVisibility(int excerptVisibility) {
        this.excerptVisibility = excerptVisibility;
    }

    public String getPublishedOnText() {
        return publishedOnText;
    }

    /**
     * An empty or null description hides the description view and is stored as "", so later code
     * can call String methods on it without a null check.
     */
    public final void updateDescriptionVisibility() {
        if (!TextUtils.isEmpty(description)) {
            setDescriptionVisibility(View.VISIBLE);
        } else {
            description = "";
            setDescriptionVisibility(View.GONE);
        }
    }

    public double getPrice() {
        return price;
    }

    /**
     * Shown when either an excerpt or a description exists, which matches the fallback in
     * getDisplayExcerpt; when both are empty the view is hidden and description becomes "".
     */
    public final void updateExcerptVisibility() {
        if (!TextUtils.isEmpty(excerpt)) {
            setExcerptVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(description)) {
            setExcerptVisibility(View.VISIBLE);
        } else {
            description = "";
            setExcerptVisibility(View.GONE);
        }
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; only the transient
     * loadError and taggedUsersText, which is never written, are left at their defaults.
     */
    public Content(Parcel in) {
        color = in.readInt();
        contentId = in.readInt();
        milestone = (MilestoneData) in.readParcelable(MilestoneData.class.getClassLoader());
        milestoneType = in.readInt();
        title = in.readString();
        caption = in.readString();
        description = in.readString();
        uniqueId = in.readString();
        image = (FeedImageItem) in.readParcelable(FeedImageItem.class.getClassLoader());
        video = (FeedVideoItem) in.readParcelable(FeedVideoItem.class.getClassLoader());
        commentCount = in.readInt();
        publishedOn = in.readString();
        expiryOn = in.readString();
        startedOn = in.readString();
        endedOn = in.readString();
        createdBy = (UserData) in.readParcelable(UserData.class.getClassLoader());
        reviewedBy = (UserData) in.readParcelable(UserData.class.getClassLoader());
        // Decodes the three-state byte: 0 gives null, 1 gives true and any other value gives
        // false.
        byte featuredByte = in.readByte();
        featured = featuredByte == 0 ? null : Boolean.valueOf(featuredByte == 1);
        canShareExternally = in.readByte() != 0;
        viewed = in.readByte() != 0;
        liked = in.readByte() != 0;
        wished = in.readByte() != 0;
        canDownloadAttachment = in.readByte() != 0;
        parentProblem = in.readInt();
        isImplemented = in.readByte() != 0;
        ideasCount = in.readInt();
        price = in.readDouble();
        where = in.readString();
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        comments = in.createTypedArrayList(Comment.CREATOR);
        type = in.readInt();
        points = in.readInt();
        acknowledged = in.readByte() != 0;
        canAcknowledge = in.readByte() != 0;
        translatedText = in.readString();
        // The single UserData creator is reused for every user list read below; each one comes
        // back as a new ArrayList.
        Parcelable.Creator<UserData> creator = UserData.CREATOR;
        taggedUsers = in.createTypedArrayList(creator);
        rsvpUsers = in.createTypedArrayList(creator);
        likeCount = in.readInt();
        likedUsers = in.createTypedArrayList(creator);
        recognizedUsers = in.createTypedArrayList(creator);
        status = in.readInt();
        flagged = in.readByte() != 0;
        sku = in.readString();
        rewardClaim = (RewardClaim) in.readParcelable(RewardClaim.class.getClassLoader());
        recognitionType = (RecognitionTemplate) in.readParcelable(RecognitionTemplate.class.getClassLoader());
        permissions = (ContentPermission) in.readParcelable(ContentPermission.class.getClassLoader());
        shareText = in.readString();
        canRsvp = in.readByte() != 0;
        showRsvp = in.readByte() != 0;
        rsvpStatus = in.readInt();
        rsvpCount = in.readInt();
        rewardType = in.readInt();
        maxAttendees = in.readInt();
        maxAdditionalGuestsPerUser = in.readInt();
        additionalGuestsCount = in.readInt();
        isAdminSubmitted = in.readByte() != 0;
        threadId = in.readString();
        users = in.createTypedArrayList(creator);
        count = in.readInt();
        recognizedDate = in.readString();
        featuredList = in.createTypedArrayList(HEFeaturedItem.CREATOR);
        isBookmark = in.readByte() != 0;
        pageNo = in.readInt();
        replyId = in.readInt();
        commentId = in.readInt();
        url = in.readString();
        // Three-state decoding again, for the three boxed flags in the order they were written.
        byte approvedByte = in.readByte();
        isApproved = approvedByte == 0 ? null : Boolean.valueOf(approvedByte == 1);
        byte guestsByte = in.readByte();
        allowAdditionalGuests = guestsByte == 0 ? null : Boolean.valueOf(guestsByte == 1);
        byte maybeRsvpByte = in.readByte();
        removeMaybeRsvp = maybeRsvpByte == 0 ? null : Boolean.valueOf(maybeRsvpByte == 1);
        publishedOnText = in.readString();
        linkedContent = (LinkedContent) in.readParcelable(LinkedContent.class.getClassLoader());
        streamId = in.readString();
        subtitle = in.readString();
        isExpanded = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        isRead = in.readByte() != 0;
        rsvpVisibility = in.readInt();
        titleVisibility = in.readInt();
        captionVisibility = in.readInt();
        publishedVisibility = in.readInt();
        formattedPublishedDate = in.readString();
        descriptionVisibility = in.readInt();
        imageAreaVisibility = in.readInt();
        videoVisibility = in.readInt();
        imageVisibility = in.readInt();
        videoAreaVisibility = in.readInt();
        thumbnailVisibility = in.readInt();
        actionVisibility = in.readInt();
        commentsVisibility = in.readInt();
        commentCountVisibility = in.readInt();
        likeVisibility = in.readInt();
        recognitionVisibility = in.readInt();
        stickyHeader = (StickyHeader) in.readParcelable(StickyHeader.class.getClassLoader());
        showsOverlay = in.readByte() != 0;
        renderedText = (CustomSpannableStringBuilder) in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        expandedText = (CustomSpannableStringBuilder) in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        collapsedText = (CustomSpannableStringBuilder) in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        richTextModel = (RichTextModelClass) in.readParcelable(RichTextModelClass.class.getClassLoader());
        media = in.createTypedArrayList(MediaData.CREATOR);
        eventStreaming = (EventStreaming) in.readParcelable(EventStreaming.class.getClassLoader());
        otherTaggedUsers = in.createTypedArrayList(creator);
        visibleUserLimit = in.readInt();
        lastUserName = in.readString();
        likeStatus = in.readInt();
        userReactionType = in.readInt();
        contentReactionType = in.readInt();
        templates = in.createTypedArrayList(RecognitionTemplate.CREATOR);
        excerpt = in.readString();
        // Content's own class loader resolves whatever type writeValue recorded for category.
        category = in.readValue(Content.class.getClassLoader());
        excerptVisibility = in.readInt();
        detailText = in.readString();
    }
}
