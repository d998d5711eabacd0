package place.search;

import ca.a_2;
import ca.c_2;
import db.BaseResponse;
import java.util.Arrays;

/**
 * documents stays null when not set; toString then prints "null" through Arrays.toString.
 */
public class SearchResult extends BaseResponse {

    @a_2
    @c_2("meta")
    public SearchMeta meta;

    @a_2
    @c_2("documents")
    public PlaceDocument[] documents;

    @Override
    public String toString() {
        return "PostResult{" +
                "meta=" + meta +
                ", document=" + Arrays.toString(documents) +
                '}';
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up here.
     */
    public PlaceDocument[] getDocuments() {
        return documents;
    }

    public SearchMeta getMeta() {
        return meta;
    }
}
