// Stand-in for the Kakao SDK's template Link (not served), written from the app's calls: the web and
// mobile-web addresses that a shared message opens.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Link {
    private final String webUrl;
    private final String mobileWebUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().putOpt("web_url", webUrl).putOpt("mobile_web_url", mobileWebUrl);
    }
}
