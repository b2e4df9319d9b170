/*
 * RecyclerView adapter with one row per entity and item click forwarding. Each created holder's
 * itemView uses this adapter as its click listener, binding stores the entity in the view's tag,
 * and onClick reads that tag back and passes it to the registered OnListItemClickListener.
 * Subclasses build holders and fill rows, and the list methods do not notify the adapter.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的RecyclerViewAdapter
 */
public abstract class AbstractRecyclerAdapterV2<ENTITY, HOLDER extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HOLDER> implements View.OnClickListener {

    public interface OnListItemClickListener<T> {
        void onItemClick(View view, T object);
    }

    private OnListItemClickListener<ENTITY> onListItemClickListener;

    private final List<ENTITY> dataList = new ArrayList<ENTITY>();
    private Context mContext;

    public AbstractRecyclerAdapterV2(final Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public HOLDER onCreateViewHolder(ViewGroup parent, int viewType) {
        HOLDER holder = this.getViewHolder(this.mContext, parent, viewType);
        // One adapter instance handles clicks for all rows, so it tells rows apart only by the tag
        // set at bind time.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(HOLDER holder, final int position) {
        // Positions outside the list are skipped; the final list is never null.
        if (this.dataList == null || (position < 0) || (position >= this.dataList.size())) {
            return;
        }

        try {
            ENTITY entity = this.dataList.get(position);
            // Unlike the other adapter, null entities reach fillData. It runs before the tag is
            // set, so if it throws, the tag keeps the previous entity and a click reports that
            // one.
            this.fillData(holder, entity);

            //store data
            holder.itemView.setTag(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set.
        if (this.onListItemClickListener != null) {
            try {
                // The cast is unchecked; a row clicked before it was bound has a null tag, so the
                // listener gets null.
                ENTITY obj = (ENTITY) view.getTag();
                this.onListItemClickListener.onItemClick(view, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //**************** inner method ***************
    public abstract HOLDER getViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void fillData(HOLDER holder, ENTITY entity);

    public Context getAdapterContext() {
        return this.mContext;
    }

    public void addDataList(List<ENTITY> entities) {
        if (entities == null) return;
        this.dataList.addAll(entities);
    }

    public void clearDataList() {
        this.dataList.clear();;
    }

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    /**
     * Can be replaced or cleared with null at any time; later clicks use whatever listener is set.
     */
    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }
}
