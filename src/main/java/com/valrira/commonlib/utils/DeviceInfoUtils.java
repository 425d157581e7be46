/*
 * Reads the app's manifest meta-data and the process identity. The typed getters share one lookup
 * that falls back to an empty bundle when the package lookup fails, so callers then get defaults
 * instead of an exception.
 */
package com.valrira.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DeviceInfoUtils {

    private static Bundle getMetadata(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            // For any key, Bundle.EMPTY returns 0 from getInt and null from getString.
            return Bundle.EMPTY;
        }
    }

    public static int getIntMetadata(Context context, String key) {
        // A missing key, or one that does not hold an int, reads as 0. For example, an absent
        // CHANNEL_ID gives channel 0.
        return getMetadata(context).getInt(key);
    }

    public static String getStringMetadata(Context context, String key) {
        return getMetadata(context).getString(key);
    }

    /**
     * 当前进程不是应用主进程（进程名不等于包名）
     */
    public static boolean isRemoteProcess(Context context) {
        // Compares the package name with the name of the process running this code.
        return !context.getPackageName().equals(Application.getProcessName());
    }

    public static int getChannelId(Context context) {
        return getIntMetadata(context, "CHANNEL_ID");
    }
}
