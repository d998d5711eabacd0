// Stand-in for the Kakao SDK's TextTemplate (not served), written from the app's calls: a text
// message with a link and an optional button title, as the template JSON that sharing sends.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TextTemplate {
    private final String text;
    private final Link link;
    private final List<?> buttons;
    private final String buttonTitle;

    public TextTemplate(String text, Link link, List<?> buttons, String buttonTitle) {
        this.text = text;
        this.link = link;
        this.buttons = buttons;
        this.buttonTitle = buttonTitle;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("object_type", "text")
                    .put("text", text)
                    .put("link", link.toJson())
                    .putOpt("button_title", buttonTitle);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
