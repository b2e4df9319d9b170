package com.evrovan.bizdev.jordan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.login.ActivityRxCaptcha;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.page.login.RxSwipeCaptcha;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: logs a seeded user in through the login screen, the slide captcha and (for an agent) the
 * managed-account list, against the stand-in server (StandInServer.start() first). Afterwards the user is
 * stored as the app stores it, so a screen test can start logged in.
 */
public final class LoggedIn {

    public static final String CUSTOMER = "demo_user";
    public static final String CUSTOMER_PASSWORD = "demo123";
    public static final String AGENT = "demo_agent";
    public static final String AGENT_PASSWORD = "agent123";

    private LoggedIn() {
    }

    /** The seeded customer demo_user, logged in. Returns the intent of the main screen login opened. */
    public static Intent customer() {
        return customer(CUSTOMER, CUSTOMER_PASSWORD);
    }

    public static Intent customer(String name, String password) {
        Activity login = loginThroughCaptcha(name, password, 2000);
        return nextStarted(login);
    }

    /** The seeded agent demo_agent, logged in and operating managedAccount (e.g. "shop_a"). Returns the main screen intent. */
    public static Intent agent(String managedAccount) {
        Activity login = loginThroughCaptcha(AGENT, AGENT_PASSWORD, 2001);
        Intent list = nextStarted(login);
        Activity agentList = Robolectric.buildActivity(activityClass(list), list).setup().get();
        RecyclerView recycler = agentList.findViewById(R.id.recycler_list);
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0, 5000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            android.view.View row = recycler.getChildAt(i);
            android.widget.TextView account = row.findViewById(R.id.tv_account);
            if (account != null && account.getText().toString().contains(managedAccount)) {
                row.performClick();
                return nextStarted(agentList);
            }
        }
        throw new AssertionError("account " + managedAccount + " not in the agent's list");
    }

    /** Fills the login screen, accepts the agreements, taps login and solves the captcha. Returns the login screen. */
    public static Activity loginThroughCaptcha(String name, String password, int userType) {
        UserManagerUtils.logoutUserJordan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivityV2.class)
                .putExtra("fill_input_by_navgation", true)
                .putExtra("user_name_input", name)
                .putExtra("user_password_input", password)
                .putExtra("user_type", userType);
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_agreement)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();

        Intent captchaIntent = nextStarted(login);
        ActivityRxCaptcha captcha = Robolectric.buildActivity(ActivityRxCaptcha.class, captchaIntent).setup().get();
        solveCaptcha(captcha);
        waitUntil(captcha::isFinishing, 5000);
        shadowOf(login).receiveResult(captchaIntent, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        return login;
    }

    /** Drags the puzzle piece onto its gap, as the user does with the slider. */
    public static void solveCaptcha(ActivityRxCaptcha captcha) {
        RxSwipeCaptcha view = captcha.findViewById(R.id.swipeCaptchaView);
        waitUntil(() -> captcha.getOffsetRes() != null && field(view, "pieceBitmap") != null, 5000);
        view.setCurrentSwipeValue((Integer) field(view, "captchaX"));
        view.matchCaptcha();
    }

    /** The next activity the given one started, waiting for it while the main looper runs. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    public static UserInfoJordan currentUser() {
        return UserManagerUtils.getCurrentUserJordan();
    }

    /** Runs the main looper until cond holds (network answers arrive from worker threads). */
    public static void waitUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitUntil, and the main looper's clock goes on with real time, so delayed posts run too.
     */
    public static void waitWithClock(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
