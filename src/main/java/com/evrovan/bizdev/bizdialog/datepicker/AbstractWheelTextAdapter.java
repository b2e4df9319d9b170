/*
 * Turns an index into a view for WheelView. getItem inflates the item layout or reuses a cached
 * view, writes the subclass's getItemText into the TextView and sizes it by whether the index
 * equals currentIndex, which WheelView sets just before it rebuilds its items. getEmptyItem gives
 * a blank item of the same layout, which WheelView uses for rows before the first and after the
 * last index and to measure the row height.
 */
package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are an inflated layout with one TextView. The item the wheel is on is
 * drawn at maxTextSize (sp), the others at minTextSize.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final int maxTextSize;
    private final int minTextSize;
    /**
     * Compared with each index in getItem; it is only updated through setCurrentIndex, so text
     * sizes follow the wheel after a rebuild.
     */
    private int currentIndex;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int currentIndex, int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int textViewResourceId) {
        this.itemTextResourceId = textViewResourceId;
    }

    /**
     * Set by the wheel before it builds its items.
     */
    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out of range yields null, which WheelView skips when measuring and drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText("");
        }
        return view;
    }

    private TextView getTextView(View view) {
        // With a text id set, the TextView is looked up inside the item layout; with 0, the
        // inflated root itself must be the TextView, or no text is set.
        if (itemTextResourceId != 0) {
            return view.findViewById(itemTextResourceId);
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
