// Stand-in for the TagAdapter of the com.zhy.view.flowlayout tag widget (not served by any
// registry): supplies one view per item and hears selection changes.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checkedPos = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /**
     * Selects exactly these positions; onSelected is called for each of them.
     */
    public void setSelectedList(Set<Integer> set) {
        checkedPos.clear();
        if (set != null) {
            checkedPos.addAll(set);
        }
        if (layout != null) {
            layout.applySelected(checkedPos);
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
