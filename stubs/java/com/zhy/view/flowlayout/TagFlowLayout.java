// Stand-in for the TagFlowLayout of the com.zhy.view.flowlayout tag widget (not served by any
// registry): the adapter's tags in rows; a tap toggles a tag's selection (multi-select).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps toggle with no cap. The library's TagFlowLayout limits selection by its
                    // max_select attribute and reports taps and selection to listeners, which this
                    // stub lacks.
                    setChecked(position, tag, !selected.contains(position));
                }
            });
            addView(tag);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    void applySelected(Set<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean check = positions.contains(i);
            if (check || selected.contains(i)) {
                setChecked(i, getChildAt(i), check);
            }
        }
    }

    private void setChecked(int position, View tag, boolean check) {
        tag.setSelected(check);
        if (check) {
            selected.add(position);
            adapter.onSelected(position, tag);
        } else {
            selected.remove(position);
            adapter.unSelected(position, tag);
        }
    }
}
