/*
 * Binds seven fixed rows, Monday to Sunday by position 0–6, each showing a summary of its
 * 24-character slice of a 168-character week string. In edit mode the rows show checkboxes backed
 * by selectArray; each change updates the array and tells the listener whether all seven days are
 * now selected. Outside edit mode, a row tap passes the day index and its slice to the listener.
 * The public mode and selection methods only change state, so the owner must call
 * notifyDataSetChanged afterwards.
 */
package com.evrovan.bizdev.jordan.page.advschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.utils.ScheduleUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class AdvScheduleDetailAdapter extends RecyclerView.Adapter<AdvScheduleDetailAdapter.ScheduleItemHolder>{

    public static class ScheduleItemHolder extends RecyclerView.ViewHolder {

        CheckBox selectBox;
        TextView name;
        TextView content;
        ImageView arrow;

        public ScheduleItemHolder(View v) {
            super(v);
            selectBox = v.findViewById(R.id.box_select);
            name = v.findViewById(R.id.tv_name);
            content = v.findViewById(R.id.tv_content);
            arrow = v.findViewById(R.id.img_arrow);
        }
    }

    private String scheduleParam;
    /**
     * Per-day 24-character slices filled by setScheduleParam; entries stay null until a valid
     * schedule is set, and then onItemClick can pass null.
     */
    private final String[] scheduleDivideArray = new String[7];

    private NotifySelectListener notifySelectListener;

    private Context mContext;

    private boolean editMode = false;

    /**
     * One entry per day: 1 means checked, 0 means not.
     */
    private final int[] selectArray = new int[7];

    public AdvScheduleDetailAdapter(Context context) {
        this.mContext = context;
        editMode = false;
        initSelectArray();
    }

    private void initSelectArray() {
        Arrays.fill(selectArray, 0);
    }

    public int[] getSelectArray() {
        // Returns a copy, so callers cannot change the selection, and later clearing does not
        // alter an array already handed out.
        return Arrays.copyOf(selectArray, selectArray.length);
    }

    public void setScheduleParam(String schedule) {
        // Null, empty or shorter-than-168 strings are ignored, and the previous schedule stays.
        // Longer strings are accepted here, but getScheduleForDay shows its fallback label for
        // anything not exactly 168 characters long.
        if (StringUtils.isEmpty(schedule) || schedule.length() < 168) {
            return;
        }
        scheduleParam = schedule;
        for (int i = 0; i < 7; i++) {
            try {
                scheduleDivideArray[i] = scheduleParam.substring(i * 24, i * 24 + 24);
            } catch (Exception e) {
                // If slicing fails, that day falls back to an all-'0' slice.
                scheduleDivideArray[i] = "000000000000000000000000";
            }
        }
    }

    public void setNotifySelectListener(NotifySelectListener notifySelectListener) {
        this.notifySelectListener = notifySelectListener;
    }

    public void openEditMode() {
        editMode = true;
    }

    public void closeEditMode() {
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelectAll() {
        int selectCount = 0;
        for (int i = 0; i < selectArray.length; i++) {
            if (selectArray[i] == 1) {
                selectCount++;
            }
        }
        // True only when all seven entries are 1.
        return selectCount == selectArray.length;
    }

    public void selectAll() {
        Arrays.fill(selectArray, 1);
    }

    public void unSelectAll() {
        Arrays.fill(selectArray, 0);
    }

    @Override
    public ScheduleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_adv_schedule_item, parent, false);
        return new ScheduleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScheduleItemHolder holder, final int position) {

        switch (position) {
            case 0 :
                holder.name.setText(R.string.date_monday);
                break;
            case 1:
                holder.name.setText(R.string.date_tuesday);
                break;
            case 2:
                holder.name.setText(R.string.date_wednesday);
                break;
            case 3:
                holder.name.setText(R.string.date_thursday);
                break;
            case 4:
                holder.name.setText(R.string.date_friday);
                break;
            case 5:
                holder.name.setText(R.string.date_saturday);
                break;
            case 6:
                holder.name.setText(R.string.date_sunday);
                break;
        }

        // The listener is removed before setChecked, so rebinding a recycled holder does not fire
        // the previous row's listener and overwrite selectArray.
        holder.selectBox.setOnCheckedChangeListener(null);
        if (editMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.INVISIBLE);
            // The checkbox is restored from selectArray; outside edit mode it is hidden and left
            // unchanged.
            holder.selectBox.setChecked(selectArray[position] != 0);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }

        String scheduleStr = getScheduleForDay(position);

        holder.content.setText(scheduleStr);

        // A new listener is attached for this row's position, after the checked state has been
        // set.
        holder.selectBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AdvScheduleDetailAdapter.this.onCheckedChanged(isChecked, position);
                    }
                }
        );

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvScheduleDetailAdapter.this.onClick(holder, position);
                    }
                }
        );
    }

    private void onClick(ScheduleItemHolder holder, int position) {
        // In edit mode, a row tap flips the checkbox. That fires the checked listener, which
        // updates selectArray and notifies the owner; the rows are then rebound.
        if (editMode) {
            if (holder.selectBox.isChecked()) {
                holder.selectBox.setChecked(false);
            } else {
                holder.selectBox.setChecked(true);
            }
            notifyDataSetChanged();
        } else {
            // Outside edit mode, the tap is reported with the day index and its cached slice.
            if (notifySelectListener != null && position < 7) {
                notifySelectListener.onItemClick(position, scheduleDivideArray[position]);
            }
        }
    }

    private void onCheckedChanged(boolean isChecked, int position) {
        if (isChecked) {
            selectArray[position] = 1;
        } else {
            selectArray[position] = 0;
        }
        // Runs after every change. For example, checking the last unchecked day calls onSelectAll,
        // and unchecking any day calls onUnSelectAll.
        if (isSelectAll()) {
            if (notifySelectListener != null) {
                notifySelectListener.onSelectAll();
            }
        } else {
            if (notifySelectListener != null) {
                notifySelectListener.onUnSelectAll();
            }
        }
    }

    private String getScheduleForDay(int day) {
        // Requires exactly 168 characters; otherwise the row gets the fallback label, as it does
        // for a caught slicing error below.
        if (StringUtils.isEmpty(scheduleParam) || scheduleParam.length() != 168) {
            return "未投放";
        }
        try {
            String swd = scheduleParam.substring(day * 24, day * 24 + 24);
            int count = 0;
            // Counts the '1' characters in the slice: 24 gives the full-day label and 0 gives the
            // fallback label. Anything else is listed as the periods from ScheduleUtils, each
            // followed by "; ", so two periods a and b give "a; b; ". If no period comes back, a
            // generic partial label is shown.
            for (int i = 0; i < 24; i++) {
                if (swd.charAt(i) == '1') {
                    count++;
                }
            }
            if (count == 24) {
                return "全部时段";
            } else if (count == 0) {
                return "未投放";
            } else {
                List<String> schedulePeriodList = ScheduleUtils.convertDayScheduleToStr(swd);
                if (schedulePeriodList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : schedulePeriodList) {
                        sb.append(s);
                        sb.append("; ");
                    }
                    return sb.toString();
                }
                return "部分时段";
            }
        } catch (Exception e) {
            return "未投放";
        }

    }

    @Override
    public int getItemCount() {
        // Always seven rows, whatever the schedule holds.
        return 7;
    }

    /**
     * Implemented by the owning activity to mirror select-all state on its toolbar and to open the
     * config screen for a tapped day.
     */
    public interface NotifySelectListener {
        void onSelectAll();

        void onUnSelectAll();

        void onItemClick(int day, String scheduleOfDay);
    }
}
