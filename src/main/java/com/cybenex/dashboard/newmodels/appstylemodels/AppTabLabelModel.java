/*
 * Groups the display labels for six main tabs (home, social, messages, recognitions, notifications
 * and aiBot), each an AppTabLabel that Gson parses from its JSON key. The model travels inside
 * AppUILabelItem as a nested Parcelable. A tab whose key is absent stays null and is written and
 * read back as null, so callers of the getters must check each tab before reading its label.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppTabLabelModel implements Parcelable {

    @SerializedName("home")
    private AppTabLabel homeTab;

    @SerializedName("social")
    private AppTabLabel socialTab;

    @SerializedName("messages")
    private AppTabLabel messagesTab;

    @SerializedName("recognitions")
    private AppTabLabel recognitionsTab;

    @SerializedName("notifications")
    private AppTabLabel notificationsTab;

    @SerializedName("aiBot")
    private AppTabLabel aiBotTab;

    public AppTabLabel getAiBotTab() {
        return aiBotTab;
    }

    public AppTabLabel getHomeTab() {
        return homeTab;
    }

    public AppTabLabel getMessagesTab() {
        return messagesTab;
    }

    public AppTabLabel getNotificationsTab() {
        return notificationsTab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppTabLabel getRecognitionsTab() {
        return recognitionsTab;
    }

    public AppTabLabel getSocialTab() {
        return socialTab;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the content, which lets readParcelable pick
        // the right creator. The order home, social, messages, recognitions, notifications, aiBot
        // must match the constructor.
        dest.writeParcelable(this.homeTab, flags);
        dest.writeParcelable(this.socialTab, flags);
        dest.writeParcelable(this.messagesTab, flags);
        dest.writeParcelable(this.recognitionsTab, flags);
        dest.writeParcelable(this.notificationsTab, flags);
        dest.writeParcelable(this.aiBotTab, flags);
    }

    public AppTabLabelModel(Parcel in) {
        // Every read passes AppTabLabel's class loader, which the framework uses to load
        // AppTabLabel and its CREATOR.
        this.homeTab = in.readParcelable(AppTabLabel.class.getClassLoader());
        this.socialTab = in.readParcelable(AppTabLabel.class.getClassLoader());
        this.messagesTab = in.readParcelable(AppTabLabel.class.getClassLoader());
        this.recognitionsTab = in.readParcelable(AppTabLabel.class.getClassLoader());
        this.notificationsTab = in.readParcelable(AppTabLabel.class.getClassLoader());
        this.aiBotTab = in.readParcelable(AppTabLabel.class.getClassLoader());
    }

    public static final Creator<AppTabLabelModel> CREATOR = new Creator<AppTabLabelModel>() {
        @Override
        public AppTabLabelModel createFromParcel(Parcel source) {
            return new AppTabLabelModel(source);
        }

        @Override
        public AppTabLabelModel[] newArray(int size) {
            return new AppTabLabelModel[size];
        }
    };
}
