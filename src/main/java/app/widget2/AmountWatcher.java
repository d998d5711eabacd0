/*
 * Reformats an amount field as the user types, adding grouping separators and keeping at most two
 * fraction digits. onTextChanged records whether the text contains the locale's decimal separator,
 * and the following afterTextChanged uses that flag to choose between the decimal format and the
 * integer format. The caret is then moved by the number of characters the reformat added or
 * removed.
 */
package app.widget2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.core2.Logger;

import java.text.DecimalFormat;

public class AmountWatcher implements TextWatcher {
    public final EditText editText;
    public final DecimalFormat decimalFormat;
    public final DecimalFormat integerFormat;
    public boolean hasDecimal;

    public AmountWatcher(EditText editText) {
        this.editText = editText;
        this.decimalFormat = new DecimalFormat("#,###.##");
        // Keeps a trailing separator visible, so typing "1234." shows "1,234." instead of dropping
        // the dot.
        this.decimalFormat.setDecimalSeparatorAlwaysShown(true);
        this.integerFormat = new DecimalFormat("#,###");
        this.hasDecimal = false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        hasDecimal = charSequence.toString().contains(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The watcher is detached while setText runs, so it is not called again for its own
        // change. It is re-attached at the end, even after a parse error.
        editText.removeTextChangedListener(this);
        try {
            if (!TextUtils.isEmpty(editable)) {
                int pos_before = editText.getText().length();
                int pos = editText.getSelectionStart();
                String EditTxtStr = editable.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number number = decimalFormat.parse(EditTxtStr);

                if (hasDecimal) {
                    // Counts the characters after the separator, so the user's trailing zeros
                    // survive. For example, "1234.50" gives 7 - 4 - 1 = 2 and formats as
                    // "1,234.50" rather than "1,234.5", and the count is capped at the pattern's
                    // two digits.
                    int fractionDigits = EditTxtStr.length() - EditTxtStr.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) - 1;
                    decimalFormat.setMinimumFractionDigits(Math.min(fractionDigits, decimalFormat.getMaximumFractionDigits()));
                }

                if (hasDecimal) editText.setText(decimalFormat.format(number));
                else editText.setText(integerFormat.format(number));

                int pos_after = editText.getText().length();
                // Shifts the caret by the change in length. Typing the fourth digit of "1234" with
                // the caret at 4 yields "1,234", so the caret moves to 5.
                pos = pos + (pos_after - pos_before);

                if (pos > 0 && pos <= pos_after) editText.setSelection(pos);
                else editText.setSelection(pos_after);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        editText.addTextChangedListener(this);
    }
}
