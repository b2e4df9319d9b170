/*
 * Binds group rows for the plain list: name, a coloured status label, an on/off delivery switch,
 * and cost, click and acp figures, with a footer layout and no header layout. Row taps and switch
 * changes go to a GroupItemClickListener. updateItem copies a changed item's pause flag and status
 * into the matching loaded row and redraws only that row.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes.GroupItem;
import com.evrovan.bizdev.jordan.ui.widget.ptr.AbstractAdapterWithExtra;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class GroupListAdapter2 extends AbstractAdapterWithExtra<GroupItem, GroupListAdapter2.GroupItemViewHolder> {

    /**
     * Optional; while it is null, row taps and switch changes are dropped.
     */
    private GroupItemClickListener listener;

    public GroupListAdapter2(Context context) {
        super(context);
    }

    public GroupListAdapter2(Context context, int headerCount, int footerCount) {
        super(context, headerCount, footerCount);
    }

    public void setListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.layout_common_footer;
    }

    public void updateItem(GroupItem item) {
        if (getDataSize() == 0 || item == null) {
            return;
        }
        List<GroupItem> items = getDataList();
        for (int i = 0; i < items.size(); i++) {
            GroupItem obj = items.get(i);
            // Rows are matched with GroupItem.equals. Only the first match is updated, in place,
            // and its other fields are kept.
            if (obj != null && obj.equals(item)) {
                obj.isPause = item.isPause;
                obj.status = item.status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public GroupItemViewHolder getDataViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_adv_group_item, parent, false);
        return new GroupItemViewHolder(view);
    }

    @Override
    public void fillData(final GroupItemViewHolder holder, GroupItem item, int position) {
        holder.tvName.setText(item.groupName);
        holder.tvStatus.setText(item.status);
        // The status text picks the colour: "正常" is green, "暂停" is yellow, and anything else,
        // including null, is red.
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
        // The switch is off only when isPause is exactly 1, so a null or any other value leaves it
        // on.
        if (item.isPause != null && item.isPause == 1) {
            holder.btnStatus.setChecked(false);
        } else {
            holder.btnStatus.setChecked(true);
        }
        holder.tvCost.setText(item.cost);
        holder.tvHit.setText(item.click);
        holder.tvAcp.setText(item.acp);

        // Add listeners and bind data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is read from the row's tag when the event fires, not taken from the
                    // argument of this bind call.
                    GroupItem item = (GroupItem) holder.itemView.getTag();
                    listener.onItemClick(item);
                }
            }
        });

        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    GroupItem item = (GroupItem) holder.itemView.getTag();
                    // isChecked follows the binding mapping: true means the switch is now on, the
                    // state shown for items whose isPause is not 1.
                    listener.onItemUpdate(item, isChecked);
                }
            }
        });
    }

    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        TextView tvName, tvStatus;
        SwitchButton btnStatus;
        TextView tvCost, tvHit, tvAcp;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_group_name);
            tvStatus = itemView.findViewById(R.id.tv_group_status);
            btnStatus = itemView.findViewById(R.id.btn_switch);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvHit = itemView.findViewById(R.id.tv_hit);
            tvAcp = itemView.findViewById(R.id.tv_acp);
        }
    }

    /**
     * onItemClick handles a row tap, and onItemUpdate handles a switch change along with its new
     * state.
     */
    interface GroupItemClickListener {
        void onItemClick(GroupItem item);

        void onItemUpdate(GroupItem item, boolean isChecked);
    }
}
