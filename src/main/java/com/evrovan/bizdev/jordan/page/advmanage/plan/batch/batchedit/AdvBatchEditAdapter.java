/*
 * Backs the batch-edit plan list by wrapping each loaded plan in an AdvBatchManageItem that
 * carries a selected flag, and binds each row's status, budget, cost, clicks and average price
 * next to a checkbox and an on/off switch. Selection is kept in two places that must stay in step:
 * the per-row flags here and the shared PlanBatchData. After each selection change, PlanBatchData
 * receives the select-all flag, the selected count and the whole row list through setDatas. Pages
 * are appended with addDataList, select-all is flipped with toggleSelectAll, and fresh plan
 * figures are merged back with updateItem. Checkbox and switch changes reach the screen through
 * OnBatchItemListener.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.PlanBatchData;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class AdvBatchEditAdapter extends RecyclerView.Adapter<AdvBatchEditAdapter.AdvManageItemEditHolder> {

    /**
     * 列表项实体和计划信息的映射
     */
    public static class AdvBatchManageItem {
        /**
         * True when the plan is part of the batch; new rows start selected while select-all is on.
         */
        public boolean selected = false;
        /**
         * Rows whose plan is null are skipped by both binding and updateItem.
         */
        public GetAllCpcPlanResV2.CpcPlanItem item = null;
    }

    /**
     * 列表项视图holder
     */
    static class AdvManageItemEditHolder extends RecyclerView.ViewHolder {
        public CheckBox planCheckbox;
        public TextView planName;
        public TextView planStatus;
        public TextView planBudget;
        public TextView planBudgetUnit;
        public TextView planCost;
        public TextView planHit;
        public TextView planAcp;
        public SwitchButton planStatusButton;

        AdvManageItemEditHolder(View itemView) {
            super(itemView);
            planCheckbox = itemView.findViewById(R.id.plan_checkbox);
            planName = itemView.findViewById(R.id.plan_name);
            planStatus = itemView.findViewById(R.id.plan_status);
            planBudget = itemView.findViewById(R.id.plan_budget);
            planBudgetUnit = itemView.findViewById(R.id.plan_budget_unit);
            planCost = itemView.findViewById(R.id.plan_cost);
            planHit = itemView.findViewById(R.id.plan_hit);
            planAcp = itemView.findViewById(R.id.plan_acp);
            planStatusButton = itemView.findViewById(R.id.plan_status_button);
        }
    }

    /**
     * 批量编辑列表监听器
     */
    public interface OnBatchItemListener {
        // 计划状态改变
        void onItemStatusChange(GetAllCpcPlanResV2.CpcPlanItem item, boolean isChecked);

        // 选择变化时通知
        void onSelectChange(int count);
    }

    /**
     * Adapter positions index straight into this list, and the same list object is handed to
     * PlanBatchData through setDatas.
     */
    private final List<AdvBatchManageItem> dataList = new ArrayList<>();
    // 列表监听
    private OnBatchItemListener listener;
    // 总列表数
    private int total;
    private boolean loading = false;

    private Context context;
    private PlanBatchData batchData;

    public AdvBatchEditAdapter(Context context, PlanBatchData batchData) {
        this.context = context;
        this.batchData = batchData;
    }

    public void setListener(OnBatchItemListener listener) {
        this.listener = listener;
    }

    /**
     * Total plan count across all pages, not just the loaded rows; toggleSelectAll checks it
     * against the 1000 cap, so it must be set before select-all is offered.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 增加数据源
     */
    public void addDataList(List<GetAllCpcPlanResV2.CpcPlanItem> items) {
        if (items == null) {
            return;
        }
        // Under select-all, each appended row is marked selected and adds one to the shared count.
        // For example, loading a page of 20 raises the count by 20.
        for (GetAllCpcPlanResV2.CpcPlanItem item : items) {
            AdvBatchManageItem manageItem = new AdvBatchManageItem();
            manageItem.item = item;
            if (batchData.isSelectAll()) {
                manageItem.selected = true;
                batchData.incSelectCount();
            }
            dataList.add(manageItem);
        }
        // 将数据回写
        batchData.setDatas(dataList);
    }

    /**
     * Clears only the local rows; it makes no call to PlanBatchData, so its count and select-all
     * flag are left as they were.
     */
    public void clearDataList() {
        dataList.clear();
    }

    /**
     * 切换所有项的选择状态
     */
    public void toggleSelectAll() {
        boolean selectAll = false;
        // Any exception while reading the flag is swallowed and treated as not selected.
        try {
            selectAll = batchData.isSelectAll();
        } catch (Exception e) {
        }
        // The cap applies only when turning select-all on. With a total of 1500, selecting all is
        // refused with a toast, but clearing it still works.
        if (!selectAll && total > 1000) {
            // 超过最大支持的数量
            ToastUtil.showToast(context, R.string.warn_max_count_1000);
            return;
        }
        // The flag flips before the empty check, so with no loaded rows select-all still applies
        // to rows added later by addDataList, but no listener is told.
        batchData.setSelectAll(!selectAll);
        if (dataList.size() == 0) {
            return;
        }
        // Every loaded row takes the new state; the shared count is not touched here, so
        // onSelectChange reports whatever count PlanBatchData already holds.
        for (AdvBatchManageItem item : dataList) {
            item.selected = !selectAll;
        }
        // 数据回写
        batchData.setDatas(dataList);

        if (listener != null) {
            listener.onSelectChange(batchData.getSelectCount());
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 根据传入的新计划更新列表里的信息
     */
    public void updateItem(GetAllCpcPlanResV2.CpcPlanItem item) {
        if (item == null) {
            return;
        }
        // Finds the first row whose plan matches by isSameItem and copies the figures, status and
        // pause flag onto that plan in place; the plan name is not copied. If nothing matches,
        // nothing changes.
        for (int i = 0; i < dataList.size(); i++) {
            AdvBatchManageItem manageItem = dataList.get(i);
            if (manageItem == null) {
                continue;
            }
            GetAllCpcPlanResV2.CpcPlanItem cpcPlanItem = manageItem.item;
            if (cpcPlanItem == null) {
                continue;
            }
            if (cpcPlanItem.isSameItem(item)) {
                cpcPlanItem.acp = item.acp;
                cpcPlanItem.budget = item.budget;
                cpcPlanItem.click = item.click;
                cpcPlanItem.cost = item.cost;
                cpcPlanItem.mobilePriceRate = item.mobilePriceRate;
                cpcPlanItem.status = item.status;
                cpcPlanItem.isPause = item.isPause;
                // Rebinds just this row so the new values show; the break stops at the first
                // match.
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public AdvManageItemEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_adv_list_item_edit, parent, false);
        return new AdvManageItemEditHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdvManageItemEditHolder holder, int position) {
        // Guards against positions beyond the list and against null rows or plans; such a row
        // keeps whatever a recycled holder last showed.
        if (dataList.size() <= position) {
            return;
        }
        final AdvBatchManageItem item = dataList.get(position);
        if (item == null) {
            return;
        }
        final GetAllCpcPlanResV2.CpcPlanItem planItem = item.item;
        if (planItem == null) {
            return;
        }

        setPlanCheckbox(holder, item);

        // 计划的启用/暂停/删除状态
        holder.planStatusButton.setEnableEffect(false);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not report a status change that the user never made.
        holder.planStatusButton.setOnCheckedChangeListener(null);
        // isPause equal to 1 shows the switch off; null or any other value shows it on.
        if (planItem.isPause != null && planItem.isPause == 1) {
            holder.planStatusButton.setChecked(false);
        } else {
            holder.planStatusButton.setChecked(true);
        }
        // Captures this binding's plan, so a toggle reports the plan currently shown in the
        // holder.
        holder.planStatusButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    listener.onItemStatusChange(planItem, isChecked);
                }
            }
        });

        holder.planStatus.setText(planItem.status);
        // Status text picks the colours: "正常" gets green, "暂停" gets yellow, and any other text,
        // including null, gets red.
        if ("正常".equals(planItem.status)) {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_green);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_green_text));
        } else if ("暂停".equals(planItem.status)) {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_yellow);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_yellow_text));
        } else {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_red);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_red_text));
        }
        holder.planName.setText(planItem.cpcPlanName);
        // The unlimited-budget text hides the unit with INVISIBLE, which keeps its space so the
        // row layout does not shift.
        if ("不限额".equals(planItem.budget)) {
            holder.planBudget.setText(planItem.budget);
            holder.planBudgetUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.planBudget.setText(planItem.budget);
            holder.planBudgetUnit.setVisibility(View.VISIBLE);
        }
        holder.planCost.setText(planItem.cost);
        holder.planHit.setText(planItem.click);
        holder.planAcp.setText(planItem.acp);
    }

    /**
     * 设置checkbox的选择状态
     */
    private void setPlanCheckbox(final AdvManageItemEditHolder holder, final AdvBatchManageItem item) {
        // Detached before setChecked for the same reason as the switch: a recycled holder must not
        // change counts just by being bound.
        holder.planCheckbox.setOnCheckedChangeListener(null);
        holder.planCheckbox.setChecked(item.selected);
        holder.planCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking while select-all is on first cancels select-all, because the batch no
                // longer covers every plan, and then lowers the count.
                if (isChecked) {
                    item.selected = true;
                    batchData.incSelectCount();
                } else {
                    item.selected = false;
                    if (batchData.isSelectAll()) {
                        batchData.cancelSelectAll();
                    }
                    batchData.decSelectCount();
                }
                // Each change writes the rows back and reports the new count, so the screen's
                // selected-count text follows the checkbox.
                batchData.setDatas(dataList);
                if (listener != null) {
                    listener.onSelectChange(batchData.getSelectCount());
                }
            }
        });

        // 单个item的点击事件，只用作切换当前item的check状态，该事件不产生其他变化
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked fires the checkbox listener above, so row clicks and
                // checkbox taps update flags and counts along the same path.
                if (holder.planCheckbox.isChecked()) {
                    // 如果当前是已勾选，则被点击后取消勾选
                    holder.planCheckbox.setChecked(false);
                } else {
                    // 否则，点击后变成勾选状态
                    holder.planCheckbox.setChecked(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts loaded rows, not the total set through setTotal.
        return dataList.size();
    }
}
