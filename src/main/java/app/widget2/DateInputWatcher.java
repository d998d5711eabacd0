/*
 * Guides entry of a card expiry date in MM/yy form. After each edit, formatInput rewrites the text
 * and the caret goes to the end. The result is kept in lastText, so the next call can tell that
 * the user has just deleted the slash.
 */
package app.widget2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.core2.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateInputWatcher implements TextWatcher {

    /**
     * A single formatter, using the device's default locale, is shared by every instance.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM/yy", Locale.getDefault());

    public final EditText editText;
    public String lastText;

    public DateInputWatcher(final EditText editText) {
        this.editText = editText;
        this.lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        editText.removeTextChangedListener(this);
        try {
            String formattedText = formatInput(editable);
            editText.setText(formattedText);
            editText.setSelection(editText.getText().toString().length());
            lastText = editText.getText().toString();
        } catch (Throwable t) {
            Logger.error(t);
        }
        editText.addTextChangedListener(this);
    }

    public final String formatInput(Editable editable) {
        String input = editable.toString();
        try {
            // 입력된 문자열을 MM/yy 형식으로 변환 시도
            dateFormat.parse(input);
            return input;  // 이미 유효한 형식이면 그대로 반환
        } catch (ParseException e) {
            // MM/yy 형식이 아닐 경우, 부분 입력 처리
            if (editable.length() == 1) {
                if (!TextUtils.isDigitsOnly(input))
                    return "";
                int value = Integer.parseInt(input);
                // A first digit from 2 to 9 can only be a one-digit month, so "5" becomes "05/". A
                // first digit of "0" or "1" is left to wait for a second digit.
                if (value > 1) return "0" + input + "/";
            } else if (editable.length() == 2) {
                if (TextUtils.isDigitsOnly(input)) {
                    int month = Integer.parseInt(input);
                    if (month < 1 || month > 12) return "";
                    // A lastText ending in '/' means the user backspaced, for example from "05/"
                    // to "05". In that case one more digit is dropped, leaving "0", instead of the
                    // slash being added back.
                    if (lastText.endsWith("/")) return input.substring(0, 1);
                    return input + "/";
                }
                return "";
            }
        }
        return input;
    }

}
