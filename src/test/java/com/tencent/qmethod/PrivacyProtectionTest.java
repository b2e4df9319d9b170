/*
 * Tests PrivacyProtection's monitors under Robolectric. Before each test the server state is
 * cleared, the private HAS_INIT flag is reset by reflection, and init runs on the current
 * application with a reporter. That reporter appends "api signature" strings to reports. The tests
 * check that the device model reads as empty before consent and is reported once after it, and
 * that app info is posted to the server at start. They also check that a media query becomes one
 * privacy event for the account, and that a location request on a looper is reported with its own
 * signature.
 */
package com.tencent.qmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonArray;
import com.tencent.qmethod.privacyevent.api.IPrivacyEventComponent;
import com.tencent.qmethod.privacyevent.api.PrivacyEvent;
import com.tencent.qmethod.privacyevent.data.PrivacyEventInfo;
import com.tencent.qmethod.privacyevent.report.PrivacyEventReport;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.monitor.ContactsMonitor;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.protection.monitor.LocationMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PrivacyProtectionTest {
    /**
     * Shared by the reporter callback and the assertions; the synchronized wrapper guards it
     * should the callback run on another thread.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * The framework starts once per process, but every Robolectric test has a new application: start
     * it again on this one, as AppApplication does, with a reporter the test can read.
     */
    @Before
    public void start() throws Exception {
        StandInServer.reset();
        // The flag is cleared before init so init runs on this test's application.
        startAgain();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyProtection.init(app, null, (api, signature, isInvoke, extra, stack) -> reports.add(api + " " + signature));
    }

    /** The next test's application starts it again on itself. */
    @After
    public void stop() throws Exception {
        startAgain();
    }

    private static void startAgain() throws Exception {
        // HAS_INIT is a private static AtomicBoolean, read with get(null) because it is static.
        Field hasInit = PrivacyProtection.class.getDeclaredField("HAS_INIT");
        hasInit.setAccessible(true);
        ((AtomicBoolean) hasInit.get(null)).set(false);
    }

    @Test
    public void identifiersAreReadOnlyAfterConsentOnceAndReported() {
        // Before consent the model reads as an empty string and nothing is reported.
        assertEquals("", DeviceInfoMonitor.getModel());
        assertTrue(reports.isEmpty());

        // what the splash screen does when the user accepts the privacy policy
        PrivacyProtection.setAllowPrivacyPolicy(true);

        // Two reads after consent but a single report entry: repeat reads are not reported again.
        assertEquals(Build.MODEL, DeviceInfoMonitor.getModel());
        assertEquals(Build.MODEL, DeviceInfoMonitor.getModel());
        assertEquals(Collections.singletonList("privacy_p_device_info MODEL"), reports);
    }

    @Test
    public void appInfoIsPostedToTheReportHostAtStart() throws Exception {
        JsonArray sent = StandInServer.state().getAsJsonArray("privacyReports");
        long end = System.currentTimeMillis() + 10000;
        // Polls with 20 ms sleeps for up to 10 s.
        while (sent.size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(sent.size() > 0);
        String body = sent.get(0).getAsString();
        // The body is the failure message, so a mismatch shows what was posted.
        assertTrue(body, body.contains("\"type\":\"batch\"")
                && body.contains("app_id=" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void mediaQueriesBecomePrivacyEventsOfTheAccount() throws Exception {
        List<PrivacyEventInfo> sent = Collections.synchronizedList(new ArrayList<>());
        // The component supplies the account id and collects events instead of sending them.
        PrivacyEvent.setPrivacyEventComponent(new IPrivacyEventComponent() {
            @Override
            public String getAccountID() {
                return "account-1";
            }

            @Override
            public void sendEventInfo(PrivacyEventInfo info) {
                sent.add(info);
            }
        });
        ContactsMonitor.query(RuntimeEnvironment.getApplication().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        long end = System.currentTimeMillis() + 10000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            // Each pass asks for a report so queued events reach the component.
            PrivacyEventReport.reportPrivacyEvent();
            Thread.sleep(20);
        }
        assertEquals(1, sent.size());
        // The expected type and name codes are compared as given.
        assertEquals("B1-3", sent.get(0).item.infoType);
        assertEquals("B1-2-7", sent.get(0).item.infoName);
    }

    @Test
    public void locationUpdatesOnALooperAreReportedUnderTheirOwnSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted first so the request can go ahead.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationMonitor.requestLocationUpdates(manager, LocationManager.GPS_PROVIDER, 0L, 0f, location -> { }, Looper.getMainLooper());
        // The Looper overload is reported under its own signature string, and only once.
        assertEquals(Collections.singletonList("privacy_p_location requestLocationUpdates(SLFLL)"), reports);
    }
}
