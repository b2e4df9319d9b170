/*
 * Tests choosing the account's region from the home screen, with the demo user logged in on a
 * freshly reset StandInServer. home() builds a new MainActivity and waits for its region label.
 * openRegionFromHome() taps the region image and builds AccountRegionActivity from the intent main
 * started, so the page gets the extras the app sends. Results are checked both in the server's
 * first account record and in the label of a newly built home screen.
 */
package com.evrovan.bizdev.jordan.page.region;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRegionActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        HomeScreens.loginDemoUser();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label is empty until the account's region has been loaded, so a non-empty label
        // marks the screen as ready.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.home_region_content).length() > 0);
        return main;
    }

    private static AccountRegionActivity openRegionFromHome() {
        MainActivity main = home();
        // The region image is clickable only once enabled, so the test waits for that before
        // tapping.
        waitFor(() -> main.findViewById(R.id.home_region_img).isEnabled());
        main.findViewById(R.id.home_region_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountRegionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountRegionActivity.class, next).setup().get();
    }

    private static JsonObject demoAccount() {
        // The demo account is the first entry of the server's "accounts" array.
        return StandInServer.state().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    @Test
    public void selectedProvinceIsSavedAndHomeShowsTheNewRegion() {
        // A fresh account shows "全部地域" on home, and its region page opens in the use_all_region
        // mode.
        assertEquals("全部地域", text(home().getWindow().getDecorView(), R.id.home_region_content));
        AccountRegionActivity page = openRegionFromHome();
        assertTrue(page.findViewById(R.id.use_all_region).isSelected());

        page.findViewById(R.id.use_select_region).performClick();
        ViewGroup cities = page.findViewById(R.id.citylist_container);
        // row 0 is "all" of the area, row 1 its first province
        cities.getChildAt(1).findViewById(R.id.linear_region_title).performClick();
        // The toolbar's right text saves the choice, and the page finishes once the save
        // completes.
        page.findViewById(R.id.toolbar_text_right).performClick();
        waitFor(page::isFinishing);

        String region = demoAccount().get("region").getAsString();
        // Only the shape of the saved string is asserted: its first character is no longer '1',
        // but a '1' appears somewhere else.
        assertFalse(region.startsWith("1"));
        assertTrue(region.contains("1"));
        // A second home() builds a new screen, so the label reflects what the server now stores.
        String shown = text(home().getWindow().getDecorView(), R.id.home_region_content);
        assertNotEquals("全部地域", shown);
    }

    @Test
    public void selectedRegionsWithNothingPickedIsRefused() {
        AccountRegionActivity page = openRegionFromHome();
        page.findViewById(R.id.use_select_region).performClick();
        // Saving in select mode with no province picked shows warn_pls_select_region and keeps the
        // page open. The server keeps the seeded region string unchanged.
        page.findViewById(R.id.toolbar_text_right).performClick();

        assertEquals(page.getString(R.string.warn_pls_select_region), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("1000000000000000000000000000000000", demoAccount().get("region").getAsString());
    }
}
