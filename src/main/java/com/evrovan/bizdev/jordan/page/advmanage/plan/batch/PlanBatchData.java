/*
 * Holds the plan rows loaded for batch editing together with their selection state: a select-all
 * flag, a running selected count and the server's total. setSelectAll pushes the flag onto every
 * loaded row, while incSelectCount and decSelectCount move the count one row at a time. Callers
 * must keep the count in step with the rows' selected flags, because nothing here recounts them.
 * getSelectedIdList reads the plan ids back from the flagged rows.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch;

import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanBatchData {

    private final Info info = new Info();

    public PlanBatchData() {
        info.count = 0;
    }

    public void clearData() {
        info.dataList.clear();
        // After a clear the total is 1 rather than 0, and it stays so until setTotal is called
        // again.
        info.total = 1;
        info.selectedCount = 0;
        info.selectAll = false;
    }

    public void setDatas(List<AdvBatchEditAdapter.AdvBatchManageItem> list) {
        // A null or empty list leaves the stored rows as they were, so only clearData can empty
        // them.
        if (list == null || list.size() == 0) {
            return;
        }
        info.dataList.clear();
        info.dataList.addAll(list);
    }

    public List<AdvBatchEditAdapter.AdvBatchManageItem> getDataList() {
        // The list is a copy, so callers cannot add or remove stored rows through it, but the row
        // objects are shared.
        return new ArrayList<>(info.dataList);
    }

    public List<Long> getSelectedIdList() {
        List<Long> list = new ArrayList<>();
        for (AdvBatchEditAdapter.AdvBatchManageItem item : info.dataList) {
            if (item.selected) {
                // A flagged row with no item adds no id, so the result can be shorter than the
                // selected count.
                if (item.item != null) {
                    list.add(item.item.cpcPlanId);
                }
            }
        }
        return list;
    }

    public int getTotal() {
        return info.total;
    }

    public void setTotal(int total) {
        info.total = total;
    }

    public boolean isSelectAll() {
        return info.selectAll;
    }

    public void setSelectAll(boolean selected) {
        info.selectAll = selected;
        for (AdvBatchEditAdapter.AdvBatchManageItem item : info.dataList) {
            item.selected = selected;
        }
        // Select all counts the server total, not the loaded rows: with 10 rows loaded of a total
        // of 35, the count becomes 35.
        if (info.selectAll) {
            info.selectedCount = info.total;
        } else {
            info.selectedCount = 0;
        }
    }

    public void cancelSelectAll() {
        info.selectAll = false;
        // Row flags are left as they are, and the count falls back to the number of loaded rows.
        info.selectedCount = info.dataList.size();
    }

    public void incSelectCount() {
        info.selectedCount++;
    }

    public void decSelectCount() {
        // The count never goes below zero.
        if(info.selectedCount > 0) {
            info.selectedCount--;
        } else {
            info.selectedCount = 0;
        }
    }

    public int getSelectCount() {
        return info.selectedCount;
    }

    public static class Info {
        public boolean selectAll = false;
        public int selectedCount = 0;
        public int count = 0;
        public int total = 0;
        public final List<AdvBatchEditAdapter.AdvBatchManageItem> dataList = new ArrayList<>();
    }
}
