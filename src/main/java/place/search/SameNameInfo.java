package place.search;

import ca.a_2;
import ca.c_2;

/**
 * No getters are defined; callers read the public fields directly, and any of them may be null.
 */
public class SameNameInfo {

    @a_2
    @c_2("keyword")
    public String keyword;

    @a_2
    @c_2("region")
    public String[] regions;

    @a_2
    @c_2("selected_region")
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
