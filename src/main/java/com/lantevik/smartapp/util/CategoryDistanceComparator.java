/*
 * Orders place records by category group rank, which is the code's position in categoryGroupCodes,
 * and then by ascending distance. Blank or unlisted codes rank 100, after all listed groups.
 */
package com.lantevik.smartapp.util;

import android.text.TextUtils;

import java.util.Comparator;

import app.core2.Logger;
import app.core2.Params;

public class CategoryDistanceComparator implements Comparator<Params> {
    public static final String[] categoryGroupCodes = {"FD6", "CE7", "BK9", "CS2"};

    public static int indexOfCategoryGroup(String sGroupCode) {
        if (TextUtils.isEmpty(sGroupCode) == true) {
            // 100 sorts after every real index (0 to 3).
            return 100;
        }

        for (int i=0; i < categoryGroupCodes.length; i++) {
            // Matching trims and ignores case, so " ce7" ranks 1.
            if (categoryGroupCodes[i].equalsIgnoreCase(sGroupCode.trim()) == true) {
                return i;
            }
        }

        return 100;
    }

    @Override
    public int compare(Params params1, Params params2) {
        try {
            Integer n1 = indexOfCategoryGroup(params1.GetString("Key_ApiLocalKey_sCategoryGroupCode"));
            Integer n2 = indexOfCategoryGroup(params2.GetString("Key_ApiLocalKey_sCategoryGroupCode"));

            // Different ranks decide the order alone: FD6 (0) precedes CS2 (3) whatever the
            // distances.
            if (n1.equals(n2) == false) {
                return n1.compareTo(n2);
            }

            int nDist1 = params1.GetInt("Key_ApiLocalKey_nDistance");
            int nDist2 = params2.GetInt("Key_ApiLocalKey_nDistance");
            n1 = Integer.valueOf(nDist1);
            n2 = Integer.valueOf(nDist2);

            return n1.compareTo(n2);
        }
        catch (Throwable t) {
            Logger.error(t);
        }

        return 0;
    }
}
