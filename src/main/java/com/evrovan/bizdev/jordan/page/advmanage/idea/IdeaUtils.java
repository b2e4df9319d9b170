/*
 * Helpers for titles that mark highlighted words with curly braces. One helper returns the title
 * with its braces removed and the marked words coloured red; the other returns the marked words.
 * Both use the same lazy lookaround regex, which matches the text between a '{' and the next '}'.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdeaUtils {

    public static Spanned buildSpannedString(String titleString) {
        if(StringUtils.isEmpty(titleString)) {
            return new SpannableString("");
        }
        SpannableString titleStringSpan = null;
        try {
            // Braces are stripped first, but the matcher below runs on the original string, so its
            // positions must be shifted back.
            String newTitleString = titleString.replaceAll("\\{", "")
                    .replaceAll("\\}", "");
            titleStringSpan = new SpannableString(newTitleString);
            {
                //编辑标题高亮显示
                String regexString = "(?<=\\{).*?(?=\\})";
                Pattern pattern = Pattern.compile(regexString);
                Matcher matcher = pattern.matcher(titleString);
                int startNum = 0;
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // Before the k-th match (zero-based) there are 2k+1 braces, and both ends
                    // shift by that amount. For "a{bc}d{e}", "bc" at 2..4 maps to 1..3 and "e" at
                    // 7..8 maps to 4..5 in "abcde".
                    titleStringSpan.setSpan(new ForegroundColorSpan(Color.RED), start - ++startNum,
                            end - startNum++, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // On any exception the unmodified title, braces included, is returned without colour.
            titleStringSpan = new SpannableString(titleString);
        }
        return titleStringSpan;
    }

    public static List<String> findHighlightWord(String text) {
        //编辑标题高亮显示
        String regexString = "(?<=\\{).*?(?=\\})";
        Pattern pattern = Pattern.compile(regexString);
        Matcher matcher = pattern.matcher(text);
        List<String> wordList = new ArrayList<>();
        while (matcher.find()) {
            // Group 0 excludes the braces themselves; "{}" contributes an empty string, and
            // "{a}{b}" yields "a" then "b".
            String word = matcher.group(0);
            wordList.add(word);
        }
        return wordList;
    }
}
