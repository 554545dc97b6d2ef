/*
 * Holds one interaction as loaded from the server, with its sections of questions, incentives,
 * gamification and result settings, and derives what the screen shows from them. After Gson fills
 * the SerializedName fields, postProcess() copies publishedOn into formattedDate and runs the
 * update methods. Each update method turns loaded data into a View.VISIBLE or View.GONE value, and
 * an empty title, or a description empty along with the excerpt, is replaced with "".
 * getQuestions() flattens the questions of every section, and the three link getters add a page
 * parameter to webViewRedirectUrl through appendQueryParam. writeToParcel and the Parcel
 * constructor move loaded and derived fields alike in one shared order, with nullable Booleans as
 * a three-valued byte.
 */
package com.cybenex.interactions.NewInteraction.models;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.base.model.UserData;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Interaction detail loaded from the server; postProcess() fills formattedDate and the visibility fields
 * from the loaded data.
 */
public class InteractionDetailsModel implements Parcelable, PostProcessable {


    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private int type;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("image")
    private MediaData image;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("isTest")
    private Boolean isTest;

    @SerializedName("excerpt")
    private String excerpt;

    @SerializedName("description")
    private String description;

    @SerializedName("gamification")
    private Gamification gamification;

    @SerializedName("incentives")
    private Incentives incentives;

    /**
     * The JSON key is the singular "section" even though it holds a list; getQuestions flattens
     * it.
     */
    @SerializedName("section")
    private ArrayList<SectionModel> sections;

    @SerializedName("featured")
    private Boolean featured;

    @SerializedName("isBookmark")
    private Boolean isBookmark;

    /**
     * Kept as the raw server string; it is parcelled and also copied unchanged into formattedDate
     * by postProcess.
     */
    @SerializedName("publishedOn")
    private String publishedOn;


    @SerializedName("submissions")
    private Submission submissions;


    @SerializedName("submissionAnalytics")
    private SubmissionModel submissionAnalytics;


    @SerializedName("showResultToUser")
    private ShowResultToUser showResultToUser;


    @SerializedName("url")
    private String url;

    /**
     * Base url for the three link getters; when it is null or empty they all return "".
     */
    @SerializedName("webViewRedirectUrl")
    private String webViewRedirectUrl;


    /**
     * The fields from here to footer carry no SerializedName; they are filled by setters,
     * postProcess or the parcel, and all of them are parcelled.
     */
    public UserData user;

    public DeepLinkData deepLink;

    public String subtitle;

    public boolean completed;

    /**
     * Only postProcess sets it, to publishedOn verbatim; no date formatting happens in this class.
     */
    public String formattedDate;

    public String notes;

    public String footer;
    /**
     * Id of the request that loaded this model (set by InteractionDetailsViewModel.postInteraction);
     * not read from JSON and not parcelled.
     */
    public String interactionId;

    /**
     * Client-side state of the card showing this interaction (like AnswerModel's selected flag):
     * whether its text is expanded and whether it is the selected one. Not read from JSON and not
     * parcelled.
     */
    public boolean expanded;

    public boolean selected;

    /**
     * All visibilities start as GONE and take their real values only once postProcess() runs.
     */
    public int titleVisibility = View.GONE,
            descriptionVisibility = View.GONE,
            imageVisibility = View.GONE,
            submissionsVisibility = View.GONE,
            gamificationVisibility = View.GONE,
            sectionsVisibility = View.GONE,
            rewardVisibility = View.GONE,
            resultVisibility = View.GONE,
            leaderboardVisibility = View.GONE;



    /**
     * Adds key=value to the url's query, after any existing parameters. For example, "/path?a=1"
     * with page and summary gives "/path?a=1&page=summary", while "/path" gives
     * "/path?page=summary".
     */
    public static String appendQueryParam(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();

        // The builder is built once just to read the current encoded query, which is null when the
        // url has none.
        String query = uriBuilder.build().getEncodedQuery();
        if (query != null && !query.isEmpty()) {
            query += "&" + key + "=" + value;
        } else {
            query = key + "=" + value;
        }

        // encodedQuery takes the string as already encoded, so key and value go in exactly as
        // passed, without percent-encoding. A parameter of the same name is not replaced but
        // repeated, as in "?page=x&page=summary".
        uriBuilder.encodedQuery(query);

        return uriBuilder.build().toString();
    }

    /**
     * Builds a new list on each call and never returns null. It adds the questions of each section
     * in section order, skipping null sections and sections whose question list is null or empty,
     * so a null or empty sections list gives an empty result. The QuestionModel objects are shared
     * with the sections, not copied.
     */
    public ArrayList<QuestionModel> getQuestions(){
        ArrayList<QuestionModel> arrayList = new ArrayList<>();
        if(getSections() != null && getSections().size() > 0){
            for (SectionModel sectionModel: getSections()){
                if(sectionModel != null && sectionModel.getQuestions() != null && sectionModel.getQuestions().size() > 0){
                    arrayList.addAll(sectionModel.getQuestions());
                }
            }
        }
        return arrayList;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getMessage() {
        return message;
    }

    public String getFooter() {
        return footer;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public String getExcerpt() {
        return excerpt;
    }

    // Falls back to the description when there is no excerpt
    public String getExcerptOrDescription() {
        if (!TextUtils.isEmpty(excerpt)) {
            return excerpt;
        }
        // When excerpt is null or empty this returns description as it stands, which can be null
        // before postProcess; after postProcess it is "" if both were empty.
        return description;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The raw "publishedOn" text as the server sent it.
     */
    public String getPublishedOnText() {
        return publishedOn;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks this interaction as the selected one.
     */
    public void select() {
        this.selected = true;
    }

    public void setSections(ArrayList<SectionModel> sections) {
        this.sections = sections;
    }

    public void setWebViewRedirectUrl(String webViewRedirectUrl) {
        this.webViewRedirectUrl = webViewRedirectUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<SectionModel> getSections() {
        return sections;
    }

    public void setBookmark(Boolean bookmark) {
        isBookmark = bookmark;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public UserData getUser() {
        return user;
    }

    public int getId() {
        return id;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setIsTest(Boolean isTest) {
        this.isTest = isTest;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public void setImage(MediaData image) {
        this.image = image;
    }

    public int getTitleVisibility() {
        return titleVisibility;
    }

    public int getType() {
        return type;
    }

    public Submission getSubmissions() {
        return submissions;
    }

    public void setSubmissions(Submission submissions) {
        this.submissions = submissions;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getResultVisibility() {
        return resultVisibility;
    }

    /**
     * Returns the boxed value, which is null when none was loaded or the parcel carried flag 0.
     */
    public Boolean isTest() {
        return isTest;
    }

    public void setResultVisibility(int resultVisibility) {
        this.resultVisibility = resultVisibility;
    }

    public Gamification getGamification() {
        return gamification;
    }

    public MediaData getImage() {
        return image;
    }

    public Incentives getIncentives() {
        return incentives;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getDescriptionVisibility() {
        return descriptionVisibility;
    }

    public void setDescriptionVisibility(int descriptionVisibility) {
        this.descriptionVisibility = descriptionVisibility;
    }

    public int getImageVisibility() {
        return imageVisibility;
    }

    public void setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
    }

    public int getSectionsVisibility() {
        return sectionsVisibility;
    }

    public void setSectionsVisibility(int sectionsVisibility) {
        this.sectionsVisibility = sectionsVisibility;
    }

    public int getGamificationVisibility() {
        return gamificationVisibility;
    }

    public void setGamificationVisibility(int gamificationVisibility) {
        this.gamificationVisibility = gamificationVisibility;
    }

    public DeepLinkData getDeepLink() {
        return deepLink;
    }

    public String getWebViewRedirectUrl() {
        return webViewRedirectUrl;
    }

    public Boolean isBookmark() {
        return isBookmark;
    }

    public int getSubmissionsVisibility() {
        return submissionsVisibility;
    }

    public void setSubmissionsVisibility(int submissionsVisibility) {
        this.submissionsVisibility = submissionsVisibility;
    }

    public SubmissionModel getSubmissionAnalytics() {
        return submissionAnalytics;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public ShowResultToUser getShowResultToUser() {
        return showResultToUser;
    }

    public int getLeaderboardVisibility() {
        return leaderboardVisibility;
    }

    public void setLeaderboardVisibility(int leaderboardVisibility) {
        this.leaderboardVisibility = leaderboardVisibility;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public String getSubmissionsLink() {
        // Each link returns "" when webViewRedirectUrl is null or empty, and otherwise that url
        // with page=submissions appended; the leaderboard and summary links below differ only in
        // the page value.
        return !TextUtils.isEmpty(webViewRedirectUrl) ? appendQueryParam(webViewRedirectUrl, "page", "submissions") : "";
    }

    public String getLeaderboardLink() {
        return !TextUtils.isEmpty(webViewRedirectUrl) ? appendQueryParam(webViewRedirectUrl, "page", "leaderboard") : "";
    }

    public String getSummaryLink() {
        return !TextUtils.isEmpty(webViewRedirectUrl) ? appendQueryParam(webViewRedirectUrl, "page", "summary") : "";
    }

    private void updateTitleVisibility() {
        // An empty title is set to "" so views read a non-null title after postProcess().
        if (!TextUtils.isEmpty(this.title)) {
            setTitleVisibility(VISIBLE);
        } else {
            this.title = "";
            setTitleVisibility(GONE);
        }
    }

    /**
     * Mirrors getExcerptOrDescription: the description area is VISIBLE if either excerpt or
     * description has text. Only when both are empty is description reset to "", and excerpt is
     * left as is.
     */
    private void updateDescriptionVisibility() {
        if (!TextUtils.isEmpty(this.excerpt)) {
            setDescriptionVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(this.description)) {
            setDescriptionVisibility(VISIBLE);
        } else {
            this.description = "";
            setDescriptionVisibility(View.GONE);
        }
    }


    public final void updateImageVisibility() {
        // Only an image whose getType() returns 0 is shown; an image of any other type hides the
        // area, as a null image does.
        if(getImage() != null && getImage().getType() == 0){
            setImageVisibility(VISIBLE);
        }else {
            setImageVisibility(GONE);
        }
    }

    /**
     * VISIBLE only when submissions exist and report isAnonymousSubmission(); a null Submission
     * hides the area.
     */
    public final void updateSubmissionsVisibility() {
        if (getSubmissions() != null && getSubmissions().isAnonymousSubmission()) {
            setSubmissionsVisibility(VISIBLE);
        }else {
            setSubmissionsVisibility(View.GONE);
        }
    }

    public final void updateGamificationVisibility() {
        if (getGamification() != null && getGamification().isShowLeaderBoard()) {
            setGamificationVisibility(VISIBLE);
        } else {
            setGamificationVisibility(View.GONE);
        }
    }
    /**
     * Driven by the incentives, not by the sections list: VISIBLE only for type POINTS (code 1)
     * with more than zero points, so type 1 with 0 points stays GONE.
     */
    public final void updateSectionsVisibility() {
        if (getIncentives() != null && getIncentives().getType() == Incentives.IncentiveType.POINTS.getCode() && getIncentives().getPoints() > 0) {
            setSectionsVisibility(VISIBLE);
        } else {
            setSectionsVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE for REWARD (2) or TANGO_REWARD (3); because updateSectionsVisibility needs code 1,
     * postProcess never leaves both areas VISIBLE.
     */
    public final void updateRewardVisibility() {
        if (getIncentives() != null && (getIncentives().getType() == Incentives.IncentiveType.REWARD.getCode() || getIncentives().getType() == Incentives.IncentiveType.TANGO_REWARD.getCode())) {
            setRewardVisibility(VISIBLE);
        } else {
            setRewardVisibility(View.GONE);
        }
    }

    /**
     * Comes from showResultToUser.isIndividualSubmissions(), not from gamification, which drives
     * gamificationVisibility separately.
     */
    public final void updateLeaderboardVisibility() {
        if (getShowResultToUser() != null && getShowResultToUser().isIndividualSubmissions()) {
            setLeaderboardVisibility(VISIBLE);
        } else {
            setLeaderboardVisibility(GONE);
        }
    }

    /**
     * Uses the same source as the leaderboard but keys on isConsolidatedSubmissions(), so both,
     * one or neither may be VISIBLE.
     */
    public final void updateResultVisibility() {
        if (getShowResultToUser() != null && getShowResultToUser().isConsolidatedSubmissions()) {
            setResultVisibility(VISIBLE);
        } else {
            setResultVisibility(GONE);
        }
    }


    public int getRewardVisibility() {
        return rewardVisibility;
    }

    public void setRewardVisibility(int rewardVisibility) {
        this.rewardVisibility = rewardVisibility;
    }

    // Derives the display date and the view visibilities from the loaded data
    @Override
    public void postProcess() {
        // Must run after the fields are loaded, or every visibility stays GONE. Each step reads
        // only loaded fields and writes its own visibility, so the steps can run in any order.
        // Running postProcess again gives the same result, because an emptied title or description
        // stays empty.
        this.formattedDate = this.publishedOn;
        updateTitleVisibility();
        updateDescriptionVisibility();
        updateImageVisibility();
        updateSubmissionsVisibility();
        updateGamificationVisibility();
        updateLeaderboardVisibility();
        updateResultVisibility();
        updateSectionsVisibility();
        updateRewardVisibility();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values in exactly this order, so a field added,
        // removed or moved here needs the same change there.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.message);
        // A nullable Boolean takes one byte: 0 for null, 1 for true and 2 for false. The
        // constructor maps 0 to null and any other value to whether it equals 1.
        dest.writeByte((byte) (this.isTest == null ? 0 : this.isTest ? 1 : 2));
        dest.writeParcelable(this.deepLink, flags);
        dest.writeString(this.subtitle);
        dest.writeByte((byte) (this.completed ? 1 : 0));
        dest.writeString(this.uniqueId);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.publishedOn);
        dest.writeString(this.excerpt);
        dest.writeString(this.description);
        dest.writeParcelable(this.image, flags);
        // Sections go out as a typed list and come back through SectionModel.CREATOR; a null list
        // comes back null.
        dest.writeTypedList(this.sections);
        dest.writeInt(this.type);
        dest.writeParcelable(this.gamification, flags);
        dest.writeParcelable(this.incentives, flags);
        dest.writeParcelable(this.submissions, flags);
        dest.writeParcelable(this.submissionAnalytics, flags);
        dest.writeParcelable(this.showResultToUser, flags);
        dest.writeString(this.url);
        dest.writeByte((byte) (this.featured == null ? 0 : this.featured ? 1 : 2));
        dest.writeByte((byte) (this.isBookmark == null ? 0 : this.isBookmark ? 1 : 2));
        dest.writeString(this.formattedDate);
        dest.writeString(this.webViewRedirectUrl);
        // Visibilities computed by postProcess() are parcelled too, so a restored copy keeps them without
        // calling postProcess() again.
        dest.writeInt(this.titleVisibility);
        dest.writeInt(this.descriptionVisibility);
        dest.writeInt(this.imageVisibility);
        dest.writeInt(this.submissionsVisibility);
        dest.writeInt(this.gamificationVisibility);
        dest.writeInt(this.sectionsVisibility);
        dest.writeInt(this.rewardVisibility);
        dest.writeInt(this.resultVisibility);
        dest.writeInt(this.leaderboardVisibility);
        dest.writeString(this.notes);
        dest.writeString(this.footer);
    }

    /**
     * Leaves every visibility GONE and formattedDate null until postProcess() runs.
     */
    public InteractionDetailsModel() {
    }

    public InteractionDetailsModel(Parcel in) {
        this.user = in.readParcelable(UserData.class.getClassLoader());
        this.message = in.readString();
        byte temIsTest = in.readByte();
        // For example, a byte of 2 gives false and a byte of 0 gives null.
        this.isTest = temIsTest == 0 ? null : temIsTest == 1;
        this.deepLink = in.readParcelable(DeepLinkData.class.getClassLoader());
        this.subtitle = in.readString();
        this.completed = in.readByte() != 0;
        this.uniqueId = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.publishedOn = in.readString();
        this.excerpt = in.readString();
        this.description = in.readString();
        this.image = in.readParcelable(MediaData.class.getClassLoader());
        this.sections = in.createTypedArrayList(SectionModel.CREATOR);
        this.type = in.readInt();
        this.gamification = in.readParcelable(Gamification.class.getClassLoader());
        this.incentives = in.readParcelable(Incentives.class.getClassLoader());
        this.submissions = in.readParcelable(Submission.class.getClassLoader());
        this.submissionAnalytics = in.readParcelable(SubmissionModel.class.getClassLoader());
        this.showResultToUser = in.readParcelable(ShowResultToUser.class.getClassLoader());
        this.url = in.readString();
        byte tempFeatured = in.readByte();
        this.featured = tempFeatured == 0 ? null : tempFeatured == 1;
        byte tmpIsBookmark = in.readByte();
        this.isBookmark = tmpIsBookmark == 0 ? null : tmpIsBookmark == 1;
        this.formattedDate = in.readString();
        this.webViewRedirectUrl = in.readString();
        this.titleVisibility = in.readInt();
        this.descriptionVisibility = in.readInt();
        this.imageVisibility = in.readInt();
        this.submissionsVisibility = in.readInt();
        this.gamificationVisibility = in.readInt();
        this.sectionsVisibility = in.readInt();
        this.rewardVisibility = in.readInt();
        this.resultVisibility = in.readInt();
        this.leaderboardVisibility = in.readInt();
        this.notes = in.readString();
        this.footer = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<InteractionDetailsModel> CREATOR = new Parcelable.Creator<InteractionDetailsModel>() {
        @Override
        public InteractionDetailsModel createFromParcel(Parcel in) {
            return new InteractionDetailsModel(in);
        }

        @Override
        public InteractionDetailsModel[] newArray(int size) {
            return new InteractionDetailsModel[size];
        }
    };
}
