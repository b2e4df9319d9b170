/*
 * Background job that validates and adds one deny word. It sleeps briefly, takes the four word
 * lists from the data source, normalizes the target word and rejects it if any list already holds
 * the same word ignoring case. Otherwise it adds the word to the data source and reports success
 * through AddWordLiveData, and any failure is reported there as an error code.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.task;

import android.util.Log;

import com.evrovan.bizdev.jordan.page.advdenyword.DenyWordDataSource;
import com.evrovan.bizdev.jordan.page.advdenyword.DuplicateWordException;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.AddWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;
import com.evrovan.bizdev.nlp.commons.lang.jianfan.JianFan;

import java.util.ArrayList;
import java.util.List;

public class AddWordTask implements Runnable {

    /**
     * These are passed to AddWordLiveData.addFail, so they show up in its getErrorCode() after a
     * false value.
     */
    public static final int ERROR_SYNTAX = -1000;
    public static final int ERROR_DUPLICATE_NEGATIVE_WORD = -1001;
    public static final int ERROR_DUPLICATE_EXACT_NEGATIVE_WORD = -1002;
    public static final int ERROR_DUPLICATE_GLOBAL = -1003;

    private DenyWordItem target;

    public AddWordTask(DenyWordItem target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Locks on the DenyWordTaskMan class, the same lock the delete and show tasks take, so no
        // two of these tasks run doTask at once, even if one is started outside the manager's
        // single thread.
        synchronized (DenyWordTaskMan.class) {
            doTask();
        }
    }

    private void doTask() {
        try {
            Thread.sleep(300);
            long start = System.currentTimeMillis();
            List<DenyWordItem> negativeWords = new ArrayList<>();
            List<DenyWordItem> exactNegativeWords = new ArrayList<>();
            List<DenyWordItem> addingNegativeWords = new ArrayList<>();
            List<DenyWordItem> addingExactWords = new ArrayList<>();
            DenyWordDataSource.getInstance().deepCopy(negativeWords, exactNegativeWords, addingNegativeWords, addingExactWords);

            // Normalizes with JianFan.f2j, then collapses every whitespace run to one space, e.g.
            // "a \t b" -> "a b".
            // The normalized word is written into the item itself before the duplicate check, so
            // the check, the data source and the live data all see the same word.
            target.word = JianFan.f2j(target.word).replaceAll("\\s+", " ");
            findDuplicateWord(negativeWords, exactNegativeWords, addingNegativeWords, addingExactWords);

            long end = System.currentTimeMillis();
            Log.d("AddWordTask", "Add deny word verify task running time: " + (end - start) + " ms");

            //add to datasource
            DenyWordDataSource.getInstance().addWord(target);
            // The item is stored before addSuccess posts true, so an observer woken by the true
            // value can read it through getData().
            AddWordLiveData.getInstance().updateData(target);
            AddWordLiveData.getInstance().addSuccess();
        } catch (Exception e) {
            // A clash of type 1 (negative lists) or type 2 (exact lists) gets a specific code only
            // when the target is the matching new type; for example, a TYPE_NEGATIVEWORD_NEW
            // target that clashes with an exact word (type 2) falls through to
            // ERROR_DUPLICATE_GLOBAL.
            if (e instanceof DuplicateWordException) {
                if (((DuplicateWordException) e).getType() == 1 && target.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
                    AddWordLiveData.getInstance().addFail(ERROR_DUPLICATE_NEGATIVE_WORD);
                } else if (((DuplicateWordException) e).getType() == 2 && target.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW) {
                    AddWordLiveData.getInstance().addFail(ERROR_DUPLICATE_EXACT_NEGATIVE_WORD);
                } else {
                    AddWordLiveData.getInstance().addFail(ERROR_DUPLICATE_GLOBAL);
                }
            } else {
                // Any other exception, including an interrupted sleep, is reported as
                // ERROR_SYNTAX.
                AddWordLiveData.getInstance().addFail(AddWordTask.ERROR_SYNTAX);
            }
        }
    }

    private void findDuplicateWord(List<DenyWordItem> negativeWords, List<DenyWordItem> exactNegativeWords,
                                   List<DenyWordItem> addingNegativeWords, List<DenyWordItem> addingExactWords) throws DuplicateWordException {
        String targetWord = target.word;
        if (targetWord == null) {
            return;
        }

        // The target is lowercased once here, and each list item is lowercased per comparison.
        // Lists are checked in the order saved, exact, adding, adding exact, and the first match
        // throws, so its list decides the reported type.
        String targetLower = targetWord.toLowerCase();
        //check duplicates in negative words
        for (DenyWordItem negativeWordItem : negativeWords) {
            if (targetLower.equals(negativeWordItem.word.toLowerCase())) {
                throw new DuplicateWordException(1);
            }
        }

        //check duplications in exact negative words
        for (DenyWordItem exactNegativeWordItem : exactNegativeWords) {
            if (targetLower.equals(exactNegativeWordItem.word.toLowerCase())) {
                throw new DuplicateWordException(2);
            }
        }

        for (DenyWordItem denyItem : addingNegativeWords) {
            if (targetLower.equals(denyItem.word.toLowerCase())) {
                throw new DuplicateWordException(1);
            }
        }

        for (DenyWordItem denyItem : addingExactWords) {
            if (targetLower.equals(denyItem.word.toLowerCase())) {
                throw new DuplicateWordException(2);
            }
        }
    }

}
