/*
 * Background job that loads the four deny-word lists for display, sorts them by the requested
 * order and publishes them through ShowWordLiveData. It sleeps briefly, fills fresh lists from the
 * data source and sorts each list on its own. It stores the lists before posting true, and any
 * exception posts false instead.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.task;

import com.evrovan.bizdev.jordan.page.advdenyword.DenyWordDataSource;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.ShowWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ShowWordTask implements Runnable {

    private int order;
    private int filter;

    public ShowWordTask(int order, int filter) {
        this.order = order;
        this.filter = filter;
    }

    /**
     * A collator for the China locale orders words by that locale's collation rules rather than by
     * char code; both comparators share it.
     */
    private static final Comparator<Object> CHINA_COMPARE = Collator.getInstance(Locale.CHINA);
    private static final Comparator<DenyWordItem> comparatorInc = new Comparator<DenyWordItem>() {
        @Override
        public int compare(DenyWordItem o1, DenyWordItem o2) {
            return CHINA_COMPARE.compare(o1.word, o2.word);
        }
    };

    /**
     * Uses the same collator with the arguments swapped, which gives the reverse of comparatorInc.
     */
    private static final Comparator<DenyWordItem> comparatorDesc = new Comparator<DenyWordItem>() {
        @Override
        public int compare(DenyWordItem o1, DenyWordItem o2) {
            return CHINA_COMPARE.compare(o2.word, o1.word);
        }
    };

    @Override
    public void run() {
        // Takes the same class lock as the add and delete tasks, so loading never overlaps their
        // changes.
        synchronized (DenyWordTaskMan.class) {
            doTask();
        }
    }

    private void doTask() {
        List<DenyWordItem> negativeWords = new ArrayList<>();
        List<DenyWordItem> exactNegativeWords = new ArrayList<>();
        List<DenyWordItem> addingNegativeWords = new ArrayList<>();
        List<DenyWordItem> addingExactWords = new ArrayList<>();

        try {
            Thread.sleep(300);

            DenyWordDataSource.getInstance().deepCopy(negativeWords, exactNegativeWords,addingNegativeWords,addingExactWords);

            // 201: alphabetical ascending, 202: alphabetical descending
            if (order == 201) {
                Collections.sort(negativeWords, comparatorInc);
                Collections.sort(exactNegativeWords, comparatorInc);
                Collections.sort(addingNegativeWords,comparatorInc);
                Collections.sort(addingExactWords, comparatorInc);
            } else if (order == 202) {
                Collections.sort(negativeWords, comparatorDesc);
                Collections.sort(exactNegativeWords, comparatorDesc);
                Collections.sort(addingNegativeWords,comparatorDesc);
                Collections.sort(addingExactWords, comparatorDesc);
            }


            // Any order other than 201 or 202 skips sorting and publishes the lists as received.
            // The lists are stored before showSuccess posts true, so an observer that reacts to
            // true reads the new contents.
            ShowWordLiveData.getInstance().updateData(negativeWords, exactNegativeWords,addingNegativeWords,addingExactWords);
            ShowWordLiveData.getInstance().showSuccess();
        } catch (Exception e) {
            ShowWordLiveData.getInstance().showFail();
        }
    }

}
