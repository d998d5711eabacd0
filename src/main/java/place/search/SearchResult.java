/*
 * Top-level Gson model of a search response: meta holds the paging data and documents holds the
 * array of places, and the getters return both fields as stored.
 */
package place.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import db.BaseResponse;
import java.util.Arrays;

public class SearchResult extends BaseResponse {

    @Expose
    @SerializedName("meta")
    public SearchMeta meta;

    @Expose
    @SerializedName("documents")
    public PlaceDocument[] documents;

    @Override
    public String toString() {
        // Arrays.toString prints each document through its own toString, or prints null when
        // documents is absent.
        return "PostResult{" +
                "meta=" + meta +
                ", document=" + Arrays.toString(documents) +
                '}';
    }

    public PlaceDocument[] getDocuments() {
        return documents;
    }

    public SearchMeta getMeta() {
        return meta;
    }
}
