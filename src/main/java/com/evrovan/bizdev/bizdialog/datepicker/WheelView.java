/*
 * Paints adapter items straight onto its canvas rather than as child views. buildItems asks the
 * adapter for views around currentItem and lays each out one row high; onDraw translates the
 * canvas to paint them, shifted by the drag's scrollingOffset. Touch handling moves currentItem
 * during a drag and clears the offset on release, so the wheel snaps onto it. Changes to the
 * adapter, visible count or index set itemsDirty, so the next draw rebuilds the item views.
 */
package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items with the current item in the middle. Dragging moves it item
 * by item; tapping an item above or below the middle moves to it. Listeners hear
 * onScrollingFinished when it has settled. Indexes outside the adapter are ignored.
 */
public class WheelView extends View {

    private int visibleItems = 5;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Never added to the view tree; it only serves as the parent that items are inflated against
     * so their layout params resolve.
     */
    private final FrameLayout itemsParent;
    private final List<View> itemViews = new ArrayList<>();
    private int firstItem;
    private boolean itemsDirty = true;
    /**
     * Cached after the first successful measurement and kept for later adapters; 0 means not
     * measured yet.
     */
    private int itemHeight;

    private float lastTouchY;
    private float downY;
    /**
     * Pixels the rows are dragged from their rest position; positive moves them down.
     */
    private int scrollingOffset;
    private boolean scrolling;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        itemsParent = new FrameLayout(context);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(2);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Setting an adapter again refreshes the items; the current index is kept within the new
     * item count.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            // With an empty adapter count - 1 is -1, so the index falls back to 0.
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        itemsDirty = true;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        currentItem = index;
        scrollingOffset = 0;
        itemsDirty = true;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null) {
            // An empty item measured without constraints gives its natural height as the row
            // height.
            View probe = viewAdapter.getEmptyItem(null, itemsParent);
            if (probe != null) {
                probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = probe.getMeasuredHeight();
            }
        }
        // Fallback of 40 dp when nothing could be measured, e.g. 120 px at a density of 3.
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // By default exactly visibleItems rows, e.g. 5 rows of 40 px give 200 px; an exact spec
        // replaces this and an at-most spec caps it.
        int height = getItemHeight() * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    private void buildItems() {
        itemViews.clear();
        if (viewAdapter instanceof AbstractWheelTextAdapter) {
            ((AbstractWheelTextAdapter) viewAdapter).setCurrentIndex(currentItem);
        }
        // One extra row on each side, so rows sliding in during a drag already exist: with 5
        // visible and current 10, items 7 to 13 are built.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY);
        for (int i = firstItem; i <= currentItem + half; i++) {
            // Positions before 0 or past the end get blank items, so the first and last real items
            // can still sit in the middle.
            View item = (i >= 0 && i < getItemsCount())
                    ? viewAdapter.getItem(i, null, itemsParent)
                    : viewAdapter.getEmptyItem(null, itemsParent);
            if (item != null) {
                item.measure(widthSpec, heightSpec);
                item.layout(0, 0, getWidth(), getItemHeight());
            }
            itemViews.add(item);
        }
        itemsDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || getWidth() == 0) {
            return;
        }
        if (itemsDirty) {
            buildItems();
        }
        int h = getItemHeight();
        // The current row is centred and every other row sits whole row heights above or below it:
        // height 200, h 40, current 10 and offset 0 put item 11 at 80 + 40 = 120.
        int centerTop = (getHeight() - h) / 2;
        for (int i = 0; i < itemViews.size(); i++) {
            View item = itemViews.get(i);
            if (item == null) {
                continue;
            }
            canvas.save();
            canvas.translate(0, centerTop + scrollingOffset + (firstItem + i - currentItem) * h);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int h = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = downY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a vertical drag that started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag counts only once the finger is more than a quarter row from where it went
                // down, so jitter during a tap is not a scroll.
                if (!scrolling && Math.abs(event.getY() - downY) > h / 4f) {
                    scrolling = true;
                    // Iterating a copy lets a listener add listeners during the callback.
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    scrollingOffset += (int) (event.getY() - lastTouchY);
                    // Each half row of offset steps the index by one and takes a full row back
                    // out: h 40 and offset 25 become the previous item with offset -15. The loops
                    // stop at the first and last index.
                    while (scrollingOffset > h / 2 && currentItem > 0) {
                        currentItem--;
                        scrollingOffset -= h;
                        itemsDirty = true;
                    }
                    while (scrollingOffset < -h / 2 && currentItem < getItemsCount() - 1) {
                        currentItem++;
                        scrollingOffset += h;
                        itemsDirty = true;
                    }
                    invalidate();
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = scrolling;
                if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap picks the row under the finger: height 200, h 40 and a tap at y 170
                    // give round(70 / 40) = 2 items past the current one, clamped to the adapter's
                    // range.
                    int delta = Math.round((event.getY() - getHeight() / 2f) / h);
                    int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + delta));
                    if (target != currentItem) {
                        currentItem = target;
                        moved = true;
                        // Sending started before finished gives listeners the same pair as a drag.
                        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                            l.onScrollingStarted(this);
                        }
                    }
                }
                scrolling = false;
                // Clearing the offset snaps the wheel onto currentItem.
                scrollingOffset = 0;
                itemsDirty = true;
                invalidate();
                if (moved) {
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
