/*
 * Base RecyclerView adapter with item clicks. Every item view it creates gets the adapter itself
 * as its click listener, and binding stores the entity in that view's tag. onClick reads the tag
 * back and passes it to the optional listener. The tag is the only link from a clicked view to its
 * data, so what the listener receives depends on the last bind of that view.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapterV2<ENTITY, HOLDER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<HOLDER> implements View.OnClickListener {

    private final List<ENTITY> dataList = new ArrayList<>();
    private Context mContext;
    private OnListItemClickListener<ENTITY> onListItemClickListener;

    public AbsRecyclerAdapterV2(Context context) {
        this.mContext = context;
    }

    public abstract HOLDER getViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void fillData(HOLDER holder, ENTITY entity);

    @NonNull
    @Override
    public HOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HOLDER holder = getViewHolder(mContext, parent, viewType);
        // All item views share one listener, the adapter; the clicked entity comes from the tag,
        // not from the holder's position.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HOLDER holder, int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }

        try {
            ENTITY entity = dataList.get(position);
            // Unlike AbsRecyclerAdapter, null entries are passed to fillData here.
            fillData(holder, entity);

            // The tag is set after fillData; if fillData throws, the catch sets it instead, so a
            // click still yields this entry.
            holder.itemView.setTag(entity);
        } catch (Exception e) {
            Log.e("AbsRecyclerAdapterV2", "fillData failed at position " + position, e);
            holder.itemView.setTag(dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();

    }

    @Override
    public void onClick(View view) {
        if (onListItemClickListener != null) {
            try {
                // The cast is unchecked; a view that was never bound has a null tag, and the
                // listener then receives null. Exceptions from the listener are only logged.
                ENTITY entity = (ENTITY) view.getTag();
                onListItemClickListener.onItemClick(view, entity);
            } catch (Exception e) {
                Log.e("AbsRecyclerAdapterV2", "item click handling failed", e);
            }

        }

    }

    public Context getAdapterContext() {
        return mContext;
    }

    public void addDataList(List<ENTITY> list) {
        if (list == null) {
            return;
        }
        this.dataList.addAll(list);
    }

    public void clearDataList() {
        this.dataList.clear();
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        // Replaces any earlier listener; null turns click reporting off, since onClick checks for
        // it.
        this.onListItemClickListener = onListItemClickListener;
    }


    // 当item被点击时触发，并传递点击的view和对应的数据
    public interface OnListItemClickListener<T> {
        void onItemClick(View itemView, T entity);
    }

}
