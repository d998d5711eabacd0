/*
 * Maps the same_name object of a search response for Gson: the keyword, the JSON region array as a
 * String[], and selected_region.
 */
package place.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SameNameInfo {

    @Expose
    @SerializedName("keyword")
    public String keyword;

    /**
     * An absent key leaves regions null.
     */
    @Expose
    @SerializedName("region")
    public String[] regions;

    @Expose
    @SerializedName("selected_region")
    public String selectedRegion;

    @Override
    public String toString() {
        return "MetaName{" +
                "keyWord='" + keyword + '\'' +
                ", regionList=" + regions +
                ", selectedRegion='" + selectedRegion + '\'' +
                '}';
    }
}
