/*
 * Process-wide store of deny words, kept in the same four lists as the adapter: saved negative,
 * saved exact, and new items of each kind. setData loads saved words from plain strings, addWord
 * adds new items, and deepCopy hands copies of the items not flagged delete out to lists the
 * caller supplies. The effect counts skip items flagged delete, and find looks up a matching item
 * in the list chosen by its type. It also holds a deny-word limit that stays -1 until set.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.ArrayList;
import java.util.List;

public class DenyWordDataSource {
    
    private int denyWordLimit = -1;
    private final List<DenyWordItem> negativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingNegativeList = new ArrayList<>();
    private final List<DenyWordItem> exactNegativeWords = new ArrayList<>();
    private final List<DenyWordItem> addingExactList = new ArrayList<>();

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches HOLDER,
     * and class initialization makes that happen once.
     */
    public static class HOLDER {
        private static final DenyWordDataSource INSTANCE = new DenyWordDataSource();
    }

    public static DenyWordDataSource getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * A non-null list replaces its saved list with new items typed as saved, and null leaves that
     * list alone. The new-item lists are not touched, and duplicate strings give duplicate items.
     */
    public void setData(List<String> negative, List<String> exact) {
        if (negative != null) {
            negativeWords.clear();
            for (String s : negative) {
                DenyWordItem item = new DenyWordItem();
                item.word = s;
                item.type = DenyWordItem.TYPE_NEGATIVEWORD;
                negativeWords.add(item);
            }
        }
        if (exact != null) {
            exactNegativeWords.clear();
            for (String s : exact) {
                DenyWordItem item = new DenyWordItem();
                item.word = s;
                item.type = DenyWordItem.TYPE_EXACTNEGATIVEWORD;
                exactNegativeWords.add(item);
            }
        }
    }

    /**
     * New items go in at index 0, and items of any other type are ignored.
     */
    public void addWord(DenyWordItem item) {
        if (item == null) {
            return;
        }
        if (item.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
            addingNegativeList.add(0, item);
        } else if (item.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW) {
            addingExactList.add(0, item);
        }
    }

    public void clearData() {
        negativeWords.clear();
        exactNegativeWords.clear();
        addingNegativeList.clear();
        addingExactList.clear();
    }

    /**
     * Appends to the given lists, without clearing them, a deepCopy of each non-deleted item from
     * the matching internal list. A null argument skips that list.
     */
    public void deepCopy(List<DenyWordItem> negative, List<DenyWordItem> exact,
                         List<DenyWordItem> adddingNegative, List<DenyWordItem> addingExact) {
        if (negative != null) {
            fillingList(negative, negativeWords);
        }
        if (adddingNegative != null) {
            fillingList(adddingNegative, addingNegativeList);
        }
        if (exact != null) {
            fillingList(exact, exactNegativeWords);
        }
        if (addingExact != null) {
            fillingList(addingExact, addingExactList);
        }
    }

    /**
     * Reads from the second argument, the internal list, and adds a copy of each item whose delete
     * flag is false to the first.
     */
    private void fillingList(List<DenyWordItem> target, List<DenyWordItem> source) {
        for (DenyWordItem item : source) {
            if (!item.delete) {
                target.add(item.deepCopy());
            }
        }
    }

    /**
     * Counts saved and new negative items that are not flagged delete.
     */
    public int getEffectNegativeCount() {
        int count = 0;
        for (DenyWordItem item : negativeWords) {
            if (!item.delete) {
                count += 1;
            }
        }
        for (DenyWordItem item : addingNegativeList) {
            if (!item.delete) {
                count += 1;
            }
        }
        return count;
    }

    public int getEffectExactCount() {
        int count = 0;
        for (DenyWordItem item : exactNegativeWords) {
            if (!item.delete) {
                count += 1;
            }
        }
        for (DenyWordItem item : addingExactList) {
            if (!item.delete) {
                count += 1;
            }
        }
        return count;
    }

    public int getDenyWordLimit() {
        return denyWordLimit;
    }

    public void setDenyWordLimit(int denyWordLimit) {
        this.denyWordLimit = denyWordLimit;
    }

    /**
     * target must be non-null because its type is read first. A type that matches none of the four
     * returns null.
     */
    public DenyWordItem find(DenyWordItem target) {
        if (target.type == DenyWordItem.TYPE_NEGATIVEWORD) {
            return findSame(target, negativeWords);
        } else if (target.type == DenyWordItem.TYPE_NEGATIVEWORD_NEW) {
            return findSame(target, addingNegativeList);
        } else if (target.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD) {
            return findSame(target, exactNegativeWords);
        } else if (target.type == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW) {
            return findSame(target, addingExactList);
        } else {
            return null;
        }
    }

    /**
     * Returns the first item whose sameAs accepts target, or null when none does.
     */
    private DenyWordItem findSame(DenyWordItem target, List<DenyWordItem> source) {
        for (DenyWordItem tmp : source) {
            if (tmp.sameAs(target)) {
                return tmp;
            }
        }
        return null;
    }

}
