/*
 * Binds a list of promotion groups into rows showing name, status label, a pause switch and cost,
 * click and ACP figures. fillData colours the status label by its text and sets the switch from
 * isPause, then wires row clicks and switch changes to the single registered
 * GroupItemClickListener. updateItem patches isPause and status on the first matching stored item
 * and redraws only that row.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes;
import com.evrovan.bizdev.jordan.ui.widget.ptr.AbsRecyclerAdapter;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

@Deprecated
public class GroupListAdapter extends AbsRecyclerAdapter<GetGroupListRes.GroupItem, GroupListAdapter.GroupItemViewHolder> {

    interface GroupItemClickListener {
        void onItemClick(GetGroupListRes.GroupItem item);
        void onItemUpdate(GetGroupListRes.GroupItem item, boolean isPause);
    }

    /**
     * Read when a click or switch change happens, so it may be set after binding; while it is
     * null, events are ignored.
     */
    private GroupItemClickListener listener;

    public void setListener(GroupItemClickListener listener) {
        this.listener = listener;
    }


    public GroupListAdapter(Context context) {
        super(context);
    }

    /**
     * Matching uses GroupItem.equals, so a different but equal object copies its pause flag and
     * status onto the stored one; only the first match changes, and an empty list or null item
     * does nothing.
     */
    public void updateItem(GetGroupListRes.GroupItem item) {
        if (getDataList().size() == 0 || item == null) {
            return;
        }

        List<GetGroupListRes.GroupItem> list = getDataList();
        for (int i = 0 ; i < list.size(); i++) {
            GetGroupListRes.GroupItem temp = list.get(i);
            if (temp != null && temp.equals(item)) {
                temp.isPause = item.isPause;
                temp.status = item.status;
                notifyItemChanged(i);
                return;
            }
        }
    }


    @Override
    public GroupItemViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_adv_group_item, parent, false);
        return new GroupItemViewHolder(view);
    }

    @Override
    public void fillData(final GroupItemViewHolder holder, GetGroupListRes.GroupItem item) {
        holder.tv_name.setText(item.groupName);
        holder.tv_status.setText(item.status);
        // 根据系统的状态 改字体颜色和边框背景
        if ("正常".equals(item.status)) {
            holder.tv_status.setBackgroundResource(R.drawable.shape_card_plan_green);
            holder.tv_status.setTextColor(getAdapterContext().getResources().getColor(R.color.plan_status_green_text));
        } else if ("暂停".equals(item.status)) {
            holder.tv_status.setBackgroundResource(R.drawable.shape_card_plan_yellow);
            holder.tv_status.setTextColor(getAdapterContext().getResources().getColor(R.color.plan_status_yellow_text));
        } else {
            holder.tv_status.setBackgroundResource(R.drawable.shape_card_plan_red);
            holder.tv_status.setTextColor(getAdapterContext().getResources().getColor(R.color.plan_status_red_text));
        }

        // The old listener is detached before setChecked so that restoring the state of a recycled
        // row does not fire onItemUpdate for the item it showed before.
        holder.btn_status.setEnableEffect(false);
        holder.btn_status.setOnCheckedChangeListener(null);
        // An isPause of 1 shows the switch off; null or any other value shows it on.
        if (item.isPause != null  && item.isPause == 1) {
            holder.btn_status.setChecked(false);
        } else {
            holder.btn_status.setChecked(true);
        }

        UIElementUtils.formatCost(holder.tv_cost,item.cost);
        UIElementUtils.formatHit(holder.tv_hit, item.click);
        UIElementUtils.formatACP(holder.tv_acp,item.acp);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item comes from the row view's tag rather than the bound item parameter,
                    // so these callbacks report whatever the tag holds when the event fires.
                    listener.onItemClick((GetGroupListRes.GroupItem)holder.itemView.getTag());
                }
            }
        });

        holder.btn_status.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isOpen) {
                if (listener != null) {
                    // Passes the switch's new checked state, true when switched on.
                    listener.onItemUpdate((GetGroupListRes.GroupItem)holder.itemView.getTag(), isOpen);
                }
            }
        });
    }


    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;// 推广组名称
        TextView tv_status;// 推广组状态
        SwitchButton btn_status;// 状态开关
        TextView tv_cost;// 消费
        TextView tv_acp;// e-cpc
        TextView tv_hit;// 点击

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            btn_status = itemView.findViewById(R.id.btn_status);
            tv_cost = itemView.findViewById(R.id.tv_cost);
            tv_hit = itemView.findViewById(R.id.tv_hit);
            tv_acp = itemView.findViewById(R.id.tv_acp);
        }
    }
}
