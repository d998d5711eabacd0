/*
 * Keeps a card number field in the shape of four groups of four digits joined by '-'. When the
 * text is not already in that shape, afterTextChanged takes up to 16 digits, puts a dash after
 * every fourth one, and writes the result back. The caret is then shifted by the change in length,
 * and the listener is detached during the rewrite so the new text does not trigger it again.
 */
package app.widget2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.core2.Logger;

public class CardNumberWatcher implements TextWatcher {
    public final EditText editText;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int i2, int i3) {
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        editText.removeTextChangedListener(this);
        try {
            // A size of 19 is 16 digits plus 3 dashes, and with a dash period of 5 the dash slots
            // are indexes 4, 9 and 14.
            if (!isInputCorrect(editable, 19, 5, '-')) {
                int pos_before = editText.getText().length();
                int pos = editText.getSelectionStart();
                editText.setText(insertSeparators(extractDigits(editable, 16), 4, '-'));
                int pos_after = editText.getText().length();
                pos = pos + (pos_after - pos_before);
                if (pos > 0 && pos <= pos_after) editText.setSelection(pos);
                else editText.setSelection(pos_after - 1);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        editText.addTextChangedListener(this);
    }

    /**
     * Slots that are not filled stay as the zero char, which insertSeparators skips. For example,
     * "12a3" fills only the first three slots, with 1, 2 and 3.
     */
    public final char[] extractDigits(Editable edt, int maxLength) {
        char[] dest = new char[maxLength];
        for (int i = 0, j = 0; edt.length() > i && j < maxLength; ++i) {
            char c = edt.charAt(i);
            if (Character.isDigit(c))
                dest[j++] = c;
        }
        return dest;
    }

    public final String insertSeparators(char[] src, int period, char separator) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < src.length; ++i) {
                if (src[i] != 0) {
                    sb.append(src[i]);
                    // Adds a dash after indexes 3, 7 and 11 but not after the last slot, 15. With
                    // exactly four digits the result ends in a dash, "1234-", which isInputCorrect
                    // accepts.
                    if (i > 0 && i < src.length - 1 && (i + 1) % period == 0)
                        sb.append(separator);
                }
            }
            Logger.debug("buildCorrectString" + sb);
            return sb.toString();
        } catch (Throwable t) {
            Logger.error(t);
        }
        return "";
    }

    public final boolean isInputCorrect(Editable s, int size, int dashPosition, char dashChar) {
        try {
            boolean isCorrect = s.length() <= size;
            for (int i = 0; i < s.length(); ++i)
                isCorrect &= i > 0 && (i + 1) % dashPosition == 0 ? dashChar == s.charAt(i) : Character.isDigit(s.charAt(i));

            Logger.debug("isInputCorrect" + isCorrect);
            return isCorrect;
        } catch (Throwable t) {
            Logger.error(t);
        }
        return false;
    }
}
