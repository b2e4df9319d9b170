/*
 * Base RecyclerView adapter that lays out a fixed number of header rows, then one row per data
 * entry, then a fixed number of footer rows. getItemViewType picks the type from the position.
 * onCreateViewHolder inflates the header or footer layout supplied by the subclass, or asks it for
 * a data holder. onBindViewHolder dispatches on the holder's class, and maps a data row back to
 * its list index by subtracting the header count. The footer keeps its row but is hidden while
 * showFooter is false.
 */
package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有header、footer，支持分页加载更多等功能基类
 *
 * @param <ENTITY>
 * @param <HOLDER>
 */
public abstract class AbsAdapterWithExtra<ENTITY, HOLDER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * These values are returned by getItemViewType and compared in onCreateViewHolder; any other
     * type creates a data holder.
     */
    public final static int VIEW_TYPE_HEADER = 90;
    public final static int VIEW_TYPE_CONTENT = 91;
    public final static int VIEW_TYPE_FOOTER = 92;
    //header、footer的布局数目
    private int headerCount;
    private int footerCount;

    //数据列表
    private final List<ENTITY> dataList = new ArrayList<>();
    //上下文
    private Context mContext;
    //是否展示footer
    private boolean showFooter = false;

    public AbsAdapterWithExtra(Context context) {
        this(context, 0, 0);
    }

    public AbsAdapterWithExtra(Context context, int headerCount, int footerCount) {
        this.mContext = context;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }


    public void setShowFooter(boolean showFooter) {
        // Only the flag changes; footer rows already bound keep their visibility until they are
        // bound again.
        this.showFooter = showFooter;
    }

    /**
     * 设置footer页面展示
     *
     * @param holder
     */
    public void fillFooter(RecyclerView.ViewHolder holder) {
        if (showFooter) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden footer still takes up its space in the
            // list.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 填充header
     */
    public void fillHeader(RecyclerView.ViewHolder holder) {

    }


    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the inflated view itself.
        View view = LayoutInflater.from(mContext).inflate(getHeaderLayoutId(), parent, false);
        return new HeaderHolder(view);
    }

    private RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(getFooterLayoutId(), parent, false);
        return new FooterHolder(view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return getHeaderViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return getFooterViewHolder(parent);
        } else {
            return getDataViewHolder(mContext, parent);
        }
    }

    /**
     * 为header、footer或数据项设置布局展示
     *
     * @param holder   ViewHolder，HeaderHolder、FooterHolder或数据项的holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // Dispatch is by holder class, not position, so a data holder that extended
            // HeaderHolder or FooterHolder would be filled as a header or footer.
            if (holder instanceof HeaderHolder) {
                //填充header
                fillHeader(holder);

            } else if (holder instanceof FooterHolder) {
                //header、footer的position与数据中的position不一致，填充footer
                fillFooter(holder);

            } else {
                //填充数据到项目布局
                int dataIndex = position - headerCount;
                // Example: with 1 header, position 3 gives dataIndex 2. An out-of-range index
                // throws here and is caught below.
                Object object = dataList.get(dataIndex);
                holder.itemView.setTag(object);
                // The casts are unchecked; a mismatched type fails inside fillData, which the
                // catch below logs.
                HOLDER myViewHolder = (HOLDER) holder;
                fillData(myViewHolder, (ENTITY) object, dataIndex);
            }
        } catch (Exception e) {
            // Errors are only logged, so the row keeps whatever its views showed before.
            Log.e("AbsAdapterWithExtra", "bind failed at position " + position, e);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 entries with 1 header and 1 footer give 7 rows; footer rows are counted even
        // while hidden.
        return dataList.size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 1 header and 5 entries, position 0 is the header, positions 1 to 5 are
        // content and position 6 is the footer.
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        } else if (position < getDataSize() + headerCount) {
            return VIEW_TYPE_CONTENT;
        } else {
            return VIEW_TYPE_FOOTER;
        }
    }

    public Context getAdapterContext() {
        return mContext;
    }

    public void addDataList(List<ENTITY> list) {
        // A null list is ignored; no change notification is sent.
        if (list == null) {
            return;
        }
        this.dataList.addAll(list);
    }

    /**
     * 清除全部数据
     */
    public void clearDataList() {
        this.dataList.clear();
    }

    public int getDataSize() {
        return dataList.size();
    }

    public List<ENTITY> getDataList() {
        // Returns the live list, so changes made through it alter the adapter's data directly.
        return dataList;
    }

    /**
     * 获取数据部分的holer,区别于header和footer
     *
     * @param context
     * @param parent
     * @return
     */
    public abstract HOLDER getDataViewHolder(Context context, ViewGroup parent);

    /**
     * 获取header布局
     *
     * @return
     */
    public abstract int getHeaderLayoutId();

    /**
     * 获取footer布局
     *
     * @return
     */
    public abstract int getFooterLayoutId();

    /**
     * 填充数据展示
     *
     * @param holder
     * @param entity
     */
    public abstract void fillData(HOLDER holder, ENTITY entity, int dataPosition);

    /**
     * Header类
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer类
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View inflate) {
            super(inflate);
        }
    }
}
