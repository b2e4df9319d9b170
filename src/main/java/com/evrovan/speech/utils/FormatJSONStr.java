/*
 * Pretty-prints a JSON string by walking it one character at a time. A line break goes after each
 * opening bracket and comma and before each closing bracket, and each new line is indented with
 * one tab per open nesting level.
 */
package com.evrovan.speech.utils;

public class FormatJSONStr {
    private static String indent(int num) {
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < num; i++) {
            sbf.append("\t");
        }
        return sbf.toString();
    }

    public static String format(String srcJSONStr) {
        int level = 0;
        StringBuffer sbf = new StringBuffer();
        for (int index = 0; index < srcJSONStr.length(); index++) {
            char c = srcJSONStr.charAt(index);
            // Indents the first character after a newline. The level check runs first, so charAt
            // is never called on the empty buffer at the start. Example: {"a":1} becomes "{", a
            // newline, a tab, "a":1, a newline and "}".
            if (level > 0 && '\n' == sbf.charAt(sbf.length() - 1)) {
                sbf.append(indent(level));
            }
            switch (c) {
                case '{':
                case '[':
                    sbf.append(c + "\n");
                    level++;
                    break;
                case ',':
                    sbf.append(c + "\n");
                    break;
                case '}':
                case ']':
                    sbf.append("\n");
                    level--;
                    sbf.append(indent(level));
                    sbf.append(c);
                    break;
                default:
                    sbf.append(c);
            }
        }
        return sbf.toString();
    }
}
