package place.search;

import ca.a_2;
import ca.c_2;

/**
 * isEnd and both counts are strings, not a boolean or numbers, so callers compare or parse the
 * text. Any of them may be null.
 */
public class SearchMeta {
    @a_2
    @c_2("is_end")
    public String isEnd;

    @a_2
    @c_2("pageable_count")
    public String pageCount;

    @a_2
    @c_2("same_name")
    public SameNameInfo sameName;

    @a_2
    @c_2("total_count")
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
