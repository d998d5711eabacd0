// Stand-in for the Kakao SDK's KakaoCustomTabsClient (not served), written from the app's calls:
// opens the address in the default browser with a VIEW intent.
package com.kakao.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class KakaoCustomTabsClient {
    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    public void openWithDefault(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
