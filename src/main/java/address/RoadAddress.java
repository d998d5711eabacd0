/*
 * Holds only the road-name address text, which Gson fills from the address_name key.
 */
package address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The road-name (도로명) address.
 */
public class RoadAddress {
    @Expose
    @SerializedName("address_name")
    public String addressName;

    public String getAddressName() {
        return addressName;
    }
}
