/*
 * Plain data holder for one search result. PlaceConverter.cDataToModel and entityToModel fill it,
 * and modelToCData reads it back into a Params map. Every field is public, and each accessor only
 * reads or assigns one field. Positions are kept in the 1E6-scaled form that PlaceConverter
 * produces, not in degrees.
 */
package place;

public class SearchPlace {
    /**
     * 경도
     */
    public double posX;

    /**
     * 위도
     */
    public double posY;

    /**
     * The category fields are copied unchanged from the document or the parameter map.
     */
    public String categoryName;
    public String categoryGroupCode;
    public String categoryGroupName;
    public String addressName;

    /**
     * Holds 0 when entityToModel finds an empty distance string.
     */
    public int distance;

    public String placeName;
    /**
     * entityToModel puts the unformatted address here and the formatAddress result in addressName.
     * cDataToModel fills them from the full-address and the address keys.
     */
    public String fullAddressName;
    public String roadAddressName;
    /**
     * entityToModel always sets this to false, while cDataToModel copies whatever the bOnlyDong
     * key holds.
     */
    public boolean onlyDong; //읍면동 까지 밖에 없는 객채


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

    public int getDistance() {
        return distance;
    }

    public String getFullAddressName() {
        return fullAddressName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public String getRoadAddressName() {
        return roadAddressName;
    }

    public boolean isOnlyDong() {
        return onlyDong;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setCategoryGroupCode(String categoryGroupCode) {
        this.categoryGroupCode = categoryGroupCode;
    }

    public void setCategoryGroupName(String categoryGroupName) {
        this.categoryGroupName = categoryGroupName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setFullAddressName(String fullAddressName) {
        this.fullAddressName = fullAddressName;
    }

    public void setOnlyDong(boolean onlyDong) {
        this.onlyDong = onlyDong;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    /**
     * Takes a double, but the converters pass scaled ints such as 37500000 for 37.5 degrees.
     */
    public void setPosX(double posX) {
        this.posX = posX;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public void setRoadAddressName(String roadAddressName) {
        this.roadAddressName = roadAddressName;
    }
}
