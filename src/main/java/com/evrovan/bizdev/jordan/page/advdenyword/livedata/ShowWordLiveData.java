/*
 * Singleton LiveData that signals whether a word-list load finished, true or false, and holds four
 * lists for observers to read after a true value: saved words, exact words, and the two lists of
 * words being added. Each updateData call replaces the contents of all four lists, while the value
 * itself only signals readiness.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.livedata;

import androidx.lifecycle.MutableLiveData;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.ArrayList;
import java.util.List;

public class ShowWordLiveData extends MutableLiveData<Boolean> {

    private final List<DenyWordItem> negativeWords = new ArrayList<>();
    private final List<DenyWordItem> exactNegativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingNegativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingExactWords = new ArrayList<>();



    private static class Holder {
        public static final ShowWordLiveData INSTANCE = new ShowWordLiveData();
    }

    public static ShowWordLiveData getInstance() {
        return Holder.INSTANCE;
    }

    private ShowWordLiveData() {
    }



    public void showSuccess() {
        this.postValue(true);
    }

    public void showFail() {
        this.postValue(false);
    }

    /**
     * Clears only the signal value; the four lists keep their last contents until the next
     * updateData.
     */
    public void resetOnUIThread() {
        this.setValue(null);
    }

    /**
     * A null argument leaves the matching list empty, because each list is cleared first and only
     * non-null input is copied in; for example, passing null for addingExactWords after an earlier
     * load of three items leaves that list at zero items.
     */
    public void updateData(List<DenyWordItem> negativeWords, List<DenyWordItem> exactNegativeWords,
                           List<DenyWordItem> addingNegativeWords, List<DenyWordItem> addingExactWords) {
        this.negativeWords.clear();
        if (negativeWords != null) {
            this.negativeWords.addAll(negativeWords);
        }

        this.exactNegativeWords.clear();
        if (exactNegativeWords != null) {
            this.exactNegativeWords.addAll(exactNegativeWords);
        }

        this.addingNegativeWords.clear();
        if (addingNegativeWords != null) {
            this.addingNegativeWords.addAll(addingNegativeWords);
        }

        this.addingExactWords.clear();
        if(addingExactWords != null) {
            this.addingExactWords.addAll(addingExactWords);
        }
    }

    public List<DenyWordItem> getNegativeWords() {
        return negativeWords;
    }

    public List<DenyWordItem> getExactNegativeWords() {
        return exactNegativeWords;
    }

    public List<DenyWordItem> getAddingNegativeWords() {
        return addingNegativeWords;
    }

    public List<DenyWordItem> getAddingExactWords() {
        return addingExactWords;
    }

}
