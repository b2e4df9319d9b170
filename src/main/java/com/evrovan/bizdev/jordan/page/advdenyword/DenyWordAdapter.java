/*
 * Backs a RecyclerView of deny words held in four lists: saved negative, saved exact, and a list
 * of newly added items for each kind. An int filter picks which lists count as visible rows, and
 * getShowItem maps a row position onto them with newly added items first. A mode switch decides
 * what a row does. In edit mode it shows a checkbox bound to the item's select flag. In view mode
 * it raises long-click callbacks. Most mutators take an updateUINow flag and refresh the whole
 * list through notifyIfNeeded only when it is true, so callers can batch several changes and
 * refresh once.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DenyWordAdapter extends RecyclerView.Adapter<DenyWordAdapter.DenyWordItemHolder> {

    public static final int MODE_VIEW = 200;
    public static final int MODE_EDIT = 201;

    private int currentMode;
    /**
     * Row filter. 300 shows all four lists and 301 only the two negative lists. getItemCount and
     * getShowItem treat any other value as the two exact lists, while the select methods act on
     * the exact lists only for 300 and 302.
     */
    private int currentFilter;
    private Context mContext;
    private boolean loading = false;
    private DenyWordClickListener listener;

    /**
     * Items are held by reference, so select flags changed through a checkbox change the same
     * objects that callers passed to setUIData or addWord.
     */
    private final List<DenyWordItem> negativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingNegativeList = new ArrayList<>();
    private final List<DenyWordItem> exactNegativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingExactList = new ArrayList<>();

    public DenyWordAdapter(Context mContext) {
        this.mContext = mContext;
        this.currentMode = MODE_VIEW;
        this.currentFilter = 300;
    }

    public void setCurrentMode(int mode) {
        this.currentMode = mode;
    }

    public void setCurrentFilter(int filter) {
        this.currentFilter = filter;
    }

    public void setListener(DenyWordClickListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Returns the live list, not a copy, so changing it alters what the adapter shows without any
     * refresh.
     */
    public List<DenyWordItem> getNegativeWords() {
        return negativeWords;
    }

    public List<DenyWordItem> getExactNegativeWords() {
        return exactNegativeWords;
    }

    public List<DenyWordItem> getAddingNegativeList() {
        return addingNegativeList;
    }

    public List<DenyWordItem> getAddingExactList() {
        return addingExactList;
    }

    /**
     * Clears all four lists without refreshing the view.
     */
    public void clearData() {
        clearData(false);
    }

    public void clearData(boolean updateUINow) {
        this.negativeWords.clear();
        this.addingNegativeList.clear();
        this.exactNegativeWords.clear();
        this.addingExactList.clear();
        notifyIfNeeded(updateUINow);
    }

    /**
     * Checks only the lists the filter covers: 300 checks all four, 301 the negative pair and 302
     * the exact pair. Empty lists pass, so with no items, or with any other filter value, it
     * returns true.
     */
    public boolean isSelectAll() {
        if (currentFilter == 300 ||
                currentFilter == 301) {
            for (DenyWordItem item : negativeWords) {
                if (!item.select) {
                    return false;
                }
            }
            for (DenyWordItem item : addingNegativeList) {
                if (!item.select) {
                    return false;
                }
            }
        }
        if (currentFilter == 300 ||
                currentFilter == 302) {
            for (DenyWordItem item : exactNegativeWords) {
                if (!item.select) {
                    return false;
                }
            }
            for (DenyWordItem item : addingExactList) {
                if (!item.select) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears select on the same lists that isSelectAll checks, leaving items outside the current
     * filter untouched.
     */
    public void unSelectAll(boolean updateUINow) {
        if (currentFilter == 300 ||
                currentFilter == 301) {
            for (DenyWordItem item : negativeWords) {
                item.select = false;
            }
            for (DenyWordItem item : addingNegativeList) {
                item.select = false;
            }
        }
        if (currentFilter == 300 ||
                currentFilter == 302) {
            for (DenyWordItem item : exactNegativeWords) {
                item.select = false;
            }
            for (DenyWordItem item : addingExactList) {
                item.select = false;
            }
        }
        notifyIfNeeded(updateUINow);
    }

    /**
     * Sets select on every item in the lists the filter covers. With filter 301, for example,
     * exact items keep their previous flags.
     */
    public void selectAll(boolean updateUINow) {
        if (currentFilter == 300 ||
                currentFilter == 301) {
            for (DenyWordItem item : negativeWords) {
                item.select = true;
            }
            for (DenyWordItem item : addingNegativeList) {
                item.select = true;
            }
        }
        if (currentFilter == 300 ||
                currentFilter == 302) {
            for (DenyWordItem item : exactNegativeWords) {
                item.select = true;
            }
            for (DenyWordItem item : addingExactList) {
                item.select = true;
            }
        }
        notifyIfNeeded(updateUINow);
    }

    /**
     * Only the two new types are stored, each at index 0, so the latest addition becomes the first
     * row of its block. Any other type is dropped, but a refresh still happens when updateUINow is
     * true.
     */
    public void addWord(DenyWordItem item, boolean updateUINow) {
        if (item == null) {
            return;
        }
        if (item.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
            addingNegativeList.add(0, item);
        }
        if (item.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW) {
            addingExactList.add(0, item);
        }
        notifyIfNeeded(updateUINow);
    }

    /**
     * Each non-null argument replaces the contents of the matching internal list. A null argument
     * leaves that list as it was, so a caller can update a single list alone.
     */
    public void setUIData(List<DenyWordItem> negativeList, List<DenyWordItem> exactList,
                          List<DenyWordItem> addingNegativeList, List<DenyWordItem> addingExactList,
                          boolean updateUINow) {
        if (negativeList != null) {
            negativeWords.clear();
            negativeWords.addAll(negativeList);
        }
        if (addingNegativeList != null) {
            this.addingNegativeList.clear();
            this.addingNegativeList.addAll(addingNegativeList);
        }
        if (exactList != null) {
            exactNegativeWords.clear();
            exactNegativeWords.addAll(exactList);
        }
        if (addingExactList != null) {
            this.addingExactList.clear();
            this.addingExactList.addAll(addingExactList);
        }
        notifyIfNeeded(updateUINow);
    }

    @Override
    public DenyWordItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_deny_word_item, parent, false);
        return new DenyWordItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DenyWordItemHolder holder, final int position) {
        // getShowItem returns null for a position outside the lists, and in that case the holder
        // keeps whatever it was last bound to.
        DenyWordItem tmp = getShowItem(position);
        if (tmp == null) {
            return;
        }
        final DenyWordItem item = tmp;
        holder.tvName.setText(item.word);
        // Negative types get the blue label, and exact or any other types get the green one.
        // Within each, newly added items show grey name text and saved items show black.
        if (item.type == DenyWordItem.TYPE_NEGATIVEWORD
                || item.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
            holder.tvLabel.setBackgroundColor(mContext.getResources().getColor(R.color.plan_status_blue_bg));
            holder.tvLabel.setText("否");
            holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.plan_status_blue_text));
            if (item.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
            } else {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
        } else {
            holder.tvLabel.setBackgroundColor(mContext.getResources().getColor(R.color.plan_status_green_bg));
            holder.tvLabel.setText("精");
            holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.plan_status_green_text));
            if (item.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW) {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
            } else {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
        }
        // The message line is hidden when StringUtils.isEmpty reports it empty, so rows without a
        // message take no space.
        if (StringUtils.isEmpty(item.msg)) {
            holder.tvMsg.setVisibility(View.GONE);
        } else {
            holder.tvMsg.setText(item.msg);
            holder.tvMsg.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewClick(holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the position captured at bind time straight to the listener.
                return itemViewLongClick(position, item);
            }
        });

        // Setting check box.
        holder.boxSelect.setOnCheckedChangeListener(null);
        // The old change listener was detached just above so that setChecked on a recycled holder
        // cannot fire it and write this state into the item the holder was bound to before.
        if (currentMode == MODE_EDIT) {
            holder.boxSelect.setVisibility(View.VISIBLE);
            holder.boxSelect.setChecked(item.select);
        } else {
            holder.boxSelect.setVisibility(View.GONE);
        }
        // Attached after setChecked, so only later toggles update item.select, including those
        // made by itemViewClick.
        holder.boxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.select = true;
                } else {
                    item.select = false;
                }
            }
        });
    }

    /**
     * Only view mode consumes the long press, and it returns true even when no listener is set. In
     * edit mode it returns false, so the event is not consumed.
     */
    private boolean itemViewLongClick(int position, DenyWordItem item) {
        if (currentMode == MODE_VIEW) {
            if (listener != null) {
                listener.onItemLongClick(position, item);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * In edit mode a tap anywhere on the row toggles the checkbox, whose change listener updates
     * item.select, and then every row is rebound. In view mode a tap does nothing.
     */
    private void itemViewClick(DenyWordItemHolder holder) {
        if (currentMode == MODE_EDIT) {
            if (holder.boxSelect.isChecked()) {
                holder.boxSelect.setChecked(false);
            } else {
                holder.boxSelect.setChecked(true);
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        // Example: with 3 saved negative, 4 saved exact, 2 new negative and 1 new exact items,
        // filter 300 gives 10 rows, 301 gives 5 and any other value gives 5.
        if (currentFilter == 300) {
            return negativeWords.size() + exactNegativeWords.size() +
                    addingNegativeList.size() + addingExactList.size();
        } else if (currentFilter == 301) {
            return negativeWords.size() + addingNegativeList.size();
        } else {
            return exactNegativeWords.size() + addingExactList.size();
        }
    }

    private void notifyIfNeeded(boolean updateUINow) {
        if (updateUINow) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are laid out in blocks. Under 300 the order is new negative, new exact, saved negative,
     * saved exact, and the other filters put the new list before the saved one. Example under 300
     * with 2 new negative, 1 new exact, 3 saved negative and 4 saved exact items: position 4 fails
     * 4<2 and 4<3, passes 4<6 and returns negativeWords.get(1). Position 7 falls through to
     * exactNegativeWords.get(7-2-3-1 = 1).
     */
    private DenyWordItem getShowItem(int position) {
        try {
            int addingNegativeCount = addingNegativeList.size();
            int addingExactCount = addingExactList.size();
            int savedNegativeCount = negativeWords.size();
            if (currentFilter == 300) {
                if (position < addingNegativeCount) {
                    return addingNegativeList.get(position);
                }
                if (position < addingNegativeCount + addingExactCount) {
                    return addingExactList.get(position - addingNegativeCount);
                }
                if (position < addingNegativeCount + savedNegativeCount + addingExactCount) {
                    return negativeWords.get(position - addingNegativeCount - addingExactCount);
                }
                return exactNegativeWords.get(position - addingNegativeCount - savedNegativeCount - addingExactCount);
            } else if (currentFilter == 301) {
                if (position < addingNegativeCount) {
                    return addingNegativeList.get(position);
                }
                return negativeWords.get(position - addingNegativeCount);
            } else {
                if (position < addingExactCount) {
                    return addingExactList.get(position);
                }
                return exactNegativeWords.get(position - addingExactCount);
            }
        } catch (Exception e) {
            // An index outside the lists throws inside get. The exception is logged and turned
            // into null, which onBindViewHolder then skips.
            e.printStackTrace();
            return null;
        }
    }

    public int getNegativeCount() {
        return negativeWords.size();
    }

    public int getExactNegativeCount() {
        return exactNegativeWords.size();
    }

    public int getAddingNegativeCount() {
        return addingNegativeList.size();
    }

    public int getAddingExactCount() {
        return addingExactList.size();
    }

    /**
     * Counts selected items across all four lists whatever the current filter, unlike selectAll
     * and isSelectAll.
     */
    public int getSelectCount() {
        int result = 0;
        for (DenyWordItem item : negativeWords) {
            if (item.select) {
                result += 1;
            }
        }
        for (DenyWordItem item : exactNegativeWords) {
            if (item.select) {
                result += 1;
            }
        }
        for (DenyWordItem item : addingNegativeList) {
            if (item.select) {
                result += 1;
            }
        }
        for (DenyWordItem item : addingExactList) {
            if (item.select) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * onItemLongClick is called from itemViewLongClick in view mode.
     */
    public interface DenyWordClickListener {
        void onItemClick(int position, DenyWordItem item);
        void onItemLongClick(int position, DenyWordItem item);
    }

    static class DenyWordItemHolder extends RecyclerView.ViewHolder {
        CheckBox boxSelect;
        TextView tvLabel, tvName, tvMsg;

        DenyWordItemHolder(View itemView) {
            super(itemView);
            boxSelect = itemView.findViewById(R.id.box_select);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            // Hidden by default, and onBindViewHolder shows it only in edit mode.
            boxSelect.setVisibility(View.GONE);
        }
    }

}
