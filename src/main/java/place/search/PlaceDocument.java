package place.search;

import ca.a_2;
import ca.c_2;

/**
 * Every field, including distance and the x and y coordinates, is held as text, so callers parse
 * numbers themselves. Any field that was never set stays null.
 */
public class PlaceDocument {

    @a_2
    @c_2("address_name")
    public String addressName;

    @a_2
    @c_2("category_group_code")
    public String categoryGroupCode;

    @a_2
    @c_2("category_group_name")
    public String categoryGroupName;

    @a_2
    @c_2("category_name")
    public String categoryName;

    @a_2
    @c_2("distance")
    public String distance;

    @a_2
    @c_2("id")
    public String documentId;

    @a_2
    @c_2("phone")
    public String phone;

    @a_2
    @c_2("place_name")
    public String placeName;

    @a_2
    @c_2("place_url")
    public String placeUrl;

    @a_2
    @c_2("road_address_name")
    public String roadAddressName;

    @a_2
    @c_2("x")
    public String coordX;

    @a_2
    @c_2("y")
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

    /**
     * Returns documentId; the getter is named after the "id" key rather than the field.
     */
    public String getId() {
        return documentId;
    }

    /**
     * Returns the phone field under a different name.
     */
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
        // Prints distance, id, x and y without quotes, unlike the text fields.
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
