/*
 * Holds, as one process-wide instance, the selection state of the group list in edit mode: the
 * loaded edit items, the server-side total, a running selected count and a select-all flag.
 * GroupListEditAdapter writes into it as pages load and boxes are toggled, and reads the count
 * back for its listener. After the adapter syncs, the stored items are the adapter's own objects,
 * so flag changes made here show in its rows. clearData resets everything and puts total back to
 * 1.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元管理：列表编辑模式下数据保存类
 */
public class GroupEditData {

    // 列表数据
    private final List<GroupListEditAdapter.GroupEditItem> dataList = new ArrayList<>();
    // 列表总数
    private int total = 1;
    // 已选择数量
    private int selectedCount = 0;
    // 是否已全选
    private boolean selectAll = false;

    private GroupEditData() {
    }

    public static GroupEditData getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final GroupEditData INSTANCE = new GroupEditData();
    }

    public void clearData() {
        dataList.clear();
        total = 1;
        selectedCount = 0;
        selectAll = false;
    }

    public void setEditDatas(List<GroupListEditAdapter.GroupEditItem> list) {
        // A null or empty list is ignored and the previous contents stay; only clearData empties
        // the store.
        if (list == null || list.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
    }

    public List<GroupListEditAdapter.GroupEditItem> getDataList() {
        // Copies the list but not the items, so callers share the same selected flags.
        return new ArrayList<>(dataList);
    }

    public List<Long> getSelectedIdList() {
        List<Long> selectedIds = new ArrayList<>();
        for (GroupListEditAdapter.GroupEditItem item : dataList) {
            if (item.selected && item.entity != null) {
                selectedIds.add(item.entity.groupId);
            }
        }
        return selectedIds;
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
        for (GroupListEditAdapter.GroupEditItem item : dataList) {
            item.selected = selectAll;
        }
        if (this.selectAll) {
            // Select-all counts every item on the server, not just the loaded ones: with total 250
            // and 20 loaded, the count becomes 250.
            selectedCount = total;
        } else {
            selectedCount = 0;
        }
    }

    public void cancelSelectAll() {
        selectAll = false;
        // Leaving select-all falls back to the loaded items: with 20 loaded the count becomes 20,
        // and the decSelectCount that follows brings it to 19.
        selectedCount = dataList.size();
    }

    public void incSelectCount() {
        selectedCount++;
    }

    public void decSelectCount() {
        if (selectedCount > 0) {
            selectedCount--;
        } else {
            selectedCount = 0;
        }
    }

    public int getSelectCount() {
        return selectedCount;
    }
}
