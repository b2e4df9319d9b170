/*
 * Binds a list of CPC plan items to rows that show name, status badge, budget, cost, clicks and
 * acp, each with an on/off switch. addDataList and clearDataList change the list without notifying
 * the view. updateItem copies fresh values into matching items in place and refreshes only those
 * rows. Row taps and switch flips go to the OnItemClickListener, but both are dropped while the
 * flag set by setLoading is true.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class AdvManageAdapterV2 extends RecyclerView.Adapter<AdvManageAdapterV2.AdvManageItemHolder> {

    private final List<GetAllCpcPlanResV2.CpcPlanItem> dataList = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;
    /**
     * When true, row taps and switch changes are ignored instead of forwarded; it starts false.
     */
    private boolean loading;

    public AdvManageAdapterV2(Context context) {
        this.context = context;
        this.loading = false;
    }

    public void addDataList(List<GetAllCpcPlanResV2.CpcPlanItem> list) {
        dataList.addAll(list);
    }

    public void clearDataList() {
        dataList.clear();
    }

    /**
     * Matches by isSameItem and overwrites the figures, status and pause state, but not the plan
     * name. Every matching entry is updated and refreshed, not just the first. A null item does
     * nothing.
     */
    public void updateItem(GetAllCpcPlanResV2.CpcPlanItem item) {
        if (item == null) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            GetAllCpcPlanResV2.CpcPlanItem subItem = dataList.get(i);
            // Null entries in the list are skipped.
            if (subItem != null && subItem.isSameItem(item)) {
                subItem.acp = item.acp;
                subItem.budget = item.budget;
                subItem.click = item.click;
                subItem.cost = item.cost;
                subItem.mobilePriceRate = item.mobilePriceRate;
                subItem.status = item.status;
                subItem.isPause = item.isPause;
                notifyItemChanged(i);
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @NonNull
    @Override
    public AdvManageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_adv_list_item, parent, false);
        return new AdvManageItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvManageItemHolder holder, int position) {
        // Guards against a position past the end of the list, leaving that row as it was last
        // bound.
        if (dataList.size() <= position) {
            return;
        }

        GetAllCpcPlanResV2.CpcPlanItem item = dataList.get(position);
        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loading) {
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // 移除 listener
        holder.planStatusButton.setOnCheckedChangeListener(null);

        // 根据是否暂停初始化开关状态
        if (item.isPause != null && item.isPause == 1) {
            // The old switch listener is removed before this, so setting the state of a recycled
            // row doesn't report a change for its previous item. An isPause of 1 shows the switch
            // off; null or any other value shows it on.
            holder.planStatusButton.setChecked(false);
        } else {
            holder.planStatusButton.setChecked(true);
        }

        // 初始化计划状态
        holder.planStatus.setText(item.status);
        // The status text picks the badge colours: the first literal gives green, the second gives
        // yellow, and anything else, including null, gives red.
        if ("正常".equals(item.status)) {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_green);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_green_text));
        } else if ("暂停".equals(item.status)) {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_yellow);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_yellow_text));
        } else {
            holder.planStatus.setBackgroundResource(R.drawable.shape_card_plan_red);
            holder.planStatus.setTextColor(context.getResources().getColor(R.color.plan_status_red_text));
        }

        // 设置 listener
        holder.planStatusButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The listener is attached only after setChecked above, so binding a row never
                // calls onItemStatusChange; only later changes do.
                if (loading) {
                    return;
                }

                if (listener != null) {
                    listener.onItemStatusChange(item, isChecked);
                }
            }
        });
        holder.planStatusButton.setEnableEffect(false);

        holder.planName.setText(item.cpcPlanName);
        // A budget equal to this literal is shown as-is with the unit hidden. Any other budget,
        // including null, is shown with the unit visible.
        if ("不限额".equals(item.budget)) {
            holder.planBudget.setText(item.budget);
            holder.planBudgetUnit.setVisibility(View.INVISIBLE);
        } else {
            try {
                holder.planBudget.setText(item.budget);
                holder.planBudgetUnit.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.planBudget.setText(item.budget);
            }
        }
        holder.planCost.setText(item.cost);
        holder.planHit.setText(item.click);
        holder.planAcp.setText(item.acp);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class AdvManageItemHolder extends RecyclerView.ViewHolder {
        public TextView planName, planStatus, planBudget, planBudgetUnit, planCost, planHit, planAcp;
        public LinearLayout planTitleLinear;
        public SwitchButton planStatusButton;

        public AdvManageItemHolder(@NonNull View itemView) {
            super(itemView);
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
     * isChecked true means the switch is now on, which is the state binding shows for items whose
     * isPause is not 1.
     */
    public interface OnItemClickListener {
        void onItemClick(GetAllCpcPlanResV2.CpcPlanItem item);
        void onItemStatusChange(GetAllCpcPlanResV2.CpcPlanItem item, boolean isChecked);
    }
}
