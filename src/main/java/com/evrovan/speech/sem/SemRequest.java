/*
 * Carries the query text for one semantic lookup through runner, sender and callbacks.
 */
package com.evrovan.speech.sem;

public class SemRequest {
    String text;

    public SemRequest(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
