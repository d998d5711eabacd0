/*
 * Carries the paging metadata of a search response, read by Gson from the JSON keys in
 * @SerializedName; the nested same_name object becomes a SameNameInfo.
 */
package place.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchMeta {
    /**
     * is_end and the two counts are held as strings, so callers must parse them before testing
     * them or doing arithmetic.
     */
    @Expose
    @SerializedName("is_end")
    public String isEnd;

    @Expose
    @SerializedName("pageable_count")
    public String pageCount;

    @Expose
    @SerializedName("same_name")
    public SameNameInfo sameName;

    @Expose
    @SerializedName("total_count")
    public String totalCount;

    public String getIsEnd() {
        return isEnd;
    }

    public String getPageCount() {
        return pageCount;
    }

    public SameNameInfo getSameName() {
        return sameName;
    }

    public String getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "MetaModel{" +
                "isEnd=" + isEnd +
                ", pageCount=" + pageCount +
                ", sameName=" + sameName +
                ", totalCount=" + totalCount +
                '}';
    }
}
