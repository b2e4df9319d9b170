package com.evrovan.bizdev.jordan.page.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.function.BooleanSupplier;

/** Test support for the home-area screens: a stored login and waiting for network results. */
public final class HomeScreens {
    private HomeScreens() {
    }

    /** Stores a customer of the seed as the current user, as a finished login does. */
    public static UserInfoJordan loginCustomer(String name, String password, String userKey, long id, String company) {
        UserInfoJordan user = new UserInfoJordan();
        user.userType = 2000;
        user.userName = name;
        user.password = password;
        user.userKey = userKey;
        user.userId = id;
        user.userCompany = company;
        UserManagerUtils.loginUserJordan(user);
        return user;
    }

    public static UserInfoJordan loginDemoUser() {
        return loginCustomer("demo_user", "demo123", "k7f3a9", 10001L, "示例科技有限公司");
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (network calls answer on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        LoggedIn.waitWithClock("the condition", condition, 10000);
    }

    /** Lets delayed main-thread work (postDelayed) run. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Opens the main screen and goes to its account tab (the last of the bottom bar). */
    public static com.evrovan.bizdev.jordan.page.main.MainActivity openAccountTab() {
        com.evrovan.bizdev.jordan.page.main.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.evrovan.bizdev.jordan.page.main.MainActivity.class).setup().get();
        android.view.ViewGroup bar = main.findViewById(com.evrovan.bizdev.jordan.R.id.navbar_container);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(com.evrovan.bizdev.jordan.R.id.frame_switch_account) != null);
        return main;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
