/*
 * Singleton LiveData that reports a delete outcome, true or false, and keeps two item lists beside
 * it for observers to read. Results are posted from background work, and resetOnUIThread clears
 * the value and both lists on the main thread.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.livedata;

import androidx.lifecycle.MutableLiveData;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.ArrayList;
import java.util.List;

public class DeleteWordLiveData extends MutableLiveData<Boolean> {

    /**
     * Both lists are final and owned here; updateData replaces their contents, not the references,
     * so the getters return the same list objects across updates.
     */
    private final List<DenyWordItem> negativeWords = new ArrayList<>();
    private final List<DenyWordItem> exactNegativeWords = new ArrayList<>();

    private static class Holder {
        public static final DeleteWordLiveData INSTANCE = new DeleteWordLiveData();
    }

    public static DeleteWordLiveData getInstance() {
        return DeleteWordLiveData.Holder.INSTANCE;
    }

    private DeleteWordLiveData() {
    }

    public void deleteSuccess() {
        this.postValue(true);
    }

    public void deleteFail() {
        this.postValue(false);
    }

    public void resetOnUIThread() {
        this.setValue(null);
        this.negativeWords.clear();
        this.exactNegativeWords.clear();
    }

    /**
     * Clearing first makes repeated calls replace rather than append; the class lock stops two
     * calls from interleaving their clears and adds.
     */
    public void updateData(List<DenyWordItem> negativeWords, List<DenyWordItem> exactNegativeWords) {
        synchronized (DeleteWordLiveData.class) {
            this.negativeWords.clear();
            this.exactNegativeWords.clear();
            this.negativeWords.addAll(negativeWords);
            this.exactNegativeWords.addAll(exactNegativeWords);
        }
    }

    public List<DenyWordItem> getNegativeWords() {
        return negativeWords;
    }

    public List<DenyWordItem> getExactNegativeWords() {
        return exactNegativeWords;
    }

}
