/*
 * Matches search text against Korean text where a pattern letter may be a bare initial consonant.
 * isHangul and isInitialSound classify characters, and getInitialSound maps a syllable to its
 * initial through INITIAL_SOUNDS. matchString slides the pattern over the text using these checks,
 * and isSearchable limits which pattern characters are accepted.
 */
package com.lantevik.smartapp.util;

import app.core2.Logger;

public class HangulUtil
{
    public static final char INITIAL_SOUNDS[] = {
        0x3131, 0x3132, 0x3134, 0x3137, 0x3138,
        0x3139, 0x3141, 0x3142, 0x3143, 0x3145,
        0x3146, 0x3147, 0x3148, 0x3149, 0x314a,
        0x314b, 0x314c, 0x314d, 0x314e
    };

    /**
     * Each initial covers 21*28 = 588 consecutive syllables, so dividing the offset from 0xAC00
     * gives an index from 0 to 18; c must pass isHangul, otherwise the index leaves the 19-entry
     * table.
     */
    public static char getInitialSound(char c) {
        int hanBegin = (c - 0xAC00);
        int index = hanBegin / (21 * 28);
        return INITIAL_SOUNDS[index];
    }

    public static boolean isHangul(char c) {
        return 0xAC00 <= c && c <= 0xD7A3;
    }

    public static boolean isInitialSound(char searchar) {
        for (char initialSound : INITIAL_SOUNDS) {
            if (initialSound == searchar) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries every start from 0 to text length minus pattern length. A pattern initial matches any
     * syllable with that initial, and every other character must match exactly. Empty or too-long
     * patterns return false, and an unsearchable pattern character reached at any start ends the
     * whole search with false.
     */
    public static boolean matchString(String pattern, String text) {
        int textIdx = 0;
        int foundIdx;
        int lastIdx = text.length() - pattern.length();
        int pLen = pattern.length();

        if (lastIdx < 0 || pattern.length() < 1) {
            return false;
        } else {
            for (foundIdx = textIdx; foundIdx <= lastIdx; foundIdx++) {

                int i;
                for (i = 0; i < pLen; i++) {
                    if (!isSearchable(pattern.charAt(i))) {
                        return false;
                    }
                    if (isInitialSound(pattern.charAt(i))
                            && isHangul(text.charAt(foundIdx + i))) {

                        if (getInitialSound(text.charAt(foundIdx + i))
                                == pattern.charAt(i)) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        if (text.charAt(foundIdx + i) == pattern.charAt(i)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }

                // for문을 끝까지 돌고 나왔다면 찾은것
                if (pLen == i) {
                    return true;
                }
            }

            return false;
        }
    }

    public static boolean isContainHangul(String str)
    {
        try
        {
            // A null str throws here and is logged, giving false.
            char[] chars = str.toCharArray();

            for(char c : chars)
            {
                if(isHangul(c)) return true;
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return false;
    }

    public static boolean isSearchable(char c)
    {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (c >= '\uAC00' && c <= '\uD7A3') ||  (c >= '\u3131' && c <= '\u314E');
    }
}
