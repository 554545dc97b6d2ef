/*
 * Holds sixteen on/off switches for hub modules such as surveys, forms, quizzes, rewards, posts,
 * events, chat and SMS campaigns, parsed by Gson from the keys in the annotations. Getters cover
 * most flags, and the two approval getters return the recognitions and forms values instead of
 * reading fields of their own. For parcelling, each flag becomes one byte in declaration order,
 * except that chat comes before webApp. writeToParcel and the Parcel constructor keep that same
 * order.
 */
package com.cybenex.dashboard.newmodels.apphubmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppHubFeatures implements Parcelable {

    @SerializedName("surveys")
    private boolean surveys;
    @SerializedName("forms")
    private boolean forms;
    @SerializedName("quizzes")
    private boolean quizzes;
    @SerializedName("whatami")
    private boolean whatami;
    @SerializedName("rewards")
    private boolean rewards;
    @SerializedName("tango")
    private boolean tango;
    @SerializedName("leaderboard")
    private boolean leaderboard;
    @SerializedName("posts")
    private boolean posts;
    @SerializedName("events")
    private boolean events;
    @SerializedName("products")
    private boolean products;

    @SerializedName("social")
    private boolean social;

    /**
     * The value = form of SerializedName behaves the same as the plain string form used above,
     * mapping only the "recognitions" key.
     */
    @SerializedName(value = "recognitions")
    private boolean recognitions;


    @SerializedName(value = "webApp")
    private boolean webApp;


    @SerializedName(value = "chat")
    private boolean chat;

    @SerializedName(value = "milestones")
    private boolean milestones;

    @SerializedName(value = "smsCampaign")
    private boolean smsCampaign;





    /**
     * Reads sixteen bytes, and a nonzero byte means true. There is no no-arg constructor, so
     * objects come only from this constructor or from Gson.
     */
    public AppHubFeatures(Parcel in) {
        surveys = in.readByte() != 0;
        forms = in.readByte() != 0;
        quizzes = in.readByte() != 0;
        whatami = in.readByte() != 0;
        rewards = in.readByte() != 0;
        tango = in.readByte() != 0;
        leaderboard = in.readByte() != 0;
        posts = in.readByte() != 0;
        events = in.readByte() != 0;
        products = in.readByte() != 0;
        social = in.readByte() != 0;
        recognitions = in.readByte() != 0;
        // chat is read before webApp, the reverse of their declaration order, to match the write
        // at this position. Moving either line without the matching write swaps the two flags.
        chat = in.readByte() != 0;
        webApp = in.readByte() != 0;
        milestones = in.readByte() != 0;
        smsCampaign = in.readByte() != 0;

    }

    public static final Creator<AppHubFeatures> CREATOR = new Creator<AppHubFeatures>() {
        @Override
        public AppHubFeatures createFromParcel(Parcel in) {
            return new AppHubFeatures(in);
        }

        @Override
        public AppHubFeatures[] newArray(int size) {
            return new AppHubFeatures[size];
        }
    };

    public boolean isChat() {
        return chat;
    }

    public boolean isEvents() {
        return events;
    }

    public boolean isForms() {
        return forms;
    }

    public boolean isMilestones() {
        return milestones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isPosts() {
        return posts;
    }

    public boolean isProducts() {
        return products;
    }

    public boolean isQuizzes() {
        return quizzes;
    }

    public boolean isRecognitions() {
        return recognitions;
    }

    public boolean isRewards() {
        return rewards;
    }

    public boolean isSmsCampaign() {
        return smsCampaign;
    }

    public boolean isSocial() {
        return social;
    }

    public boolean isSurveys() {
        return surveys;
    }

    /**
     * Recognition approvals come with recognitions (the hub has no separate key for them).
     */
    public boolean isRecognitionApprovalEnabled() {
        // Because this reads the recognitions field, a parcelled copy stays in step with
        // isRecognitions without needing a byte of its own.
        return recognitions;
    }

    /**
     * Form approvals come with forms, as HubUtils.isApprovalsEnabled reads it.
     */
    public boolean isFormApprovalEnabled() {
        return forms;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag, sixteen in total. For example, with only surveys and chat
        // true, the first and thirteenth bytes are 1 and the other fourteen are 0.
        dest.writeByte((byte) (surveys ? 1 : 0));
        dest.writeByte((byte) (forms ? 1 : 0));
        dest.writeByte((byte) (quizzes ? 1 : 0));
        dest.writeByte((byte) (whatami ? 1 : 0));
        dest.writeByte((byte) (rewards ? 1 : 0));
        dest.writeByte((byte) (tango ? 1 : 0));
        dest.writeByte((byte) (leaderboard ? 1 : 0));
        dest.writeByte((byte) (posts ? 1 : 0));
        dest.writeByte((byte) (events ? 1 : 0));
        dest.writeByte((byte) (products ? 1 : 0));
        dest.writeByte((byte) (social ? 1 : 0));
        dest.writeByte((byte) (recognitions ? 1 : 0));
        dest.writeByte((byte) (chat ? 1 : 0));
        dest.writeByte((byte) (webApp ? 1 : 0));
        dest.writeByte((byte) (milestones ? 1 : 0));
        dest.writeByte((byte) (smsCampaign ? 1 : 0));

    }
}
