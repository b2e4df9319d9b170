/*
 * Robolectric tests of a keyword's detail, opened from group 30001's keyword list, and of the
 * batch bid screen, against StandInServer. The match type and bid screens are built from the
 * intents the detail started, and their result code 51 is returned by the test. The detail's own
 * result then goes back to the list, and the list row must show the saved values.
 * KeywordJobsTest.name and serverKeyword are reused to find rows by keyword name and to check what
 * the server stored.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import static com.evrovan.bizdev.jordan.page.advmanage.keyword.KeywordJobsTest.name;
import static com.evrovan.bizdev.jordan.page.advmanage.keyword.KeywordJobsTest.serverKeyword;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.batchAction;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.chartLoaded;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.list;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.row;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.signIn;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A keyword's detail from its group's list: match type and the group's bid, handed back to the list; batch bid. */
@RunWith(RobolectricTestRunner.class)
public class KeywordDetailJobsTest {

    /**
     * One server for the whole class, reset per test below.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // After the reset, keyword 40001 is back to its own bid before signIn.
        StandInServer.reset();
        signIn();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the first three rows, since both screens here hold three keywords. It throws
     * with the keyword's name instead of returning a position when none matches.
     */
    private static int position(Activity a, String keyword) {
        for (int i = 0; i < 3; i++) {
            if (keyword.equals(name(a, i))) {
                return i;
            }
        }
        throw new AssertionError(keyword);
    }

    @Test
    public void matchAndGroupBidSetOnTheDetailReachTheList() {
        // Page type 91 and group 30001 open the same group list as KeywordJobsTest.
        Intent intent = new Intent().putExtra("keyword_cons_page_type", 91)
                .putExtra("keyword_cons_group_id", 30001L).putExtra("keyword_cons_group_name", "推广计划01-组1");
        Activity keywords = Robolectric.buildActivity(KeywordListActivity2.class, intent).setup().get();
        // Four rows means three keywords plus the footer.
        waitUntil("the group's keywords", () -> rows(keywords) == 4);
        // The row is found by name because the server's order is not relied on.
        int at = position(keywords, "鲜花速递1");
        row(list(keywords), at).performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(keywords).getNextStartedActivityForResult();

        Activity detail = Robolectric.buildActivity(KeywordDetailActivity.class, toDetail.intent).setup().get();
        // chartLoaded from the driver is called on the detail before its fields are read.
        chartLoaded(detail);
        waitUntil("the keyword's details", () -> "鲜花速递1".equals(text(detail.getWindow().getDecorView(), R.id.tv_name)));
        // The keyword's own bid before any change is 0.50.
        assertEquals("0.50", text(detail.getWindow().getDecorView(), R.id.tv_price));

        // match type: opened on the keyword's own type (0, the first item), saved as "Phrase" (match_item_4, code 2),
        // then shown by that match's name
        detail.findViewById(R.id.linear_keyword_match).performClick();
        ShadowActivity.IntentForResult toMatch = shadowOf(detail).getNextStartedActivityForResult();
        // The match screen must be started with request code 50.
        assertEquals(50, toMatch.requestCode);
        Activity match = Robolectric.buildActivity(KeyMatchActivity.class, toMatch.intent).setup().get();
        match.findViewById(R.id.match_item_4).performClick();
        match.findViewById(R.id.ok_btn).performClick();
        waitUntil("the match type saved", match::isFinishing);
        // Code 2 must be stored for the keyword as soon as the match screen finishes.
        assertEquals(2, (int) serverKeyword(40001).cpcMatchType);
        // The result carries no intent. The detail must still show the new match, which the next
        // wait checks.
        shadowOf(detail).receiveResult(toMatch.intent, 51, null);
        waitUntil("the picked match shown", () -> "短语匹配".equals(text(detail.getWindow().getDecorView(), R.id.keyword_match)));

        // bid: the group's bid instead of the keyword's own
        detail.findViewById(R.id.linear_keyword_price).performClick();
        // The bid screen is also started for result from the detail.
        ShadowActivity.IntentForResult toPrice = shadowOf(detail).getNextStartedActivityForResult();
        Activity price = Robolectric.buildActivity(KeyPriceEditActivity.class, toPrice.intent).setup().get();
        TextView useGroup = price.findViewById(R.id.tv_use_group_price);
        // For a single keyword, the option to use the group's bid is shown.
        assertEquals(View.VISIBLE, useGroup.getVisibility());
        useGroup.performClick();
        price.findViewById(R.id.ok_btn).performClick();
        waitUntil("the bid saved", price::isFinishing);
        // Group 30001's bid, 1.50, replaces the keyword's 0.50 on the server.
        assertEquals("1.50", serverKeyword(40001).cpcPrice);
        shadowOf(detail).receiveResult(toPrice.intent, 51, null);
        waitUntil("the detail reloaded", () -> "1.50".equals(text(detail.getWindow().getDecorView(), R.id.tv_price)));

        detail.onBackPressed();
        // The detail's result intent goes back with code 51 for the request the list made.
        shadowOf(keywords).receiveResult(toDetail.intent, 51, shadowOf(detail).getResultIntent());
        // The list row must show the new bid and the server's match text without the list being
        // reopened.
        waitUntil("the list row patched", () -> "1.50".equals(text(row(list(keywords), at), R.id.tv_item_price)));
        assertEquals(serverKeyword(40001).cpcMatch, text(row(list(keywords), at), R.id.tv_match));
    }

    @Test
    public void selectedKeywordsGetOneBidFromTheBatchScreen() {
        // The batch screen for group 30001 is opened with order 5.
        Intent intent = new Intent().putExtra("keyword_cons_group_id", 30001L).putExtra("keyword_cons_order", 5);
        Activity batch = Robolectric.buildActivity(KeywordBatchActivity.class, intent).setup().get();
        // The three keywords fill three rows, with no footer row expected.
        waitUntil("the group's keywords", () -> rows(batch) == 3);
        row(list(batch), position(batch, "鲜花速递1")).performClick();
        // Two keywords are selected by name, so the count below is 2.
        row(list(batch), position(batch, "同城送花2")).performClick();
        // Action 1, the second batch action, opens the bid screen.
        ShadowActivity.IntentForResult toPrice = batchAction(batch, 1);

        Activity price = Robolectric.buildActivity(KeyPriceEditActivity.class, toPrice.intent).setup().get();
        // With several keywords selected, the group-bid option is hidden.
        assertEquals(View.GONE, price.findViewById(R.id.tv_use_group_price).getVisibility());
        assertEquals(batch.getString(R.string.batch_edit_selected_keyword, 2), text(price.getWindow().getDecorView(), R.id.tv_message));
        ((EditText) price.findViewById(R.id.et_price)).setText("0.66");
        price.findViewById(R.id.ok_btn).performClick();
        waitUntil("the bids saved", price::isFinishing);

        assertEquals("0.66", serverKeyword(40001).cpcPrice);
        assertEquals("0.66", serverKeyword(40002).cpcPrice);
        // Keyword 40003 was not selected and keeps a bid other than 0.66.
        assertTrue(!"0.66".equals(serverKeyword(40003).cpcPrice));
        // Handing code 51 back must close the batch screen.
        shadowOf(batch).receiveResult(toPrice.intent, 51, null);
        assertTrue(batch.isFinishing());
    }
}
