/*
 * Binds keyword rows for the multi-select edit mode, wrapping each KeywordItem in a
 * KeywordEditItem that carries its own selected flag. Selection state is shared with the
 * KeywordEditData singleton. Its select-all flag decides whether newly added rows start selected
 * and whether rows draw checked, and its counter goes up and down as boxes change. After each
 * change the adapter hands it the whole dataList through setEditDatas, and every selection change
 * ends with onSelectChange reporting the singleton's count. Turning select-all on is refused when
 * the total row count exceeds 1000.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑模式列表
 */
public class KeywordListEditAdapter extends RecyclerView.Adapter<KeywordListEditAdapter.EditItemViewHolder> {

    /**
     * Total across all pages, set by the owner through setTotal. It is used only for the 1000-row
     * limit on select-all, never for getItemCount.
     */
    private int total;                                  // 列表总行数
    private Context mContext;                           // 上下文
    /**
     * Final and never replaced, so the reference passed to KeywordEditData.setEditDatas is the
     * same list this adapter keeps changing.
     */
    private final List<KeywordEditItem> dataList = new ArrayList<>();  // 数据列表

    private KeywordListEditAdapter.KeywordEditItemListener listener;

    public KeywordListEditAdapter(Context context) {
        this.mContext = context;
    }

    /** 可编辑数据项 */
    public static class KeywordEditItem {
        /**
         * Per-row selection, kept apart from the singleton's select-all flag; a row can draw
         * checked while this stays false.
         */
        public boolean selected = false;
        public GetKeywordListRes.KeywordItem entity = null;
    }

    // 监听器
    interface KeywordEditItemListener {
        void onItemUpdate(GetKeywordListRes.KeywordItem item, boolean checked);
        /**
         * Receives the singleton's select count after every selection change.
         */
        void onSelectChange(int selectCount);
    }

    public void setListener(KeywordEditItemListener listener) {
        this.listener = listener;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** 添加数据项 */
    public void addDataList(List<GetKeywordListRes.KeywordItem> list) {
        // Null or empty input leaves both the local list and the singleton untouched.
        if (list == null || list.size() == 0) {
            return;
        }

        for (GetKeywordListRes.KeywordItem keyword : list) {
            KeywordEditItem item = new KeywordEditItem();
            item.entity = keyword;
            // While select-all is on, each appended item arrives selected and raises the shared
            // count by one; for example, 20 new rows add 20 to it.
            if (KeywordEditData.getInstance().isSelectAll()) {
                item.selected = true;       // 添加项为选中
                KeywordEditData.getInstance().incSelectCount();
            }
            dataList.add(item);
        }
        KeywordEditData.getInstance().setEditDatas(dataList);
    }

    /** 清空数据 */
    public void clearDataList() {
        // Only the local list is cleared; the singleton's flag and count are left as they are.
        dataList.clear();
    }

    /** 全选/取消全选 */
    public void toggleSelectAll() {
        // A failed read of the flag counts as "not all selected", so the call then tries to turn
        // select-all on.
        boolean isAll = false;
        try {
            isAll = KeywordEditData.getInstance().isSelectAll();
        } catch (Exception e) {
            // 取值失败时按未全选处理
        }
        // Turning select-all on is refused above 1000 total rows: a total of 1001 shows the
        // warning and changes nothing. Turning it off is always allowed.
        if (!isAll && total > 1000) {
            ToastUtil.showToast(mContext, R.string.warn_max_count_1000);
            return;
        }

        // 切换状态
        KeywordEditData.getInstance().setSelectAll(!isAll);
        if (dataList.size() == 0) {
            return;
        }

        // 遍历所有数据项 设置选择状态
        for (KeywordListEditAdapter.KeywordEditItem item : dataList) {
            // Every loaded row takes the new state, and rows loaded later get it from addDataList.
            // The shared count is not changed here; it is only read for the callback.
            item.selected = !isAll;
        }
        KeywordEditData.getInstance().setEditDatas(dataList);

        // 回调选择状态改变方法
        if (listener != null) {
            listener.onSelectChange(KeywordEditData.getInstance().getSelectCount());
        }
    }

    /** 根据KeywordItem实例，更新对应的Item显示 */
    public void updateItem(GetKeywordListRes.KeywordItem item) {
        // Uses the same lookup as list mode, with KeywordItem.equals and the first match winning,
        // but copies only isPause and status.
        if (dataList.size() == 0 || item == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            KeywordEditItem editItem = dataList.get(i);
            if (editItem != null && editItem.entity != null && editItem.entity.equals(item)) {
                editItem.entity.isPause = item.isPause;
                editItem.entity.status = item.status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Counts the selected rows in the local list and allows more while the count is at most 1000:
     * 1000 selected gives true, 1001 gives false.
     */
    private boolean canSelectMore() {
        int sCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KeywordEditItem item = dataList.get(i);
            if (item != null && item.selected) {
                sCount += 1;
            }
        }
        return sCount <= 1000;
    }

    @Override
    public KeywordListEditAdapter.EditItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_adv_keyword_item_edit, parent, false);
        return new KeywordListEditAdapter.EditItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(KeywordListEditAdapter.EditItemViewHolder holder, int position) {
        // Returns early for a position past the list or a null wrapper, which leaves the holder's
        // old content in place.
        if (position >= dataList.size() || dataList.get(position) == null) {
            return;
        }
        KeywordListEditAdapter.KeywordEditItem editItem = dataList.get(position);
        final GetKeywordListRes.KeywordItem item = editItem.entity;
        // The tag holds the wrapper, not the KeywordItem; the status-switch listener below reads
        // it back from there.
        holder.itemView.setTag(editItem);

        // 字面内容
        holder.tvName.setText(item.cpcName);

        // 状态
        holder.tvStatus.setText(item.status);
        // Same color mapping as list mode: normal is green, paused is yellow, under review is
        // blue, and anything else is red.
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
        // The listener is removed first, so setting the switch on a recycled row does not report
        // an update.
        holder.btnStatus.setOnCheckedChangeListener(null);
        if (item.isPause != null && item.isPause == 1) {
            holder.btnStatus.setChecked(false);
        } else {
            holder.btnStatus.setChecked(true);
        }

        // 消耗
        holder.tvCost.setText(item.cost);
        holder.tvHit.setText(item.click);
        holder.tvAcp.setText(item.acp);

        // 出价、匹配方式
        holder.tvPrice.setText(item.cpcPrice);
        holder.tvMatch.setText(item.cpcMatch);

        // 监听选中事件
        holder.boxSelect.setOnCheckedChangeListener(null);
        boolean checked = false;
        // The box is checked if the row is selected or select-all is on. In the second case,
        // drawing it does not set the row's own flag.
        if (editItem.selected || KeywordEditData.getInstance().isSelectAll()) {
            checked = true;
        }
        holder.boxSelect.setChecked(checked);
        holder.boxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                boxSelectOnCheckedChange(selected, editItem);
            }
        });

        // 监听点击事件 支持直接点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row only toggles the checkbox, which fires its listener, so row taps
                // and box taps take the same selection path.
                if (holder.boxSelect.isChecked()) {
                    holder.boxSelect.setChecked(false);
                } else {
                    holder.boxSelect.setChecked(true);
                }
            }
        });

        // 更新事件 支持点击状态开关
        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    // Reads the wrapper from the tag when the event happens and skips the callback
                    // if the wrapper or its entity is missing.
                    KeywordListEditAdapter.KeywordEditItem tmpItem = (KeywordListEditAdapter.KeywordEditItem)holder.itemView.getTag();
                    if (tmpItem != null && tmpItem.entity != null) {
                        listener.onItemUpdate(tmpItem.entity, isChecked);
                    }
                }
            }
        });
    }

    /**
     * Checking a box raises the shared count. Unchecking one first cancels select-all, since not
     * every row is selected any more, and then lowers the count. Either way, the singleton then
     * gets the current list and the listener gets the new count.
     */
    private void boxSelectOnCheckedChange(boolean selected, KeywordEditItem item) {
        // 选择状态变化 更新信息
        if (selected) {
            item.selected = true;
            KeywordEditData.getInstance().incSelectCount();     // 增加选择数
        } else {
            item.selected = false;
            if (KeywordEditData.getInstance().isSelectAll()) {
                KeywordEditData.getInstance().cancelSelectAll();    // 取消全选
            }
            KeywordEditData.getInstance().decSelectCount();
        }
        KeywordEditData.getInstance().setEditDatas(dataList);

        // 回调选择状态改变方法
        if (listener != null) {
            listener.onSelectChange(KeywordEditData.getInstance().getSelectCount());
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the loaded rows, not total.
        return dataList.size();
    }

    /** 列表项展示对象 */
    public static class EditItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;            // 名称
        TextView tvStatus;          // 状态
        SwitchButton btnStatus;     // 状态切换按钮
        TextView tvCost;            // 消耗
        TextView tvHit;             // 点击
        TextView tvAcp;             // ACP
        TextView tvPrice;           // 出价
        TextView tvMatch;           // 匹配方式

        CheckBox boxSelect;         // 选择/未选择图标

        public EditItemViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_item_name);
            tvStatus = v.findViewById(R.id.tv_item_status);
            btnStatus = v.findViewById(R.id.btn_status);
            tvCost = v.findViewById(R.id.tv_cost);
            tvHit = v.findViewById(R.id.tv_hit);
            tvAcp = v.findViewById(R.id.tv_acp);
            tvPrice = v.findViewById(R.id.tv_item_price);
            tvMatch = v.findViewById(R.id.tv_match);

            boxSelect = v.findViewById(R.id.box_select);
        }
    }
}
