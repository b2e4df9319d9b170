/*
 * Adapter for a multi-select edit list of ideas. addDataList wraps each CpcIdeaDetail in an
 * IdeaEditItem that carries a selected flag. Selection state is shared with the IdeaEditData
 * singleton, which holds the select-all flag and the select count, and the row list is handed to
 * it after each change. A row shows the cpcIdea fields and, when present, the cpcIdeaShadow
 * fields. Checkbox changes update the item and the shared count, then report the count through
 * onSelectChange, while status switch changes are reported through onItemUpdate. setTotal must be
 * called before toggleSelectAll so that the 1000-item limit can apply.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class IdeaEditListAdapter extends RecyclerView.Adapter<IdeaEditListAdapter.IdeaEditItemViewHolder> {
    /**
     * Rows in display order. After each selection change this list is passed to
     * IdeaEditData.setEditDatas, so the position of a row here is also its index there.
     */
    private final List<IdeaEditItem> dataList = new ArrayList<IdeaEditItem>();
    private IdeaEditItemListener listener;
    private Context mContext;
    /**
     * Full number of ideas, which can exceed the rows loaded so far. Only toggleSelectAll reads
     * it. It stays 0 until setTotal is called, and with 0 the 1000 limit never triggers.
     */
    private int total;

    public IdeaEditListAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(IdeaEditItemListener listener) {
        this.listener = listener;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Appends rows and does not notify the adapter, so the caller must refresh. While select-all
     * is on, each new row starts selected and adds one to the shared count: loading 20 rows under
     * select-all raises the count by 20. A null or empty list returns before the singleton is
     * touched, and no onSelectChange is sent here.
     */
    public void addDataList(List<GetIdeaListRes.CpcIdeaDetail> list) {
        if (list == null || list.size() == 0)
            return;
        for (GetIdeaListRes.CpcIdeaDetail detail : list) {
            IdeaEditItem item = new IdeaEditItem();
            item.entity = detail;
            if (IdeaEditData.getInstance().isSelectAll()) {
                item.selected = true;
                IdeaEditData.getInstance().incSelectCount();
            }
            this.dataList.add(item);
        }
        IdeaEditData.getInstance().setEditDatas(dataList);
    }

    /**
     * Empties only the local rows. The select-all flag and the count in IdeaEditData are left as
     * they are.
     */
    public void clearDataList() {
        dataList.clear();
    }

    /**
     * Flips select-all. If reading the current flag throws, it is treated as off. Turning it on is
     * refused with a toast when total exceeds 1000: 1001 shows the warning, 1000 goes through.
     * Turning it off is never refused. The shared flag changes before the empty check, so with no
     * rows loaded the flag still flips but the listener is not called. The count itself is not
     * changed here. The listener receives whatever getSelectCount returns.
     */
    public void toggleSelectAll() {
        boolean change = false;
        try {
            change = IdeaEditData.getInstance().isSelectAll();
        } catch (Exception e) {
        }

        // selecting everything is limited to 1000 items
        if (!change && total > 1000) {
            ToastUtil.showToast(mContext, R.string.warn_max_count_1000);
            return;
        }

        IdeaEditData.getInstance().setSelectAll(!change);
        if (dataList.size() == 0)
            return;
        for (IdeaEditItem item : dataList) {
            item.selected = !change;
        }
        IdeaEditData.getInstance().setEditDatas(dataList);
        if (listener != null)
            listener.onSelectChange(IdeaEditData.getInstance().getSelectCount());
    }

    /**
     * Finds the first row whose entity equals the given one, under CpcIdeaDetail.equals, and
     * copies only ispause and status into it before refreshing that row. The cpcIdea of both
     * entities is read without a null check, so a matching entity must carry one.
     */
    public void updateItem(GetIdeaListRes.CpcIdeaDetail entity) {
        if (this.dataList.size() == 0 || entity == null)
            return;
        for (int i = 0; i < this.dataList.size(); i++) {
            IdeaEditItem item = this.dataList.get(i);
            if (item != null && item.entity != null && item.entity.equals(entity)) {
                item.entity.cpcIdea.ispause = entity.cpcIdea.ispause;
                item.entity.cpcIdea.status = entity.cpcIdea.status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public IdeaEditItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_creative_edit_list_item, parent, false);
        return new IdeaEditItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdeaEditItemViewHolder holder, int position) {
        // Skips positions past the list and null rows, leaving the recycled view as it was.
        if (position >= dataList.size() || dataList.get(position) == null)
            return;

        final IdeaEditItem editItem = dataList.get(position);
        final GetIdeaListRes.CpcIdeaDetail entity = editItem.entity;
        // The switch listener reads the row item back from this tag when the event fires, rather
        // than from a captured variable.
        holder.itemView.setTag(editItem);

        // Shadow visibility is set before the cpcIdea check, so it is updated even when the rest
        // of the row is cleared instead of bound.
        if (entity.cpcIdeaShadow == null) {
            holder.shadowCreativeLinear.setVisibility(View.GONE);
        } else {
            holder.shadowCreativeLinear.setVisibility(View.VISIBLE);
        }

        // A row without cpcIdea has its main texts blanked. Its listeners are removed before
        // setChecked so that resetting a recycled view fires no callback. Its checkbox still shows
        // the selection but gets no listener, and the row click is cleared, so such a row cannot
        // be toggled.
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
            holder.boxSelect.setOnCheckedChangeListener(null);
            holder.boxSelect.setChecked(editItem.selected || IdeaEditData.getInstance().isSelectAll());
            holder.itemView.setOnClickListener(null);
            return;
        }

        bindCreativeStatus(entity.cpcIdea.status, holder.creativeStatus);
        bindCreativeTitle(entity.cpcIdea.title, holder.creativeTitle);
        bindCreativeContent(entity.cpcIdea.describe, entity.cpcIdea.seconddesc, holder.creativeContent);
        bindCreativeUrl(entity.cpcIdea.mobileShowUrl, holder.creativeUrl, entity.cpcIdea.showurl);

        // String concatenation turns the numbers into text for display.
        holder.ideaCost.setText("" + entity.cpcIdea.cost);
        holder.ideaHit.setText("" + entity.cpcIdea.click);
        holder.ideaAcp.setText("" + entity.cpcIdea.acp);

        if (entity.cpcIdeaShadow != null) {
            showShadowIdea(holder, entity.cpcIdeaShadow);
        }

        holder.btnStatus.setOnCheckedChangeListener(null);
        // The listener is removed first so that showing the stored state does not report
        // onItemUpdate. An ispause of 0 shows the switch as on, and any other value shows it off.
        holder.btnStatus.setChecked(entity.cpcIdea.ispause == 0 ? true : false);

        holder.boxSelect.setOnCheckedChangeListener(null);
        // The listener is removed first so that binding does not change the shared count. The box
        // is checked when the row is selected or select-all is on.
        holder.boxSelect.setChecked((editItem.selected || IdeaEditData.getInstance().isSelectAll()) ? true : false);

        // Listeners are attached only after both controls hold their bound state.
        bindActionEvent(holder, editItem);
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
            // The two descriptions are joined with one space. Java concatenation writes a null
            // part as "null". If buildSpannedString throws, the trace is printed and the view
            // keeps its earlier text.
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
     * Text comes from getStatusStr. Status 5 gets the green label, 4 gets yellow, and every other
     * value gets red.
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
     * The checkbox listener captures the editItem bound at this position. A row tap only flips the
     * checkbox, and that change runs the checkbox listener, so both paths share one update path.
     */
    private void bindActionEvent(final IdeaEditItemViewHolder holder, final IdeaEditItem editItem) {
        holder.boxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boxSelectOnCheckedChanged(isChecked, editItem);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.boxSelect.isChecked()) {
                    holder.boxSelect.setChecked(false);
                } else {
                    holder.boxSelect.setChecked(true);
                }
            }
        });

        holder.btnStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listener != null) {
                    IdeaEditItem item = (IdeaEditItem) holder.itemView.getTag();
                    if (item != null && item.entity != null) {
                        listener.onItemUpdate(item.entity, isChecked);
                    }
                }
            }
        });
    }

    /**
     * Checking sets the flag and adds one to the count. Unchecking clears the flag, cancels
     * select-all if it was on, so one deselect ends select-all, and subtracts one. The list is
     * then pushed to IdeaEditData and the new count is reported.
     */
    private void boxSelectOnCheckedChanged(boolean isChecked, IdeaEditItem editItem) {
        if (isChecked) {
            editItem.selected = true;
            IdeaEditData.getInstance().incSelectCount();
        } else {
            editItem.selected = false;
            if (IdeaEditData.getInstance().isSelectAll()) {
                IdeaEditData.getInstance().cancelSelectAll();
            }
            IdeaEditData.getInstance().decSelectCount();
        }

        IdeaEditData.getInstance().setEditDatas(dataList);
        if (listener != null)
            listener.onSelectChange(IdeaEditData.getInstance().getSelectCount());
    }

    /**
     * Fills the shadow views with the same helpers used for the main idea, so both blocks follow
     * the same status, text and URL rules.
     */
    private void showShadowIdea(IdeaEditItemViewHolder holder, GetIdeaListRes.CpcIdeaShadow cpcIdeaShadow) {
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
            return mContext.getString(R.string.filter_status_verify_fail);
        } else if (status == 2) {
            return mContext.getString(R.string.status_pause);
        } else if (status == 3) {
            return mContext.getString(R.string.filter_status_verify_ing);
        } else if (status == 4) {
            return mContext.getString(R.string.mobile_show_url_invalid);
        } else {
            return mContext.getString(R.string.normal_1);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Callbacks to the host: a status switch change with the new checked state, and the selected
     * count after each selection change.
     */
    interface IdeaEditItemListener {
        void onItemUpdate(GetIdeaListRes.CpcIdeaDetail entity, boolean newStatus);

        void onSelectChange(int selectCount);
    }


    /**
     * Looks up every row view once, when the holder is created, so binding only sets values.
     */
    public static class IdeaEditItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout creativeLinear;
        TextView creativeStatus, creativeTitle, creativeContent, creativeUrl;
        SwitchButton btnStatus;
        CheckBox boxSelect;
        LinearLayout shadowCreativeLinear;
        TextView shadowStatus, shadowTitle, shadowContent, shadowUrl;
        TextView ideaCost, ideaHit, ideaAcp;

        public IdeaEditItemViewHolder(@NonNull View itemView) {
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
            boxSelect = itemView.findViewById(R.id.creative_checkbox);
        }
    }

    /**
     * Pairs one idea with its selection flag. Rows start unselected and with no entity.
     */
    public static class IdeaEditItem {
        public boolean selected = false;
        public GetIdeaListRes.CpcIdeaDetail entity = null;
    }
}
