/*
 * Checks the intro pager: with first_start set it holds three pages, and the button on the last
 * page clears first_start, starts LoginActivityV2 and finishes the intro.
 */
package com.evrovan.bizdev.jordan.page.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @Test
    public void lastPageStartsLoginAndClearsFirstStart() {
        // first_start is set true so the intro runs as on a first launch.
        SharePreferenceUtils.setValue("first_start", true);
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.intro_viewpager);
        assertEquals(3, pager.getAdapter().getItemCount());

        // Jumps to index 2, the last of three pages, without animation; idling the main looper
        // lets the page change settle before the button is clicked.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.btn_intro).performClick();

        // A missing key would read as true here, so false proves the flag was written.
        assertFalse(SharePreferenceUtils.getBooleanDefaultTrue("first_start"));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
