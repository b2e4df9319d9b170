/*
 * Plain RecyclerView adapter with one row per entity in its list. Creating holders is left to the
 * subclass, which also receives the view type, and binding passes each entity to fillData. The
 * list methods change data without notifying the adapter.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRecyclerAdapter<ENTITY, HOLDER extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HOLDER> {

    private final List<ENTITY> dataList = new ArrayList<ENTITY>();
    private Context mContext;

    public AbstractRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public HOLDER onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.getViewHolder(mContext, parent, viewType);
    }


    @Override
    public void onBindViewHolder(HOLDER holder, final int position) {
        // A position outside the list is skipped; the list is final, so the null check never
        // triggers.
        if (this.dataList == null || (position < 0) || (position >= this.dataList.size())) {
            return;
        }

        try {
            ENTITY entity = this.dataList.get(position);
            // A null entity is skipped, so a recycled row keeps its earlier content and tag.
            if (entity != null) {
                // Storing the entity in the tag lets click handlers read the row's item from the
                // view.
                holder.itemView.setTag(entity);
                this.fillData(holder, entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    //**************** inner method ***************
    public abstract HOLDER getViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void fillData(HOLDER holder, ENTITY entity);

    public Context getAdapterContext() {
        return this.mContext;
    }

    public List<ENTITY> getDataList() {
        return this.dataList;
    }

    public void addDataList(List<ENTITY> entities) {
        if (entities == null) return;
        // No notify call; the caller must refresh the adapter after adding.
        this.dataList.addAll(entities);
    }

    public void clearDataList() {
        this.dataList.clear();;
    }
}
