/*
 * Read-only idea list built on AbstractAdapterWithExtra, which holds the data list and context
 * used here. This class supplies the footer layout, the row layout and the row binding. A row
 * shows the cpcIdea fields and, when present, the cpcIdeaShadow fields. Row taps and status switch
 * changes pass the entity stored in the row view tag to IdeaItemListener.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;
import com.evrovan.bizdev.jordan.ui.widget.ptr.AbstractAdapterWithExtra;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class IdeaListAdapter extends AbstractAdapterWithExtra<GetIdeaListRes.CpcIdeaDetail, IdeaListAdapter.IdeaItemViewHolder> {
    private IdeaItemListener listener;

    public IdeaListAdapter(Context context) {
        super(context);
    }

    public IdeaListAdapter(Context context, int headerLayoutId, int footLayoutId) {
        super(context, headerLayoutId, footLayoutId);
    }

    /**
     * Returns 0 for the header layout and the common footer layout for the footer. These overrides
     * return fixed values whichever constructor was used.
     */
    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.layout_common_footer;
    }

    public void setListener(IdeaItemListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the first loaded entity equal to the given one and copies only ispause and status
     * before refreshing that row. The cpcIdea of both entities is read without a null check, so a
     * matching entity must carry one.
     */
    public void updateItem(GetIdeaListRes.CpcIdeaDetail entity) {
        if (getDataList().size() == 0 || entity == null)
            return;
        List<GetIdeaListRes.CpcIdeaDetail> gList = getDataList();
        for (int i = 0; i < gList.size(); i++) {
            GetIdeaListRes.CpcIdeaDetail item = gList.get(i);
            if (item != null && item.equals(entity)) {
                item.cpcIdea.ispause = entity.cpcIdea.ispause;
                item.cpcIdea.status = entity.cpcIdea.status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public IdeaItemViewHolder getDataViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_creative_list_item, parent, false);
        return new IdeaItemViewHolder(view);
    }

    /**
     * Called for data rows. The entity is used without a null check.
     */
    @Override
    public void fillData(IdeaItemViewHolder holder, GetIdeaListRes.CpcIdeaDetail entity, int position) {
        // Shadow visibility is set before the cpcIdea check, so it is updated even when the rest
        // of the row is cleared instead of bound.
        if (entity.cpcIdeaShadow == null) {
            holder.shadowCreativeLinear.setVisibility(View.GONE);
        } else {
            holder.shadowCreativeLinear.setVisibility(View.VISIBLE);
        }

        // A row without cpcIdea has its main texts blanked. The switch listener is removed before
        // reset so that a recycled view fires no onItemUpdate, and the row click is cleared so the
        // row cannot be tapped.
        if (entity.cpcIdea == null) {
            holder.creativeStatus.setText("");
            holder.creativeTitle.setText("");
            holder.creativeContent.setText("");
            holder.creativeUrl.setText("");
            holder.ideaCost.setText("");
            holder.ideaHit.setText("");
            holder.ideaAcp.setText("");
            if (entity.cpcIdeaShadow != null) {
                showShadowIdea(holder, entity.cpcIdeaShadow);
            }
            holder.btnStatus.setOnCheckedChangeListener(null);
            holder.btnStatus.setChecked(false);
            holder.itemView.setOnClickListener(null);
            return;
        }

        bindCreativeStatus(entity.cpcIdea.status, holder.creativeStatus);
        bindCreativeTitle(entity.cpcIdea.title, holder.creativeTitle);
        bindCreativeContent(entity.cpcIdea.describe, entity.cpcIdea.seconddesc, holder.creativeContent);
        bindCreativeUrl(entity.cpcIdea.mobileShowUrl, holder.creativeUrl, entity.cpcIdea.showurl);

        holder.ideaCost.setText("" + entity.cpcIdea.cost);
        holder.ideaHit.setText("" + entity.cpcIdea.click);
        holder.ideaAcp.setText("" + entity.cpcIdea.acp);

        if (entity.cpcIdeaShadow != null) {
            showShadowIdea(holder, entity.cpcIdeaShadow);
        }

        holder.btnStatus.setOnCheckedChangeListener(null);
        // The listener is removed first so that showing the stored state does not report a change.
        // An ispause of 0 shows the switch as on.
        holder.btnStatus.setChecked(entity.cpcIdea.ispause == 0 ? true : false);

        bindActionEvent(holder);
    }

    /**
     * Status 5 gets the green label, 4 gets yellow, and every other value gets red. The text comes
     * from getStatusStr.
     */
    private void bindCreativeStatus(int status, TextView creativeStatus) {
        creativeStatus.setText(getStatusStr(status));
        if (status == 5) {
            UIElementUtils.formatGreenLabel(creativeStatus);
        } else if (status == 4) {
            UIElementUtils.formatYellowLabel(creativeStatus);
        } else {
            UIElementUtils.formatRedLabel(creativeStatus);
        }
    }

    /**
     * Shows mobileShowUrl if it is non-empty, otherwise showurl, and hides the view when both are
     * empty.
     */
    private void bindCreativeUrl(String mobileShowUrl, TextView creativeUrl, String showurl) {
        if (StringUtils.isNotEmpty(mobileShowUrl)) {
            creativeUrl.setVisibility(View.VISIBLE);
            creativeUrl.setText(mobileShowUrl);
        } else if (StringUtils.isNotEmpty(showurl)) {
            creativeUrl.setVisibility(View.VISIBLE);
            creativeUrl.setText(showurl);
        } else {
            creativeUrl.setVisibility(View.GONE);
        }
    }

    private void bindCreativeContent(String description, String description2, TextView creativeContent) {
        try {
            // The descriptions are joined with one space, and Java writes a null part as "null".
            // On an exception the trace is printed and the view keeps its earlier text.
            creativeContent.setText(IdeaUtils.buildSpannedString(description + " " + description2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCreativeTitle(String title, TextView creativeTitle) {
        try {
            creativeTitle.setText(IdeaUtils.buildSpannedString(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers read the listener field when the event fires, so a listener set later still
     * receives events. The entity is taken from the row view tag at that moment.
     */
    private void bindActionEvent(final IdeaItemViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((GetIdeaListRes.CpcIdeaDetail) holder.itemView.getTag());
                }
            }
        });

        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    listener.onItemUpdate((GetIdeaListRes.CpcIdeaDetail) holder.itemView.getTag(),
                            isChecked);
                }
            }
        });
    }

    /**
     * Fills the shadow block with the same helpers as the main idea.
     */
    private void showShadowIdea(IdeaItemViewHolder holder, GetIdeaListRes.CpcIdeaShadow cpcIdeaShadow) {
        bindCreativeStatus(cpcIdeaShadow.status, holder.shadowStatus);
        bindCreativeTitle(cpcIdeaShadow.title, holder.shadowTitle);
        bindCreativeContent(cpcIdeaShadow.describe, cpcIdeaShadow.seconddesc, holder.shadowContent);
        bindCreativeUrl(cpcIdeaShadow.mobileShowUrl, holder.shadowUrl, cpcIdeaShadow.showurl);
    }

    /**
     * Status 1 to 4 each map to their own string. Any other value, including 5, maps to the normal
     * string.
     */
    private String getStatusStr(int status) {
        if (status == 1) {
            return getAdapterContext().getString(R.string.filter_status_verify_fail);
        } else if (status == 2) {
            return getAdapterContext().getString(R.string.status_pause);
        } else if (status == 3) {
            return getAdapterContext().getString(R.string.filter_status_verify_ing);
        } else if (status == 4) {
            return getAdapterContext().getString(R.string.mobile_show_url_invalid);
        } else {
            return getAdapterContext().getString(R.string.normal_1);
        }
    }

    /**
     * Callbacks to the host: a status switch change with the new checked state, and a tap on a
     * row.
     */
    interface IdeaItemListener {
        void onItemUpdate(GetIdeaListRes.CpcIdeaDetail entity, boolean newStatus);

        void onItemClick(GetIdeaListRes.CpcIdeaDetail entity);
    }

    /**
     * Looks up every row view once, when the holder is created. Unlike the edit list row, it has
     * no checkbox.
     */
    public static class IdeaItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout creativeLinear;
        TextView creativeStatus, creativeTitle, creativeContent, creativeUrl;
        SwitchButton btnStatus;
        LinearLayout shadowCreativeLinear;
        TextView shadowStatus, shadowTitle, shadowContent, shadowUrl;
        TextView ideaCost, ideaHit, ideaAcp;

        public IdeaItemViewHolder(@NonNull View itemView) {
            super(itemView);

            creativeLinear = itemView.findViewById(R.id.creative_linear);
            shadowCreativeLinear = itemView.findViewById(R.id.shadow_creative_linear);

            creativeStatus = itemView.findViewById(R.id.creative_status);
            creativeTitle = itemView.findViewById(R.id.creative_title);
            creativeContent = itemView.findViewById(R.id.creative_content);
            creativeUrl = itemView.findViewById(R.id.creative_url);
            btnStatus = itemView.findViewById(R.id.creative_status_button);
            btnStatus.setEnableEffect(false);

            shadowStatus = itemView.findViewById(R.id.shadow_status);
            shadowTitle = itemView.findViewById(R.id.shadow_title);
            shadowContent = itemView.findViewById(R.id.shadow_content);
            shadowUrl = itemView.findViewById(R.id.shadow_url);

            ideaCost = itemView.findViewById(R.id.idea_cost);
            ideaHit = itemView.findViewById(R.id.idea_hit);
            ideaAcp = itemView.findViewById(R.id.idea_acp);
        }
    }
}
