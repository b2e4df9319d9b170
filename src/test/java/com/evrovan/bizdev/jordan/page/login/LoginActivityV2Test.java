package com.evrovan.bizdev.jordan.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    public void customerPassesCaptchaAndReachesMain() {
        Intent main = LoggedIn.customer();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("reenter_main", false));
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        assertEquals(Integer.valueOf(2000), user.userType);
        assertEquals("示例科技有限公司", user.userCompany);
    }

    @Test
    public void wrongPasswordShowsServerFailureAndStaysOnLogin() {
        LoginActivityV2 login = (LoginActivityV2) LoggedIn.loginThroughCaptcha(LoggedIn.CUSTOMER, "wrong-password", 2000);
        LoggedIn.waitUntil(() -> ShadowToast.getLatestToast() != null && login.findViewById(com.evrovan.bizdev.jordan.R.id.login_btn).isEnabled(), 5000);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
        assertNull(UserManagerUtils.getCurrentUserJordan());
    }
}
