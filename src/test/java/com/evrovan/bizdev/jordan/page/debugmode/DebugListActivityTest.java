/*
 * Checks that the debug list screen shows a log address ending with the current tag, which starts
 * as android. It also checks that updating the tag rewrites that text and stores the new value
 * under log_tag in the network preferences.
 */
package com.evrovan.bizdev.jordan.page.debugmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evrovan.bizdev.crmnetwork.NetworkSPUtils;
import com.evrovan.bizdev.jordan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugListActivityTest {

    private static String text(DebugListActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void logTagIsStoredAndShownInTheLogAddress() {
        DebugListActivity page = Robolectric.buildActivity(DebugListActivity.class).setup().get();
        assertTrue(text(page, R.id.text_tag_desc).endsWith("?tag=android"));

        ((TextView) page.findViewById(R.id.edit_tag)).setText("mytag");
        page.findViewById(R.id.btn_update_tag).performClick();

        assertTrue(text(page, R.id.text_tag_desc).endsWith("?tag=mytag"));
        // Reading the preference directly makes the test fail if the tag is only shown and not
        // saved.
        assertEquals("mytag", NetworkSPUtils.getInstance().getString("log_tag", null));
    }
}
