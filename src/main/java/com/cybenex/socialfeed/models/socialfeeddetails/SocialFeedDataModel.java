/*
 * Holds one social feed post, filled from JSON through Gson annotations or from a Parcel, together
 * with the display state that the feed's views bind to. After parsing, postProcess turns the raw
 * fields into a relative posted date and a set of View visibility values. prepare then builds the
 * spannable post text, with clickable mentions, hashtags, emails, phones and link texts. It also
 * builds the line of the author and tagged users, and each comment's text. buildTranslatedText
 * reuses the same rich-text builder on translatedText, so the last build overwrites richTextModel
 * and, when parsing succeeds, richText, while richTextFull and translatedRichText keep their own
 * copies. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.dashboard.newmodels.RichTextModelClass;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.Utilities;

import app.resources3.PluralRes;
import app.resources3.StringResources;

import app.resources3.ColorIds;

import app.resources3.HubUtils;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;

import clicks.ClickThrottle;
import clicks.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import text.ColoredClickableSpan;
import text.LinkMode;
import text.TextPatterns;

/**
 * PostProcessable supplies the postProcess hook, which derives the view flags from the parsed
 * fields. Parcelable is served by CREATOR, writeToParcel and the Parcel constructor.
 */
public class SocialFeedDataModel implements Parcelable, PostProcessable {
    /**
     * Resolved once, when the class loads, from NewPreferenceHelper.appContext, so that context
     * must be set before any code first touches this class. It colours every mention, hashtag,
     * email, phone and link-text span built here.
     */
    public static final int COMMENT_USERNAME_COLOR = ContextCompat.getColor(NewPreferenceHelper.appContext, ColorIds.contentCommentUsernameColor);
    /**
     * Transient, so Gson neither reads nor writes these builders. buildRichText fills richText,
     * prepare copies it into richTextFull, and buildTranslatedText copies the translated build
     * into translatedRichText. Parcel still carries them, because transient matters only to Gson
     * here.
     */
    public transient CustomSpannableStringBuilder richText;
    public transient CustomSpannableStringBuilder richTextFull;
    public transient CustomSpannableStringBuilder translatedRichText;
    /**
     * Parsed form of the last text passed to buildRichText: its plain text plus the list of link
     * texts that later get URL spans. It is null whenever TextPatterns.parseRichText returned
     * null.
     */
    public RichTextModelClass richTextModel;
    public boolean translated;
    /**
     * Guards formatPostedOn so the relative date is made only once. It is parcelled, so a restored
     * copy does not format the already formatted text a second time.
     */
    public boolean datesFormatted;
    public boolean showFullText = false;
    /**
     * setHideOptions also rewrites emptyVisibility; assigning this public field directly does not.
     */
    public boolean hideOptions = false;
    /** True while a like request of this post is running, so a second tap waits for it. */
    public boolean likeInProgress;
    /** True while a translation request of this post is running, so a second tap waits for it. */
    public boolean translating;
    /**
     * Server timestamp, saved by formatPostedOn before postedOn is replaced with relative text.
     */
    public String rawPostedOn;
    public String plainText;
    public boolean attachmentsLoaded;
    public String displayText, extraText;
    public boolean reactionsEnabled;
    /**
     * The update methods compute these visibility values from the parsed fields. Only
     * sharesVisibility starts as VISIBLE, and postProcess then resets it from the permissions.
     */
    public int dateVisibility = View.GONE;
    public int channelVisibility = View.GONE;
    public int channelBadgeVisibility = View.GONE;
    public int mediaVisibility = View.GONE;
    public int textVisibility = View.GONE;
    public int attachmentVisibility = View.GONE;
    public int commentsVisibility = View.GONE;
    public int permissionVisibility = View.GONE;
    public int commentCountVisibility = View.GONE;
    /**
     * Serves as the value returned by getTranslateVisibility. Both updateTranslationVisibility and
     * setHideOptions write it, so whichever runs last decides.
     */
    public int emptyVisibility = View.GONE;
    public int likesVisibility = View.GONE;
    public int sharesVisibility = View.VISIBLE;
    /**
     * These two lists are only parcelled here. buildRichText uses its own local map that happens
     * to be named tagsList, not this field.
     */
    public ArrayList<String> tagsList;
    public ArrayList<String> mentionsList;
    /**
     * Passed as the second colour to link and URL spans, and kept across a Parcel round trip.
     */
    public int defaultColor = 0xFFCCCCCC;

    @SerializedName("pageNo")
    private int pageNo;
    @SerializedName("replyId")
    private int replyId = -1;
    @SerializedName("commentId")
    private int commentId = -1;
    @SerializedName("media")
    private ArrayList<MediaData> media;
    @SerializedName("status")
    private int status;
    /**
     * JSON "id"; getId and postIdOf both return it.
     */
    @SerializedName("id")
    private int postId;
    @SerializedName("postedOn")
    private String postedOn;
    @SerializedName("liked")
    private boolean liked;
    /**
     * Like status sent with a like notification; the notification screen treats -1 apart.
     */
    @SerializedName("likeStatus")
    private int likeStatus;
    /**
     * 1 when the post was deleted; the profile's post list then drops it on an update broadcast.
     */
    @SerializedName("deletedStatus")
    private int deletedStatus;
    /**
     * Declared Object so that any JSON value type fits. getPostText and writeToParcel use its
     * toString(), and the Parcel constructor stores a String back.
     */
    @SerializedName("postText")
    private Object postText = "";
    @SerializedName("likeCount")
    private int likeCount;
    /**
     * Author. buildLikedByText puts this name first, and a null author makes that method fail
     * inside its try and return empty text.
     */
    @SerializedName("createdBy")
    private UserData createdBy;
    @SerializedName("translatedText")
    private String translatedText;
    /**
     * Same Object handling as postText: read through toString() and restored as a String.
     */
    @SerializedName("scheduledOn")
    private Object scheduledOn = "";
    @SerializedName("rawText")
    private Object rawText = "";
    /**
     * Compared, ignoring case, with the user locale to decide whether translation is offered.
     */
    @SerializedName("langCode")
    private String langCode;
    @SerializedName("urlPreview")
    private String urlPreview;
    @SerializedName("commentCount")
    private int commentCount;
    /**
     * Users with taggedType 0 are mention targets inside the text. Users with taggedType 1 are
     * listed after the with text by buildLikedByText.
     */
    @SerializedName("taggedUsers")
    private ArrayList<UserData> taggedUsers;
    @SerializedName("channel")
    private SocialChannelModel channel;
    @SerializedName("likedUsers")
    private ArrayList<UserData> likedUsers;
    @SerializedName("comments")
    private ArrayList<Comment> comments;
    @Expose
    @SerializedName("usernameWithTaggedUser")
    private transient SpannableStringBuilder usernameWithTaggedUser;
    @SerializedName("flagged")
    private boolean flagged;
    /**
     * Null permissions hide likes, shares and every comment flag when postProcess runs.
     */
    @SerializedName("permissions")
    private SocialFeedPermissions permissions;
    @SerializedName("url")
    private String url;
    @SerializedName("uniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("threadId")
    private String threadId;

    @Expose
    @SerializedName("giphyUrl")
    private String giphyUrl = "";
    @SerializedName("giphy")
    private GiphyMedia giphy;

    /**
     * Replaced by buildLikedByText with the third and later with-users when there are more than
     * two of them; otherwise it keeps its parsed value.
     */
    @SerializedName("otherTaggedUsers")
    private ArrayList<UserData> otherTaggedUsers;
    @SerializedName("isBookmark")
    private boolean bookmark;
    /** Link to the post from the share service, set just before the post is shared. */
    private String shareLink;
    /** Set when the post was changed in place (like, flag, edit), so lists rebind it partly. */
    private boolean updated;
    /**
     * The screen or list the post was opened from and its term id, set by the activity tracker
     * and sent as "origin" / "originTermId" when the post's details are loaded.
     */
    private String origin, originTermId;

    /**
     * The field initialisers supply the defaults for objects built through this constructor,
     * including replyId, commentId and the empty postText.
     */
    public SocialFeedDataModel() {
    }

    /**
     * Static accessors for the post id and the parsed rich-text model; the model passed in must
     * not be null.
     */
    public static int postIdOf(SocialFeedDataModel model) {
        return model.postId;
    }

    public static RichTextModelClass richTextModelOf(SocialFeedDataModel model) {
        return model.richTextModel;
    }

    /**
     * The span's highlight colour equals its text colour. DetailsClick receives the mentioned
     * user's id, email and first name.
     */
    private ColoredClickableSpan buildMentionSpan(int color, int id, String email, String name, Activity apap) {
        int bgColor = color;
        ColoredClickableSpan clickableSpan = new DetailsClick(SocialFeedDataModel.this, color, bgColor, false, apap,
                name, id, email);
        return clickableSpan;
    }

    private ColoredClickableSpan buildLinkSpan(LinkMode mode, int color, final String text, final Activity activity) {
        ColoredClickableSpan clickableSpan = new ColoredClickableSpan(color, defaultColor, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> openTarget(mode, text, activity));
            }

            private void openTarget(LinkMode mode, String text, Activity activity) {
                if (mode == LinkMode.MODE_URL) {
                    if (!TextUtils.isEmpty(text)) {
                        if (!text.toLowerCase().startsWith("http://") && !text.toLowerCase().startsWith("https://")) {
                            text = "http://" + text;
                        }
                        HubUtils.openWebLink(activity, text, "", false, false);
                    }
                    return;
                }
                if (mode == LinkMode.MODE_EMAIL) {
                    AppHelper.sendEmail(activity, text);
                } else if (mode == LinkMode.MODE_PHONE) {
                    AppHelper.dialPhone(activity, text);
                }
            }
        };
        return clickableSpan;
    }

    /**
     * Walks the mention tokens that TextPatterns.mentionMatcher finds. Each token's id is the text
     * after its first two characters and before its last one. A tagged id is replaced with the
     * person's full name, and the matcher is rebuilt because the edit shifts the text. An id
     * missing from tags leaves its token untouched. A non-numeric id throws NumberFormatException,
     * which reaches the catch in prepare or buildTranslatedText.
     */
    private void replaceMentions(Map<Integer, UserData> tags, Activity activity) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        SpannableStringBuilder rich = richText;
        Matcher matcher = TextPatterns.mentionMatcher(rich);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String mustacheStr = rich.toString().substring(start + 2, end - 1);
            if (mustacheStr != null && mustacheStr.length() > 0) {
                UserData value = tags.get(new Integer(mustacheStr));
                if (value != null) {
                    Person mentionable = new Person(value.getFirstName(), value.getLastName(), value.getUserId(), value.getAvatarUrl());
                    replaceWithMention(mentionable, start, end, activity);
                    matcher = TextPatterns.mentionMatcher(rich);
                }
            }
        }
    }

    /**
     * LinkClick receives the mode, the link text and the text's index in richTextModel's link
     * list.
     */
    private ColoredClickableSpan buildUrlSpan(LinkMode mode, int color, String text, Activity activity, int position) {
        ColoredClickableSpan clickableSpan = new LinkClick(SocialFeedDataModel.this, color, defaultColor,
                mode == LinkMode.MODE_URL, mode, text, position, activity);
        return clickableSpan;
    }

    /**
     * Covers the whole string with a profile span coloured usernamecolor, built with id 0 and
     * empty text. buildLikedByText uses it for the count of other users and for the closing
     * period.
     */
    private SpannableStringBuilder buildSpannedText(String tag, Activity apap) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString string = new SpannableString(tag);
        string.setSpan(buildProfileSpan(ContextCompat.getColor(apap, ColorIds.usernamecolor), 0, "", apap),
                0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        return builder;
    }

    /**
     * Sets emptyVisibility to VISIBLE only when the text is non-empty and langCode differs from
     * NewPreferenceHelper.userLocale, ignoring case. For example, langCode "fr" against locale
     * "en" shows it, while "EN" against "en" hides it. A null langCode hides it.
     */
    private void updateTranslationVisibility() {
        if (TextUtils.isEmpty(postText.toString()) == false && langCode != null && langCode.equalsIgnoreCase(NewPreferenceHelper.userLocale) == false) {
            setEmptyVisibility(View.VISIBLE);
        } else {
            setEmptyVisibility(View.GONE);
        }
    }

    /**
     * The email, hashtag and phone passes each add a span over every match in richText without
     * removing earlier spans, so text matched by two passes carries both spans.
     */
    private void applyEmailSpans(LinkMode mode, Activity activity) {
        Matcher matcher = TextPatterns.emailMatcher(richText);
        while (matcher.find()) {
            ColoredClickableSpan clickableSpan = buildLinkSpan(mode, COMMENT_USERNAME_COLOR, matcher.group(), activity);
            richText.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The matched text is trimmed before it goes to the span, but the span still covers the full
     * match range.
     */
    private void applyHashtagSpans(LinkMode mode, Activity activity) {
        Matcher matcher = TextPatterns.hashtagMatcher(richText);
        while (matcher.find()) {
            ColoredClickableSpan clickableSpan = buildHashtagSpan(mode, COMMENT_USERNAME_COLOR, matcher.group().trim(), true, activity);
            richText.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyPhoneSpans(LinkMode mode, Activity activity) {
        Matcher matcher = TextPatterns.phoneMatcher(richText);
        while (matcher.find()) {
            ColoredClickableSpan clickableSpan = buildLinkSpan(mode, COMMENT_USERNAME_COLOR, matcher.group(), activity);
            richText.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Parses the text, then rebuilds richText from the parsed plain text plus one trailing space.
     * Mention replacement and the pattern passes run first, and link texts get URL spans last.
     * When parsing returns null, richTextModel becomes null and richText keeps its old value.
     */
    private void buildRichText(Activity activity, String text) {
        SpannableStringBuilder rich;
        richTextModel = TextPatterns.parseRichText(text);
        Map<Integer, UserData> tagsList = null;
        if (richTextModel != null) {
            rich = richText = new CustomSpannableStringBuilder();
            rich.append(richTextModel.getText() + " ");
            if (taggedUsers != null && !taggedUsers.isEmpty()) {
                // Keyed by user id, so a duplicate id keeps the last user with that id. taggedType
                // 1 users are left out here and listed by buildLikedByText instead.
                tagsList = new HashMap<>();
                for (UserData st : taggedUsers) {
                    if (st.getTaggedType() == 0) {
                        tagsList.put(st.getUserId(), st);
                    }
                }
            }
            // The passes run in LinkMode's declared order. Only the mention pass edits the text;
            // the other passes just add spans. MODE_URL has no pass in this loop, because URL
            // spans come from the link-text loop below.
            for (LinkMode mode : LinkMode.values()) {
                if (mode == LinkMode.MODE_MENTION) {
                    replaceMentions(tagsList, activity);
                } else if (mode == LinkMode.MODE_HASHTAG) {
                    applyHashtagSpans(mode, activity);
                } else if (mode == LinkMode.MODE_EMAIL) {
                    applyEmailSpans(mode, activity);
                } else if (mode == LinkMode.MODE_PHONE) {
                    applyPhoneSpans(mode, activity);
                }
            }
            // Worked example: for "see L and L", where both link texts L are 12 characters long,
            // the first search finds 4 and sets startIndex to 16. The second search starts at 17
            // and finds 21, so equal link texts get separate ranges. A failure anywhere in the
            // loop is logged, and the spans already set stay in place.
            int startIndex = 0;
            try {
                // Tags that start a word get a URL span in place of any span already on them
                for (int i = 0; i < richTextModel.getLinkTexts().size(); i++) {
                    int start = 0;
                    // Each search starts one character past the end of the previous tag, so tags
                    // are matched left to right in list order. A tag that is not found is skipped.
                    if (startIndex > 0) {
                        start = richText.toString().indexOf(richTextModel.getLinkTexts().get(i), startIndex + 1);
                    } else {
                        start = richText.toString().indexOf(richTextModel.getLinkTexts().get(i));
                    }
                    if (start < 0) {
                        continue;
                    }
                    // A tag at index 0 passes through the start == 0 test. Otherwise the character
                    // before the tag must be a space character, a newline or a zero-width space,
                    // so a link text found inside a word gets no span.
                    char before = ' ';
                    if (start == 0) {
                        before = richText.toString().charAt(0);
                    } else {
                        before = richText.toString().charAt(start - 1);
                    }
                    if (Character.isSpaceChar(before) || before == '\n' || start == 0 || before == '\u200B') {
                        SpannableStringBuilder txt;
                        // Removes the ColoredClickableSpans over this tag's range once.
                        {
                            txt = richText;
                            ColoredClickableSpan[] spans = txt.getSpans(start, start + richTextModel.getLinkTexts().get(i).length(), ColoredClickableSpan.class);
                            if (spans != null && spans.length > 0) {
                                for (int s = 0; s < spans.length; s++) {
                                    ColoredClickableSpan span = spans[s];
                                    richText.removeSpan(span);
                                }
                            }
                        }
                        ColoredClickableSpan clickableSpan = buildUrlSpan(LinkMode.MODE_URL, COMMENT_USERNAME_COLOR, richTextModel.getLinkTexts().get(i), activity, i);
                        richText.setSpan(clickableSpan, start, start + richTextModel.getLinkTexts().get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // startIndex advances even when the tag was rejected because of the character
                    // before it, so the next tag is searched for after this occurrence.
                    startIndex = start + richTextModel.getLinkTexts().get(i).length();
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * Its click does nothing. The span only gives text the username colour and the regular font.
     */
    private ColoredClickableSpan createNoOpSpan(int color, Activity activity) {
        return new ColoredClickableSpan(color, Color.LTGRAY, false, FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View widget) {

            }
        };
    }

    /**
     * Runs its body once per object: it moves the raw timestamp into rawPostedOn, puts
     * TimeFormatter's relative text into postedOn and shows the date. A null postedOn becomes ""
     * with the date hidden, and datesFormatted stays false.
     */
    private void formatPostedOn() {
        if (!datesFormatted) {
            if (postedOn != null) {
                rawPostedOn = postedOn;
                postedOn = TimeFormatter.formatTimeAgo(NewPreferenceHelper.appContext, postedOn);
                datesFormatted = true;
                setDateVisibility(View.VISIBLE);
            } else {
                postedOn = "";
                setDateVisibility(View.GONE);
            }
        }
    }

    /**
     * The text colour and the highlight colour are the same. HashtagClick receives the isHashtag
     * flag and the trimmed text.
     */
    private ColoredClickableSpan buildHashtagSpan(LinkMode mode, int color, String text, boolean isHashtag, Activity activity) {
        return new HashtagClick(SocialFeedDataModel.this, color, color, mode == LinkMode.MODE_URL, isHashtag, mode, activity, text);
    }

    /**
     * Likes show only when permissions exist, allow liking and likeCount is not zero. A count of 0
     * or null permissions hides them.
     */
    private void updateLikesVisibility() {
        if (permissions != null && permissions.canLike()) {
            if (likeCount != 0) {
                setLikesVisibility(View.VISIBLE);
            } else {
                setLikesVisibility(View.GONE);
            }
        } else {
            setLikesVisibility(View.GONE);
        }
    }

    /**
     * Shown when the permissions allow liking or viewing comments; null permissions hide it.
     */
    private void updateSharesVisibility() {
        if (permissions != null && (permissions.canLike() || permissions.canViewComments())) {
            setSharesVisibility(View.VISIBLE);
        } else {
            setSharesVisibility(View.GONE);
        }
    }


    /**
     * The first name goes in bare and later ones are prefixed with ", ". When users holds the
     * only two "with" users, the second name instead follows a separate only_and span whose click
     * does nothing. Null or empty users give an empty builder.
     */
    private SpannableStringBuilder buildUserNames(ArrayList<UserData> users, Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                UserData user = users.get(i);
                if (builder.length() > 0) {
                    String userName;
                    userName = Utilities.getUserName(user.getFirstName(), user.getLastName());
                    SpannableString string;
                    // The count test reads taggedUsers, not users. So for a post with four
                    // with-users, the call that receives only the first two fails the test and
                    // joins them with ", " instead.
                    if (users.size() == 2 && i == 1 && taggedUsers.stream().filter(u -> u.getTaggedType() == 1).count() == 2) {
                        string = new SpannableString(activity.getString(StringResources.only_and));
                        int color = ContextCompat.getColor(activity, ColorIds.usernamecolor);
                        string.setSpan(createNoOpSpan(color, activity), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(string);
                        string = new SpannableString("" + userName);
                        string.setSpan(buildUserSpan(color, user.getUserId(), user.getAvatarUrl(), user.getFirstName(), activity), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        string = new SpannableString(", " + userName);
                        string.setSpan(buildUserSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), user.getUserId(), user.getAvatarUrl(),
                                user.getFirstName(), activity), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(string);
                } else {
                    String userName = Utilities.getUserName(user.getFirstName(), user.getLastName());
                    SpannableString string = new SpannableString(userName);
                    string.setSpan(buildUserSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), user.getUserId(), user.getAvatarUrl(), user.getFirstName(), activity), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(string);
                }
            }
        }
        return builder;
    }

    /**
     * Replaces the token range with the full-name text, and the span covers exactly the new range.
     * end is therefore recomputed from the name's length: a 5-character token replaced by a
     * 10-character name moves end from start+5 to start+10. The casts require mentionable to be a
     * Person.
     */
    private void replaceWithMention(Mentionable mentionable, int start, int end, Activity activity) {
        String sum = mentionable.getTextForMode(Mentionable.NameMode.FULL);
        richText.replace(start, end, sum);
        end = start + sum.length();
        ColoredClickableSpan clickableSpan = buildMentionSpan(COMMENT_USERNAME_COLOR, mentionable.getMentionId(Mentionable.NameMode.FULL), ((Person) mentionable).getEmail(), ((Person) mentionable).getFirstName(), activity);

        richText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public int getLikesVisibility() {
        return likesVisibility;
    }

    public int getSharesVisibility() {
        return sharesVisibility;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginTermId() {
        return originTermId;
    }

    public void setOriginTermId(String originTermId) {
        this.originTermId = originTermId;
    }

    public boolean isBookmarked() {
        return bookmark;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLikeInProgress() {
        return likeInProgress;
    }

    public void setLikeInProgress(boolean likeInProgress) {
        this.likeInProgress = likeInProgress;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public boolean isTranslated() {
        return translated;
    }

    public ArrayList<UserData> getLikedUsers() {
        return likedUsers;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setLikedUsers(ArrayList<UserData> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public ArrayList<MediaData> getMediaList() {
        return media;
    }

    public void setMediaList(ArrayList<MediaData> media) {
        this.media = media;
    }

    public void setAttachmentsLoaded(boolean attachmentsLoaded) {
        this.attachmentsLoaded = attachmentsLoaded;
    }

    public int getMediaVisibility() {
        return mediaVisibility;
    }

    public boolean isReactionsEnabled() {
        return reactionsEnabled;
    }

    public void setMediaVisibility(int mediaVisibility) {
        this.mediaVisibility = mediaVisibility;
    }

    /**
     * Client-side title of the post, passed to the comments screens as their toolbar title
     * ("extra_label" / "comment_title"). Not part of the JSON; nothing in the app sets it yet.
     */
    public String getTitle() {
        return displayText;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getDeletedStatus() {
        return deletedStatus;
    }

    public boolean isAttachmentsLoaded() {
        return attachmentsLoaded;
    }

    /**
     * A single comment shows the comment list but not the count: commentCount 1 gives GONE here,
     * while updateCommentsVisibility gives VISIBLE.
     */
    public final void updateCommentCountVisibility() {
        if (commentCount > 1) {
            setCommentCountVisibility(View.VISIBLE);
        } else {
            setCommentCountVisibility(View.GONE);
        }
    }

    /** True once the full post text is shown (the description was expanded). */
    public boolean isExpanded() {
        return showFullText;
    }

    public int getCommentCountVisibility() {
        return commentCountVisibility;
    }

    public void setCommentCountVisibility(int commentCountVisibility) {
        this.commentCountVisibility = commentCountVisibility;
    }

    public void setTitle(String displayText) {
        this.displayText = displayText;
    }

    public boolean isHideOptions() {
        return hideOptions;
    }

    public void setLabel(String extraText) {
        this.extraText = extraText;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setChannelBadgeVisibility(int channelBadgeVisibility) {
        this.channelBadgeVisibility = channelBadgeVisibility;
    }

    public SocialFeedPermissions getPermissions() {
        return permissions;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setChannelVisibility(int channelVisibility) {
        this.channelVisibility = channelVisibility;
    }

    public String getRawPostedOn() {
        return rawPostedOn;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setExpanded(boolean showFullText) {
        this.showFullText = showFullText;
    }

    public String getPostedDate() {
        return postedOn;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    /**
     * Returns the string form of whatever value postText holds.
     */
    public String getPostText() {
        return postText.toString();
    }

    public String getRawText() {
        return this.rawText.toString();
    }

    /**
     * Writes emptyVisibility, the same field that updateTranslationVisibility sets, so a later
     * postProcess replaces this value and the reverse also holds.
     */
    public void setHideOptions(boolean hideOptions) {
        this.hideOptions = hideOptions;
        if (hideOptions) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
    }

    public SpannableStringBuilder getDescriptionSpannable() {
        return richTextFull;
    }

    public void setEmptyVisibility(int emptyVisibility) {
        this.emptyVisibility = emptyVisibility;
    }

    /**
     * Any non-null channel is shown, whatever its id. The badge appears only when the channel's
     * media reports image visibility VISIBLE. A null channel hides the channel and leaves the
     * badge value as it was.
     */
    public final void updateChannelVisibility() {
        if (channel != null) {
            if (channel.getId() == -1) {
                setChannelVisibility(View.VISIBLE);
            } else {
                setChannelVisibility(View.VISIBLE);
            }
            if (channel.getMedia() != null && channel.getMedia().getImageVisibility() == View.VISIBLE) {
                setChannelBadgeVisibility(View.VISIBLE);
            } else {
                setChannelBadgeVisibility(View.GONE);
            }
        } else {
            setChannelVisibility(View.GONE);
        }
    }

    public String getScheduledOn() {
        return scheduledOn.toString();
    }

    /**
     * Text is shown when postText's string form is non-empty.
     */
    public final void updateTextVisibility() {
        if (TextUtils.isEmpty(postText.toString()) == false) {
            setTextVisibility(View.VISIBLE);
        } else {
            setTextVisibility(View.GONE);
        }
    }

    public void setPermissionVisibility(int permissionVisibility) {
        this.permissionVisibility = permissionVisibility;
    }

    /**
     * Client-side label of the post (the detail screen passes it as the comments screen's
     * "extra_label"). Not part of the JSON; nothing in the app sets it yet.
     */
    public String getLabel() {
        return extraText;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Media is shown for a non-null, non-empty list.
     */
    public final void updateMediaVisibility() {
        if (media != null && !media.isEmpty()) {
            setMediaVisibility(View.VISIBLE);
        } else {
            setMediaVisibility(View.GONE);
        }
    }

    public SocialChannelModel getSocialChannel() {
        return channel;
    }

    /**
     * Starts with the author's name. If any tagged user has taggedType 1, it adds the with text,
     * their names and a closing period. With users A and B, the parts are author, with, A,
     * only_and, B, ".". With four users A to D, the parts are author, with, "A, B", only_and, "+"
     * plus the plurals_only_other text for 2, and ".", and C and D go into otherTaggedUsers. On
     * any error it prints the trace, and the partial text is still stored and returned.
     */
    public SpannableStringBuilder buildLikedByText(Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            builder = new SpannableStringBuilder();
            ArrayList<UserData> userNames = new ArrayList<>();
            userNames.add(createdBy);
            builder.append(this.buildUserNames(userNames, activity));
            if (taggedUsers != null && taggedUsers.size() > 0) {
                ArrayList<UserData> likedUsersNames = new ArrayList<>();
                for (int i = 0; i < taggedUsers.size(); i++) {
                    UserData user = taggedUsers.get(i);
                    if (user.getTaggedType() == 1) {
                        likedUsersNames.add(user);
                    }
                }
                SpannableStringBuilder names;
                names = buildUserNames(likedUsersNames, activity);
                // names serves only as the emptiness test; the names that are appended are built
                // again in the branches below.
                if (!TextUtils.isEmpty(names)) {
                    builder.append(buildColoredText(activity.getString(StringResources.with), activity));
                    if (likedUsersNames.size() > 2) {
                        ArrayList<UserData> otherTaggedUserNames = new ArrayList<>();
                        for (int i = 0; i < 2; i++) {
                            otherTaggedUserNames.add(likedUsersNames.get(i));
                        }
                        otherTaggedUsers = new ArrayList<>();
                        for (int i = 2; i < likedUsersNames.size(); i++) {
                            otherTaggedUsers.add(likedUsersNames.get(i));
                        }
                        builder.append(buildUserNames(otherTaggedUserNames, activity));
                        // Counts the users past the first two; five with-users give 3, which is
                        // passed both as the plural quantity and as its format argument.
                        int size = likedUsersNames.size() - 2;
                        String usersCount = "+" + activity.getResources().getQuantityString(PluralRes.plurals_only_other, size, size);
                        builder.append(buildColoredText(activity.getString(StringResources.only_and), activity));
                        builder.append(buildSpannedText(usersCount, activity));
                    } else {
                        builder.append(buildUserNames(likedUsersNames, activity));
                    }
                    builder.append(buildSpannedText(".", activity));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        usernameWithTaggedUser = builder;
        return builder;
    }

    public int getSocialChannelVisibility() {
        return channelVisibility;
    }

    public final void updateCommentsVisibility() {
        if (commentCount > 0) {
            setCommentsVisibility(View.VISIBLE);
        } else {
            setCommentsVisibility(View.GONE);
        }
    }

    /**
     * Derives the display state from the parsed fields. formatPostedOn comes first and does its
     * work only once per object. Each visibility update recomputes its value from the current
     * fields, so postProcess can run again after fields change.
     */
    @Override
    public void postProcess() {
        formatPostedOn();
        updateChannelVisibility();
        updateMediaVisibility();
        updateTextVisibility();
        updateTranslationVisibility();
        updateCommentVisibility();
        updateLikesVisibility();
        updateSharesVisibility();
    }

    /**
     * AccountClick receives the user's id, avatar url and first name.
     */
    public final ColoredClickableSpan buildUserSpan(int color, int id, String url, String text, Activity activity) {
        return new AccountClick(SocialFeedDataModel.this, color, Color.LTGRAY, false, text, activity, id, url);
    }

    public void setCommentsVisibility(int commentsVisibility) {
        this.commentsVisibility = commentsVisibility;
    }

    /**
     * Without permission to view comments, all three comment flags are forced to GONE, whatever
     * commentCount holds.
     */
    public final void updateCommentVisibility() {
        if (permissions != null && permissions.canViewComments()) {
            setPermissionVisibility(View.VISIBLE);
            updateCommentsVisibility();
            updateCommentCountVisibility();
        } else {
            setPermissionVisibility(View.GONE);
            setCommentsVisibility(View.GONE);
            setCommentCountVisibility(View.GONE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds richText, copies it into richTextFull, builds the author-and-tags line, then builds
     * the text and translated text of each non-null comment. In the combined view, runs of two or
     * more newlines collapse to one, so "a\n\n\nb" becomes "a\nb". A comment failure is logged on
     * its own and leaves the post text built. Any earlier failure is printed and skips the
     * remaining steps.
     */
    public void prepare(Activity activity, boolean isCombinedView) {
        try {
            String actualText = new String(postText.toString());
            if (isCombinedView) {
                actualText = actualText.replaceAll("\\n{2,}", "\n");
            }
            buildRichText(activity, actualText);
            // A separate builder, so a later buildTranslatedText, which replaces richText, leaves
            // the full description unchanged.
            richTextFull = new CustomSpannableStringBuilder();
            richTextFull.append(richText);
            buildLikedByText(activity);
            try {
                if (getComments() != null && getComments().size() > 0) {
                    for (int i = 0; i < getComments().size(); i++) {
                        if (getComments().get(i) != null) {
                            getComments().get(i).buildCommentText(activity, true);
                            getComments().get(i).buildTranslatedText(activity, true);
                        }
                    }
                }
            } catch (Exception e) {
                Utilities.e("RichText Creation error", e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Runs buildRichText on translatedText, so afterwards richText and richTextModel describe the
     * translation. The result is then copied into translatedRichText. In the combined view, the
     * replaced text is written back into the translatedText field.
     */
    public void buildTranslatedText(Activity activity, boolean isCombinedView) {
        try {
            if (isCombinedView && !TextUtils.isEmpty(translatedText)) {
                translatedText = translatedText.replaceAll("\\n", "\n");
            }
            buildRichText(activity, translatedText);
            translatedRichText = new CustomSpannableStringBuilder();
            translatedRichText.append(richText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OpenActivityClick is built from the colour and the activity only.
     */
    public final ColoredClickableSpan buildProfileSpan(int color, int id, String text, Activity activity) {
        return new OpenActivityClick(SocialFeedDataModel.this, color, Color.LTGRAY, false, activity);
    }

    public String getPlainText() {
        return plainText;
    }

    /**
     * The click passes an empty action through ClickThrottle, so tapping the coloured text has no
     * effect.
     */
    public final ColoredClickableSpan createClickableSpan(int color, Activity activity) {
        return new ColoredClickableSpan(color, Color.LTGRAY, false, FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(new ClickThrottle.Action() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
    }

    public int getPermissionVisibility() {
        return permissionVisibility;
    }

    public int getStatus() {
        return status;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setDateVisibility(int dateVisibility) {
        this.dateVisibility = dateVisibility;
    }

    public int getCommentsVisibility() {
        return commentsVisibility;
    }

    public ArrayList<UserData> getTaggedUsers() {
        return taggedUsers;
    }

    public void setTextVisibility(int textVisibility) {
        this.textVisibility = textVisibility;
    }

    /**
     * Colours a fixed word, such as the with or only_and text, in usernamecolor, under a span
     * whose click does nothing.
     */
    public final SpannableStringBuilder buildColoredText(String userName, Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString string = new SpannableString(userName);

        string.setSpan(createClickableSpan(ContextCompat.getColor(activity, ColorIds.usernamecolor), activity), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        return builder;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public SpannableStringBuilder getTranslatedSpannable() {
        return translatedRichText;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostedDateVisibility() {
        return dateVisibility;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setReactionsEnabled(boolean reactionsEnabled) {
        this.reactionsEnabled = reactionsEnabled;
    }

    public int getTextVisibility() {
        return textVisibility;
    }

    public GiphyMedia getGiphy() {
        return giphy;
    }

    public int getTranslateVisibility() {
        return emptyVisibility;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns createdBy, the post's author.
     */
    public UserData getUser() {
        return createdBy;
    }

    public void setLikesVisibility(int likesVisibility) {
        this.likesVisibility = likesVisibility;
    }

    /** The post's "url" as the server sends it. */
    public String getUrl() {
        return url;
    }

    public String getUrlPreview() {
        return urlPreview;
    }

    public int getId() {
        return postId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setSharesVisibility(int sharesVisibility) {
        this.sharesVisibility = sharesVisibility;
    }

    /**
     * The field order here must match the Parcel constructor exactly, and Object fields are
     * written as their string form. likeInProgress, translating, shareLink, updated and
     * usernameWithTaggedUser are not written, so a restored copy has them false or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.datesFormatted ? 1 : 0));
        dest.writeInt(this.defaultColor);
        dest.writeInt(this.commentCount);
        dest.writeByte((byte) (this.flagged ? 1 : 0));
        dest.writeInt(this.postId);
        dest.writeString(this.langCode);
        dest.writeInt(this.likeCount);
        dest.writeByte((byte) (this.liked ? 1 : 0));
        dest.writeString(this.postText.toString());
        dest.writeString(this.scheduledOn.toString());
        dest.writeInt(this.status);
        dest.writeString(this.rawText.toString());
        dest.writeString(this.postedOn);
        dest.writeString(this.rawPostedOn);
        dest.writeString(this.translatedText);
        // A null list is written as null by writeTypedList, and createTypedArrayList reads it back
        // as null.
        dest.writeTypedList(this.comments);
        dest.writeParcelable(this.createdBy, flags);
        dest.writeTypedList(this.likedUsers);
        dest.writeTypedList(this.taggedUsers);
        dest.writeTypedList(this.media);
        dest.writeParcelable(this.channel, flags);
        dest.writeParcelable(this.permissions, flags);
        dest.writeString(this.urlPreview);
        dest.writeString(this.url);
        dest.writeString(this.uniqueId);
        dest.writeString(this.threadId);
        dest.writeString(this.giphyUrl);
        dest.writeParcelable(this.giphy, flags);
        dest.writeTypedList(this.otherTaggedUsers);
        dest.writeByte((byte) (this.bookmark ? 1 : 0));
        dest.writeString(this.plainText);
        dest.writeString(this.displayText);
        dest.writeString(this.extraText);
        dest.writeByte((byte) (this.translated ? 1 : 0));
        dest.writeByte((byte) (this.attachmentsLoaded ? 1 : 0));
        dest.writeByte((byte) (this.reactionsEnabled ? 1 : 0));
        dest.writeByte((byte) (this.showFullText ? 1 : 0));
        dest.writeByte((byte) (this.hideOptions ? 1 : 0));
        dest.writeParcelable(this.richText, flags);
        dest.writeParcelable(this.richTextFull, flags);
        dest.writeParcelable(this.translatedRichText, flags);
        dest.writeParcelable(this.richTextModel, flags);
        dest.writeInt(this.dateVisibility);
        dest.writeInt(this.channelVisibility);
        dest.writeInt(this.channelBadgeVisibility);
        dest.writeInt(this.mediaVisibility);
        dest.writeInt(this.textVisibility);
        dest.writeInt(this.attachmentVisibility);
        dest.writeInt(this.commentsVisibility);
        dest.writeInt(this.permissionVisibility);
        dest.writeInt(this.commentCountVisibility);
        dest.writeInt(this.emptyVisibility);
        dest.writeInt(this.likesVisibility);
        dest.writeInt(this.sharesVisibility);
        dest.writeStringList(this.tagsList);
        dest.writeStringList(this.mentionsList);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.replyId);
        dest.writeInt(this.commentId);
        dest.writeString(this.origin);
        dest.writeString(this.originTermId);
        dest.writeInt(this.likeStatus);
        dest.writeInt(this.deletedStatus);
    }

    public SpannableStringBuilder getUsernameWithTaggedUser() {
        return usernameWithTaggedUser;
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A new field must go into the same
     * position in both methods, or every later read gets the wrong value.
     */
    public SocialFeedDataModel(Parcel in) {
        this.datesFormatted = in.readByte() != 0;
        this.defaultColor = in.readInt();
        this.commentCount = in.readInt();
        this.flagged = in.readByte() != 0;
        this.postId = in.readInt();
        this.langCode = in.readString();
        this.likeCount = in.readInt();
        this.liked = in.readByte() != 0;
        // postText, scheduledOn and rawText come back as Strings, whatever JSON type they held
        // before.
        this.postText = in.readString();
        this.scheduledOn = in.readString();
        this.status = in.readInt();
        this.rawText = in.readString();
        this.postedOn = in.readString();
        this.rawPostedOn = in.readString();
        this.translatedText = in.readString();
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.createdBy = in.readParcelable(UserData.class.getClassLoader());
        this.likedUsers = in.createTypedArrayList(UserData.CREATOR);
        this.taggedUsers = in.createTypedArrayList(UserData.CREATOR);
        this.media = in.createTypedArrayList(MediaData.CREATOR);
        this.channel = in.readParcelable(SocialChannelModel.class.getClassLoader());
        this.permissions = in.readParcelable(SocialFeedPermissions.class.getClassLoader());
        this.urlPreview = in.readString();
        this.url = in.readString();
        this.uniqueId = in.readString();
        this.threadId = in.readString();
        this.giphyUrl = in.readString();
        this.giphy = in.readParcelable(GiphyMedia.class.getClassLoader());
        this.otherTaggedUsers = in.createTypedArrayList(UserData.CREATOR);
        this.bookmark = in.readByte() != 0;
        this.plainText = in.readString();
        this.displayText = in.readString();
        this.extraText = in.readString();
        this.translated = in.readByte() != 0;
        this.attachmentsLoaded = in.readByte() != 0;
        this.reactionsEnabled = in.readByte() != 0;
        this.showFullText = in.readByte() != 0;
        this.hideOptions = in.readByte() != 0;
        // The rich-text builders and the model are restored from the Parcel, so a restored post
        // keeps its spans without running prepare again.
        this.richText = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.richTextFull = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.translatedRichText = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.richTextModel = in.readParcelable(RichTextModelClass.class.getClassLoader());
        this.dateVisibility = in.readInt();
        this.channelVisibility = in.readInt();
        this.channelBadgeVisibility = in.readInt();
        this.mediaVisibility = in.readInt();
        this.textVisibility = in.readInt();
        this.attachmentVisibility = in.readInt();
        this.commentsVisibility = in.readInt();
        this.permissionVisibility = in.readInt();
        this.commentCountVisibility = in.readInt();
        this.emptyVisibility = in.readInt();
        this.likesVisibility = in.readInt();
        this.sharesVisibility = in.readInt();
        this.tagsList = in.createStringArrayList();
        this.mentionsList = in.createStringArrayList();
        this.pageNo = in.readInt();

        this.replyId = in.readInt();
        this.commentId = in.readInt();
        this.origin = in.readString();
        this.originTermId = in.readString();
        this.likeStatus = in.readInt();
        this.deletedStatus = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild posts from a Parcel and to create typed arrays of them.
     */
    public static final Creator<SocialFeedDataModel> CREATOR = new Creator<SocialFeedDataModel>() {
        @Override
        public SocialFeedDataModel createFromParcel(Parcel source) {
            return new SocialFeedDataModel(source);
        }

        @Override
        public SocialFeedDataModel[] newArray(int size) {
            return new SocialFeedDataModel[size];
        }
    };
}
