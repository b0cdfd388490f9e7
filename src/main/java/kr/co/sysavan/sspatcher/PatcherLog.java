/*
 * The flag is public and mutable, so any caller can switch error logging on or off at run time.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

/**
 * The patcher's log, written only while enabled.
 */
public class PatcherLog {

    public static boolean enabled = true;

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }
}
