/*
 * The watcher is attached with limits 15 and 2 and rewrites each setText in place. "12.345" keeps
 * two fraction digits and becomes "12.34". ".5" gains a leading zero and becomes "0.5". "007"
 * loses its leading zeros and becomes "7". In "1.2.3" the second point is dropped, giving "1.23".
 * Seventeen digits are cut to the first fifteen.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The price and ratio fields take a decimal with at most 15 integer and 2 fraction digits. */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputTextWatcherTest {

    @Test
    public void inputIsCutToTheDecimalRule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        edit.addTextChangedListener(new DecimalInputTextWatcher(edit, 15, 2));

        edit.setText("12.345");
        assertEquals("12.34", edit.getText().toString());
        edit.setText(".5");
        assertEquals("0.5", edit.getText().toString());
        edit.setText("007");
        assertEquals("7", edit.getText().toString());
        edit.setText("1.2.3");
        assertEquals("1.23", edit.getText().toString());
        edit.setText("12345678901234567");
        assertEquals("123456789012345", edit.getText().toString());
        // After the cut, the cursor sits at the end of the kept text, position 15.
        assertEquals(15, edit.getSelectionStart());
    }
}
