package com.skt.tmap.navirenderer.theme;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스타일을 관리한다.
 * 이 클래스를 사용하여 스타일을 만들거나 가져옵니다.
 */
public class ThemeManager {

    // 기본 스타일 ID
    public static final int THEME_DAY = 1;
    public static final int THEME_NIGHT = 2;

    // 사용자 정의 스타일 ID
    public static final int THEME_USER_DEFINE = 3;

    /**
     * 요청한 스타일이 없을 때 반환하는 기본(주간) 스타일.
     */
    private final ObjectStyle defaultStyle;

    /**
     * 스타일 목록입니다.
     */
    private final SparseArray<ObjectStyle> styles;

    /**
     * 리스너 목록.
     */
    private final List<OnStyleUpdatedListener> listeners;

    /**
     * The day style is both the fallback and the THEME_DAY entry, so updating THEME_DAY also
     * changes what get returns for unknown ids.
     */
    public ThemeManager() {
        // 필드 초기화
        defaultStyle = ThemeStyleFactory.createStyle(THEME_DAY);
        styles = new SparseArray<>();
        styles.put(THEME_DAY, defaultStyle);
        styles.put(THEME_NIGHT, ThemeStyleFactory.createNightStyle(THEME_NIGHT));

        listeners = new ArrayList<>();
    }

    /**
     * 새 스타일을 만든다. 이미 존재하는 ID이면 기존 스타일을 반환한다.
     * @param themeId 새로 생성할 객체 스타일 ID. THEME_USER_DEFINE 이상이어야 함.
     * @param themeBaseId 복사할 기존 스타일 ID. 존재하지 않으면 기본값으로 생성.
     * @return 객체 스타일
     */
    public ObjectStyle create(int themeId, int themeBaseId) {

        // Ids below THEME_USER_DEFINE are kept for the built-in day and night styles, so create
        // can never replace them.
        if (themeId < THEME_USER_DEFINE) {
            throw new IllegalArgumentException(
                    "themeType must not be less than THEME_USER_DEFINE!");
        }

        // An existing id is returned as is. themeBaseId is then ignored and nothing is copied
        // again.
        ObjectStyle objectStyle = styles.get(themeId);
        if (objectStyle != null) {
            return objectStyle;
        }

        final ObjectStyle base = styles.get(themeBaseId);
        if (base != null) {
            objectStyle = new ObjectStyle(themeId, base);
        } else {
            // Without a base, the new style gets default values, the same as day, not night.
            objectStyle = ThemeStyleFactory.createStyle(themeId);
        }

        styles.put(themeId, objectStyle);
        return objectStyle;
    }

    /**
     * 스타일 반환
     *
     * @param themeId 객체 스타일 ID.
     *
     * @return 객체 스타일. 해당 ID가 없으면 기본 스타일
     */
    public ObjectStyle get(int themeId) {
        // Never returns null, so get cannot be used to test whether an id exists.
        final ObjectStyle themeStyle = styles.get(themeId);
        return themeStyle == null ? defaultStyle : themeStyle;
    }

    /**
     * 해당 스타일의 dirty 상태를 해제한다.
     * (스타일 dirty : 스타일이 변경되었다는 의미)
     *
     * @param themeId 객체 스타일 ID.
     */
    public void set(int themeId) {
        final ObjectStyle style = styles.get(themeId);
        if (style == null) {
            return;
        }
        style.setDirty(false);
    }

    /**
     * JSON으로 정의된 속성 문자열을 해석하여 기존 객체 스타일을 업데이트한다.
     *
     * @param themeId 객체 스타일 ID.
     * @param json JSON 형식으로 정의된 객체 스타일
     *
     * @return 객체 스타일. themId에 해당하는 스타일이 존재하지 않을 경우 null 반환.
     */
    public ObjectStyle update(int themeId, String json) {
        final ObjectStyle style = styles.get(themeId);
        if (style == null) {
            return null;
        }

        try {
            final JSONObject node = new JSONObject(json);
            final int code = style.parse(node);

            // Listeners run only when the JSON parsed. They must not add or remove listeners
            // inside the callback, because the ArrayList iterator would throw
            // ConcurrentModificationException.
            for (final OnStyleUpdatedListener listener: listeners) {
                listener.onStyleUpdated(style, code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The style is marked dirty even when the JSON was malformed and no listener ran.
        style.setDirty(true);
        return style;
    }

    /**
     * 스타일 업데이트 리스너 추가
     *
     * @param listener 스타일 업데이트 리스너
     */
    public void addStyleUpdatedListener(OnStyleUpdatedListener listener) {
        listeners.add(listener);
    }

    /**
     * 스타일 업데이트 리스너 제거
     *
     * @param listener 스타일 업데이트 리스너
     */
    public void removeStyleUpdatedListener(OnStyleUpdatedListener listener) {
        listeners.remove(listener);
    }

    public interface OnStyleUpdatedListener {
        /**
         * 객체 스타일이 업데이트되었을 때 호출됩니다.
         *
         * @param target 업데이트 대상
         * @param code 스타일 해석 결과 코드
         */
        void onStyleUpdated(ObjectStyle target, int code);
    }

}
