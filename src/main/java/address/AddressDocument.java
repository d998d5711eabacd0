package address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One found address: its full text, its x (longitude) and y (latitude) as text, and its lot-number
 * and road-name parts, either of which may be null.
 */
public class AddressDocument {
    @Expose
    @SerializedName("address_name")
    public String addressName;

    @Expose
    @SerializedName("x")
    public String x;

    @Expose
    @SerializedName("y")
    public String y;

    @Expose
    @SerializedName("address")
    public RegionAddress address;

    @Expose
    @SerializedName("road_address")
    public RoadAddress roadAddress;

    public String getAddressName() {
        return addressName;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public RegionAddress getAddress() {
        return address;
    }

    public RoadAddress getRoadAddress() {
        return roadAddress;
    }
}
