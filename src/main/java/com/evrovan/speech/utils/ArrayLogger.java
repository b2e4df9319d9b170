package com.evrovan.speech.utils;

public class ArrayLogger {
    /**
     * Logs the caption and length through log, then each element with a 1-based position through
     * loge; a null or empty array logs nothing.
     */
    public static void logArray(String[] arr, String desc) {
        if (arr == null || arr.length == 0)
            return;

        LogUtil.log(desc + ", arr.length:" + arr.length);

        for (int index = 0; index < arr.length; index++) {
            LogUtil.loge(String.format("%d th element: %s", index + 1, arr[index]));
        }
    }
}
