/*
 * Keeps the batch-edit selection state in one process-wide instance: the loaded rows wrapped with
 * a selected flag, the server total, a selected count and a select-all flag. The list screen
 * clears it on refresh and on destroy, sets the total after each page, and reads it before opening
 * batch status. The selected count is kept apart from the row flags and changes only through the
 * inc, dec and select-all methods.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;

import java.util.ArrayList;
import java.util.List;

public class IdeaEditData {

    private final List<IdeaEditListAdapter.IdeaEditItem> dataList = new ArrayList<>();

    /**
     * Starts at 1 and goes back to 1 on clear until a page sets the real total.
     */
    private int total = 1;

    private int selectedCount = 0;

    private boolean selectAll = false;

    private IdeaEditData() {
    }

    public static IdeaEditData getInstance() {
        // The Holder class creates the instance once, when it is first used.
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final IdeaEditData INSTANCE = new IdeaEditData();
    }

    public void clearData() {
        dataList.clear();
        this.total = 1;
        selectedCount = 0;
        selectAll = false;
    }

    public void setEditDatas(List<IdeaEditListAdapter.IdeaEditItem> datas) {
        // Null or empty input is ignored, so the current rows are kept rather than cleared.
        if (datas == null || datas.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.addAll(datas);
    }

    public void addDatas(List<GetIdeaListRes.CpcIdeaDetail> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        IdeaEditListAdapter.IdeaEditItem newItem;
        for (GetIdeaListRes.CpcIdeaDetail data : datas) {
            newItem = new IdeaEditListAdapter.IdeaEditItem();
            newItem.entity = data;
            dataList.add(newItem);
        }
    }

    public List<IdeaEditListAdapter.IdeaEditItem> getDataList() {
        // Returns a new list, but the item objects in it are the same ones stored here.
        return new ArrayList<>(dataList);
    }

    public List<Long> getSelectedIdList() {
        List<Long> result = new ArrayList<>();
        for (IdeaEditListAdapter.IdeaEditItem item : dataList) {
            // Items without an entity are skipped; a present entity is expected to have a cpcIdea.
            if (item.selected && item.entity != null) {
                result.add(item.entity.cpcIdea.cpcIdeaId);
            }
        }
        return result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        for (IdeaEditListAdapter.IdeaEditItem item : dataList) {
            item.selected = selectAll;
        }
        if (this.selectAll) {
            // Select-all counts the server total rather than the loaded rows; for example, total
            // 35 with 10 loaded gives 35.
            selectedCount = total;
        } else {
            selectedCount = 0;
        }
    }

    public void cancelSelectAll() {
        this.selectAll = false;
        // Leaving select-all sets the count to the number of loaded rows and does not change the
        // rows' flags.
        selectedCount = dataList.size();
    }

    public void incSelectCount() {
        this.selectedCount++;
    }

    public void decSelectCount() {
        // The count never goes below zero.
        if (this.selectedCount > 0) {
            this.selectedCount--;
        } else {
            this.selectedCount = 0;
        }
    }

    public int getSelectCount() {
        return this.selectedCount;
    }
}
