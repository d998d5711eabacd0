// Stand-in for the Kakao SDK's KakaoSdk (not served), written from the app's calls: keeps the app key
// that the sharing stand-ins send.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private static String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getAppKey() {
        if (appKey == null) {
            throw new IllegalStateException("KakaoSdk.init was not called");
        }
        return appKey;
    }
}
