/*
 * Tests the splash screen's launch paths, each starting from a simulated fresh install: no user,
 * privacy not yet read, first start true. startSplash() builds the activity and advances the main
 * looper clock by 1100 ms, so the splash's delayed work has run before any checks. Privacy dialogs
 * are found by their tags. The next screen and the stored read_privacy flag show which path was
 * taken.
 */
package com.evrovan.bizdev.jordan.page.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.introduce.IntroduceActivity;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void freshInstall() {
        StandInServer.reset();
        // Every test starts logged out, with read_privacy false and first_start true.
        // secondStartWithStoredUserGoesStraightToMain overrides these after this setup has run.
        UserManagerUtils.logoutUserJordan();
        SharePreferenceUtils.setValue("read_privacy", false);
        SharePreferenceUtils.setValue("first_start", true);
    }

    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    private static DialogFragment dialog(SplashActivity splash, String tag) {
        // Returns null when no fragment has that tag, which the second-start test relies on.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstStartAsksConsentThenOpensIntro() {
        SplashActivity splash = startSplash();
        DialogFragment consent = dialog(splash, "pricacy_dialog");
        assertNotNull(consent);
        TextView text = consent.getDialog().findViewById(R.id.privacy_text);
        // The consent text must contain the 《儿童隐私保护指引》 title.
        assertTrue(text.getText().toString().contains("《儿童隐私保护指引》"));

        // Accepting stores read_privacy true, starts IntroduceActivity because first_start is
        // true, and finishes the splash.
        consent.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SharePreferenceUtils.getBoolean("read_privacy"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        SplashActivity splash = startSplash();
        // A first refusal does not exit; it shows a second dialog under "privacy_retain_dialog".
        dialog(splash, "pricacy_dialog").getDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment retain = dialog(splash, "privacy_retain_dialog");
        assertNotNull(retain);
        TextView refuse = retain.getDialog().findViewById(R.id.cancel_btn);
        assertEquals(splash.getString(R.string.reject_and_exit), refuse.getText().toString());
        // Refusing again finishes the splash without starting any activity and leaves read_privacy
        // false.
        refuse.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!SharePreferenceUtils.getBoolean("read_privacy"));
    }

    @Test
    public void secondStartWithStoredUserGoesStraightToMain() {
        // With a stored user, privacy already read and first_start false, no consent dialog
        // appears and MainActivity starts next.
        LoggedIn.customer();
        SharePreferenceUtils.setValue("read_privacy", true);
        SharePreferenceUtils.setValue("first_start", false);

        SplashActivity splash = startSplash();

        assertNull(dialog(splash, "pricacy_dialog"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
