/*
 * Mutable record for one deny word, holding the word, its message, its type code and two UI flags,
 * with copy, case-insensitive match and delete-mark helpers that the add and delete tasks use.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.model;

public class DenyWordItem {
    public static final int TYPE_NEGATIVEWORD = 1;
    public static final int TYPE_EXACTNEGATIVEWORD = 2;
    public static final int TYPE_NEGATIVEWORD_NEW = 3;
    public static final int TYPE_EXACTNEGATIVEWORD_NEW = 4;

    public String word;
    public String msg;
    public int type;
    public boolean select = false;
    public boolean delete = false;

    public DenyWordItem deepCopy() {
        DenyWordItem item = new DenyWordItem();
        item.word = word;
        item.msg = msg;
        item.type = type;
        item.select = select;
        item.delete = delete;
        return item;
    }

    /**
     * Compares the words ignoring case, so "Foo" matches "foo"; a null word on either side never
     * matches, even when both are null.
     */
    public boolean sameAs(DenyWordItem other) {
        if (other == null) {
            return false;
        }

        String otherWord = other.word;

        if (this.word != null && otherWord != null) {
            return this.word.toLowerCase().equals(otherWord.toLowerCase());
        }

        return false;
    }

    public void markDelete() {
        delete = true;
    }
}
