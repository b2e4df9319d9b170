/*
 * Null-tolerant helpers for List emptiness checks and for conversion between List<Integer> and
 * int[].
 */
package com.evrovan.bizdev.jordan.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }

    /**
     * A null list gives an empty array, but a null element inside the list throws
     * NullPointerException on unboxing.
     */
    public static int[] toArray(List<Integer> list) {
        if (list == null)
            return new int[]{};
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Always returns a new mutable ArrayList, which is empty for a null or empty array.
     */
    public static List<Integer> toList(int[] array) {
        List<Integer> list = new ArrayList<>();
        if (array == null || array.length == 0)
            return list;
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }
}
