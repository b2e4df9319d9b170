/*
 * Checked exception carrying an int type code, which getType reads back.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

public class DuplicateWordException extends Exception {

    private int type;

    public DuplicateWordException(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
