/*
 * RecyclerView adapter that lays out headerCount header rows, then the data list, then footerCount
 * footer rows. getItemViewType picks the row kind from the position, onCreateViewHolder builds a
 * header, footer or subclass content holder for that kind, and onBindViewHolder picks the fill
 * method from the holder's class. Subclasses give the header and footer layouts, the content
 * holder and fillData. The data methods change the list without notifying the adapter, so callers
 * must trigger a refresh themselves.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapterWithExtra<ENTITY, HOLDER extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter {

    private final List<ENTITY> dataList = new ArrayList<ENTITY>();
    private Context mContext;
    private int headerCount;
    private int footerCount;

    /**
     * Any position after the headers and data is treated as a footer.
     */
    public static final int VIEW_TYPE_HEADER = 90;
    public static final int VIEW_TYPE_CONTENT = 91;
    public static final int VIEW_TYPE_FOOTER = 92;

    public AbstractAdapterWithExtra(Context mContext,int headerCount,int footerCount) {
        this.mContext = mContext;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    public AbstractAdapterWithExtra(Context context) {
        this(context,0,0);
    }

    /**
     * Starts false, so footers are laid out but stay invisible until this is set and the footer is
     * bound again.
     */
    private boolean showFooter = false;
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public abstract int getHeaderLayoutId();
    public void fillHeader(RecyclerView.ViewHolder holder){}

    public abstract int getFooterLayoutId();
    /**
     * INVISIBLE keeps the footer's space, so hiding it does not shift the rows above.
     */
    public void fillFooter(RecyclerView.ViewHolder holder){
        if(showFooter){
            holder.itemView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }


    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent){
        int layout = getHeaderLayoutId();
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
        HeaderHolder holder = new HeaderHolder(v);
        return holder;
    }

    private RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent){
        int layout = getFooterLayoutId();
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
        FooterHolder holder = new FooterHolder(v);
        return holder;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder{
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder{
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return getHeaderViewHolder(parent);
        }else if(viewType == VIEW_TYPE_FOOTER){
            return getFooterViewHolder(parent);
        }else{
            return getDataViewHolder(mContext, parent);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Dispatch is by holder class, so a content holder from getDataViewHolder must not be
            // a HeaderHolder or FooterHolder.
            if (holder instanceof HeaderHolder) {
                fillHeader(holder);
            }else if (holder instanceof FooterHolder) {
                fillFooter(holder);
            }else{
                HOLDER h = (HOLDER) holder;
                // Converts an adapter position into a data index; with one header, position 3
                // reads dataList index 2.
                int index=position-headerCount;
                ENTITY entity = this.dataList.get(index);
                //storage data
                holder.itemView.setTag(entity);
                // The subclass gets the data index, not the adapter position.
                fillData(h, entity, index);
            }

        } catch (Exception e) {
            // Binding errors, such as a failed cast or a bad index, are only printed, so the row
            // keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With 5 entities, 1 header and 1 footer there are 7 rows.
        return getDataSize() + headerCount + footerCount;
    }


    @Override
    public int getItemViewType(int position) {
        // With 1 header and 5 entities, position 0 is the header, positions 1 to 5 are content and
        // position 6 is the footer.
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }

        if (position < headerCount + getDataSize() ) {
            return VIEW_TYPE_CONTENT;
        } else {
            return VIEW_TYPE_FOOTER;
        }
    }

    //**************** inner method ***************
    public abstract HOLDER getDataViewHolder(Context context, ViewGroup parent);

    public abstract void fillData(HOLDER holder, ENTITY entity, int position);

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

    public int getDataSize() {
        return this.dataList.size();
    }

    public List<ENTITY> getDataList() {
        return this.dataList;
    }
}
