/*
 * Checks the crash path end to end: an uncaught exception on a thread leaves a crash log file,
 * CrashService uploads it to StandInServer with the logged-in user's name and deletes it, and a
 * second run sends nothing. runCrashService starts the service under Robolectric and polls until
 * the service stops itself. The server is reset before each test, so crashLogs starts empty.
 */
package com.evrovan.bizdev.jordan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    @Test
    public void crashLogWrittenAtACrashIsUploadedOnceAtTheNextStartAndRemoved() throws Exception {
        UserInfoJordan user = new UserInfoJordan();
        user.userName = "demo_user";
        user.userType = 2000;
        // A user is logged in first so that the upload can carry the user's name.
        UserManagerUtils.loginUserJordan(user);

        // an uncaught exception: the application's handler writes the crash log
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        crashing.start();
        // join makes the file check below run only after the thread, including its
        // uncaught-exception handling, has finished.
        crashing.join();
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MobileCRM.crashLog");
        // A length above 30 bytes shows a log with content; length is 0 for a missing file.
        assertTrue(log.length() > 30);

        runCrashService();
        JsonArray sent = StandInServer.state().getAsJsonArray("crashLogs");
        assertEquals(1, sent.size());
        JsonObject crash = sent.get(0).getAsJsonObject();
        assertTrue(crash.get("crashLog").getAsString().contains("boom in worker"));
        assertEquals("demo_user", crash.get("userName").getAsString());
        // The uploaded log file is deleted.
        assertFalse(log.exists());

        // nothing left to send at the start after
        runCrashService();
        // Still one entry, because the second run found no log to send.
        assertEquals(1, StandInServer.state().getAsJsonArray("crashLogs").size());
    }

    private static void runCrashService() throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1.
        CrashService service = Robolectric.buildService(CrashService.class).create().startCommand(0, 1).get();
        // the service reads and uploads on its own worker thread, then stops itself
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Fails if the service has not stopped itself within five seconds.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
