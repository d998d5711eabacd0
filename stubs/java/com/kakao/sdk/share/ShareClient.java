// Stand-in for the Kakao SDK's ShareClient (not served), written from the app's calls: KakaoTalk
// sharing is available when an app answers kakaolink://send; the message goes out as a VIEW intent of
// kakaolink://send carrying the app key and the template JSON, which the caller starts. No server
// validates the template.
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.TextTemplate;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ShareClient {
    private static final ShareClient instance = new ShareClient();

    public static ShareClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkSharingAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://send"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void shareDefault(Context context, TextTemplate template, Function2<SharingResult, Throwable, Unit> callback) {
        SharingResult result;
        try {
            Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                    .appendQueryParameter("appkey", KakaoSdk.getAppKey())
                    .appendQueryParameter("appver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .appendQueryParameter("linkver", "4.0")
                    .appendQueryParameter("template_json", template.toJson().toString())
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            result = new SharingResult(intent, Collections.emptyMap(), Collections.emptyMap());
        } catch (Throwable error) {
            callback.invoke(null, error);
            return;
        }
        callback.invoke(result, null);
    }
}
