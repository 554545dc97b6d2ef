/*
 * Models one user record that Gson fills from JSON by the SerializedName keys and that Android
 * passes between components as a Parcelable. When postProcess runs, it sets milestoneDate from the
 * text formatRecognizedDate builds out of recognizedDate, then overwrites the first, last and
 * preferred names from matching profile attributes. writeToParcel and the Parcel constructor share
 * one fixed field order and byte encoding, so a field added to one must be added at the same
 * position in the other. equals and hashCode look only at id. The avatar, photo and thumbnail
 * getters each pick profileImageUrl first and imageUrl second.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.helpers.TimeFormatter;
import app.resources3.StringResources;

import com.cybenex.app.HubengageGenericApplication;
import com.cybenex.dashboard.newmodels.apppermissionmodels.UserProfilePermissions;
import com.cybenex.location.new_models.Location;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData implements Parcelable, PostProcessable, Cloneable {
    /**
     * Boxed, so a record without an id keeps null; the Parcel code writes a presence byte before
     * it, and equals and hashCode depend on nothing else.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("title")
    private String title;

    @SerializedName("taggedType")
    private Integer taggedType;

    @SerializedName("bio")
    private String bio;

    @SerializedName("gender")
    private String gender;

    /**
     * The JSON key differs from the field name, and Gson matches only the annotation string, so
     * the key must stay spelled as the payload sends it.
     */
    @SerializedName("employeedId")
    private String employeeId;

    @SerializedName("locations")
    private ArrayList<Location> locations;

    @SerializedName("departments")
    private ArrayList<Department> departments;

    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("zipCode")
    private String zipCode;

    /**
     * Sent with writeParcelable, so the class name travels with the data and a null stats survives
     * the round trip as null.
     */
    @SerializedName("stats")
    private Stats stats;

    /**
     * Flags marked Expose, such as this one, are still written to and read from the Parcel.
     * Only the serialization library treats them differently.
     */
    @SerializedName("isOwner")
    @Expose
    private boolean owner;

    @SerializedName("status")
    private Integer status;

    /**
     * Has no SerializedName, so Gson maps it by its own field name; like header and group it is
     * also written to the Parcel and shown in toString.
     */
    public boolean selected;

    public boolean disabled;

    /**
     * Plain ints, so the points fields read as 0 when the JSON omits them, and they cross the
     * Parcel without a presence byte.
     */
    @SerializedName("pointsEarned")
    private int pointsEarned;

    @SerializedName("pointsBalance")
    private int pointsBalance;

    @SerializedName("pointsRedeemed")
    private int pointsRedeemed;

    /**
     * The key is all lower case, unlike the field; postProcess can overwrite it from a
     * preferredname attribute.
     */
    @SerializedName("preferredname")
    private String preferredName;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("profileImageUrl")
    private String profileImageUrl;

    public boolean header;

    public boolean group;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("attributes")
    private ArrayList<UserProfileAttribute> attributes;

    @SerializedName("langCode")
    private String langCode;

    @SerializedName("permissions")
    private UserProfilePermissions permissions;

    /**
     * The key spelling must match the payload exactly; when the key is absent the flag stays
     * false.
     */
    @SerializedName("isErrorOccuredWhileLoadingAttributes")
    private boolean attributesLoadFailed;

    /**
     * Whether this user may authenticate signage displays (links to /display/auth/validate/).
     */
    @SerializedName("isAuthDisplayEnabled")
    private boolean authDisplayEnabled;

    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("url")
    private String url;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("anniversaryYear")
    private int anniversaryYear;

    @SerializedName("flagged")
    @Expose
    private boolean flagged;

    @SerializedName("giftsLink")
    private String giftsLink;

    @SerializedName("currencyValue")
    private String currencyValue;

    @SerializedName("isAdmin")
    @Expose
    private boolean admin;

    @SerializedName("isDeleted")
    @Expose
    private boolean deleted;

    /**
     * An ISO-8601 timestamp string that formatRecognizedDate parses; it is the only input for
     * milestoneDate.
     */
    @SerializedName("recognizedDate")
    private String recognizedDate;

    /**
     * postProcess replaces this with the display text built from recognizedDate, so a value from
     * JSON or from setMilestoneDate lasts only until the next postProcess call.
     */
    @SerializedName("milestoneDate")
    private String milestoneDate;

    @SerializedName("addedOn")
    private String addedOn;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("isOnline")
    @Expose
    private boolean online;


    /**
     * Kept as a Boolean wrapper so an absent key stays null and can be told apart from false; the
     * Parcel code below keeps all three states.
     */
    @SerializedName("doNotCelebrateBirthday")
    private Boolean doNotCelebrateBirthday;

    @SerializedName("doNotCelebrateAnniversary")
    private Boolean doNotCelebrateAnniversary;


    /**
     * Gson uses a no-argument constructor when one exists; every field starts as null, false or 0,
     * and the Parcel constructor is a separate path.
     */
    public UserData() {
    }

    public String getGender() {
        return gender;
    }

    public String getGiftsLink() {
        return giftsLink;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public void setPointsRedeemed(int pointsRedeemed) {
        this.pointsRedeemed = pointsRedeemed;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAnniversaryYear(int anniversaryYear) {
        this.anniversaryYear = anniversaryYear;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public Integer getUserId() {
        return id;
    }

    /**
     * Delegates to getAvatarUrl, so both return the same value.
     */
    public String getAvatar() {
        return getAvatarUrl();
    }

    public String getLangCode() {
        return langCode;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public void setPermissions(UserProfilePermissions permissions) {
        this.permissions = permissions;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Example: profileImageUrl "" and imageUrl "a.png"
     * give "a.png"; if both are null or empty the result is null.
     */
    public String getAvatarUrl() {
        if (!TextUtils.isEmpty(getProfileImageUrlValue())) {
            return getProfileImageUrlValue();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return null;
    }

    public void setRecognizedDate(String recognizedDate) {
        this.recognizedDate = recognizedDate;
    }

    public void setAttributes(ArrayList<UserProfileAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMilestoneDate() {
        return milestoneDate;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setTaggedType(Integer taggedType) {
        this.taggedType = taggedType;
    }

    /**
     * Builds display text for recognizedDate: the today, yesterday or tomorrow string resource
     * when the date falls on that UTC day, otherwise a day and month (same year) or day, month and
     * year text with TimeFormatter.suffixFor inserted after the day number. Exceptions are caught
     * and printed, so on failure it returns whatever was built so far: null if parsing failed, or
     * the text without the suffix if a later step threw.
     */
    public String formatRecognizedDate() {
        String formatedDate = null;
        Date recogDate = null;
        Calendar currentDate = null;
        Calendar msSinceEpoch = Calendar.getInstance();
        try {
            if (TextUtils.isEmpty(recognizedDate)) {
                return null;
            }
            // The Z letter in the parse pattern below reads offsets in the form +0000, so a
            // literal trailing Z is first turned into a numeric UTC offset here.
            String normalizedDate = recognizedDate.replace("Z", "+00:00");
            // Cut out the single character that follows the first 23 + MILLIS_DIGITS characters
            if (normalizedDate.length() > 23 + TimeFormatter.MILLIS_DIGITS) {
                // Strings of length 23 + MILLIS_DIGITS or less skip this step and reach the parser
                // as they are; one that does not match the pattern makes parse throw, and the
                // method returns null.
                normalizedDate = normalizedDate.substring(0, 23 + TimeFormatter.MILLIS_DIGITS) + normalizedDate.substring(24 + TimeFormatter.MILLIS_DIGITS);
            }
            // Created on every call; SimpleDateFormat keeps mutable state, so a local instance is
            // not shared between threads.
            SimpleDateFormat pat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            pat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Read before parsing and used only for the year comparison that picks the formatter.
            Date nowDate = new Date();
            recogDate = pat.parse(normalizedDate);
            Objects.requireNonNull(recogDate);
            msSinceEpoch.setTime(recogDate);
            // The day number is captured before the formatters run so that the final branch can
            // find the day within the formatted text. The calendar is read in UTC, like the
            // formatters, so rawDay matches the printed day.
            msSinceEpoch.setTimeZone(TimeZone.getTimeZone("UTC"));
            String rawDay = msSinceEpoch.get(Calendar.DAY_OF_MONTH) + "";
            String dayMonthYearPattern = "d MMM, yyyy";
            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat(dayMonthYearPattern);
            // The pattern applied here begins with a space, so this formatter's output begins with
            // one too, for example " 5 Jan, 2023" with the month text taken from the default
            // locale.
            dayMonthYearFormat.applyLocalizedPattern(" " + dayMonthYearPattern);
            dayMonthYearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dayMonthPattern = "d MMMM";
            SimpleDateFormat dayMonthFormat = new SimpleDateFormat(dayMonthPattern);
            dayMonthFormat.applyLocalizedPattern(dayMonthPattern);
            dayMonthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Date.getYear gives years since 1900 in the default time zone, while both formatters
            // print in UTC. Same year picks "d MMMM", e.g. "5 January"; any other year picks the
            // day-month-year formatter.
            if (nowDate.getYear() == recogDate.getYear()) {
                formatedDate = dayMonthFormat.format(recogDate);
            } else {
                formatedDate = dayMonthYearFormat.format(recogDate);
            }
            msSinceEpoch.setTime(recogDate);
            msSinceEpoch.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar calYesterday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Calendar.add rolls across month and year ends, e.g. 1 January minus one day is 31
            // December of the year before, which is why the checks below compare YEAR as well as
            // DAY_OF_YEAR.
            calYesterday.add(Calendar.DAY_OF_MONTH, -1);
            Calendar calTomorrow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calTomorrow.add(Calendar.DAY_OF_MONTH, +1);
            // The checks run in the order today, yesterday, tomorrow, and the first match wins.
            // The recognized date and the current-date calendars are both read in UTC.
            if (msSinceEpoch.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && msSinceEpoch.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
                // Replaces the formatted date completely, so no day suffix is added on this branch
                // or on the yesterday and tomorrow branches.
                formatedDate = HubengageGenericApplication.resources.getString(StringResources.today);
            } else if (msSinceEpoch.get(Calendar.YEAR) == calYesterday.get(Calendar.YEAR) && msSinceEpoch.get(Calendar.DAY_OF_YEAR) == calYesterday.get(Calendar.DAY_OF_YEAR)) {
                formatedDate = HubengageGenericApplication.resources.getString(StringResources.yesterday);
            } else if (msSinceEpoch.get(Calendar.YEAR) == calTomorrow.get(Calendar.YEAR) && msSinceEpoch.get(Calendar.DAY_OF_YEAR) == calTomorrow.get(Calendar.DAY_OF_YEAR)) {
                formatedDate = HubengageGenericApplication.resources.getString(StringResources.tomorrow);
            } else {
                // Both patterns put the day first, so the first match of rawDay is the day even
                // when the year contains the same digits. Example: rawDay "12" and text "12 March"
                // give "12" + suffixFor(12) + " March". rawDay holds only digits, so as a regex it
                // matches literally.
                formatedDate = formatedDate.replaceFirst(rawDay, rawDay + TimeFormatter.suffixFor(msSinceEpoch.get(Calendar.DAY_OF_MONTH)));
            }
        } catch (ParseException e) {
            // Both handlers only print the trace; control falls through to return formatedDate.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedDate;

    }

    public void setCurrencyValue(String currencyValue) {
        this.currencyValue = currencyValue;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPhone() {
        return phone;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getPointsBalance() {
        return pointsBalance;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getPointsRedeemed() {
        return pointsRedeemed;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setDoNotCelebrateAnniversary(Boolean doNotCelebrateAnniversary) {
        this.doNotCelebrateAnniversary = doNotCelebrateAnniversary;
    }

    public String getProfileImageUrlValue() {
        return profileImageUrl;
    }

    public String getRecognizedDate() {
        return recognizedDate;
    }

    public void setDoNotCelebrateBirthday(Boolean doNotCelebrateBirthday) {
        this.doNotCelebrateBirthday = doNotCelebrateBirthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAttributesLoadFailed(boolean attributesLoadFailed) {
        this.attributesLoadFailed = attributesLoadFailed;
    }

    /**
     * Runs two independent steps: the milestone text is derived first, then the names are
     * overridden from attributes even if the date step produced null.
     */
    @Override
    public void postProcess() {

        try {
            // formatRecognizedDate catches its own exceptions, so this always assigns, replacing
            // any earlier value with null when recognizedDate is empty or cannot be parsed.
            milestoneDate = formatRecognizedDate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no attributes, the names stay as Gson parsed them.
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        // Names match case-insensitively, e.g. "FirstName" or "FIRSTNAME". Each match overwrites
        // the field with getText as returned, so when a name appears twice the later attribute
        // wins.
        for (UserProfileAttribute attr : attributes) {
            if (!TextUtils.isEmpty(attr.getAttributeName())
                    && attr.getAttributeName().equalsIgnoreCase("firstname")) {
                setFirstName(attr.getText());

            }
            if (!TextUtils.isEmpty(attr.getAttributeName())
                    && attr.getAttributeName().equalsIgnoreCase("lastname")) {
                setLastName(attr.getText());

            }

            if (!TextUtils.isEmpty(attr.getAttributeName())
                    && attr.getAttributeName().equalsIgnoreCase("preferredname")) {
                setPreferredName(attr.getText());

            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the catch would
            // only rethrow with a fixed message.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new CloneNotSupportedException("CloneNotSupportedException");
        }
    }

    public int getAnniversaryYear() {
        return anniversaryYear;
    }

    public Integer getTaggedType() {
        return taggedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof UserData))
            return false;

        UserData that = (UserData) obj;
        if (that.getUserId() == null) return false;
        else if (that.getUserId().equals(getUserId())) return true;

        return false;
    }

    public UserProfilePermissions getPermissions() {
        return permissions;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setGiftsLink(String giftsLink) {
        this.giftsLink = giftsLink;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public ArrayList<UserProfileAttribute> getAttributes() {
        return attributes;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        int hash = 0;

        hash = String.valueOf(id).hashCode();

        return hash;
    }

    public String getBio() {
        return bio;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setUserId(Integer id) {
        this.id = id;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCurrencyValue() {
        return currencyValue;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Any case of "no", e.g. "NO", is stored as "nn"; every other value, null included, is stored
     * unchanged. Gson writes fields directly without calling setters, so a langCode read from JSON
     * is not remapped here.
     */
    public void setLangCode(String langCode) {
        if (!TextUtils.isEmpty(langCode) && langCode.equalsIgnoreCase("no")) {
            this.langCode = "nn";
        } else {
            this.langCode = langCode;
        }

    }

    /**
     * Same rule as getAvatarUrl but a separate copy of it, so changing the order in one method
     * does not change the others.
     */
    public String getPhotoUrl() {
        if (!TextUtils.isEmpty(getProfileImageUrlValue())) {
            return getProfileImageUrlValue();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return null;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Boolean getDoNotCelebrateAnniversary() {
        return doNotCelebrateAnniversary;
    }

    public boolean isAttributesLoadFailed() {
        return attributesLoadFailed;
    }

    public void setMilestoneDate(String milestoneDate) {
        this.milestoneDate = milestoneDate;
    }

    public Boolean getDoNotCelebrateBirthday() {
        return doNotCelebrateBirthday;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getEmail() {
        return email;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        // Each part is trimmed and blank parts are skipped, so the result is never null. Example:
        // firstName "  Ann " and lastName null give "Ann"; both missing give "".
        StringBuilder name = new StringBuilder();
        if (firstName != null && !firstName.trim().isEmpty()) {
            name.append(firstName.trim());
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName.trim());
        }
        return name.toString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    /**
     * Same profileImageUrl-then-imageUrl rule as getAvatarUrl and getPhotoUrl.
     */
    public String getThumbnailUrl() {
        if (!TextUtils.isEmpty(getProfileImageUrlValue())) {
            return getProfileImageUrlValue();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return null;
    }

    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    @Override
    public String toString() {
        // Lists only some fields, so preferredName, profileImageUrl, the date strings and several
        // flags do not appear, and a few labels differ from field names, e.g. "type" for
        // taggedType.
        return "UserData{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", title='" + title + '\'' +
                ", type=" + taggedType +
                ", bio='" + bio + '\'' +
                ", gender='" + gender + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", locations=" + locations +
                ", departments=" + departments +
                ", birthDate='" + birthDate + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", stats=" + stats +
                ", isOwner=" + owner +
                ", status=" + status +
                ", isSelected=" + selected +
                ", isDisable=" + disabled +
                ", pointsEarned=" + pointsEarned +
                ", pointsBalance=" + pointsBalance +
                ", pointsRedeemed=" + pointsRedeemed +
                ", imageUrl='" + imageUrl + '\'' +
                ", isHeader=" + header +
                ", isGroup=" + group +
                ", roomId='" + roomId + '\'' +
                ", attributes=" + attributes +
                ", langCode='" + langCode + '\'' +
                ", appPermissions=" + permissions +
                ", currencyValue=" + currencyValue +
                ", giftsLink=" + giftsLink +
                '}';
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Integers are sent as a presence byte followed by the value only when present:
        // id 7 writes byte 1 then int 7, while a null id writes byte 0 alone.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(title);
        if (taggedType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(taggedType);
        }
        dest.writeString(bio);
        dest.writeString(gender);
        dest.writeString(employeeId);
        // writeTypedList records a null list as length -1, and createTypedArrayList reads that
        // back as null, so a missing list stays null rather than empty.
        dest.writeTypedList(locations);
        dest.writeTypedList(departments);
        dest.writeString(birthDate);
        dest.writeString(zipCode);
        // Writes the class name before the content; the constructor reads it back with Stats'
        // class loader, and a null value is restored as null.
        dest.writeParcelable(stats, flags);
        dest.writeByte((byte) (owner ? 1 : 0));
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeInt(pointsEarned);
        dest.writeInt(pointsBalance);
        dest.writeInt(pointsRedeemed);
        dest.writeString(preferredName);
        dest.writeString(imageUrl);
        dest.writeString(profileImageUrl);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeString(roomId);
        dest.writeString(groupName);
        dest.writeTypedList(attributes);
        dest.writeString(langCode);
        dest.writeParcelable(permissions, flags);
        dest.writeByte((byte) (attributesLoadFailed ? 1 : 0));
        dest.writeString(referralCode);
        dest.writeString(url);
        dest.writeString(uniqueId);
        dest.writeInt(anniversaryYear);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeString(giftsLink);
        dest.writeString(currencyValue);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(recognizedDate);
        dest.writeString(milestoneDate);
        dest.writeString(addedOn);
        dest.writeString(updatedAt);
        dest.writeByte((byte) (online ? 1 : 0));
        // Nullable Booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (doNotCelebrateBirthday == null ? 0 : doNotCelebrateBirthday ? 1 : 2));
        dest.writeByte((byte) (doNotCelebrateAnniversary == null ? 0 : doNotCelebrateAnniversary ? 1 : 2));
        // Written last, and the constructor reads it last; a new field must go at the same spot on
        // both sides or every later read is shifted.
        dest.writeByte((byte) (authDisplayEnabled ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel wrote; each read takes its bytes from the current
     * position, so one missing or extra read garbles every later field.
     */
    public UserData(Parcel in) {
        // A presence byte of 0 means the Integer was null and no int follows; any other value
        // means an int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        title = in.readString();
        if (in.readByte() == 0) {
            taggedType = null;
        } else {
            taggedType = in.readInt();
        }
        bio = in.readString();
        gender = in.readString();
        employeeId = in.readString();
        locations = in.createTypedArrayList(Location.CREATOR);
        departments = in.createTypedArrayList(Department.CREATOR);
        birthDate = in.readString();
        zipCode = in.readString();
        // The class loader is needed to create the Stats object named in the data.
        stats = in.readParcelable(Stats.class.getClassLoader());
        owner = in.readByte() != 0;
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        selected = in.readByte() != 0;
        disabled = in.readByte() != 0;
        pointsEarned = in.readInt();
        pointsBalance = in.readInt();
        pointsRedeemed = in.readInt();
        preferredName = in.readString();
        imageUrl = in.readString();
        profileImageUrl = in.readString();
        header = in.readByte() != 0;
        group = in.readByte() != 0;
        roomId = in.readString();
        groupName = in.readString();
        attributes = in.createTypedArrayList(UserProfileAttribute.CREATOR);
        langCode = in.readString();
        // Read with UserProfilePermissions' class loader, mirroring writeParcelable on the write
        // side.
        permissions = in.readParcelable(UserProfilePermissions.class.getClassLoader());
        attributesLoadFailed = in.readByte() != 0;
        referralCode = in.readString();
        url = in.readString();
        uniqueId = in.readString();
        anniversaryYear = in.readInt();
        flagged = in.readByte() != 0;
        giftsLink = in.readString();
        currencyValue = in.readString();
        admin = in.readByte() != 0;
        deleted = in.readByte() != 0;
        recognizedDate = in.readString();
        milestoneDate = in.readString();
        addedOn = in.readString();
        updatedAt = in.readString();
        online = in.readByte() != 0;
        byte tmpDoNotCelebrateBirthday = in.readByte();
        // Decodes 0 as null, 1 as true and any other byte as false, so the 2 written for false
        // reads back as false.
        doNotCelebrateBirthday = tmpDoNotCelebrateBirthday == 0 ? null : tmpDoNotCelebrateBirthday == 1;
        byte tmpDoNotCelebrateAnniversary = in.readByte();
        doNotCelebrateAnniversary = tmpDoNotCelebrateAnniversary == 0 ? null : tmpDoNotCelebrateAnniversary == 1;
        authDisplayEnabled = in.readByte() != 0;
    }

    public boolean isAuthDisplayEnabled() {
        return authDisplayEnabled;
    }

    /**
     * Android locates this public static field by the name CREATOR when turning Parcel data back
     * into objects; createFromParcel calls the Parcel constructor, and newArray builds a typed
     * array of the size asked for.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
