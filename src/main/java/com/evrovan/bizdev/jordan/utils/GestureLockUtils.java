/*
 * Decides when the gesture-lock screen should appear and stores each user's pattern in shared
 * preferences. addLock records the time in memory and sets the gesture_need flag.
 * checkNeedGestureLock reports true only once more than 15 minutes have passed, and releaseLock
 * clears the flag. Patterns are keyed by the current user's email, so each account keeps its own.
 */
package com.evrovan.bizdev.jordan.utils;

public class GestureLockUtils {
    private static long lockTime = 0;

    public static boolean checkNeedGestureLock() {
        boolean needLock = SharePreferenceUtils.getBoolean("gesture_need");
        // 15 * 60 * 1000 = 900000 ms. lockTime starts at 0 and is kept only in memory, so after a
        // restart a set flag triggers the lock at once unless setLockTime restores a time.
        needLock = needLock && ((System.currentTimeMillis() - lockTime) > 15 * 60 * 1000);
        return needLock;
    }

    public static void addLock() {
        lockTime = System.currentTimeMillis();
        SharePreferenceUtils.setValue("gesture_need", true);
    }

    /**
     * The Long is unboxed, so a null argument throws NullPointerException.
     */
    public static void setLockTime(Long lockTime) {
        GestureLockUtils.lockTime = lockTime;
    }

    public static void releaseLock() {
        SharePreferenceUtils.setValue("gesture_need", false);
    }

    public static void setLockPattern(String patternChars) {
        SharePreferenceUtils.setValue(SharePreferenceUtils.getUserEmail() + "gesture_reference_key", patternChars);
    }

    public static boolean checkLockPattern(String pattern) {
        if (pattern == null) return false;
        String ref = SharePreferenceUtils.getString(SharePreferenceUtils.getUserEmail() + "gesture_reference_key");
        return pattern.equals(ref);
    }

    public static String getLockPattern() {
        return SharePreferenceUtils.getString(SharePreferenceUtils.getUserEmail() + "gesture_reference_key");
    }

}
