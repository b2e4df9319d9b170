/*
 * Adapter for the group list in edit mode. Each row wraps a GroupItem in a GroupEditItem with a
 * selected flag and adds a checkbox to the fields of the plain list. Pages are appended through
 * addDataList, and every change to the items or their flags is copied into the shared
 * GroupEditData store; that store keeps the selected count that onSelectChange reports. Row taps
 * toggle the checkbox, whose listener runs boxSelectCheckedChange. toggleSelectAll flips the
 * shared select-all flag, and the delivery switch reports through onItemUpdate.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes.GroupItem;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表编辑模式下单元管理列表适配器，继承RecyclerView.Adapter
 */
public class GroupListEditAdapter extends RecyclerView.Adapter<GroupListEditAdapter.EditItemViewHolder> {

    private Context mContext;
    // 数据列表
    private final List<GroupEditItem> dataList = new ArrayList<>();
    // 列表总数
    private int total;

    // 点击监听
    private GroupEditItemClickListener listener;

    public GroupListEditAdapter(Context context) {
        mContext = context;
    }

    public void setListener(GroupEditItemClickListener listener) {
        this.listener = listener;
    }

    public void setTotal(int total) {
        // This is the server-side count of groups, which toggleSelectAll compares with 1000. Until
        // it is set it is 0, so select-all is not blocked.
        this.total = total;
    }

    public void addDataList(List<GroupItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // While select-all is on, each new item arrives selected and raises the shared count by
        // one.
        for (GroupItem item : list) {
            GroupEditItem editItem = new GroupEditItem();
            editItem.entity = item;
            if (GroupEditData.getInstance().isSelectAll()) {
                editItem.selected = true;
                GroupEditData.getInstance().incSelectCount();
            }
            dataList.add(editItem);
        }
        // Hands the whole accumulated list, not just this page, to the shared store.
        GroupEditData.getInstance().setEditDatas(dataList);
    }

    public void clearDataList() {
        // Only the adapter's list is emptied; the shared store keeps its last items until
        // GroupEditData.clearData is called.
        dataList.clear();
    }


    /**
     * 全选按钮点击后的行为
     */
    public void toggleSelectAll() {
        boolean selectAll;
        try {
            selectAll = GroupEditData.getInstance().isSelectAll();
        } catch (Exception e) {
            //when error happened, false means "not select all".
            selectAll = false;
        }

        // Only turning select-all on is limited. With total 1500 and the flag off, a toast is
        // shown and nothing changes; turning it off always goes through.
        if (!selectAll && total > 1000) {
            ToastUtil.showToast(mContext, R.string.warn_max_count_1000);
            return;
        }

        // This sets the shared count to total or zero and flips the flags of the items the store
        // holds. It runs even when no rows are loaded.
        GroupEditData.getInstance().setSelectAll(!selectAll);

        if (dataList.size() == 0) {
            return;
        }

        // update selection of loaded items
        for (GroupEditItem item : dataList) {
            // Marks every loaded row with the new state, then re-syncs the store and reports the
            // shared count.
            item.selected = !selectAll;
        }
        GroupEditData.getInstance().setEditDatas(dataList);
        if (listener != null) {
            listener.onSelectChange(GroupEditData.getInstance().getSelectCount());
        }
    }

    public void updateItem(GroupItem item) {
        if (dataList.size() == 0 || item == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            GroupEditItem editItem = dataList.get(i);
            // Rows are matched by GroupItem.equals. Only the first match gets the new pause flag
            // and status, and only that row is redrawn.
            if (editItem != null && editItem.entity != null && editItem.entity.equals(item)) {
                editItem.entity.isPause = item.isPause;
                editItem.entity.status = item.status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    private boolean canSelectMore() {
        int selectedCnt = 0;
        for (int i = 0; i < dataList.size(); i++) {
            GroupEditItem item = dataList.get(i);
            if (item != null && item.selected) {
                selectedCnt++;
            }
        }
        // Counts the loaded rows whose flag is set, and returns true while that count is at most
        // 1000.
        return selectedCnt <= 1000;
    }

    @Override
    public EditItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_group_list_item_edit, parent, false);
        return new EditItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EditItemViewHolder holder, int position) {
        if (position >= dataList.size()) {
            return;
        }
        if (dataList.get(position) == null) {
            return;
        }

        final GroupEditItem editItem = dataList.get(position);
        GroupItem item = editItem.entity;
        // The tag lets the switch listener find this row's item when the event fires.
        holder.itemView.setTag(editItem);

        holder.tvName.setText(item.groupName);
        holder.tvStatus.setText(item.status);
        if ("正常".equals(item.status)) {
            UIElementUtils.formatGreenLabel(holder.tvStatus);
        } else if ("暂停".equals(item.status)) {
            UIElementUtils.formatYellowLabel(holder.tvStatus);
        } else {
            UIElementUtils.formatRedLabel(holder.tvStatus);
        }
        // Detach the listener so that setting the initial state does not trigger it.
        holder.btnStatus.setEnableEffect(false);
        holder.btnStatus.setOnCheckedChangeListener(null);
        if (item.isPause != null && item.isPause == 1) {
            holder.btnStatus.setChecked(false);
        } else {
            holder.btnStatus.setChecked(true);
        }
        holder.tvCost.setText(item.cost);
        holder.tvHit.setText(item.click);
        holder.tvAcp.setText(item.acp);

        // The listener is detached before the box is set, so restoring a recycled row does not run
        // boxSelectCheckedChange and change the count.
        holder.boxSelect.setOnCheckedChangeListener(null);

        // A row shows as checked when its own flag is set, or when select-all is on even if its
        // flag is not set.
        holder.boxSelect.setChecked(editItem.selected || GroupEditData.getInstance().isSelectAll());
        holder.boxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boxSelectCheckedChange(isChecked, editItem);
            }

        });

        //点击item，实际上是改变box的值
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires the listener set above, so a row tap and a box tap take
                // the same path.
                if (holder.boxSelect.isChecked()) {
                    holder.boxSelect.setChecked(false);
                } else {
                    holder.boxSelect.setChecked(true);
                }
            }
        });

        // 投放开关点击事件监听
        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    GroupEditItem item = (GroupEditItem) holder.itemView.getTag();
                    if (item != null && item.entity != null) {
                        listener.onItemUpdate(item.entity, isChecked);
                    }
                }
            }
        });
    }

    private void boxSelectCheckedChange(boolean isChecked, GroupEditItem editItem) {
        // Checking adds one to the shared count. Unchecking first leaves select-all, which resets
        // the count to the number of loaded items, then subtracts one, never going below zero.
        if (isChecked) {
            editItem.selected = true;
            GroupEditData.getInstance().incSelectCount();
        } else { //不选中每次更新全选状态
            editItem.selected = false;
            if (GroupEditData.getInstance().isSelectAll()) {
                GroupEditData.getInstance().cancelSelectAll();
            }
            GroupEditData.getInstance().decSelectCount();
        }
        // The store is synced and the count reported after every change, so the listener gets
        // GroupEditData's count rather than a count of checked rows.
        GroupEditData.getInstance().setEditDatas(dataList);
        if (listener != null) {
            listener.onSelectChange(GroupEditData.getInstance().getSelectCount());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class GroupEditItem {
        public boolean selected = false;
        public GroupItem entity = null;
    }

    public static class EditItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvStatus;
        SwitchButton btnStatus;
        TextView tvCost, tvHit, tvAcp;
        CheckBox boxSelect;

        public EditItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_group_name);
            tvStatus = itemView.findViewById(R.id.tv_group_status);
            btnStatus = itemView.findViewById(R.id.btn_switch);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvHit = itemView.findViewById(R.id.tv_hit);
            tvAcp = itemView.findViewById(R.id.tv_acp);
            boxSelect = itemView.findViewById(R.id.box_select);
        }
    }

    /**
     * onItemUpdate reports a delivery switch change, and onSelectChange reports the selected count
     * after each selection change.
     */
    interface GroupEditItemClickListener {
        void onItemUpdate(GroupItem item, boolean isChecked);

        void onSelectChange(int count);
    }
}
