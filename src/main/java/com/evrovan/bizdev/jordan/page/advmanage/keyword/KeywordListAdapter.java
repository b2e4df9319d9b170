/*
 * Binds keyword rows for the read-only list mode on top of AbstractAdapterWithExtra, which
 * supplies the data list and the footer layout and calls fillData for each data row. Each row
 * shows the name, a colored status label, an on/off switch, cost, clicks, ACP, bid and match type.
 * Row taps and switch flips go to a KeywordItemListener. The owning page can call updateItem to
 * refresh one row in place when an item changes elsewhere, without reloading the list.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;
import com.evrovan.bizdev.jordan.ui.widget.ptr.AbstractAdapterWithExtra;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

/**
 * 列表模式
 */
public class KeywordListAdapter extends AbstractAdapterWithExtra<GetKeywordListRes.KeywordItem, KeywordListAdapter.KeywordItemViewHolder> {

    /**
     * Optional; while it is null, row taps and switch flips are ignored.
     */
    private KeywordItemListener listener;

    public KeywordListAdapter(Context context) {
        super(context);
    }

    public KeywordListAdapter(Context context, int startIdx, int totalItemCount) {
        super(context, startIdx, totalItemCount);
    }

    public void setListener(KeywordItemListener listener) {
        this.listener = listener;
    }

    /** 根据KeywordItem实例，更新对应的Item显示 */
    public void updateItem(GetKeywordListRes.KeywordItem item) {
        // Returns early when there is no data or no item. Rows are matched with
        // KeywordItem.equals, so that method decides which row counts as the same keyword, and
        // only the first match is updated.
        if (this.getDataList().size() == 0 || item == null) {
            return;
        }
        List<GetKeywordListRes.KeywordItem> myList = this.getDataList();
        for (int i = 0; i < myList.size(); i++) {
            GetKeywordListRes.KeywordItem myItem = myList.get(i);
            if (myItem != null && myItem.equals(item)) {
                // Copies only the four editable fields into the list's own object, then redraws
                // that single row by index. Cost, clicks and ACP keep their old values.
                myItem.isPause = item.isPause;
                myItem.status = item.status;
                myItem.cpcPrice = item.cpcPrice;
                myItem.cpcMatch = item.cpcMatch;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.layout_common_footer;
    }

    @Override
    public KeywordItemViewHolder getDataViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_adv_keyword_item, parent, false);
        return new KeywordItemViewHolder(v);
    }

    @Override
    public void fillData(KeywordItemViewHolder holder, GetKeywordListRes.KeywordItem item, int position) {
        // 字面内容
        holder.tvName.setText(item.cpcName);

        // 状态
        holder.tvStatus.setText(item.status);
        // The status text picks the label color: 正常 (normal) is green, 暂停 (paused) is yellow, 审核中
        // (under review) is blue, and anything else, null included, is red.
        if ("正常".equals(item.status)) {
            UIElementUtils.formatGreenLabel(holder.tvStatus);;
        } else if ("暂停".equals(item.status)) {
            UIElementUtils.formatYellowLabel(holder.tvStatus);
        } else if ("审核中".equals(item.status)) {
            UIElementUtils.formatBlueLabel(holder.tvStatus);
        } else {
            UIElementUtils.formatRedLabel(holder.tvStatus);
        }
        holder.btnStatus.setEnableEffect(false);
        // The old listener is removed before the switch is set, so restoring state on a recycled
        // row does not fire onItemUpdate.
        holder.btnStatus.setOnCheckedChangeListener(null);
        // An isPause of 1 means paused and shows the switch off; null or any other value shows it
        // on.
        if (item.isPause != null && item.isPause == 1) {
            holder.btnStatus.setChecked(false);
        } else {
            holder.btnStatus.setChecked(true);
        }

        // 消耗、点击、ACP数据
        holder.tvCost.setText(item.cost);
        holder.tvHit.setText(item.click);
        holder.tvAcp.setText(item.acp);

        // 出价、匹配方式
        holder.tvPrice.setText(item.cpcPrice);
        holder.tvMatch.setText(item.cpcMatch);

        // 点击更新事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The item passed on is read from the row view's tag, not from the item
                    // parameter of this bind, so the tag must hold a KeywordItem or the cast
                    // fails.
                    listener.onItemClick((GetKeywordListRes.KeywordItem)holder.itemView.getTag());
                }
            }
        });
        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    // isChecked follows the same mapping as above: true means the switch now shows
                    // the running state, false means paused.
                    listener.onItemUpdate((GetKeywordListRes.KeywordItem)holder.itemView.getTag(), isChecked);
                }
            }
        });
    }

    /**
     * Looks up each row's views once, when the holder is created, so fillData can set them on
     * every rebind without more findViewById calls.
     */
    public static class KeywordItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;            // 名称
        TextView tvStatus;          // 状态
        SwitchButton btnStatus;     // 状态切换按钮
        TextView tvCost;            // 消耗
        TextView tvHit;             // 点击
        TextView tvAcp;             // ACP
        TextView tvPrice;           // 出价
        TextView tvMatch;           // 匹配方式

        public KeywordItemViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_item_name);
            tvStatus = v.findViewById(R.id.tv_item_status);
            btnStatus = v.findViewById(R.id.btn_status);
            tvCost = v.findViewById(R.id.tv_cost);
            tvHit = v.findViewById(R.id.tv_hit);
            tvAcp = v.findViewById(R.id.tv_acp);
            tvPrice = v.findViewById(R.id.tv_item_price);
            tvMatch = v.findViewById(R.id.tv_match);
        }
    }

    // 列表项事件监听器
    interface KeywordItemListener {
        /**
         * Called on a row tap with the item taken from the row's tag.
         */
        void onItemClick(GetKeywordListRes.KeywordItem item);
        /**
         * Called when the user flips the status switch; checked is true when the switch now shows
         * on.
         */
        void onItemUpdate(GetKeywordListRes.KeywordItem item, boolean checked);
    }
}
