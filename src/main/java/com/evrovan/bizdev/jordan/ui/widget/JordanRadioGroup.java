/*
 * Collects children added through the one-argument addView, makes the group the click listener of
 * each, and keeps them in childList in the order they were added. Other addView overloads,
 * including the one LayoutInflater uses for XML children, skip both steps.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JordanRadioGroup extends LinearLayout implements View.OnClickListener {

    public JordanRadioGroup(Context context) {
        this(context, null);
    }

    public JordanRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JordanRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Holds the children in the order they were added through addView(View), kept in step with the
     * listener that method sets.
     */
    private final List<View> childList = new ArrayList<>();

    @Override
    public void addView(View child) {
        super.addView(child);
        child.setOnClickListener(this);
        childList.add(child);
    }

    private void selectChild(View view) {
        if (getChildCount() ==0) {
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(View view);

        void onItemUnSelected(View view);
    }
}
