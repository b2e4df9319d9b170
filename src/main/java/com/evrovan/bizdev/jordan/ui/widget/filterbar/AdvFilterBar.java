/*
 * A bar with two filter entries, A with sort icons and B with filter icons, each a label and an
 * icon that switch between a gray normal look and a blue selected look. selectItem and
 * unSelectItem take the container ids linear_filter_a or linear_filter_b and ignore any other id,
 * while resetItem returns both entries to normal. The bar keeps no selection state, so the caller
 * decides which entry is active.
 */
package com.evrovan.bizdev.jordan.ui.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class AdvFilterBar extends FrameLayout {

    TextView tvFilterA;
    TextView tvFilterB;

    ImageView iconFilterA;
    ImageView iconFilterB;

    public AdvFilterBar(Context context) {
        this(context, null);
    }

    public AdvFilterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as its parent, so its views are attached directly
     * here; the findViewById calls only work after that.
     */
    public AdvFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_adv_filter_bar,this);
        tvFilterA = findViewById(R.id.tv_filter_a);
        tvFilterB = findViewById(R.id.tv_filter_b);
        iconFilterA = findViewById(R.id.icon_filter_a);
        iconFilterB = findViewById(R.id.icon_filter_b);
    }

    /**
     * Sets the same normal colors and icons as deHighLightItem, but for both entries at once.
     */
    public void resetItem() {
        tvFilterA.setTextColor(getResources().getColor(R.color.brownish_grey));
        iconFilterA.setImageResource(R.drawable.svg_sort_normal);
        tvFilterB.setTextColor(getResources().getColor(R.color.brownish_grey));
        iconFilterB.setImageResource(R.drawable.svg_filter_normal);
    }

    /**
     * Any id other than the two containers leaves the bar unchanged.
     */
    public void selectItem(int id) {
        switch (id) {
            case R.id.linear_filter_a:
                highLightItem(R.id.linear_filter_a);
                break;
            case R.id.linear_filter_b:
                highLightItem(R.id.linear_filter_b);
                break;
        }
    }

    public void unSelectItem(int id) {
        switch (id) {
            case R.id.linear_filter_a:
                deHighLightItem(R.id.linear_filter_a);
                break;
            case R.id.linear_filter_b:
                deHighLightItem(R.id.linear_filter_b);
                break;
        }
    }

    /**
     * Entry A gets the selected sort icon and entry B the selected filter icon, both with the main
     * blue text color.
     */
    private void highLightItem(int id) {
        if (id == R.id.linear_filter_a) {
            tvFilterA.setTextColor(getResources().getColor(R.color.jordan_main_blue));
            iconFilterA.setImageResource(R.drawable.svg_sort_selected);
        } else if (id == R.id.linear_filter_b) {
            tvFilterB.setTextColor(getResources().getColor(R.color.jordan_main_blue));
            iconFilterB.setImageResource(R.drawable.svg_filter_selected);
        }
    }

    private void deHighLightItem(int id) {
        if (id == R.id.linear_filter_a) {
            tvFilterA.setTextColor(getResources().getColor(R.color.brownish_grey));
            iconFilterA.setImageResource(R.drawable.svg_sort_normal);
        } else if (id == R.id.linear_filter_b) {
            tvFilterB.setTextColor(getResources().getColor(R.color.brownish_grey));
            iconFilterB.setImageResource(R.drawable.svg_filter_normal);
        }
    }
}
