/*
 * Sends each message to the Android log at info level under the tag LogHelper.
 */
package cn.britemex.testtanzhen2;

import android.content.Context;
import android.util.Log;

/**
 * 日志，写到Android日志里
 */
public class LogHelper {
    private static final String TAG = "LogHelper";

    public static void writeLog(Context context, String msg) {
        Log.i(TAG, msg);
    }
}
