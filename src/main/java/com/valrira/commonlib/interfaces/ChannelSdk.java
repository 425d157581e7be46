/*
 * Splits channel setup into two init steps: init takes the Application, and initInOnCreate takes
 * an Activity. Both report through InitCallback. pay, exit, login and realName answer the page
 * through JsActions, while report gives no answer.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

/**
 * Channel work: init, login, pay, exit, role report and real name.
 */
public interface ChannelSdk {

    void init(Application application, InitCallback callback);

    void initInOnCreate(Activity activity, InitCallback callback);

    void pay(Activity activity, PayData payData, JsActions callback);

    void exit(Activity activity, JsActions callback);

    void login(Activity activity, JsActions callback);

    void realName(Activity activity, JsActions callback);

    void report(Context context, GameData gameData);
}
