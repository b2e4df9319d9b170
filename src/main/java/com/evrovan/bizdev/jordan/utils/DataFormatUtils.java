/*
 * Formats numbers as text with commas between thousands, either from a Number or, through
 * BigDecimal, from a decimal string.
 */
package com.evrovan.bizdev.jordan.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DataFormatUtils {

    /**
     * 方式1.根据数字类型来进行格式化
     *
     * @param number 要格式化的数字
     * @return 返回格式化后数字字符串
     */
    public static String thousandSeparater(Number number) {
        // Keeps up to two decimals and drops trailing zeros, so 1234.5 gives "1,234.5".
        DecimalFormat df = new DecimalFormat(",##0.##");
        return df.format(number);
    }

    /**
     * 方式2.根据数字的字符串来格式化(可以抵御高精度带来的精度缺失)
     *
     * @param str 要格式化的数字
     * @return 返回格式化后数字字符串
     */
    public static String thousandSeparater(String str) {
        try {
            // Always shows two decimals; input that is null or cannot be parsed prints a stack
            // trace and returns null.
            DecimalFormat df = new DecimalFormat(",##0.00");
            return df.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String format(double value) {
        return String.format("%.2f", value);
    }

    public static void main(String[] args) {
        System.out.println(DataFormatUtils.thousandSeparater("12343435234256.12"));
    }

}
