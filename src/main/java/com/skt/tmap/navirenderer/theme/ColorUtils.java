package com.skt.tmap.navirenderer.theme;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

class ColorUtils {
    /**
     * JSON 개체에서 색상 읽기 ("#RRGGBB" 또는 "#RRGGBBAA" 형식만 지원됨).
     *
     * @param node         JSONObject 개체
     * @param key          JSONObject 개체의 키
     * @param defaultColor 해당 키의 값이 없거나 해석할 수 없는 경우 반환할 기본 색상 값
     * @return 해석된 색상 값
     */
    public static int parseColor(JSONObject node, String key, int defaultColor) {
        int result = defaultColor;

        try {
            final String str = node.getString(key);

            if (!str.isEmpty() && str.charAt(0) == '#') {
                if (str.length() == 9) {
                    // Parsed as a long because values from 0x80000000 up overflow
                    // Integer.parseInt. The cast keeps the low 32 bits, and the trailing AA byte
                    // becomes alpha: "#FF000080" gives red at alpha 0x80.
                    int value = (int) Long.parseLong(str.substring(1), 16);
                    result = Color.argb(value & 0xFF,
                            (value >> 24) & 0xFF,
                            (value >> 16) & 0xFF,
                            (value >> 8) & 0xFF);

                } else if (str.length() == 7) {
                    // Six digits give a fully opaque color. A missing key or any other length
                    // keeps the default.
                    int value = Integer.parseInt(str.substring(1), 16);
                    int r = (value >> 16) & 0xFF;
                    int g = (value >> 8) & 0xFF;
                    int b = value & 0xFF;
                    result = Color.rgb(r, g, b);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // nothing to do
        }

        return result;
    }

    /**
     * 색상의 RGB 부분을 곱한다.
     *
     * @param color 처리할 색상
     * @param coeff 곱할 계수
     * @return 색상 처리 결과
     */
    public static int scaleColor(int color, float coeff) {
        // Alpha is kept. Each channel is truncated and clamped to 0..255, so a factor above 1
        // saturates at 0xFF. For example, 0xB4 * 0.8 = 144 = 0x90.
        return Color.argb((color >> 24) & 0xFF,
                Math.max(Math.min((int) (((color >> 16) & 0xFF) * coeff), 0xFF), 0),
                Math.max(Math.min((int) (((color >> 8) & 0xFF) * coeff), 0xFF), 0),
                Math.max(Math.min((int) ((color & 0xFF) * coeff), 0xFF), 0)
        );
    }
}
