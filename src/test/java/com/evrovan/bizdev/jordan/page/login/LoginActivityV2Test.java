package com.evrovan.bizdev.jordan.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityV2Test {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        UserManagerUtils.logoutUserJordan();
    }

    @Test
    public void customerMissesTheCaptchaOnceThenPassesAndReachesMain() {
        // The extras fill the account and password fields, and user_type 2000 is the same customer
        // type that HomeScreens.loginCustomer stores.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivityV2.class)
                .putExtra("fill_input_by_navgation", true)
                .putExtra("user_name_input", LoggedIn.CUSTOMER)
                .putExtra("user_password_input", LoggedIn.CUSTOMER_PASSWORD)
                .putExtra("user_type", 2000);
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_agreement)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Intent toCaptcha = LoggedIn.nextStarted(login);
        ActivityRxCaptcha captcha = Robolectric.buildActivity(ActivityRxCaptcha.class, toCaptcha).setup().get();
        RxSwipeCaptcha view = captcha.findViewById(R.id.swipeCaptchaView);
        // The captcha is ready once the server's offset is known, its image is set and its swipe
        // range is measured; up to 5000 ms is allowed.
        LoggedIn.waitUntil(() -> captcha.getOffsetRes() != null && view.getDrawable() != null && view.getMaxSwipeValue() > 0, 5000);

        // dropped at the start, far from the gap: the server answers "no match" and the same captcha stays
        ShadowToast.reset();
        view.setCurrentSwipeValue(0);
        view.matchCaptcha();
        String missed = captcha.getString(R.string.error_check_fail_try_again_later);
        LoggedIn.waitUntil(() -> missed.equals(ShadowToast.getTextOfLatestToast()), 5000);
        LoggedIn.solveCaptcha(captcha);
        LoggedIn.waitUntil(captcha::isFinishing, 5000);
        // A solved captcha finishes its activity; its result code and intent are then delivered to
        // the login screen as that screen's activity result.
        shadowOf(login).receiveResult(toCaptcha, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        Intent main = LoggedIn.nextStarted(login);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("reenter_main", false));
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        assertEquals(Integer.valueOf(2000), user.userType);
        assertEquals("示例科技有限公司", user.userCompany);
    }

    @Test
    public void wrongPasswordShowsServerFailureAndStaysOnLogin() {
        LoginActivityV2 login = (LoginActivityV2) LoggedIn.loginThroughCaptcha(LoggedIn.CUSTOMER, "wrong-password", 2000);
        // Waits for both a toast and a re-enabled login button, which together mark the failed
        // request as finished.
        LoggedIn.waitUntil(() -> ShadowToast.getLatestToast() != null && login.findViewById(com.evrovan.bizdev.jordan.R.id.login_btn).isEnabled(), 5000);

        // The toast shows the server's own error text.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
        // No user is stored after a failed login.
        assertNull(UserManagerUtils.getCurrentUserJordan());
    }
}
