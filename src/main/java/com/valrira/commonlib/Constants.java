/*
 * Lazily builds one process-wide holder of config read from manifest meta-data. The first caller's
 * context supplies the values, and contexts passed later are ignored.
 */
package com.valrira.commonlib;

import android.content.Context;

import com.valrira.commonlib.utils.DeviceInfoUtils;

/**
 * 应用配置，从 manifest 的 meta-data 读取。
 */
public class Constants {

    private static Constants instance;

    public final String umengAppKey;

    private Constants(Context context) {
        umengAppKey = DeviceInfoUtils.getStringMetadata(context, "UMENG_APPKEY");
    }

    public static synchronized Constants getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static instance never holds on to an
            // Activity.
            instance = new Constants(context.getApplicationContext());
        }
        return instance;
    }
}
