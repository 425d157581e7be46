/*
 * Adapts the shell's ChannelSdk and ActivityLifecycleInterface calls to the UC game SDK through
 * one shared instance. initInOnCreate builds the init parameters from manifest metadata, starts
 * the SDK and registers mReceiver. login, pay and exit store their JsActions callback, and for pay
 * the PayData, in fields before calling the SDK. Results arrive later as subscribed events on
 * mReceiver, which read those fields to report back, so each kind of request keeps only the latest
 * callback and a newer call replaces an older one. onDestroy unregisters the receiver that
 * initInOnCreate registered.
 */
package com.valrira;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ActivityLifecycleInterface;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayManager implements ChannelSdk, ActivityLifecycleInterface {

    /**
     * Set only by initInOnCreate and used directly by the init success and failure events, so
     * those events expect initInOnCreate to have stored a callback first.
     */
    private InitCallback mInitCallback;

    /**
     * Latest pay callback; events 7 and 8 report to it, passing mPayData's jsParams.
     */
    private JsActions mPayCallback;

    /**
     * Latest login callback, used by events 4 and 5; a login call that throws leaves the new
     * callback in place.
     */
    private JsActions mLoginCallback;

    private JsActions mExitCallback;

    /**
     * PayData of the most recent pay call; its jsParams are echoed back by the pay events instead
     * of anything taken from the SDK's OrderInfo.
     */
    private PayData mPayData;

    /**
     * Created eagerly when the class loads; with the private constructor this stays the only
     * instance.
     */
    private static PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    private PayManager() {
    }

    @Override
    public void initInOnCreate(Activity activity, InitCallback callback) {
        // A null callback skips the whole setup, so the SDK is not initialised and mReceiver is
        // never registered.
        if (callback == null) {
            LogUtils.e("init 初始化回调为空 不执行渠道初始化");
            return;
        }
        mInitCallback = callback;
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.setGameId(DeviceInfoUtils.getIntMetadata(activity, "UC_GAME_ID"));
        // TextUtils.equals accepts null, so a missing UC_ORIENTATION or any value other than
        // exactly "portrait" (for example "Portrait") selects landscape.
        paramInfo.setOrientation(TextUtils.equals(
                DeviceInfoUtils.getStringMetadata(activity, "UC_ORIENTATION"), "portrait") ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);
        // 初始化SDK
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);
        // A missing-activity failure is only logged; mInitCallback hears nothing from it, and the
        // receiver is still registered below.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            LogUtils.e("uc initsdk");
        } catch (AliLackActivityException e) {
            LogUtils.e("uc init fail" + e.toString());
        }
        //注册SDK回调的监听器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
    }

    @Override
    public void realName(Activity activity, JsActions callback) {

    }

    @Override
    public void pay(Activity activity, PayData payData, JsActions callback) {
        LogUtils.d(" ----------uc pay-------------");
        // Both fields are stored before the SDK call so that events 7 and 8 can find them; a
        // second pay replaces the first one's callback and data.
        mPayCallback = callback;
        mPayData = payData;
        //CP订单号
        Map<String, String> payOrderMap = new HashMap<>();
        payOrderMap.put("cpOrderId", payData.orderId);
        payOrderMap.put("callbackInfo", payData.extend);
        payOrderMap.put("notifyUrl", payData.callbackUrl);
        //支付金额
        payOrderMap.put("amount", new DecimalFormat("0.00").format(
                Float.valueOf(payData.price) / 100));
        // Above, price is divided by 100 in float arithmetic and formatted with two decimals, so a
        // price of 1999 gives "19.99" and 5 gives "0.05"; accountId here is filled from accessKey.
        payOrderMap.put("accountId", payData.accessKey);
        // signType is fixed to "MD5" whatever payData holds.
        payOrderMap.put("signType","MD5");
        SDKParams sdkParams = new SDKParams();
        Map<String, Object> payInfoMap = new HashMap<>();
        payInfoMap.putAll(payOrderMap);
        sdkParams.putAll(payInfoMap);
        // The sign is passed through exactly as given; this method neither computes nor checks it.
        sdkParams.put("sign" , payData.sign);
        // These exceptions are logged and reported to mPayCallback as a pay failure.
        try {
            // A normal return only means the request was handed over; success or the user leaving
            // arrives later as event 7 or 8.
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            LogUtils.e("传入参数错误异常处理 " + e.toString());
            if (mPayCallback != null) {
                mPayCallback.onPayFailed(payData.jsParams);
            }
        } catch (AliNotInitException e) {
            LogUtils.e("未初始化或正在初始化时，异常处理 " + e.toString());
            if (mPayCallback != null) {
                mPayCallback.onPayFailed(payData.jsParams);
            }
        } catch (AliLackActivityException e) {
            LogUtils.e("activity为空 " + e.toString());
            if (mPayCallback != null) {
                mPayCallback.onPayFailed(payData.jsParams);
            }
        }
    }

    @Override
    public void exit(Activity activity, JsActions callback) {
        // While mExitCallback is set, login() refuses to run; exit events 15 and 16, or a failed
        // exit call, clear it.
        mExitCallback = callback;
        try {
            // The SDK runs its own exit flow with no extra parameters; the outcome comes back as
            // event 15 when the exit screen closes or 16 when it is canceled.
            UCGameSdk.defaultSdk().exit(activity, null);
            LogUtils.d("uc exit");
        } catch (Exception e) {
            LogUtils.e("uc exit err " + e.toString());
            mExitCallback = null;
        }
    }

    @Override
    public void login(Activity activity, JsActions callback) {
        // A pending exit wins over a new login: the method returns without storing the callback or
        // notifying it.
        if (mExitCallback != null) {
            LogUtils.e("正在退出，取消登录");
            return;
        }
        // Stored before the call so that event 4 or 5 can reach it.
        mLoginCallback = callback;
        try {
            // 调用登录接口
            UCGameSdk.defaultSdk().login(activity, null);
            LogUtils.e("login invoke suc");
        } catch (Exception e) {
            LogUtils.e("未初始化或正在初始化时 " + e.toString());
        }
    }

    @Override
    public void report(Context context, GameData gameData) {
        // Contexts that are not an Activity are ignored without a log, since submitRoleData is
        // given the context cast to Activity.
        if (context instanceof Activity) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", gameData.roleId);
            sdkParams.put("roleName", gameData.roleName);
            // roleLevel is widened to long before it is stored.
            sdkParams.put("roleLevel", (long) gameData.roleLevel);
            // roleCTime is the current time in whole seconds at each report, e.g. 1700000000999 ms
            // becomes 1700000000, rather than a value kept from an earlier call.
            sdkParams.put("roleCTime", System.currentTimeMillis() / 1000);//单位:秒

            /**
             * 角色所属服务器ID
             */
            sdkParams.put("zoneId", gameData.areaId);
            /**
             * 角色所属服务器名称
             */
            sdkParams.put("zoneName", gameData.areaName);
            try {
                UCGameSdk.defaultSdk().submitRoleData((Activity) context, sdkParams);
                LogUtils.d("uc report");
            } catch (Exception e) {
                // Submission errors are only printed; the caller is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty; the SDK is initialised in initInOnCreate, which receives an Activity.
     */
    @Override
    public void init(Application application, InitCallback callback) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Pairs with the registration in initInOnCreate; after this, later SDK events no longer reach
     * the stored callbacks.
     */
    @Override
    public void onDestroy(Activity activity) {
        //取消注册SDK回调的监听器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mReceiver);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    //定义SDK的事件监听器
    private SDKEventReceiver mReceiver = new SDKEventReceiver() {
        // Event 1 reports result code 1 to the init callback; event 2 below reports code 2.
        @SuppressWarnings("unused")
        //初始化成功的回调
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtils.d("uc init success");
            mInitCallback.result(1);
        }

        @SuppressWarnings("unused")
        //初始化失败的回调
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            LogUtils.d("uc init failed : " + message);
            // The failure message is only logged; the callback receives just the code.
            mInitCallback.result(2);
        }

        @SuppressWarnings("unused")
        //登录成功的回调
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogUtils.d("uc login success");
            // A null or empty sid is dropped without notifying anyone; otherwise sid becomes
            // openId and the other login fields stay unset.
            if (mLoginCallback != null && !TextUtils.isEmpty(sid)) {
                mLoginCallback.onLoginSuccess(JsActions.Params.makeLoginSuccessParams(sid));
            }
        }

        @SuppressWarnings("unused")
        //登录失败的回调
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            LogUtils.d("uc login failed desc = " + desc);
            // A login failure is reported through onLoginCancel, not onLoginFailed, and desc is
            // only logged.
            if (mLoginCallback != null) {
                mLoginCallback.onLoginCancel();
            }
        }

        @SuppressWarnings("unused")
        //调用SDK支付方法后，支付成功的回调
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            LogUtils.i("pay succ");
            dumpOrderInfo(orderInfo);
            // The jsParams come from the latest pay call, while orderInfo is only logged.
            if (mPayCallback != null && mPayData != null) {
                mPayCallback.onPaySuccess(mPayData.jsParams);
            }
        }

        @SuppressWarnings("unused")
        //调用SDK支付方法后，用户退出支付的回调
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // The user leaving the payment screen is reported through onPayFailed; onPayCancel is
            // not used.
            LogUtils.i("pay failed");
            dumpOrderInfo(orderInfo);
            if (mPayCallback != null && mPayData != null) {
                mPayCallback.onPayFailed(mPayData.jsParams);
            }
        }

        @SuppressWarnings("unused")
        //调用SDK退出方法后，该退出界面被关闭的回调
        @Subscribe(event = 15)
        private void onExit(String desc) {
            LogUtils.i("uc exit suc desc = " + desc);
            if (mExitCallback != null) {
                mExitCallback.onExitConfirm();
            }
            // killProcess below ends the process right after onExitConfirm returns, so nothing the
            // callback defers to later will run.
            mExitCallback = null;
            // 处理SDK的退出游戏操作
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        //调用SDK退出方法后，该退出界面被取消的回调
        @Subscribe(event = 16)
        private void onExitCanceled() {
            // Cancel returns control to the game and clears mExitCallback, which lets login run
            // again.
            if (mExitCallback != null) {
                mExitCallback.onExitCancel();
            }
            mExitCallback = null;
        }

        // Logs four order fields joined with no separator, e.g.
        // 'orderId':'A1''orderAmount':'19.99'…; a null orderInfo logs nothing.
        private void dumpOrderInfo(OrderInfo orderInfo) {
            if (null != orderInfo) {
                StringBuilder orderFields = new StringBuilder();
                orderFields.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                orderFields.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                orderFields.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                orderFields.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                LogUtils.i("callback orderInfo = " + orderFields);
            }
        }

    };
}
