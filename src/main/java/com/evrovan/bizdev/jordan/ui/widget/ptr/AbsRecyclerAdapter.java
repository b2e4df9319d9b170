/*
 * Base RecyclerView adapter that maps each position to one entry of a list it owns. The subclass
 * builds a holder for each view type and fills it. Before filling, the base stores the entity in
 * the item view's tag.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapter<ENTITY, HOLDER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<HOLDER> {

    private final List<ENTITY> dataList = new ArrayList<>();
    private Context mContext;

    public AbsRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public abstract HOLDER getViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void fillData(HOLDER holder, ENTITY entity);

    @NonNull
    @Override
    public HOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HOLDER holder = getViewHolder(mContext, parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HOLDER holder, int position) {
        // Positions outside the list are skipped instead of throwing.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }

        try {
            ENTITY entity = dataList.get(position);
            // A null entry still counts as a row but is left unbound, so a recycled view keeps its
            // previous content and tag.
            if (entity != null) {
                holder.itemView.setTag(entity);
                fillData(holder, entity);
            }
        } catch (Exception e) {
            // A failing fillData is logged rather than rethrown, so one bad entry does not abort
            // binding of the list.
            Log.e("AbsRecyclerAdapter", "fillData failed at position " + position, e);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();

    }

    public Context getAdapterContext() {
        return mContext;
    }

    public List<ENTITY> getDataList() {
        // Returns the live list, so edits made through it change what the adapter shows once it is
        // notified.
        return dataList;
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

}
