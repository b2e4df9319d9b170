/*
 * Drives the About screen through an update check with Robolectric and StandInServer. One test
 * opens About from the main screen's last navbar tab, checks the version, runs the update check
 * and follows the download to the install intent. The other test empties the dialog's download
 * address and checks that the failed download leaves the progress bar hidden and the dialog
 * closable. Robolectric only records started services and activities, so each test takes the
 * recorded intent and builds the next component from it.
 */
package com.evrovan.bizdev.jordan.page.about;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.pass;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.update.UpdateDialog;
import com.evrovan.bizdev.jordan.component.update.UpdateService;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        // The server is reset before each test and the demo user is logged in again.
        StandInServer.reset();
        HomeScreens.loginDemoUser();
    }

    @Test
    public void updateCheckShowsTheNoteDownloadsWithProgressAndInstalls() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager says this app may request package installs, so the install
        // step at the end can start.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // About is opened from the account tab; the main screen below is stopped and also hears the answer.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup bar = main.get().findViewById(R.id.navbar_container);
        // Taps the navbar's last child. waitFor then lets the tab's view attach before the About
        // entry is looked up.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        waitFor(() -> main.get().findViewById(R.id.frame_about_app) != null);
        main.get().findViewById(R.id.frame_about_app).performClick();
        // The tap only records this intent, and AboutActivity is built from it below.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Saving state before the stop matches what happens when another screen covers this one.
        // The activity stays alive, so the last assertion can check it.
        main.pause().saveInstanceState(new Bundle()).stop();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("1.5.3", text(about.getWindow().getDecorView(), R.id.version_number_text));

        about.findViewById(R.id.frame_version_update).performClick();
        // Lets 400 ms pass so the click's work reaches startService before the intent is taken.
        pass(400);
        Intent check = shadowOf(about).getNextStartedService();
        assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which runs the
        // check the About screen asked for.
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);

        waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("update_dialog");
        waitFor(() -> dialog.getView() != null);
        // The dialog body must carry the release note from the check answer.
        assertTrue(text(dialog.getView(), R.id.tv_content).contains("修复已知问题"));

        dialog.getView().findViewById(R.id.btn_update).performClick();
        Intent install = null;
        // Polls every 20 ms for up to 10 seconds for the install activity. If none is started in
        // that time, install stays null and the test fails on the next line.
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            pass(20);
            install = shadowOf(about).getNextStartedActivity();
        }
        // The install intent views the file with the package-archive MIME type, through a URI
        // whose authority is the app's fileProvider.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.evrovan.bizdev.jordan.fileProvider", install.getData().getAuthority());
        // A progress of 100 shows the whole file was read before the install started.
        assertEquals(100, ((ProgressBar) dialog.getView().findViewById(R.id.progress_bar)).getProgress());
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/download/app.apk")));
        // Only About shows the update dialog, and the stopped main screen must not add one of its
        // own.
        assertEquals(null, main.get().getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }

    // An empty download address fails the download at once: the progress bar hides and the dialog can be closed.
    @Test
    public void updateWithAnEmptyDownloadUrlEndsTheDownloadingStateAndCanBeCancelled() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.frame_version_update).performClick();
        pass(400);
        Robolectric.buildService(UpdateService.class, shadowOf(about).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
        UpdateDialog dialog = (UpdateDialog) about.getSupportFragmentManager().findFragmentByTag("update_dialog");
        waitFor(() -> dialog.getView() != null);
        assertTrue(text(dialog.getView(), R.id.tv_content).contains("修复已知问题"));
        // This is set after the dialog has shown and before the update tap, so the download starts
        // with the empty address.
        dialog.downloadUrl = ""; // as UpdateUtil.checkParamThenDownload sets it from a check answer without a url

        dialog.getView().findViewById(R.id.btn_update).performClick();
        pass(100);
        // The check is for INVISIBLE exactly; GONE or VISIBLE would fail it.
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.progress_bar).getVisibility());
        dialog.getView().findViewById(R.id.cancel_btn).performClick();
        pass(100);
        // A null lookup after cancel means the dialog was dismissed and removed from the fragment
        // manager.
        assertNull(about.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }
}
