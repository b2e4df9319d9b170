/*
 * Robolectric tests of a creative's detail screen, opened from the list of group 30004 or directly
 * by id, against StandInServer. groupIds opens the list, and refusedRow works out which of the
 * first two rows holds the refused creative, so the tests do not depend on the server's order.
 * Detail screens are built from the intents the list or detail actually started. Results are
 * routed back with receiveResult, and changes are confirmed with IdeaJobsTest.serverIdea.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import static com.evrovan.bizdev.jordan.page.advmanage.idea.IdeaJobsTest.serverIdea;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.list;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.row;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.signIn;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A refused creative's detail from its group's list: refusal reason, full content, pause handed back to the list. */
@RunWith(RobolectricTestRunner.class)
public class IdeaDetailJobsTest {

    /**
     * One server for the whole class; the per-test reset below restores its data.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Resetting before signIn makes the paused creative from one test start running again in
        // the next.
        StandInServer.reset();
        signIn();
    }

    /**
     * Reads a TextView's text by id under any view, including the detail's decor view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Activity groupIdeas() {
        // Page type 91 opens the list for one group, named by these extras.
        Intent intent = new Intent().putExtra("creative_cons_page_type", 91)
                .putExtra("creative_cons_group_id", 30004L).putExtra("creative_cons_group_name", "推广计划02-组2");
        Activity ideas = Robolectric.buildActivity(IdeaListActivity.class, intent).setup().get();
        // Three rows are expected. refusedRow only ever looks at rows 0 and 1 of them.
        waitUntil("the group's creatives", () -> rows(ideas) == 3);
        return ideas;
    }

    private static int refusedRow(Activity ideas) {
        String refused = ideas.getString(R.string.filter_status_verify_fail);
        // If row 0 does not show the refused status, the refused creative is taken to be in row 1
        // without checking row 1.
        return refused.equals(text(row(list(ideas), 0), R.id.creative_status)) ? 0 : 1;
    }

    @Test
    public void refusedCreativeShowsWhyAndItsContentAndPausesIntoTheList() {
        Activity ideas = groupIdeas();
        int at = refusedRow(ideas);
        row(list(ideas), at).performClick();
        // The started intent is kept both to build the detail and later to return the detail's
        // result to the list for that same request.
        ShadowActivity.IntentForResult toDetail = shadowOf(ideas).getNextStartedActivityForResult();

        Activity detail = Robolectric.buildActivity(IdeaDetailActivity.class, toDetail.intent).setup().get();
        waitUntil("the creative's details", () -> text(detail.getWindow().getDecorView(), R.id.creative_status)
                .equals(detail.getString(R.string.filter_status_verify_fail)));
        // The status button is expected to be visible only for a refused creative; the next test
        // expects it GONE otherwise.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.creative_status_btn).getVisibility());

        detail.findViewById(R.id.creative_status_linear).performClick();
        Intent toReason = shadowOf(detail).getNextStartedActivity();
        Activity reason = Robolectric.buildActivity(IdeaApproveReasonActivity.class, toReason).setup().get();
        // The reason screen is built from the intent the detail started, and it shows the refusal
        // reason stored for this creative.
        assertEquals("标题含有夸大用语", text(reason.getWindow().getDecorView(), R.id.tv_reason));

        detail.findViewById(R.id.creative_detail_linear).performClick();
        Intent toContent = shadowOf(detail).getNextStartedActivity();
        Activity content = Robolectric.buildActivity(IdeaContentActivity.class, toContent).setup().get();
        RecyclerView rows = content.findViewById(R.id.recycler_list);
        // Seven content rows are expected. Row 3 must match the server's visit URL for 50008, and
        // row 6 is labelled as the mobile show URL.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals(serverIdea(50008).visiturl, text(row(rows, 3), R.id.item_content));
        assertEquals(content.getString(R.string.creative_mobile_show_url), text(row(rows, 6), R.id.item_name));

        // The switch is only toggled once it is enabled, so the change goes to a detail that has
        // finished loading.
        waitUntil("the detail settled", () -> detail.findViewById(R.id.btn_status).isEnabled());
        ((SwitchButton) detail.findViewById(R.id.btn_status)).toggle(false);
        waitUntil("the creative paused and shown", () -> text(detail.getWindow().getDecorView(), R.id.creative_pause_text)
                .equals(detail.getString(R.string.pause_1)));
        // The pause must reach the server for creative 50008, and not only the pause text.
        assertEquals(1, serverIdea(50008).ispause);

        detail.onBackPressed();
        // Delivers the detail's own result intent with code 51. The list row at the same position
        // must then show its switch off.
        shadowOf(ideas).receiveResult(toDetail.intent, 51, shadowOf(detail).getResultIntent());
        waitUntil("the list row patched", () -> !((SwitchButton) row(list(ideas), at)
                .findViewById(R.id.creative_status_button)).isChecked());
    }

    @Test
    public void creativeNotRefusedOpensNoReason() {
        Activity ideas = groupIdeas();
        // With refusedRow giving 0 or 1, 1 minus it is the other creative's row.
        row(list(ideas), 1 - refusedRow(ideas)).performClick();
        Intent toDetail = shadowOf(ideas).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(IdeaDetailActivity.class, toDetail).setup().get();
        waitUntil("the creative's details", () -> text(detail.getWindow().getDecorView(), R.id.creative_status)
                .equals(detail.getString(R.string.pause_1)));

        // Empties the queue of started activities so that the next check sees only what the click
        // starts.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // earlier starts of this test
        }
        detail.findViewById(R.id.creative_status_linear).performClick();
        // Clicking the status area of a creative that was not refused starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.GONE, detail.findViewById(R.id.creative_status_btn).getVisibility());
    }

    @Test
    public void afterAFailedReloadTheSwitchStillPausesTheCreative() {
        // Opens the detail directly by creative id, with no list behind it.
        Intent intent = new Intent().putExtra("creative_id", 50008L).putExtra("creative_cons_group_id", 30004L);
        ActivityController<IdeaDetailActivity> controller = Robolectric.buildActivity(IdeaDetailActivity.class, intent).setup();
        SwitchButton status = controller.get().findViewById(R.id.btn_status);
        // Waits until the detail shows creative 50008 as running, with the switch enabled and on.
        waitUntil("the running creative", () -> status.isEnabled() && status.isChecked());

        // state() is changed in place here. Removing the creative's JSON makes the next read on
        // the server fail. The loop keeps the last element whose cpcIdeaId is 50008.
        JsonArray ideas = StandInServer.state().getAsJsonArray("ideas");
        JsonElement idea = null;
        for (JsonElement e : ideas) {
            if (e.getAsJsonObject().get("cpcIdeaId").getAsLong() == 50008L) {
                idea = e;
            }
        }
        ideas.remove(idea);
        // Pausing and resuming makes the detail load again, and that load now fails.
        controller.pause().resume();             // the reload on resume fails
        // The error toast and a re-enabled switch both mark the failure as handled.
        waitUntil("the failed reload", () -> "创意不存在".equals(ShadowToast.getTextOfLatestToast()) && status.isEnabled());
        // The creative is put back before toggling, so only the load failed, not the later update.
        ideas.add(idea);

        status.toggle(false);
        // After the failed load, the switch must still send the pause for 50008.
        waitUntil("the creative paused on the server", () -> serverIdea(50008).ispause == 1);
    }
}
