/*
 * Parses a speech service's JSON reply into status, amount, message, result strings and an
 * optional semantic result, and mirrors them into a Bundle for callers. parse fills the current
 * list and Bundle, and reset replaces both with empty ones. Missing numeric fields read as 0 and a
 * missing message as an empty string.
 */
package com.evrovan.speech.utils;

import android.os.Bundle;

import com.evrovan.speech.settings.CustomizeSetting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechResponse {
    private int amount;
    private int status;
    private String message;

    private ArrayList<String> contents;

    private JSONObject semanticResult;

    private Bundle bundle;

    public SpeechResponse() {
        reset();
    }

    public SpeechResponse parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        this.amount = obj.optInt("amount");
        this.status = obj.optInt("status");
        this.message = obj.optString("message");

        // Content is read only when status is above 1 and amount is positive; otherwise the bundle
        // gets only status, amount and message.
        if (this.status > 1 && this.amount > 0) {
            JSONArray contentsArray = obj.optJSONArray("content");
            // The amount is capped at CustomizeSetting.getMaxAudioTime(), and the capped value is
            // what gets stored. An index past the end of the array yields an empty string, not an
            // error.
            if (this.amount > CustomizeSetting.getMaxAudioTime()) this.amount = CustomizeSetting.getMaxAudioTime();

            for (int i = 0; i < this.amount; i++) {
                String rst = contentsArray.optString(i);
                this.contents.add(rst);
            }
            this.bundle.putStringArrayList("content", this.contents);

            if (this.status == 2 && !obj.isNull("semantic_result")) {
                this.semanticResult = obj.optJSONObject("semantic_result");
                this.bundle.putString("semantic_result", this.semanticResult.toString());
            }
        }

        this.bundle.putInt("status", this.status);
        this.bundle.putInt("amount", this.amount);
        this.bundle.putString("message", this.message);

        return this;
    }

    /**
     * Status -65 marks a response that has not been parsed yet. message and semanticResult are not
     * cleared, and parse appends to contents, so reset is needed between responses to avoid mixing
     * old results with new ones.
     */
    public void reset() {
        this.status = -65;
        this.amount = 0;
        this.contents = new ArrayList<>();

        this.bundle = new Bundle();
    }

    public int getAmount() {
        return this.amount;
    }

    public int getStatus() {
        return this.status;
    }

    public Bundle getBundle() {
        return this.bundle;
    }
}
