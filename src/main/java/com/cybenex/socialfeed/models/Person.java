/*
 * Represents a mentionable person built from a first name, a last name, a user id and extra info.
 * The main constructor turns null or empty names into "" and rewrites each name with its first
 * letter upper case and the rest lower case, except a first name equal to "all" in any case. The
 * full name is first and last joined by one space, and PARTIAL mode takes its first word. The
 * Parcel constructor skips normalization and restores the names exactly as written.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.socialfeed.mentions.Mentionable;

public class Person implements Mentionable {

    public final String firstName;

    public final String lastName;
    public int userId;
    public String extraInfo;


    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {

        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    /**
     * Instantiates a new person
     *
     * @param firstName first name of the person. Accepts empty strings and null.
     * @param lastName  last name of the person. Accepts empty strings and null.
     */
    public Person(String firstName, String lastName, int userId, String extraInfo) {
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }

        // Examples: "jOHN" becomes "John", "x" becomes "X", and "ALL" stays "ALL". Case changes
        // use the default locale.
        if (!TextUtils.isEmpty(firstName) && firstName.length() >= 2 && !firstName.equalsIgnoreCase("all")) {
            String st = firstName.toLowerCase();
            firstName = st.substring(0, 1).toUpperCase() + st.substring(1);
        } else if (!TextUtils.isEmpty(firstName) && firstName.length() == 1) {
            firstName = firstName.toUpperCase();
        }

        // The last name has no "all" exception: "all" becomes "All".
        if (!TextUtils.isEmpty(lastName) && lastName.length() >= 2) {
            String st = lastName.toLowerCase();
            lastName = st.substring(0, 1).toUpperCase() + st.substring(1);
        } else if (!TextUtils.isEmpty(lastName) && lastName.length() == 1) {
            lastName = lastName.toUpperCase();
        }

        this.firstName = firstName;
        this.lastName = lastName;
        this.userId = userId;
        this.extraInfo = extraInfo;
    }

    @Override
    public int getMentionId(NameMode mode) {
        // The mode is ignored, so the result is the user id.
        return getUserId();
    }

    @Override
    public String getTextForMode(NameMode mode) {
        switch (mode) {
            case FULL:
                return getFullName();

            case PARTIAL:
                String fullName = getFullName();
                // Example: "Ann Lee" splits to [Ann, Lee] and gives "Ann". With an empty last
                // name, "Ann " splits to [Ann], since trailing empty parts are dropped, so the
                // result is "". With an empty first name, " Lee" gives "".
                String[] split = fullName.split(" ");
                if (split.length > 1) {
                    return split[0];
                } else {
                    return "";
                }
            default:
                return "";
        }
    }

    /**
     * Get first name of the person
     *
     * @return first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Get full name of the person
     *
     * @return full name
     */
    public String getFullName() {
        // With an empty last name the result ends in a space.
        return getFirstName() + " " + getLastName();
    }

    /**
     * Get last name of the person
     *
     * @return last name
     */
    public String getLastName() {
        return lastName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns extraInfo, the same field that getExtraInfo returns.
     */
    public String getEmail() {
        return extraInfo;
    }

    @Override
    public String getLastName(NameMode mode) {
        return lastName;
    }

    @Override
    public String getFirstName(NameMode mode) {
        return firstName;
    }

    @Override
    public String getSuggestionText() {
        return getFullName();
    }


    /**
     * Instantiates a new person
     *
     * @param source parcel
     */
    public Person(Parcel source) {
        // No normalization here; the order matches writeToParcel.
        firstName = source.readString();
        lastName = source.readString();
        userId = source.readInt();
        extraInfo = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(userId);
        dest.writeString(extraInfo);
    }

    @Override
    public DeleteMode getDeleteMode() {
        // Every Person is deleted as a whole.
        return DeleteMode.FULL_DELETE;
    }
}
