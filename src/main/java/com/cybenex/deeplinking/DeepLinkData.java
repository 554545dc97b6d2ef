/*
 * Holds a deep link's source, type, request code and extras, and can be passed between Android
 * components as a Parcelable. Extras are kept as a JSON string of string pairs. setExtras
 * serializes a map into that string with Gson, and getExtras parses it back, renaming the key "tt"
 * to "t". The type string is matched against handler keywords, ignoring case, to produce a numeric
 * id.
 */
package com.cybenex.deeplinking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybenex.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkData implements Parcelable {

    public String source;
    public String type;
    public String extrasJson;
    public int requestCode;

    public DeepLinkData() {

    }

    /**
     * Compares the type string without regard to case: Event gives 2, Recognition 7, Product 3,
     * and any other text 4. The type must be set first, because equalsIgnoreCase is called on it.
     */
    public int getTypeId() {
        if (type.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Event.getValue()))
            return 2;
        if (type.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Recognition.getValue()))
            return 7;
        if (type.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Product.getValue()))
            return 3;

        return 4;
    }

    public String getExtrasJson() {

        return extrasJson;
    }

    /**
     * Parses extrasJson again on every call, so changes to the returned map are not kept unless
     * they are passed back through setExtras.
     */
    public Map<String, String> getExtras() {
        return parseExtras(getExtrasJson());
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write all the data out to the parcel
        dest.writeString(this.source);
        dest.writeString(this.type);
        dest.writeString(this.extrasJson);
        // The four values are written as string, string, string, int. The Parcel constructor must
        // read them in this same sequence, so a new field needs a matching change in both places.
        dest.writeInt(this.requestCode);
    }

    public static final Parcelable.Creator<DeepLinkData> CREATOR = new Parcelable.Creator<DeepLinkData>() {
        public DeepLinkData createFromParcel(Parcel source) {
            return new DeepLinkData(source);
        }

        public DeepLinkData[] newArray(int size) {
            return new DeepLinkData[size];
        }
    };

    public String getSource() {
        return source;
    }

    public DeepLinkData(Parcel in) {
        // Read back each field in the order that it was written to the parcel
        this.source = in.readString();
        this.type = in.readString();
        this.extrasJson = in.readString();
        this.requestCode = in.readInt();
    }

    public final String toJson(HashMap<String, String> data) {
        String json = "";
        try {
            Gson gson = new Gson();
            // If Gson throws, the error is logged and the empty string is returned; a null map
            // passed through setExtras becomes "{}".
            json = gson.toJson(data);
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return json;
    }

    /**
     * Malformed JSON is logged and an empty map comes back. If Gson yields null, as it does for a
     * null input, null is returned. A "tt" entry is moved to "t" and overwrites any existing "t":
     * {"tt":"5","a":"b"} becomes {"t":"5","a":"b"}.
     */
    public final HashMap<String, String> parseExtras(String json) {
        HashMap<String, String> data = new HashMap<>();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            data = gson.fromJson(json, type);
            if (data != null) {
                if (data.containsKey("tt")) {
                    String value = data.get("tt");
                    data.remove("tt");
                    data.put("t", value);
                }

            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return data;
    }

    public void setExtrasJson(String json) {
        this.extrasJson = json;
    }

    public void setExtras(HashMap<String, String> data) {
        if (data == null) data = new HashMap<>();
        setExtrasJson(toJson(data));
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
