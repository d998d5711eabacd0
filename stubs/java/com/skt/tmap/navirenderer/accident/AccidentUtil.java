// Stand-in for the map SDK's AccidentUtil, written from the app's calls: the accident codes of route data ('A' on), their icon, text and priority.
package com.skt.tmap.navirenderer.accident;

import com.skt.tmap.navirenderer.resource.ResourceConstants;

public final class AccidentUtil {
    private AccidentUtil() {
    }

    private static final String[] TEXTS = {"사고", "공사", "행사", "기상", "통제"};

    public static boolean isValidAccidentInfo(int code) {
        return code >= 65 && code < 65 + ResourceConstants.ACCIDENT_INFO_BIG_ICONS.length;
    }

    /** The item of the code in package NOTICE_INFO_ICON (the same names as the big icons). */
    public static String getAccidentInfoResourceCode(int code) {
        return ResourceConstants.ACCIDENT_INFO_BIG_ICONS[code - 65];
    }

    public static String getAccidentInfoText(int code) {
        return TEXTS[code - 65];
    }

    /** Accidents first: a lower code shows over a higher one where markers overlap. */
    public static float getAccidentInfoPriority(int code) {
        return 100 - (code - 65);
    }
}
