package com.evrovan.bizdev.jordan.page.advmanage.plan.batch;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.planNamed;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditActivity;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.status.BatchStatusActivity;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonElement;
import com.suke.widget.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatchStatusTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    @After
    public void close() {
        AdvScreens.close();
    }

    @Test
    public void twoPlansSelectedInBatchEditArePausedTogether() {
        Fragment page = AdvScreens.planPageOfAdvTab();
        // One row is enough to know the first load ran. listSettled then waits for the spinner,
        // since the page ignores taps while loading.
        rows(page.getView(), R.id.recycler_list, 1);
        ScreenDriver.listSettled(page.getView());
        page.getView().findViewById(R.id.linear_filter_c).performClick();
        // Filter C starts batch edit from the page's activity, and next picks up that started
        // screen.
        AdvBatchEditActivity batch = AdvScreens.next(page.requireActivity(), AdvBatchEditActivity.class);
        RecyclerView list = rows(batch.getWindow().getDecorView(), R.id.recycler_list, 10);

        List<String> picked = new ArrayList<>();
        // Taps the first two rows whose switch is on, keeping their names so their isPause can be
        // read from the server afterwards. The toolbar title then counts two selected.
        for (int i = 0; i < list.getChildCount() && picked.size() < 2; i++) {
            if (((SwitchButton) list.getChildAt(i).findViewById(R.id.plan_status_button)).isChecked()) {
                list.getChildAt(i).performClick();
                picked.add(((TextView) list.getChildAt(i).findViewById(R.id.plan_name)).getText().toString());
            }
        }
        assertEquals("Plans selected: 2", ((TextView) batch.findViewById(R.id.toolbar_title)).getText().toString());
        ((ViewGroup) batch.findViewById(R.id.batch_bottom_bar)).getChildAt(0).performClick();
        // The first bottom-bar entry opens the batch status screen, which shows the same count of
        // two.
        BatchStatusActivity status = AdvScreens.next(batch, BatchStatusActivity.class);
        assertEquals(status.getString(R.string.batch_edit_selected, 2),
                ((TextView) status.findViewById(R.id.selected_count_text)).getText().toString());

        // Pause then confirm. The screen finishes with result code 1001, and both picked plans
        // read isPause 1 on the server.
        status.findViewById(R.id.plan_pause_button).performClick();
        status.findViewById(R.id.top_navi_ok).performClick();
        waitUntil(status::isFinishing, 5000);
        assertEquals(1001, shadowOf(status).getResultCode());
        for (String name : picked) {
            assertEquals(1, planNamed(name).get("isPause").getAsInt());
        }
    }

    /** Closing batch edit before its 800 ms delayed refresh runs must not crash the app. */
    @Test
    public void batchEditClosedAtOnceDoesNotCrashOnItsDelayedRefresh() {
        LoggedIn.customer();
        Intent intent = new Intent().putExtra("plan_search_value", "").putExtra("plan_status_value", -1);
        // setup runs the activity up to resume. Pausing, stopping and destroying it at once leaves
        // the 800 ms refresh queued, and idling 1500 ms runs that refresh after destroy. The test
        // passes if nothing throws.
        Robolectric.buildActivity(AdvBatchEditActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** A next page that fails is asked for again, not skipped. */
    @Test
    public void aFailedNextPageIsLoadedOnTheNextScroll() {
        LoggedIn.customer();
        Intent intent = new Intent().putExtra("plan_search_value", "").putExtra("plan_status_value", -1);
        AdvBatchEditActivity batch = Robolectric.buildActivity(AdvBatchEditActivity.class, intent).setup().get();
        RecyclerView list = rows(batch.getWindow().getDecorView(), R.id.recycler_list, 10);
        int firstPage = list.getAdapter().getItemCount();
        // A viewport 500 pixels high shows only part of the first page, so a large scroll reaches
        // its end and asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 500);

        // Removing keywords from the server state makes the plan list request fail. The removed
        // value is kept so it can be put back once the error toast shows.
        JsonElement keywords = StandInServer.state().remove("keywords");    // the plan list fails on the server
        list.scrollBy(0, 100000);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("系统异常"), 5000);
        StandInServer.state().add("keywords", keywords);

        // The list is already at its end, so another downward scroll would move nothing. Scrolling
        // up first lets the next scroll reach the end again and ask for the page once more, which
        // then adds two to the count.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == firstPage + 2, 5000);
    }
}
