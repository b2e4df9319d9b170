/*
 * Binds agency user entries into a RecyclerView list that has a footer but no header layout,
 * showing each entry's company, id, account and a colored status label. The logged-in user is read
 * when the adapter is built and again each time the data list is cleared, and fillData compares
 * each row's username against that user's userNameExtra to show the selected marker. Row clicks
 * pass whatever object the row view holds as its tag, cast to an InfoItem, to the listener, but
 * only when both the tag and the listener are set.
 */
package com.evrovan.bizdev.jordan.page.agencyman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.ui.widget.ptr.AbstractAdapterWithExtra;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public class AgenUserListAdapter extends AbstractAdapterWithExtra<GetAgenUserListRes.InfoItem, AgenUserListAdapter
        .InfoItemViewHolder> {

    /**
     * Snapshot of the logged-in user used only for the selected marker; if it is null, every row's
     * marker stays hidden.
     */
    private UserInfoJordan currentUser;

    public AgenUserListAdapter(Context context) {
        super(context);
        currentUser = UserManagerUtils.getCurrentUserJordan();
    }

    public AgenUserListAdapter(Context context, int count, int dataSize) {
        super(context, count, dataSize);
        currentUser = UserManagerUtils.getCurrentUserJordan();
    }

    /**
     * Read when a click happens, not when a row is bound, so calling setListener after rows are
     * shown still takes effect.
     */
    private OnInfoClickListener listener;

    public void setListener(OnInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.layout_common_footer;
    }

    @Override
    public int getHeaderLayoutId() {
        // Android never issues 0 as a resource id, so this returns no real header layout.
        return 0;
    }

    @Override
    public void clearDataList() {
        super.clearDataList();
        // Re-read after clearing, so rows bound after a refresh compare against the current login
        // rather than the one at construction.
        currentUser = UserManagerUtils.getCurrentUserJordan();
    }

    @Override
    public InfoItemViewHolder getDataViewHolder(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_agen_user_item, parent, false);
        return new InfoItemViewHolder(itemView);
    }

    @Override
    public void fillData(final InfoItemViewHolder holder, GetAgenUserListRes.InfoItem data, int position) {

        holder.tvName.setText(data.company);

        UIElementUtils.formatID(holder.tvId, "" + data.accountId);

        UIElementUtils.formatAccount(holder.tvAccount, data.username);

        // The marker shows only when the user exists, both usernames are non-empty and they are
        // equal. Every other case sets INVISIBLE explicitly, because a recycled holder would
        // otherwise keep an earlier row's VISIBLE state. INVISIBLE keeps the icon's space, so rows
        // stay aligned.
        if (currentUser != null && StringUtils.isNotEmpty(data.username) && StringUtils.isNotEmpty(currentUser.userNameExtra)){
            if(data.username.equals(currentUser.userNameExtra)){
                holder.imgSelected.setVisibility(View.VISIBLE);
            }else {
                holder.imgSelected.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.imgSelected.setVisibility(View.INVISIBLE);
        }

        holder.tvStatus.setText(data.status);

        // The status text picks the label color: "normal" is green, "paused" is yellow, and any
        // other value, null included, falls through to red.
        if ("正常".equals(data.status)) {
            UIElementUtils.formatGreenLabel(holder.tvStatus);
        } else if ("暂停".equals(data.status)) {
            UIElementUtils.formatYellowLabel(holder.tvStatus);
        } else {
            UIElementUtils.formatRedLabel(holder.tvStatus);
        }

        // 点击事件注册
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.itemView.getTag() != null) {
                    listener.onInfoClicked((GetAgenUserListRes.InfoItem) holder.itemView.getTag());
                }
            }
        });

    }

    /**
     * Looks the row's views up once at creation, so fillData does no findViewById calls.
     */
    static class InfoItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvAccount;
        TextView tvId;
        ImageView imgSelected;

        InfoItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            imgSelected = itemView.findViewById(R.id.img_selected);
            tvId = itemView.findViewById(R.id.tv_id);
            tvAccount = itemView.findViewById(R.id.tv_account);
        }
    }

    interface OnInfoClickListener {
        void onInfoClicked(GetAgenUserListRes.InfoItem item);
    }
}
