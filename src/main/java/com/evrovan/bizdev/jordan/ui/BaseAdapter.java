/*
 * Base RecyclerView adapter over a list it owns; callers append to or clear the list, and the item
 * count always follows its size. The subclass supplies bindView, and onBindViewHolder returns
 * early for a position past the end of the list.
 */
package com.evrovan.bizdev.jordan.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Context mContext;
    private final List<T> dataList = new ArrayList<>();

    public void addDataList(List<T> list) {
        // A null list is ignored; entries are appended after existing ones and no change
        // notification is sent, so callers notify the adapter themselves.
        if (list != null) {
            this.dataList.addAll(list);
        }
    }

    public void clearDataList() {
        this.dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    abstract void bindView(VH viewHolder, T data);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int pos) {
        if (pos >= dataList.size()) {
            return;
        }
    }

}
