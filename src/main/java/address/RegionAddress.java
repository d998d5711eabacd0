package address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The lot-number (지번) address: full text, the dong (third region level) and the main and sub lot
 * numbers.
 */
public class RegionAddress {
    @Expose
    @SerializedName("address_name")
    public String addressName;

    @Expose
    @SerializedName("region_3depth_name")
    public String region3DepthName;

    @Expose
    @SerializedName("main_address_no")
    public String mainAddressNumber;

    @Expose
    @SerializedName("sub_address_no")
    public String subAddressNumber;

    public String getAddressName() {
        return addressName;
    }

    public String getRegion3DepthName() {
        return region3DepthName;
    }

    public String getMainAddressNumber() {
        return mainAddressNumber;
    }

    public String getSubAddressNumber() {
        return subAddressNumber;
    }
}
