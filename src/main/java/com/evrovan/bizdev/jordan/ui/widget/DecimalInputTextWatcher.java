/*
 * Only afterTextChanged acts: it runs the text through fix and, when that changes anything, swaps
 * in the whole corrected content and puts the cursor at the end.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to a decimal number: at most maxIntegerDigits digits before the point and
 * maxDecimalDigits after it, one point only, a leading point reads "0.", and no leading zeros
 * before other digits ("05" becomes "5"). Extra input is dropped as it is typed.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
        this.editText = editText;
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String fixed = fix(text);
        if (!fixed.equals(text)) {
            // Detached during the replace, since replacing the text fires afterTextChanged again
            // on this same watcher.
            editText.removeTextChangedListener(this);
            editable.replace(0, editable.length(), fixed);
            // The cursor goes to the end after a correction, even when the edit was in the middle.
            editText.setSelection(editable.length());
            editText.addTextChangedListener(this);
        }
    }

    /**
     * Splits at the first point and drops any later points from the fraction. With 3 and 2 digits,
     * "0012.3.45" gives integer "12" and fraction "345", which is trimmed to "34", so the result
     * is "12.34". With maxDecimalDigits 0 the point is removed, so "5." becomes "5".
     */
    private String fix(String text) {
        int point = text.indexOf('.');
        String integer = point < 0 ? text : text.substring(0, point);
        String decimal = point < 0 ? null : text.substring(point + 1).replace(".", "");
        while (integer.length() > 1 && integer.charAt(0) == '0') {
            integer = integer.substring(1);
        }
        if (integer.length() > maxIntegerDigits) {
            integer = integer.substring(0, maxIntegerDigits);
        }
        if (decimal == null) {
            return integer;
        }
        if (integer.isEmpty()) {
            integer = "0";
        }
        if (decimal.length() > maxDecimalDigits) {
            decimal = decimal.substring(0, maxDecimalDigits);
        }
        return maxDecimalDigits > 0 ? integer + "." + decimal : integer;
    }
}
