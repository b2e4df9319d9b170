/*
 * Singleton that turns add, delete and show requests into tasks and queues them on one worker
 * thread, so the tasks run one at a time in the order they were posted and callers return at once.
 * Results come back only through each task's LiveData.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.task;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DenyWordTaskMan {

    private static class HOLDER {
        private static final DenyWordTaskMan INSTANCE = new DenyWordTaskMan();
    }

    public static DenyWordTaskMan getInstance() {
        return HOLDER.INSTANCE;
    }

    private final ExecutorService threadPool;

    private DenyWordTaskMan() {
        // A single-thread executor runs its queue in order on one worker, and later submissions
        // reuse that worker.
        threadPool = Executors.newSingleThreadExecutor();
    }

    public void postAddWord(DenyWordItem target) {
        AddWordTask task = new AddWordTask(target);
        threadPool.execute(task);
    }

    public void postDeleteWord(List<DenyWordItem> negativeWords, List<DenyWordItem> exactNegativeWords, List<DenyWordItem> addingNegativeWords, List<DenyWordItem> addingExactWords) {
        DeleteWordTask task = new DeleteWordTask(negativeWords, exactNegativeWords, addingNegativeWords, addingExactWords);
        threadPool.execute(task);
    }

    public void postShowTask(int order, int filter) {
        ShowWordTask task = new ShowWordTask(order, filter);
        threadPool.execute(task);
    }

}
