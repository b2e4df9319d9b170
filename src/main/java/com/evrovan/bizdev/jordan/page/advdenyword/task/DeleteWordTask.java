/*
 * Background job that marks the user's selected deny words as deleted. It gathers every item whose
 * select flag is set from four caller-supplied lists, looks each one up in the data source, and
 * sets the delete flag on both the stored match and the caller's item. It then publishes two lists
 * to DeleteWordLiveData and posts true, or posts false if an exception is thrown.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.task;

import com.evrovan.bizdev.jordan.page.advdenyword.DenyWordDataSource;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.DeleteWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.ArrayList;
import java.util.List;

public class DeleteWordTask implements Runnable {

    private final List<DenyWordItem> deleteTargets = new ArrayList<>();
    /**
     * These fields refer to the caller's own lists, so markDelete on a collected item changes what
     * the caller holds.
     */
    private List<DenyWordItem> negativeWords;
    private List<DenyWordItem> exactNegativeWords;
    private List<DenyWordItem> addingNegativeWords;
    private List<DenyWordItem> addingExactWords;
    private List<DenyWordItem> uiList;

    public DeleteWordTask(List<DenyWordItem> negativeWords, List<DenyWordItem> exactNegativeWords, List<DenyWordItem> addingNegativeWords, List<DenyWordItem> addingExactWords) {
        this.negativeWords = negativeWords;
        this.exactNegativeWords = exactNegativeWords;
        this.addingNegativeWords = addingNegativeWords;
        this.addingExactWords = addingExactWords;
    }

    @Override
    public void run() {
        // Shares the DenyWordTaskMan class lock with the add and show tasks, so their data source
        // work never overlaps.
        synchronized (DenyWordTaskMan.class) {
            doTask();
        }
    }

    private void doTask() {
        List<DenyWordItem> deleteFailNegativeWords = new ArrayList<>();
        List<DenyWordItem> deleteFailExactWords = new ArrayList<>();

        try {
            Thread.sleep(300);

            if (this.negativeWords == null || this.exactNegativeWords == null) {
                DeleteWordLiveData.getInstance().postValue(false);
            }

            if (this.addingNegativeWords == null || this.addingExactWords == null) {
                DeleteWordLiveData.getInstance().postValue(false);
            }


            addDeleteTatgets();

            // mark selected items as deleted, both in the data source and in the given lists
            for (DenyWordItem item : deleteTargets) {
                // An item with no match in the data source is left unmarked, so the caller's flag
                // and the stored flag stay in step.
                DenyWordItem sameItem = DenyWordDataSource.getInstance().find(item);
                if (sameItem != null) {
                    sameItem.markDelete();
                    item.markDelete();
                }
            }

            DeleteWordLiveData.getInstance().updateData(deleteFailNegativeWords, deleteFailExactWords);
            DeleteWordLiveData.getInstance().postValue(true);
        } catch (Exception e) {
            DeleteWordLiveData.getInstance().postValue(false);
        }
    }

    /**
     * Collects selected items across the four lists in the order saved, exact, adding, adding
     * exact; markDelete only sets a flag, so an item collected twice ends the same as one
     * collected once.
     */
    private void addDeleteTatgets() {
        for (DenyWordItem item : negativeWords) {
            if (item.select) {
                deleteTargets.add(item);
            }
        }
        for (DenyWordItem item : exactNegativeWords) {
            if (item.select) {
                deleteTargets.add(item);
            }
        }

        for(DenyWordItem item :addingNegativeWords) {
            if(item.select) {
                deleteTargets.add(item);
            }
        }

        for(DenyWordItem item : addingExactWords) {
            if(item.select) {
                deleteTargets.add(item);
            }
        }
    }

}
