/*
 * Static styling helpers for TextViews. The coloured status labels all go through formatLabel,
 * which sets a drawable background and a text colour together. The format* figure methods put a
 * fixed label in front and show "--" for null values. convertSchduleStr reduces a 168-hour week to
 * one of three summaries.
 */
package com.evrovan.bizdev.jordan.utils;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrovan.bizdev.jordan.R;

/**
 * Shared looks of list and detail elements: status chips, selectable options, labelled figures.
 */
public class UIElementUtils {

    /**
     * Selected text uses the main blue; otherwise it uses the normal black text colour.
     */
    public static void selectText(TextView textView, boolean selected) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                selected ? R.color.jordan_main_blue : R.color.text_black));
    }

    public static void formatGreenLabel(TextView textView) {
        formatLabel(textView, R.drawable.shape_card_plan_green, R.color.plan_status_green_text);
    }

    public static void formatYellowLabel(TextView textView) {
        formatLabel(textView, R.drawable.shape_card_plan_yellow, R.color.plan_status_yellow_text);
    }

    public static void formatRedLabel(TextView textView) {
        formatLabel(textView, R.drawable.shape_card_plan_red, R.color.plan_status_red_text);
    }

    public static void formatBlueLabel(TextView textView) {
        formatLabel(textView, R.drawable.shape_card_plan_blue, R.color.plan_status_blue_text);
    }

    public static void formatWhiteLabel(TextView textView) {
        formatLabel(textView, R.drawable.shape_card_plan_white, R.color.jordan_main_blue);
    }

    /**
     * Both arguments are resource ids; ContextCompat resolves the colour against the view's own
     * context.
     */
    private static void formatLabel(TextView textView, int backgroundRes, int colorRes) {
        textView.setBackgroundResource(backgroundRes);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }

    public static void formatCost(TextView textView, String cost) {
        textView.setText("消费: " + orEmpty(cost));
    }

    public static void formatHit(TextView textView, String hit) {
        textView.setText("点击: " + orEmpty(hit));
    }

    public static void formatACP(TextView textView, String acp) {
        textView.setText("平均点击价格: " + orEmpty(acp));
    }

    public static void formatID(TextView textView, String id) {
        textView.setText("ID: " + orEmpty(id));
    }

    public static void formatAccount(TextView textView, String account) {
        textView.setText("账号: " + orEmpty(account));
    }

    /**
     * Summary of a 168-character week schedule: every hour, none, or some.
     */
    public static String convertSchduleStr(String schedule) {
        // Any string that is not exactly 168 characters long, null included, shows the same "not
        // placed" text as a week with no '1'.
        if (schedule == null || schedule.length() != 168) {
            return "未投放";
        }
        // Only '1' counts, and any other character counts like '0', e.g. 24 '1's and 144 '0's give
        // the partial summary.
        int count = 0;
        for (int i = 0; i < schedule.length(); i++) {
            if (schedule.charAt(i) == '1') {
                count++;
            }
        }
        if (count == 168) {
            return "全部时段";
        } else if (count == 0) {
            return "未投放";
        }
        return "部分时段";
    }

    /**
     * Null becomes "--"; an empty string is shown as it is, leaving only the label.
     */
    private static String orEmpty(String s) {
        return s == null ? "--" : s;
    }
}
