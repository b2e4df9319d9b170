/*
 * Tests the load-more behaviour of PtrSwipeRefreshLayout. A 500 px high layout holds a
 * RecyclerView of 30 rows at 100 px, 3000 px in all, with a load-more view below it that starts
 * GONE. The listener records "more" and "refresh" in order, so the string form of calls shows how
 * many loads fired. The scroll sequence checks a load while hasMore is true, no second load while
 * one is pending, a repeat after setRefreshing(false), and nothing after loadFinish(false, false).
 */
package com.evrovan.bizdev.jordan.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** List pages page through results: reaching the end loads the next page once, while there is one. */
@RunWith(RobolectricTestRunner.class)
public class PtrSwipeRefreshLayoutTest {

    @Test
    public void scrollingToTheEndLoadsMoreOnlyWhileThereIsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        PtrSwipeRefreshLayout ptr = new PtrSwipeRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // The fixed 100 px row height is what makes the scroll distances below reach the
                // end: 3000 px of content in a 500 px viewport leaves 2500 px of scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        ptr.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView loadMore = new TextView(activity);
        loadMore.setVisibility(View.GONE);
        page.addView(ptr, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        page.addView(loadMore);
        activity.setContentView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<String> calls = new ArrayList<>();
        ptr.setLoadMoreView(loadMore);
        // setHasMore(true) is set before any scroll, so the first time the end is reached a load
        // can fire.
        ptr.setHasMore(true);
        ptr.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                calls.add("more");
            }

            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        // Idling lets the first layout happen, so the list has rows to scroll.
        shadowOf(Looper.getMainLooper()).idle();

        list.scrollBy(0, 1000);                  // middle of the list: nothing
        list.scrollBy(0, 5000);                  // the end
        // Reaching the end shows the load-more view.
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Leaving the end by 200 px and coming back reaches it a second time while the first load
        // is still pending.
        list.scrollBy(0, -200);
        list.scrollBy(0, 500);                   // the end again while the page is loading
        assertEquals("[more]", calls.toString());

        ptr.setRefreshing(false);                // the page failed: the screen only hides loading
        assertEquals(View.GONE, loadMore.getVisibility());
        list.scrollBy(0, -200);
        list.scrollBy(0, 500);                   // so the same page is asked for again
        assertEquals("[more, more]", calls.toString());

        ptr.loadFinish(false, false);            // the last page came back
        // Both loadMore hidden and no further call are expected after this, even when the end is
        // reached again.
        assertEquals(View.GONE, loadMore.getVisibility());
        list.scrollBy(0, -200);
        list.scrollBy(0, 500);
        assertEquals("[more, more]", calls.toString());
    }
}
