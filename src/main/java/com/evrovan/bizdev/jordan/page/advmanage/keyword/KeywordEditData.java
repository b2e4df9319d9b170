/*
 * Holds the keyword batch-edit selection as a process-wide singleton shared by the batch screen
 * and its adapter. It keeps the wrapped rows, a server total, a running selected count and a
 * select-all flag; clearData resets all four.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;

import java.util.ArrayList;
import java.util.List;

public class KeywordEditData {
    private final List<KeywordListEditAdapter.KeywordEditItem> dataList = new ArrayList<>();
    /**
     * Starts at 1 and is reset to 1; the batch screen overwrites it with each page's server total.
     */
    private int total = 1;
    private int selectedCount = 0;

    private boolean selectAll = false;

    private KeywordEditData() {

    }

    public static KeywordEditData getInstance() {
        return Holder.INSTANCE;
    }

    public void clearData() {
        dataList.clear();
        total = 1;
        selectedCount = 0;
        selectAll = false;
    }

    public void setEditDatas(List<KeywordListEditAdapter.KeywordEditItem> list) {
        // A null or empty list is ignored, so the existing rows are kept rather than cleared.
        if (list == null || list.size() ==0) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
    }

    public void addDatas(List<GetKeywordListRes.KeywordItem> list) {
        if (list ==null || list.size() == 0 ) {
            return;
        }
        for (GetKeywordListRes.KeywordItem item : list) {
            KeywordListEditAdapter.KeywordEditItem editItem = new KeywordListEditAdapter.KeywordEditItem();
            editItem.entity = item;
            dataList.add(editItem);
        }
    }

    public List<KeywordListEditAdapter.KeywordEditItem> getDataList() {
        // Returns a new list, so callers cannot add or remove rows here, though the item objects
        // themselves are shared.
        return new ArrayList<>(this.dataList);
    }

    public List<Long> getSelectedIdList() {

        List<Long> result = new ArrayList<Long>();
        for (KeywordListEditAdapter.KeywordEditItem item : dataList) {
            if (!item.selected) {
                continue;
            }
            // Rows without an entity are skipped, so the result can be shorter than the number of
            // selected flags.
            if (item.entity == null) {
                continue;
            }

            result.add(item.entity.cpcId);
        }

        return result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 全选标识
     */
    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * 设置全选标识,默认为false
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        for (KeywordListEditAdapter.KeywordEditItem item : dataList) {
            item.selected = selectAll;
        }
        if (this.selectAll) {
            // Select-all counts every row the server reports, not just those loaded: with total 37
            // and 10 rows loaded, the count becomes 37.
            selectedCount = total;
        } else {
            selectedCount = 0;
        }
    }

    /**
     * 清空全选标识
     */
    public void cancelSelectAll() {
        this.selectAll = false;
        // The count falls back to the loaded rows only: in the example above it becomes 10, while
        // the rows' selected flags are left as they were.
        this.selectedCount = dataList.size();
    }

    public void incSelectCount() {
        this.selectedCount ++;
    }

    public void decSelectCount() {
        // The count never goes below zero.
        if (selectedCount > 0) {
            this.selectedCount --;
        } else {
            selectedCount = 0;
        }
    }

    public int getSelectCount() {
        return selectedCount;
    }

    public static class Holder {
        public static final KeywordEditData INSTANCE = new KeywordEditData();
    }
}
