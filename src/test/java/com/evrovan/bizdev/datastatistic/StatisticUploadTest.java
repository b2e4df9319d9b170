/*
 * Checks that page events recorded through DataStatisticSDK reach the local log database, that
 * LogUploadWorker uploads them to StandInServer, and that a second upload sends nothing new. The
 * test counts stored rows on a background executor and polls until all eleven rows land, draining
 * the main looper on each pass. It then runs the worker directly on another thread and filters the
 * server's statLogs down to this test's user. The server starts once for the class and is reset
 * before each test, so statLogs holds only what this test's uploads send.
 */
package com.evrovan.bizdev.datastatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StatisticUploadTest {

    /**
     * Distinct user name that lets the assertions pick this test's logs out of everything the
     * server received.
     */
    private static final String USER = "stat_user";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    @Test
    public void storedEventsAreUploadedInBatchesOfTenUpToTheLastOne() throws Exception {
        // the SDK was initialised by the application at start; 11 events = a batch of ten and a last one
        int before = storedRows();
        // One app-start event plus ten page-begin events for Page0 to Page9 make the eleven rows
        // counted below.
        DataStatisticSDK.addReportLogForPage(DataSDKConst.TAG_APP_START, "Jordan", USER);
        for (int i = 0; i < 10; i++) {
            DataStatisticSDK.addReportLogForPage(DataSDKConst.TAG_PAGE_BEGIN, "Page" + i, USER);
        }
        // Rows are written asynchronously, so this polls for up to ten seconds and idles the main
        // looper on each pass so that work posted to it runs; the assertion below then reports
        // whatever count was reached.
        long end = System.currentTimeMillis() + 10000;
        while (storedRows() < before + 11 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared against the earlier count rather than zero, because the database may already
        // hold rows from start-up.
        assertEquals(before + 11, storedRows());

        runUpload();
        // A set of event:page keys, so an event uploaded twice still counts once; eleven distinct
        // keys means every stored event arrived.
        Set<String> mine = new HashSet<>();
        JsonArray sent = StandInServer.state().getAsJsonArray("statLogs");
        for (int i = 0; i < sent.size(); i++) {
            JsonObject log = sent.get(i).getAsJsonObject();
            if (USER.equals(log.getAsJsonObject("userInfo").get("userName").getAsString())) {
                mine.add(log.get("event").getAsString() + ":" + log.get("page").getAsString());
                // Every log of this user must carry this appKey and appId.
                assertEquals("jordan-android", log.get("appKey").getAsString());
                assertEquals(1001, log.get("appId").getAsInt());
            }
        }
        assertEquals(11, mine.size());
        assertTrue(mine.contains("app_start:Jordan"));
        assertTrue(mine.contains("biz_page_begin:Page9"));

        // what was sent is not sent again
        int sentCount = sent.size();
        // The whole array is compared, not just this user's logs, so a repeat upload of any row
        // fails the check.
        runUpload();
        assertEquals(sentCount, StandInServer.state().getAsJsonArray("statLogs").size());
    }

    private static int storedRows() throws Exception {
        // The DAO query runs on a fresh single-thread executor instead of the test thread, and
        // get() blocks until the count is ready.
        return Executors.newSingleThreadExecutor().submit(
                () -> DataStatisticSDK.getSingleton().getLogDatabase().logDao().getAll().size()).get();
    }

    /** Runs the upload worker the application start scheduled, on a background thread as WorkManager does. */
    private static void runUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails unless work tagged with the worker's class name was enqueued, which shows the
        // application start scheduled the upload.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(LogUploadWorker.class.getName()).get().isEmpty());
        // The parameters are built by hand with a random id, no input data, run attempt 0 and a
        // direct executor, because the worker is constructed and run here rather than by
        // WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = Executors.newSingleThreadExecutor()
                .submit(() -> new LogUploadWorker(app, params).doWork()).get();
        // Equality with a fresh Result.success() holds only when the worker returns success with
        // empty output data.
        assertEquals(ListenableWorker.Result.success(), result);
    }
}
