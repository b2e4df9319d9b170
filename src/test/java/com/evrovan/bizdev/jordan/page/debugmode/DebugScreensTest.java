package com.evrovan.bizdev.jordan.page.debugmode;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.pass;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.evrovan.bizdev.jordan.AppApplication;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    @Test
    public void pickedBaseUrlIsUsedFromTheNextStart() {
        // The expected URL is read from the jordan.server system property, and the first list row
        // must show that same value.
        String picked = System.getProperty("jordan.server");
        UrlConfigActivityKt page = Robolectric.buildActivity(UrlConfigActivityKt.class).setup().get();
        assertEquals("https://api.example", text(page.getWindow().getDecorView(), R.id.current_url));
        RecyclerView list = page.findViewById(R.id.url_list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // Two rows are expected, so the wait ends only when both have been laid out.
            return list.getChildCount() == 2;
        });
        TextView first = list.getChildAt(0).findViewById(R.id.item_text);
        assertEquals(picked, first.getText().toString());
        list.getChildAt(0).performClick();
        // Picking a URL kills the app process; pass(400) lets delayed main-thread work run before
        // the kill is checked.
        pass(400);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // next start of the app
        ((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(picked, AppConfig.getInstance().getBaseUrl());
        UrlConfigActivityKt again = Robolectric.buildActivity(UrlConfigActivityKt.class).setup().get();
        assertEquals(picked, text(again.getWindow().getDecorView(), R.id.current_url));
    }

    @Test
    public void debugAccountPickedOnTheLoginScreenFillsTheForm() {
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        login.findViewById(R.id.debug_account_btn).performClick();
        // The dialog is added through a fragment transaction, so the looper is run before it is
        // looked up by its tag.
        pass(100);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("debug_account_list");
        RecyclerView list = dialog.getDialog().findViewById(R.id.user_list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        // Row index 1, the second entry, is the agent account, and picking it must fill both the
        // account and the password fields.
        assertEquals("demo_agent", text(list.getChildAt(1), R.id.tv_content));
        list.getChildAt(1).performClick();

        assertEquals("demo_agent", text(login.getWindow().getDecorView(), R.id.editText_account));
        assertEquals("agent123", text(login.getWindow().getDecorView(), R.id.editText_password));
    }
}
