/*
 * Holds one reply to a comment as read from JSON and carried through a Parcel, and turns its text
 * or its translation into styled, clickable text. A render method passes text to
 * buildCommentSpannable, which parses it into richTextModel, fills the shared commentSpannable
 * with mention, hashtag, email and phone spans and then URL spans, and hands back to the render
 * method, which copies the result into renderedCommentSpannable or renderedTranslatedSpannable.
 * Click handlers use the Activity captured at build time and read richTextModel when tapped.
 * postProcess sets visibility from the reply's language, and equality rests on the id alone.
 */
package com.cybenex.content.new_models;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.RichTextModelClass;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.Utilities;

import app.resources3.ColorIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.helpers.AppHelper;

import text.ColoredClickableSpan;
import text.LinkMode;
import text.TextPatterns;

import clicks.ClickThrottle;
import clicks.FontLoader;

import app.resources3.HubUtils;
import androidx.core.content.ContextCompat;

public class CommentReplies implements Parcelable, PostProcessable {

    //region Variables
    @Expose
    @SerializedName("liked")
    private boolean liked = false;

    @Expose
    @SerializedName("likeCount")
    private int likeCount = 0;

    @Expose
    @SerializedName("commentedBy")
    private UserData commentedBy;

    @Expose
    @SerializedName("flagged")
    private boolean flagged;

    @Expose
    @SerializedName("postedAsAdmin")
    private boolean postedAsAdmin;

    @Expose
    @SerializedName("medias")
    private ArrayList<MediaData> medias;

    @Expose
    @SerializedName("parent")
    private Parent parent;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("isEdited")
    private boolean edited;

    @Expose
    @SerializedName("id")
    private int commentId;

    @Expose
    @SerializedName("giphy")
    private GiphyMedia giphy;

    @Expose
    @SerializedName("mentionedUsers")
    private ArrayList<MentionedUser> mentionedUsers;

    @Expose
    @SerializedName("isExpanded")
    private boolean expanded;

    @Expose
    @SerializedName("wished")
    private boolean wished;

    @SerializedName("commentedOn")
    private String commentedOn;

    @SerializedName("langCode")
    private String langCode;

    @SerializedName("translatedText")
    private String translatedText;

    /**
     * Starts as View.GONE, and postProcess sets it to VISIBLE only for a non-empty, non-emoji-only
     * comment whose langCode differs from the user's locale; the value also travels through the
     * Parcel.
     */
    public int visibility = View.GONE;
    public boolean highlighted = false;

    /**
     * Scratch builder that each buildCommentSpannable call replaces with a new object, so after a
     * translation render it holds the translated text rather than the comment.
     */
    public CustomSpannableStringBuilder commentSpannable;
    public CustomSpannableStringBuilder renderedCommentSpannable;
    public CustomSpannableStringBuilder renderedTranslatedSpannable;
    /**
     * Parse result of the most recently built text; URL spans look up their target in whichever
     * model this field holds when they are tapped.
     */
    public RichTextModelClass richTextModel;

    /**
     * Passed as the second colour to every link and URL span, and written to the Parcel so the
     * colour survives a round trip.
     */
    public int linkColor = Color.LTGRAY;

    public boolean translated = false;
    /**
     * Set while a translation of this reply is being fetched, as Comment keeps it.
     */
    public boolean translating = false;
    //region Getters
    public boolean isFlagged() {
        return flagged;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isPostedAsAdmin() {
        return postedAsAdmin;
    }

    public ArrayList<MediaData> getMedias() {
        return medias;
    }

    public Parent getParent() {
        return parent;
    }

    public boolean isEdited() {
        return edited;
    }

    public int getId() {
        return commentId;
    }

    public GiphyMedia getGiphy() {
        return giphy;
    }

    public ArrayList<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isWished() {
        return wished;
    }

    public int getLikeCount() {
        return likeCount;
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

    public boolean isTranslated() {
        return translated;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getComment() {
        return comment;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Returns the rendered copy, not the scratch commentSpannable, and stays null until a render
     * has completed once.
     */
    public SpannableStringBuilder getCommentSpannable() {
        return renderedCommentSpannable;
    }

    public SpannableStringBuilder getTranslatedSpannable() {
        return renderedTranslatedSpannable;
    }
    //endregion Getters

    //region Setters

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setTranslatedText(String text) {
        this.translatedText = text;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
    //endregion Setters

    public CommentReplies() {
    }

    /**
     * Post-processing for this model is only the visibility check; no text is rendered here.
     */
    @Override
    public void postProcess() {
        updateCommentVisibility();
    }


    /**
     * Render comment text.
     *
     * @param activity The Activity
     */
    public void renderCommentText(Activity activity, String text) {
        // Builds from the text passed in, not from the comment field, and stores the result as the
        // rendered comment. Null or empty text returns early and keeps any earlier render. An
        // exception is printed, and because the assignment comes after the build it also leaves
        // the earlier render in place.
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            String tmpText = new String(text);
            buildCommentSpannable(activity, tmpText);
            renderedCommentSpannable = new CustomSpannableStringBuilder();
            renderedCommentSpannable.append(commentSpannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderComment(Activity activity, boolean isRemoveMultipleNewLines) {
        // A null comment leaves renderedCommentSpannable as it was.
        if (comment != null) {
            try {
                String tmpText = new String(comment);

                if (isRemoveMultipleNewLines) {
                    // Collapses each run of two or more newlines into one, so "a\n\n\nb" becomes
                    // "a\nb"; the comment field itself is not changed.
                    tmpText = tmpText.replaceAll("\\n{2,}", "\n");
                }
                buildCommentSpannable(activity, tmpText);
                renderedCommentSpannable = new CustomSpannableStringBuilder();
                renderedCommentSpannable.append(commentSpannable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void renderTranslatedText(Activity activity, boolean isRemoveMultipleNewLines) {
        try {
            if (TextUtils.isEmpty(translatedText)) {
                return;
            }
            if (isRemoveMultipleNewLines && !TextUtils.isEmpty(translatedText)) {
                // The collapse is written back into the translatedText field, so getTranslatedText
                // and later renders return the shortened text.
                translatedText = translatedText.replaceAll("\\n{2,}", "\n");
            }
            buildCommentSpannable(activity, translatedText);
            renderedTranslatedSpannable = new CustomSpannableStringBuilder();
            renderedTranslatedSpannable.append(commentSpannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void buildCommentSpannable(Activity activity, String commentText) {
        // If parsing returns null, nothing is rebuilt and commentSpannable keeps the previous
        // build, which the calling render method then copies.
        richTextModel = TextPatterns.parseRichText(commentText);
        if (richTextModel != null) {
            commentSpannable = new CustomSpannableStringBuilder();
            // Every build ends with one extra space after the parsed text, so the spannable is one
            // character longer than the parsed text.
            commentSpannable.append(richTextModel.getText() + " ");

            Map<Integer, MentionedUser> userMap = null;
            // Only users of type 0 go into the map, keyed by user id, and a later entry with the
            // same id replaces an earlier one. A null or empty list leaves the map null, and no
            // mentions are replaced.
            if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
                userMap = new HashMap<>();
                for (MentionedUser user : mentionedUsers) {
                    if (user.getType() == 0) {
                        userMap.put(user.getUserId(), user);
                    }
                }
            }

            // Spans are applied in the declaration order of LinkMode's constants. Any mode other
            // than these four is skipped here; URLs get their own pass below.
            for (LinkMode mode : LinkMode.values()) {
                if (mode == LinkMode.MODE_MENTION) {
                    applyMentionSpans(userMap, activity);
                } else if (mode == LinkMode.MODE_HASHTAG) {
                    applyHashtagSpans(mode, activity);
                } else if (mode == LinkMode.MODE_EMAIL) {
                    applyEmailSpans(mode, activity);
                } else if (mode == LinkMode.MODE_PHONE) {
                    applyPhoneSpans(mode, activity);
                }
            }
            try {
                // Each link text is looked up in the text as it is after mention replacement, so
                // positions from parsing are not reused. The search resumes after the previous
                // link, so repeated texts map to successive places. For example, in "see a.com and
                // a.com" the first "a.com" is found at 4, start becomes 9, and the search from 10
                // finds the second at 14.
                int start = 0;
                for (int i = 0; i < richTextModel.getLinkTexts().size(); i++) {
                    int index = 0;
                    if (start > 0) {
                        index = commentSpannable.toString().indexOf(richTextModel.getLinkTexts().get(i), start + 1);
                    } else {
                        index = commentSpannable.toString().indexOf(richTextModel.getLinkTexts().get(i));
                    }
                    if (index < 0) {
                        continue;
                    }

                    char textBeforeUrl = commentSpannable.toString().charAt(index == 0 ? 0 : index - 1);
                    // A URL span is set only when the link is at index 0 or follows a space
                    // character, a newline or a zero-width space. Text glued to a preceding word
                    // is left without a URL span.
                    if (Character.isSpaceChar(textBeforeUrl) || textBeforeUrl == '\n' || index == 0 || textBeforeUrl == '\u200B') {

                        // For each hashtag match anywhere in the text, clickable spans already set
                        // inside this link's range are removed, so the URL span set next is the
                        // only one there. If the text has no hashtag at all, the loop body never
                        // runs and earlier spans in the range stay.
                        Matcher matcher = TextPatterns.hashtagMatcher(commentSpannable);
                        while (matcher.find()) {
                            ColoredClickableSpan[] links = commentSpannable.getSpans(index, index + richTextModel.getLinkTexts().get(i).length(), ColoredClickableSpan.class);
                            if (links != null && links.length > 0) {
                                for (int j = 0; j < links.length; j++) {
                                    ColoredClickableSpan mSpan = links[j];
                                    commentSpannable.removeSpan(mSpan);
                                }
                            }
                        }

                        ColoredClickableSpan urlSpan = createUrlSpan(LinkMode.MODE_URL, usernameColor, richTextModel.getLinkTexts().get(i), activity, i);
                        commentSpannable.setSpan(urlSpan, index, index + richTextModel.getLinkTexts().get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // start advances past the link even when no span was set, so the next search
                    // still begins after this occurrence.
                    start = index + richTextModel.getLinkTexts().get(i).length();
                }
            } catch (Exception e) {
                // An error here is logged, and any spans set before it stay on commentSpannable.
                Utilities.Log(e);
            }
        }
    }

    /**
     * Does nothing unless the map holds at least one user, so without mentioned users the
     * placeholders stay as raw text.
     */
    private void applyMentionSpans(Map<Integer, MentionedUser> userMap, Activity activity) {
        if (userMap != null && !userMap.isEmpty()) {
            Matcher matcher = TextPatterns.mentionMatcher(commentSpannable);
            while (matcher.find()) {
                // Drops the first two characters and the last one of each match, leaving the part
                // that is parsed as the user id.
                String placeMentId = commentSpannable.toString().substring(matcher.start() + 2, matcher.end() - 1);
                if (placeMentId != null && placeMentId.length() > 0) {
                    // A non-numeric id makes Integer.valueOf throw. The exception leaves
                    // buildCommentSpannable and is caught by the render method, which then keeps
                    // its earlier rendered text.
                    MentionedUser user = userMap.get(Integer.valueOf(placeMentId));
                    if (user != null) {
                        Mentionable person = new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getProfileImage());
                        insertMention(person, matcher.start(), matcher.end(), activity);
                        // The replacement changes the text's length, so the matcher is rebuilt and
                        // searching starts again from the beginning of the text. A placeholder
                        // whose id is not in the map is left as it is.
                        matcher = TextPatterns.mentionMatcher(commentSpannable);
                    }
                }
            }
        }
    }

    private void applyHashtagSpans(LinkMode mode, Activity activity) {
        // Each hashtag gets the static textColor and the semibold font, and its trimmed match is
        // passed to the span.
        Matcher matcher = TextPatterns.hashtagMatcher(commentSpannable);
        while (matcher.find()) {
            String link = matcher.group().trim();
            ColoredClickableSpan span = createHashtagSpan(mode, textColor, link, true, activity);
            commentSpannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyEmailSpans(LinkMode mode, Activity activity) {

        // Email and phone spans use usernameColor as their normal colour and linkColor as their
        // second colour.
        Matcher matcher = TextPatterns.emailMatcher(commentSpannable);
        while (matcher.find()) {
            ColoredClickableSpan span = createLinkSpan(mode, usernameColor, matcher.group(), activity);
            commentSpannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyPhoneSpans(LinkMode mode, Activity activity) {

        Matcher matcher = TextPatterns.phoneMatcher(commentSpannable);
        while (matcher.find()) {
            ColoredClickableSpan span = createLinkSpan(mode, usernameColor, matcher.group(), activity);
            commentSpannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private ColoredClickableSpan createHashtagSpan(final LinkMode mode, int color, final String text, final boolean isHash, final Activity activity) {
        // Uses one colour for both colour arguments and loads the semibold font from the Activity
        // passed in. A click only passes onHashtagClick to ClickThrottle.
        ColoredClickableSpan span = new ColoredClickableSpan(color, color, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(CommentReplies.this::onHashtagClick);
            }
        };
        return span;
    }

    private ColoredClickableSpan createPersonSpan(int color, final int userId, final String fullName, final String tag, final Activity activity) {
        ColoredClickableSpan span = new ColoredClickableSpan(color, color, false) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> openProfile(userId, fullName));
            }

            private void openProfile(int requestProfileId, String requestProfileName) {
                Activity act = activity;
                // The profile opens only when the captured Activity is non-null and not finishing,
                // and the first name passed in as tag is not "unknown", compared ignoring case.
                if (act != null && !act.isFinishing() && !tag.equalsIgnoreCase("unknown")) {
                    AppHelper.openUserProfile(act, requestProfileId, requestProfileName, true);
                }
            }
        };
        return span;
    }

    private ColoredClickableSpan createLinkSpan(final LinkMode mode, int color, final String text, final Activity activity) {
        // The third argument is true only for MODE_URL, and the click opens the captured text
        // through the three-argument openLink.
        ColoredClickableSpan span = new ColoredClickableSpan(color, linkColor, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> openLink(mode, text, activity));
            }
        };
        return span;
    }

    private ColoredClickableSpan createUrlSpan(final LinkMode mode, int color, final String text, final Activity activity, final int position) {
        // Keeps the link's index so that a tap can open the matching entry of richTextModel's URL
        // list instead of the displayed text.
        ColoredClickableSpan span = new ColoredClickableSpan(color, linkColor, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> openLink(mode, text, position, activity));
            }
        };
        return span;
    }

    // Hashtag clicks do nothing.
    private void onHashtagClick() {
    }

    /**
     * Replaces the placeholder between start and end with the full name and spans only the new
     * range. For example, a placeholder at 10..18 replaced by "Ann Lee" gets a span over 10..17.
     * The cast assumes a Person, and the first name is passed as the span's tag.
     */
    private void insertMention(Mentionable mention, int start, int end, Activity activity) {
        String insertPlainText = mention.getTextForMode(Mentionable.NameMode.FULL);
        commentSpannable.replace(start, end, insertPlainText);
        int newEnd = start + insertPlainText.length();
        Mentionable.NameMode mentionStyle = Mentionable.NameMode.FULL;
        ColoredClickableSpan span = createPersonSpan(usernameColor, mention.getMentionId(mentionStyle), ((Person) mention).getFullName(), ((Person) mention).getFirstName(), activity);
        commentSpannable.setSpan(span, start, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void openLink(LinkMode mode, String url, Activity activity) {
        if (mode == LinkMode.MODE_URL) {
            if (!TextUtils.isEmpty(url)) {
                HubUtils.openWebLink(activity,
                        !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")
                                ? "http://" + url : url, "", false, false);
            }
        } else if (mode == LinkMode.MODE_EMAIL) {
            AppHelper.sendEmail(activity, url);
        } else if (mode == LinkMode.MODE_PHONE) {
            AppHelper.dialPhone(activity, url);
        }
    }

    private void openLink(LinkMode mode, String url, int position, Activity activity) {
        if (mode == LinkMode.MODE_URL) {
            // Uses the parsed URL at this position when the list is long enough, and otherwise
            // falls back to the displayed text. No scheme is added on this path.
            if (richTextModel != null && richTextModel.getLinkUrls() != null && richTextModel.getLinkUrls().size() > position) {
                url = richTextModel.getLinkUrls().get(position);
            }
            if (!TextUtils.isEmpty(url)) {
                HubUtils.openWebLink(activity, url, "", false, false);
            }
        } else if (mode == LinkMode.MODE_EMAIL) {
            AppHelper.sendEmail(activity, url);
        } else if (mode == LinkMode.MODE_PHONE) {
            AppHelper.dialPhone(activity, url);
        }
    }


    private void updateCommentVisibility() {
        // Hidden when the comment is empty, when langCode is null or equals the user's locale
        // ignoring case, or when the comment is emoji only. For example, langCode "fr" with locale
        // "en" on plain text gives VISIBLE.
        if (TextUtils.isEmpty(comment) || (langCode == null || langCode.equalsIgnoreCase(NewPreferenceHelper.userLocale)) || AppHelper.isEmojiOnly(comment)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in a fixed order that the Parcel constructor mirrors. Booleans take
        // one byte each, and translating is not written, so it reads back as false.
        dest.writeInt(this.commentId);
        dest.writeString(this.comment);
        dest.writeParcelable(this.giphy, flags);
        dest.writeString(this.commentedOn);
        dest.writeTypedList(this.mentionedUsers);
        dest.writeParcelable(this.commentedBy, flags);
        dest.writeByte(this.postedAsAdmin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeTypedList(this.medias);
        dest.writeByte(this.edited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wished ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeString(this.translatedText);
        dest.writeString(this.langCode);
        dest.writeParcelable(this.parent, flags);
        dest.writeInt(this.visibility);
        dest.writeByte(this.highlighted ? (byte) 1 : (byte) 0);

        dest.writeParcelable(this.commentSpannable, flags);
        dest.writeParcelable(this.renderedCommentSpannable, flags);
        dest.writeParcelable(this.renderedTranslatedSpannable, flags);
        dest.writeParcelable(this.richTextModel, flags);
        dest.writeInt(this.linkColor);
        dest.writeByte(this.translated ? (byte) 1 : (byte) 0);

    }

    /**
     * Must read in exactly the order writeToParcel writes; a mismatch shifts every later value.
     * Any nonzero byte reads as true.
     */
    public CommentReplies(Parcel in) {
        this.commentId = in.readInt();
        this.comment = in.readString();
        this.giphy = in.readParcelable(GiphyMedia.class.getClassLoader());
        this.commentedOn = in.readString();
        this.mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        this.commentedBy = in.readParcelable(UserData.class.getClassLoader());
        this.postedAsAdmin = in.readByte() != 0;
        this.flagged = in.readByte() != 0;
        this.status = in.readInt();
        this.medias = in.createTypedArrayList(MediaData.CREATOR);
        this.edited = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        this.wished = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.translatedText = in.readString();
        this.langCode = in.readString();
        this.parent = in.readParcelable(Parent.class.getClassLoader());
        this.visibility = in.readInt();
        this.highlighted = in.readByte() != 0;

        this.commentSpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.renderedCommentSpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.renderedTranslatedSpannable = in.readParcelable(CustomSpannableStringBuilder.class.getClassLoader());
        this.richTextModel = in.readParcelable(RichTextModelClass.class.getClassLoader());
        this.linkColor = in.readInt();
        this.translated = in.readByte() != 0;
    }

    /**
     * Both colours are resolved once, when the class is first loaded, from
     * NewPreferenceHelper.appContext, so that context must be set before any CommentReplies is
     * touched.
     */
    public static final int usernameColor = ContextCompat.getColor(NewPreferenceHelper.appContext, ColorIds.contentCommentUsernameColor);
    public static final int textColor = ContextCompat.getColor(NewPreferenceHelper.appContext, ColorIds.contentCommentTextColor);

    public static final Creator<CommentReplies> CREATOR = new Creator<CommentReplies>() {
        @Override
        public CommentReplies createFromParcel(Parcel source) {
            return new CommentReplies(source);
        }

        @Override
        public CommentReplies[] newArray(int size) {
            return new CommentReplies[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two replies are equal whenever their ids match, even if their text or state differs;
        // this affects list lookups and removal by equals.
        if (!(obj instanceof CommentReplies)) {
            return false;
        }
        CommentReplies otherComment = (CommentReplies) obj;
        if (this.commentId == otherComment.commentId) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of the id, so replies that are equal by id also share a hash
        // code.
        return String.valueOf(this.commentId).hashCode();
    }

}
