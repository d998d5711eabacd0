// Stand-in for the Kakao SDK's WebSharerClient (not served), written from the app's calls: the web
// sharer address for a template, with the app key and the template JSON as parameters. The sharer
// is a setting that points at this machine.
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.TextTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSharerClient {
    public static final String SHARER_URL = "http://127.0.0.1/picker/link";

    private static final WebSharerClient instance = new WebSharerClient();

    public static WebSharerClient getInstance() {
        return instance;
    }

    public Uri makeDefaultUrl(TextTemplate template) {
        try {
            JSONObject params = new JSONObject().put("link_ver", "4.0").put("template_object", template.toJson());
            return Uri.parse(SHARER_URL).buildUpon()
                    .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                    .appendQueryParameter("validation_action", "default")
                    .appendQueryParameter("validation_params", params.toString())
                    .build();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
