/*
 * Holds one comment and its replies. The fields map to JSON through Gson annotations, the object
 * travels through an Android Parcel, and the class builds its own clickable display text.
 * applyRichText parses raw text with TextPatterns into two spannables with identical text. It then
 * attaches mention, hashtag, email, phone and URL spans at the same positions in both; the primary
 * copy uses usernameColor and the secondary uses textColor. buildCommentText, buildCollapsedText
 * and buildTranslatedText run that step and then copy the result into the collapsed or translated
 * fields before rendering every reply the same way. postProcess runs updateVisibility, which
 * decides whether the translation control shows. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.cybenex.content.new_models;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import clicks.ClickThrottle;
import clicks.FontLoader;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.RichTextModelClass;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.Utilities;

import app.helpers.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import app.resources3.HubUtils;

import app.resources3.ColorIds;

import text.ColoredClickableSpan;
import text.FeedActionListener;
import text.TextPatterns;
import text.LinkMode;

public class Comment implements Parcelable, PostProcessable {

    /**
     * Filled from the JSON key "id", not "commentId".
     */
    @SerializedName("id")
    @Expose
    private int commentId;
    @SerializedName("commentCount")
    @Expose
    private int commentCount;
    @SerializedName("replyCount")
    @Expose
    private int replyCount = 0;
    @SerializedName("likeCount")
    @Expose
    private int likeCount = 0;
    @SerializedName("translatedText")
    private String translatedText;
    /**
     * Language of the original text. updateVisibility compares it with the user's locale.
     */
    @SerializedName("langCode")
    private String langCode;
    @SerializedName("medias")
    @Expose
    private ArrayList<MediaData> medias;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("giphy")
    @Expose
    private GiphyMedia giphy;
    @SerializedName("commentedOn")
    private String commentedOn;
    @SerializedName("mentionedUsers")
    @Expose
    private ArrayList<MentionedUser> mentionedUsers;
    @SerializedName("commentedBy")
    @Expose
    private UserData commentedBy;
    @SerializedName("replies")
    @Expose
    private ArrayList<CommentReplies> replies;
    @SerializedName("postedAsAdmin")
    @Expose
    private boolean postedAsAdmin;
    @SerializedName("flagged")
    @Expose
    private boolean flagged;
    /**
     * Maps to the JSON key "isExpanded". It is kept apart from the isExpanded argument that the
     * build methods take.
     */
    @SerializedName("isExpanded")
    @Expose
    private boolean expanded;
    /**
     * Backs isTranslating and setTranslating, and is parcelled with the other flags.
     */
    @SerializedName("isLoading")
    @Expose
    private boolean loading;
    @SerializedName("liked")
    @Expose
    private boolean liked;
    @SerializedName("wished")
    @Expose
    private boolean wished;
    @SerializedName("isEdited")
    @Expose
    private boolean edited;

    @SerializedName("isNextComments")
    @Expose
    private boolean nextComments = false;

    /**
     * Holds a View visibility constant, VISIBLE or GONE, for the translation control.
     * updateVisibility sets it and it starts as GONE.
     */
    public int visibility = View.GONE;
    public boolean highlighted = false;
    /**
     * Working builders that applyRichText replaces on each successful call. Both hold the same
     * text, so a position found in one is valid in the other.
     */
    public CustomSpannableStringBuilder primarySpannable, secondarySpannable;
    /**
     * Snapshots of the working builders taken after building the comment's own text.
     * getDisplayText and getCollapsedText read these fields, not the working builders.
     */
    public CustomSpannableStringBuilder collapsedPrimary, collapsedSecondary;
    /**
     * Copy of primarySpannable taken right after the translated text was parsed.
     */
    public CustomSpannableStringBuilder translatedSpannable;
    /**
     * Result of the last TextPatterns.parseRichText call, from the original or the translated
     * text. URL spans read it at click time to find the full URL for a link text.
     */
    public RichTextModelClass richText;
    /**
     * Passed as the second colour to link and URL spans. Hashtag and mention spans pass their
     * single colour twice instead.
     */
    public int linkColor = Color.LTGRAY;
    public boolean repliesExpanded = false;

    public boolean translated = false;

    /**
     * Resolved once, when the class is initialised, from NewPreferenceHelper.appContext. That
     * context must therefore be set before Comment is first used.
     */
    public static final int usernameColor = ContextCompat.getColor(NewPreferenceHelper.appContext,
            ColorIds.contentCommentUsernameColor);
    public static final int textColor = ContextCompat.getColor(NewPreferenceHelper.appContext,
            ColorIds.contentCommentTextColor);

    /**
     * @return {@link #richText}
     */
    public static RichTextModelClass getRichText(Comment comment) {
        // Static accessor that lets the URL span's anonymous class reach the outer instance's
        // richText through Comment.this.
        return comment.richText;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added or moved must
     * change in both places at the same position. Each boolean arrives as a byte, where any
     * non-zero value means true.
     */
    public Comment(Parcel in) {
        commentId = in.readInt();
        commentCount = in.readInt();
        replyCount = in.readInt();
        likeCount = in.readInt();
        translatedText = in.readString();
        langCode = in.readString();
        medias = in.createTypedArrayList(MediaData.CREATOR);
        comment = in.readString();
        giphy = in.readParcelable(GiphyMedia.class.getClassLoader());
        commentedOn = in.readString();
        mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        commentedBy = in.readParcelable(UserData.class.getClassLoader());
        replies = in.createTypedArrayList(CommentReplies.CREATOR);
        postedAsAdmin = in.readByte() != 0;
        flagged = in.readByte() != 0;
        expanded = in.readByte() != 0;
        loading = in.readByte() != 0;
        liked = in.readByte() != 0;
        wished = in.readByte() != 0;
        edited = in.readByte() != 0;
        nextComments = in.readByte() != 0;
        visibility = in.readInt();
        highlighted = in.readByte() != 0;
        primarySpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        secondarySpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        collapsedPrimary = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        collapsedSecondary = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        translatedSpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        richText = in.readParcelable(RichTextModelClass.class.getClassLoader());
        linkColor = in.readInt();
        repliesExpanded = in.readByte() != 0;
    }

    /**
     * Parcelable factory that rebuilds comments and arrays of comments through the Parcel
     * constructor.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Leaves every field at its declared default: counts zero, visibility GONE, linkColor LTGRAY.
     */
    public Comment() {
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isPostedAsAdmin() {
        return postedAsAdmin;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isWished() {
        return wished;
    }

    public GiphyMedia getGiphy() {
        return giphy;
    }

    public ArrayList<MediaData> getMedias() {
        return medias;
    }

    public ArrayList<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public boolean isEdited() {
        return edited;
    }


    public ArrayList<CommentReplies> getReplies() {
        return replies;
    }

    public UserData getCommentedBy() {
        return commentedBy;
    }

    public String getCommentedOn() {
        return commentedOn;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public boolean isNextComments() {
        return nextComments;
    }

    public void setNextComments(boolean nextComments) {
        this.nextComments = nextComments;
    }

    /**
     * Hook from PostProcessable. Its only work is recomputing the translation control's visibility
     * from langCode and the comment text.
     */
    @Override
    public void postProcess() {
        updateVisibility();
    }

    /**
     * Set comment text
     *
     * @param comment String
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReplies(ArrayList<CommentReplies> replies) {
        this.replies = replies;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    /**
     * True while a translation of this comment is being loaded.
     */
    public boolean isTranslating() {
        return loading;
    }

    /**
     * Writes the loading field, so the flag survives parcelling.
     */
    public void setTranslating(boolean translating) {
        loading = translating;
    }

    public boolean isRepliesExpanded() {
        return repliesExpanded;
    }

    public void setRepliesExpanded(boolean repliesExpanded) {
        this.repliesExpanded = repliesExpanded;
    }


    /**
     * Builds the comment's own styled text, then each reply's, using the same expanded flag. When
     * expanded, runs of two or more newlines shrink to one, so "a\n\n\nb" becomes "a\nb". An empty
     * comment leaves any earlier spannables in place. Failures in the comment's own text are
     * printed and do not stop the replies, which run in a separate try.
     */
    public void buildCommentText(Activity activity, boolean isExpanded) {
        try {
            if (!TextUtils.isEmpty(comment)) {
                String currentComment = isExpanded ? new String(comment).replaceAll("\\n{2,}", "\n") : new String(comment);
                applyRichText(activity, currentComment, isExpanded);
                // Copying into new builders keeps the collapsed fields from sharing an object with
                // the working builders, which a later applyRichText call, such as a translation,
                // replaces.
                collapsedPrimary = new CustomSpannableStringBuilder();
                collapsedPrimary.append(primarySpannable);
                collapsedSecondary = new CustomSpannableStringBuilder();
                collapsedSecondary.append(secondarySpannable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Every reply gets renderComment with the same isExpanded value. An exception from one
            // reply skips the remaining replies and is logged.
            if (getReplies() != null && getReplies().size() > 0)
                for (int i = 0; i < getReplies().size(); i++) {
                    getReplies().get(i).renderComment(activity, isExpanded);
                }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Works like buildCommentText in collapsed form, but parses the string it is given instead of
     * the comment field and never shrinks newlines. An empty argument returns before any reply is
     * rendered.
     */
    public void buildCollapsedText(Activity activity, String cmnnt) {
        try {
            if (TextUtils.isEmpty(cmnnt))
                return;
            String currentComment = new String(cmnnt);
            applyRichText(activity, currentComment, false);
            collapsedPrimary = new CustomSpannableStringBuilder();
            collapsedPrimary.append(primarySpannable);
            collapsedSecondary = new CustomSpannableStringBuilder();
            collapsedSecondary.append(secondarySpannable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Replies are always rendered collapsed here, whatever state the parent is in.
            if (getReplies() != null && getReplies().size() > 0)
                for (int i = 0; i < getReplies().size(); i++) {
                    getReplies().get(i).renderComment(activity, false);
                }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Creates a clickable hashtag span of {@link ColoredClickableSpan} for the given {@code mode}
     */
    public final ColoredClickableSpan createHashtagSpan(final LinkMode mode, int color,
                                                        final String text, final boolean bold,
                                                        final Activity activity) {
        return new ColoredClickableSpan(color, color, mode == LinkMode.MODE_URL, bold, FontLoader.getInstance().loadSemiBoldFont(activity)) {
            @Override
            public void onClick(final View widget) {
                ClickThrottle.getInstance().throttle(() -> handleHashtagClick(mode, activity, text));
            }

            public static void handleHashtagClick(LinkMode mode, Activity mActivity, String text) {
                try {
                    if (mode == LinkMode.MODE_HASHTAG) {
                        if (!(mActivity instanceof DashboardActivity)) {
                            ((FeedActionListener) mActivity).onFeedItemAction(LinkMode.MODE_HASHTAG, text, null);
                        }
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }

        };
    }

    /**
     * Creates a clickable span that opens a URL, e-mail or phone match.
     */
    public final ColoredClickableSpan createLinkSpan(final LinkMode mode, int color,
                                                     final String textValue,
                                                     final Activity activity) {
        return new ColoredClickableSpan(color, linkColor, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(final View widget) {
                ClickThrottle.getInstance().throttle(() -> handleLinkClick(mode, textValue, activity));
            }

            public static void handleLinkClick(LinkMode mode, String textValue, Activity activity) {
                if (mode == LinkMode.MODE_URL) {
                    if (!TextUtils.isEmpty(textValue)) {
                        String url = textValue;
                        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                            url = "http://" + url;
                        }
                        HubUtils.openWebView(activity, url, "", false, false);
                    }
                } else if (mode == LinkMode.MODE_EMAIL) {
                    AppHelper.sendEmail(activity, textValue);
                } else if (mode == LinkMode.MODE_PHONE) {
                    AppHelper.dialPhone(activity, textValue);
                }
            }
        };
    }


    /**
     * Prefers the secondary, textColor snapshot and falls back to the primary one when no
     * secondary snapshot exists yet.
     */
    public SpannableStringBuilder getDisplayText() {
        return collapsedSecondary == null ? collapsedPrimary : collapsedSecondary;
    }

    public SpannableStringBuilder getCollapsedText() {
        return collapsedPrimary;
    }

    public SpannableStringBuilder getTranslatedSpannable() {
        return translatedSpannable;
    }

    /**
     * Parses translatedText and snapshots only the primary builder into translatedSpannable. This
     * also overwrites richText and both working builders with the translated version, while the
     * collapsed snapshots keep the original. When expanded, newline runs in the stored
     * translatedText are shrunk in place, so later calls see the shortened text. Replies then get
     * renderTranslatedText with the same flag.
     */
    public void buildTranslatedText(Activity activity, boolean isExpanded) {
        try {
            if (TextUtils.isEmpty(translatedText))
                return;

            if (isExpanded) {
                if (!TextUtils.isEmpty(translatedText))
                    translatedText = translatedText.replaceAll("\\n{2,}", "\n");
            }
            applyRichText(activity, translatedText, isExpanded);
            translatedSpannable = new CustomSpannableStringBuilder();
            translatedSpannable.append(primarySpannable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getReplies() != null && getReplies().size() > 0)
                for (int i = 0; i < getReplies().size(); i++) {
                    getReplies().get(i).renderTranslatedText(activity, isExpanded);
                }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * URL span whose urlPosition is the index of its link text in richText.getLinkTexts(). On
     * click, the entry at that index in getLinkUrls() replaces the shown text when the list is
     * long enough. For example, index 2 uses getLinkUrls().get(2) only if that list has at least
     * three entries. Utilities.checkForExternalBrowser then chooses between the external browser
     * and the in-app web view.
     */
    public final ColoredClickableSpan createUrlSpan(final LinkMode mode, int color,
                                                    final String text, final Activity activity,
                                                    final int urlPosition) {
        return new ColoredClickableSpan(color, linkColor, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(final View widget) {
                ClickThrottle.getInstance().throttle(() -> handleSpanClick(mode, text, urlPosition, widget, activity));
            }

            public final void handleSpanClick(LinkMode mode, String text, int urlPosition, View widget, Activity activity) {
                if (mode == LinkMode.MODE_URL) {
                    if (getRichText(Comment.this) != null && getRichText(Comment.this).getLinkUrls() != null &&
                            getRichText(Comment.this).getLinkUrls().size() > urlPosition) {
                        text = getRichText(Comment.this).getLinkUrls().get(urlPosition);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        if (Utilities.checkForExternalBrowser(text)) {
                            HubUtils.openExternalBrowser(widget.getContext(), text);
                        } else
                            HubUtils.openWebView(activity, text, "", false, false);
                    }
                } else if (mode == LinkMode.MODE_EMAIL) {
                    AppHelper.sendEmail(activity, text);
                } else if (mode == LinkMode.MODE_PHONE) {
                    AppHelper.dialPhone(activity, text);
                }
            }
        };
    }

    /**
     * Rebuilds richText and both working builders from the given text. A null parse returns at
     * once and leaves the previous builders untouched. Mentions, hashtags, emails and phones are
     * linked first, in LinkMode declaration order. URLs come last, so their indexOf searches run
     * on the final text after mention replacement has changed its length.
     */
    public final void applyRichText(Activity activity, String currentComment, boolean isExpanded) {
        richText = TextPatterns
                .parseRichText(currentComment);
        if (richText == null)
            return;
        primarySpannable = new CustomSpannableStringBuilder();
        // Both builders receive the parsed text plus one trailing space. Identical content keeps
        // every span range valid in both.
        primarySpannable.append(richText.getText() + " ");
        secondarySpannable = new CustomSpannableStringBuilder();
        secondarySpannable.append(richText.getText() + " ");

        Map<Integer, MentionedUser> mentionedUserMap = null;
        // The lookup map is left null when there are no mentioned users, and linkifyMentions then
        // does nothing. Only entries of type 0 are keyed by user id, and for a duplicate id the
        // later entry wins.
        if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
            mentionedUserMap = new HashMap<>();
            for (MentionedUser mentionedUser :
                    mentionedUsers) {
                if (mentionedUser.getType() == 0) {
                    mentionedUserMap.put(mentionedUser.getUserId(), mentionedUser);
                }
            }
        }

        // MODE_URL and any other modes fall through this loop. URLs are handled by the search
        // below.
        for (final LinkMode mode : LinkMode.values()) {
            if (mode == LinkMode.MODE_MENTION) {
                linkifyMentions(mentionedUserMap, activity);

            } else if (mode == LinkMode.MODE_HASHTAG) {
                linkifyHashtags(mode, activity);
            } else if (mode == LinkMode.MODE_EMAIL) {
                linkifyEmails(mode, activity);
            } else if (mode == LinkMode.MODE_PHONE) {
                linkifyPhones(mode, activity);
            }
        }

        // End of the previous URL match; the next search starts after it.
        int previousEnd = 0, index = 0;
        // Each URL text is searched for in primarySpannable after the previous match, so repeated
        // URL texts map to successive occurrences in order. The search starts one past
        // previousEnd so the next match cannot begin at the same character as the end of the last
        // one. Any exception here ends the loop early, leaving later URLs without spans.
        try {
            // With the text "see a.com and a.com " and link texts ["a.com", "a.com"], the first
            // search finds 4 and sets previousEnd to 9. The second search starts at 10 and finds
            // 14.
            for (; index < richText.getLinkTexts().size(); index++) {
                int urlPosition;
                if (previousEnd > 0) {
                    urlPosition = primarySpannable.toString().indexOf(richText
                            .getLinkTexts().get(index), previousEnd + 1);
                } else
                    urlPosition = primarySpannable.toString().indexOf(richText
                            .getLinkTexts().get(index));
                if (urlPosition < 0) {
                    continue;
                }

                char prevChar;
                // At position 0 there is no preceding character, so the first character is read
                // instead; the urlPosition == 0 test below still accepts the match. A URL text
                // that is not found is skipped above.
                if (urlPosition == 0) {
                    prevChar = primarySpannable.toString().charAt(0);
                } else {
                    prevChar = primarySpannable.toString().charAt(urlPosition - 1);
                }
                // The match gets a span only at the start of the text or after a space character,
                // a newline or a zero-width space. In "xa.com" the match at 1 follows 'x' and gets
                // none. previousEnd still advances past it either way.
                if (Character.isSpaceChar(prevChar) || prevChar == '\n' ||
                        urlPosition == 0 || prevChar == '\u200B') {
                    String urlText = richText.getLinkTexts().get(index);
                    // Remove hashtag spans overlapping the URL from primary and secondary spannable.
                    Matcher matcher = TextPatterns.hashtagMatcher(primarySpannable);
                    // The removal repeats once for each hashtag match anywhere in the text. It
                    // removes every ColoredClickableSpan in the URL range, of any kind. When the
                    // text has no hashtag, nothing is removed.
                    while (matcher.find()) {
                        ColoredClickableSpan[] spans = primarySpannable.getSpans(urlPosition, urlPosition + urlText.length(),
                                ColoredClickableSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (int j = 0; j < spans.length; j++) {
                                ColoredClickableSpan span = spans[j];
                                primarySpannable.removeSpan(span);
                                secondarySpannable.removeSpan(span);
                            }
                        }
                        for (ColoredClickableSpan span : secondarySpannable.getSpans(urlPosition, urlPosition + urlText.length(), ColoredClickableSpan.class)) {
                            secondarySpannable.removeSpan(span);
                        }
                    }
                    // The index is passed as urlPosition so a click can look up the full URL in
                    // richText.getLinkUrls() by the same position as the URL text.
                    final ColoredClickableSpan sp = createUrlSpan(LinkMode.MODE_URL, usernameColor, richText.getLinkTexts().get(index), activity, index);
                    final ColoredClickableSpan secondarySp = createUrlSpan(LinkMode.MODE_URL, textColor, richText.getLinkTexts().get(index), activity, index);

                    primarySpannable.setSpan(sp, urlPosition, urlPosition + urlText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    secondarySpannable.setSpan(secondarySp, urlPosition, urlPosition + urlText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Runs for accepted and rejected matches alike, so the next search always starts
                // past this occurrence.
                previousEnd = urlPosition + richText.getLinkTexts().get(index).length();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Each phone match gets two separate span objects, a usernameColor one for the primary builder
     * and a textColor one for the secondary, over the same range.
     */
    public final void linkifyPhones(final LinkMode mode, final Activity activity) {
        Matcher matcher = TextPatterns.phoneMatcher(primarySpannable);
        while (matcher.find()) {
            final ColoredClickableSpan sp = createLinkSpan(mode, usernameColor, matcher.group(), activity);
            final ColoredClickableSpan secondarySp = createLinkSpan(mode, textColor, matcher.group(), activity);
            primarySpannable.setSpan(sp, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondarySpannable.setSpan(secondarySp, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The click text is the trimmed match, but the span covers the untrimmed match range. Both
     * spans use textColor, and only the primary one is bold.
     */
    public final void linkifyHashtags(final LinkMode mode, final Activity activity) {
        Matcher hashtagMatcher = TextPatterns.hashtagMatcher(primarySpannable);
        while (hashtagMatcher.find()) {
            final ColoredClickableSpan sp = createHashtagSpan(mode, textColor, hashtagMatcher.group().trim(), true, activity);
            final ColoredClickableSpan secondarySp = createHashtagSpan(mode, textColor, hashtagMatcher.group().trim(), false, activity);

            // Hashtag spans are exclusive at both ends, like the other link spans.
            primarySpannable.setSpan(sp, hashtagMatcher.start(), hashtagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondarySpannable.setSpan(secondarySp, hashtagMatcher.start(), hashtagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void linkifyEmails(LinkMode mode, Activity activity) {
        Matcher matcher = TextPatterns.emailMatcher(primarySpannable);
        while (matcher.find()) {
            final ColoredClickableSpan sp = createLinkSpan(mode, usernameColor, matcher.group(), activity);
            final ColoredClickableSpan secondarySp = createLinkSpan(mode, textColor, matcher.group(), activity);
            primarySpannable.setSpan(sp, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondarySpannable.setSpan(secondarySp, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The text between the match's first two characters and its last character is parsed as a user
     * id. A non-numeric value throws from Integer.valueOf and ends applyRichText through the
     * caller's catch. Ids missing from the map stay as raw text.
     */
    public final void linkifyMentions(Map<Integer, MentionedUser> mentionedUserMap, Activity activity) {
        if (mentionedUserMap != null && !mentionedUserMap.isEmpty()) {

            Matcher mentionsMatcher = TextPatterns.mentionMatcher(primarySpannable);
            while (mentionsMatcher.find()) {
                String sb = primarySpannable.toString().substring(mentionsMatcher.start() + 2, mentionsMatcher.end() - 1);
                if (sb != null && sb.length() > 0) {
                    int userId = Integer.valueOf(sb);
                    MentionedUser user = mentionedUserMap.get(userId);
                    if (user != null) {
                        insertMention(new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getProfileImage()), mentionsMatcher.start(), mentionsMatcher.end(), activity);
                        // insertMention changes the text length, so the old matcher's positions
                        // are stale. A new matcher scans the changed text from its start.
                        mentionsMatcher = TextPatterns.mentionMatcher(primarySpannable);
                    }
                }
            }
        }
    }

    /**
     * Replaces the raw mention with the full name in both builders. It recomputes end from the
     * replacement's length: a 12-character name at start 5 gives end 17. The cast to Person holds
     * because linkifyMentions only passes Person objects.
     */
    public final void insertMention(Mentionable mentionable, int start, int end, Activity activity) {
        String replacementString = mentionable.getTextForMode(Mentionable.NameMode.FULL);
        primarySpannable.replace(start, end, replacementString);
        secondarySpannable.replace(start, end, replacementString);
        end = start + replacementString.length();
        primarySpannable.setSpan(createMentionSpan(usernameColor, mentionable.getMentionId(Mentionable.NameMode.FULL), ((Person) mentionable).getFullName(), ((Person) mentionable).getFirstName(), activity), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondarySpannable.setSpan(createMentionSpan(textColor, mentionable.getMentionId(Mentionable.NameMode.FULL), ((Person) mentionable).getFullName(), ((Person) mentionable).getFirstName(), activity), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The userType parameter receives the person's first name from insertMention. A throttled
     * click opens the profile only when the activity exists and is not finishing, and when that
     * string is not "unknown" in any letter case.
     */
    public final ColoredClickableSpan createMentionSpan(int color,
                                                        final int id,
                                                        final String username,
                                                        final String userType,
                                                        final Activity activity) {
        return new ColoredClickableSpan(color, color, false) {
            @Override
            public void onClick(final View widget) {
                ClickThrottle.getInstance().throttle(() -> handleMentionClick(activity, userType, id, username));
            }

            public static void handleMentionClick(Activity activity, String userType, int id, String username) {
                if (activity != null && !activity.isFinishing()) {
                    if (!userType.equalsIgnoreCase("unknown")) {
                        AppHelper.openUserProfile(activity, id, username, true);
                    }
                }
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's read order exactly, field for field.
        dest.writeInt(commentId);
        dest.writeInt(commentCount);
        dest.writeInt(replyCount);
        dest.writeInt(likeCount);
        dest.writeString(translatedText);
        dest.writeString(langCode);
        dest.writeTypedList(medias);
        dest.writeString(comment);
        dest.writeParcelable(giphy, flags);
        dest.writeString(commentedOn);
        dest.writeTypedList(mentionedUsers);
        dest.writeParcelable(commentedBy, flags);
        dest.writeTypedList(replies);
        // Booleans are written as one byte each, 1 or 0, and read back as non-zero means true.
        dest.writeByte((byte) (postedAsAdmin ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (loading ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (wished ? 1 : 0));
        dest.writeByte((byte) (edited ? 1 : 0));
        dest.writeByte((byte) (nextComments ? 1 : 0));
        dest.writeInt(visibility);
        dest.writeByte((byte) (highlighted ? 1 : 0));
        // The built spannables and richText travel with the comment. A comment restored from a
        // parcel can therefore be displayed without rebuilding.
        dest.writeParcelable(primarySpannable, flags);
        dest.writeParcelable(secondarySpannable, flags);
        dest.writeParcelable(collapsedPrimary, flags);
        dest.writeParcelable(collapsedSecondary, flags);
        dest.writeParcelable(translatedSpannable, flags);
        dest.writeParcelable(richText, flags);
        dest.writeInt(linkColor);
        dest.writeByte((byte) (repliesExpanded ? 1 : 0));
    }

    /**
     * Checks if original comment language is same as user specified language or
     * original comment is not translatable then no translations text is showed
     *
     */
    public final void updateVisibility() {
        if (!TextUtils.isEmpty(comment) && langCode != null && !langCode.equalsIgnoreCase(
                (NewPreferenceHelper.userLocale)) && !AppHelper.isUntranslatable(comment)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Expects a View visibility constant. postProcess overwrites it whenever updateVisibility
     * runs.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Nothing in this class sets highlighted except the Parcel constructor, which restores it.
     */
    public boolean isHighlighted() {
        return highlighted;
    }
}
