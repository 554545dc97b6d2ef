/*
 * Holds one location as Gson parses it from the API, plus three local fields: imageUrl and
 * distanceVisibility, which postProcess derives, and selected. It is Parcelable so it can be
 * passed between screens. writeToParcel and the Parcel constructor carry every field in one fixed
 * order, including the derived and local fields, so a parcelled copy keeps them without
 * postProcess running again. Coordinates is a nested Parcelable pair of doubles that is written
 * the same way.
 */
package com.cybenex.location.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;
import com.google.gson.annotations.SerializedName;

/**
 * Location from the API: name, address, contact details, coordinates, image and time zone, with
 * the distance the nearby search returns. After Gson parsing, postProcess derives the image url
 * and the distance visibility. The selected flag is local and never comes from the JSON.
 */
public class Location implements PostProcessable, Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("country")
    private String country;

    @SerializedName("phone")
    private String phone;

    @SerializedName("url")
    private String url;

    @SerializedName("timezone")
    private String timezone;

    /**
     * Stays 0 when the JSON has no distance, because Gson leaves a missing primitive at its
     * default; postProcess treats 0 as no distance.
     */
    @SerializedName("distance")
    private double distance;

    @SerializedName("coordinates")
    private Coordinates coordinates;

    @SerializedName("image")
    private MediaData image;

    /**
     * Not in the JSON; postProcess sets them.
     */
    public String imageUrl;
    /**
     * Starts hidden, so a Location that has not been post-processed shows no distance.
     */
    public int distanceVisibility = View.GONE;

    /**
     * Selection state, not part of the JSON
     */
    public boolean selected;

    public Location() {
    }

    /**
     * The image url is read from the image, and the distance shows only when the API gave one
     * above zero.
     */
    @Override
    public void postProcess() {
        // The url is null when there is no image; otherwise the image supplies it.
        imageUrl = image != null ? image.getImageUrl() : null;
        // For example, a distance of 2.4 is shown, while 0 or a negative value is hidden.
        distanceVisibility = distance > 0 ? View.VISIBLE : View.GONE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getTimezone() {
        return timezone;
    }

    public double getDistance() {
        return distance;
    }

    public int getDistanceVisibility() {
        return distanceVisibility;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public MediaData getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Order here must match Location(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(url);
        dest.writeString(timezone);
        dest.writeDouble(distance);
        // Nested Parcelables are written with their class name and read back using that class's
        // loader.
        dest.writeParcelable(coordinates, flags);
        dest.writeParcelable(image, flags);
        dest.writeString(imageUrl);
        dest.writeInt(distanceVisibility);
        // The boolean is sent as one byte, 1 for true and 0 for false.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    protected Location(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zipCode = in.readString();
        country = in.readString();
        phone = in.readString();
        url = in.readString();
        timezone = in.readString();
        distance = in.readDouble();
        // readParcelable returns null where null was written, so a missing coordinate or image
        // stays missing after the round trip.
        coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        image = in.readParcelable(MediaData.class.getClassLoader());
        imageUrl = in.readString();
        distanceVisibility = in.readInt();
        // Any non-zero byte reads back as selected.
        selected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Location objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel to fill.
            return new Location[size];
        }
    };

    /**
     * Latitude and longitude of a location.
     */
    public static class Coordinates implements Parcelable {

        /**
         * Gson leaves 0.0 here when the key is absent.
         */
        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        public Coordinates() {
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Latitude is written before longitude, and the constructor below reads them back in
            // the same order.
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        protected Coordinates(Parcel in) {
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

        public static final Parcelable.Creator<Coordinates> CREATOR = new Parcelable.Creator<Coordinates>() {
            @Override
            public Coordinates createFromParcel(Parcel in) {
                return new Coordinates(in);
            }

            @Override
            public Coordinates[] newArray(int size) {
                return new Coordinates[size];
            }
        };
    }
}
