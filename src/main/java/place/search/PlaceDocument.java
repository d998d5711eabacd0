/*
 * Holds one place entry from a JSON search response as read by Gson. Each field's @SerializedName
 * gives its JSON key, and @Expose marks the field for Gson instances that keep only exposed
 * fields. Every value is kept as a String, numeric-looking ones included, and the getters return
 * the fields unchanged.
 */
package place.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceDocument {

    @Expose
    @SerializedName("address_name")
    public String addressName;

    @Expose
    @SerializedName("category_group_code")
    public String categoryGroupCode;

    @Expose
    @SerializedName("category_group_name")
    public String categoryGroupName;

    @Expose
    @SerializedName("category_name")
    public String categoryName;

    /**
     * distance stays as text, so callers that compare or sort must parse it and handle null when
     * the key is absent.
     */
    @Expose
    @SerializedName("distance")
    public String distance;

    /**
     * The JSON key id fills documentId, which getId returns.
     */
    @Expose
    @SerializedName("id")
    public String documentId;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("place_name")
    public String placeName;

    @Expose
    @SerializedName("place_url")
    public String placeUrl;

    @Expose
    @SerializedName("road_address_name")
    public String roadAddressName;

    /**
     * The x and y keys are held as strings and returned by getX and getY.
     */
    @Expose
    @SerializedName("x")
    public String coordX;

    @Expose
    @SerializedName("y")
    public String coordY;

    public String getAddressName() {
        return addressName;
    }

    public String getCategoryGroupCode() {
        return categoryGroupCode;
    }

    public String getCategoryGroupName() {
        return categoryGroupName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return documentId;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceUrl() {
        return placeUrl;
    }

    public String getRoadAddressName() {
        return roadAddressName;
    }

    public String getX() {
        return coordX;
    }

    public String getY() {
        return coordY;
    }

    @Override
    public String toString() {
        // Some printed labels differ from the field names: phone prints as phoneNumber and
        // documentId as id.
        return "DocumentModel{" +
                "placeName='" + placeName + '\'' +
                ", distance=" + distance +
                ", placeUrl='" + placeUrl + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", addressName='" + addressName + '\'' +
                ", roadAddressName='" + roadAddressName + '\'' +
                ", id=" + documentId +
                ", phoneNumber='" + phone + '\'' +
                ", categoryGroupCode='" + categoryGroupCode + '\'' +
                ", categoryGroupName='" + categoryGroupName + '\'' +
                ", x=" + coordX +
                ", y=" + coordY +
                '}';
    }
}
