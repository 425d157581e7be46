/*
 * Mirrors the platform Activity callbacks, with the Activity whose callback fired added as the
 * first parameter. One implementation can therefore serve any activity. onActivityResult and
 * onConfigurationChanged keep the platform's own arguments after it.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle calls that GameManager forwards to the channel by reflection.
 */
public interface ActivityLifecycleInterface {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
