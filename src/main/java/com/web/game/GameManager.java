/*
 * Acts as a process-wide singleton facade that sends each ChannelSdk call on to PayManager's
 * instance and starts third-party services in the main process. init checks its arguments, skips
 * remote processes and repeated calls, then starts the channel SDK, PRDownloader, the X5 web core
 * and Umeng analytics, in that order. Login, pay, exit, realName, report and initInOnCreate are
 * posted to GameApplication's main-thread executor before they reach the channel. Activity
 * lifecycle events go to PayManager by reflection, and the attached JsActions also receives pause,
 * resume, destroy and console-error events.
 */
package com.web.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.valrira.PayManager;
import com.valrira.commonlib.Constants;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ActivityLifecycleInterface;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;

import java.lang.reflect.Method;

public class GameManager implements ChannelSdk {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static GameManager instance = new GameManager();
    /**
     * The delegate for every ChannelSdk call; being final, it is fixed for the life of the
     * singleton.
     */
    private final ChannelSdk channelSdk = PayManager.getInstance();
    /**
     * Set before any startup step runs, so a second init returns early even if the first one
     * failed partway; nothing ever resets it.
     */
    private boolean isInitialized;
    /**
     * Stays null until attachJsActions is called; every use is null-checked, so events arriving
     * before attachment only reach the channel and analytics.
     */
    private JsActions jsActions;

    private GameManager() {
    }

    public static GameManager getInstance() {
        return instance;
    }

    @Override
    public void init(Application application, final InitCallback callback) {
        // The argument checks run before the remote-process check, so a null argument throws even
        // in a secondary process.
        if(application == null){
            throw new IllegalArgumentException("application不可以为空");
        }
        if(callback == null){
            throw new IllegalArgumentException("初始化回调不可以为空");
        }
        // A secondary process returns here without setting isInitialized and without calling the
        // callback.
        if(DeviceInfoUtils.isRemoteProcess(application)) {
            Log.i("pay", "非主进程，无需初始化");
            return;
        }
        if(isInitialized){
            LogUtils.i("应用已初始化，无需再次初始化");
            return;
        } else {
            isInitialized = true;
        }

        // 初始化渠道SDK
        initChannelSdk(application, callback);

        // 初始化下载SDK
        PRDownloader.initialize(application, PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build());

        // 初始化X5内核
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            // Both X5 callbacks only log; the X5 result does not change the init flow or the
            // InitCallback.
            @Override
            public void onCoreInitFinished() {
                LogUtils.i("tencent h5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.i("tencent h5 core onViewInitFinished, b = " + b);
            }
        });

        // Encryption is turned on before UMConfigure.init. The numeric channel id becomes Umeng's
        // channel string, and the push secret is passed as null.
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(application, Constants.getInstance(application).umengAppKey,
                String.valueOf(DeviceInfoUtils.getChannelId(application)), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void initInOnCreate(final Activity activity, final InitCallback initCallback) {
        // Posting the work means the channel always runs on the main thread whatever thread calls
        // this. It also means the method returns before the channel has run.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.initInOnCreate(activity, initCallback);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final PayData payData, final JsActions actions) {
        // Anything the channel throws during pay is raised on the main thread and is not caught
        // here.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.pay(activity, payData, actions);
            }
        });

    }

    @Override
    public void exit(final Activity activity, final JsActions actions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.exit(activity, actions);
            }
        });
    }

    @Override
    public void login(final Activity activity, final JsActions actions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity, actions);
            }
        });
    }

    @Override
    public void realName(final Activity activity, final JsActions actions) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.realName(activity, actions);
            }
        });
    }

    @Override
    public void report(final Context context, final GameData gameData) {
        // Unlike the other forwarded calls, report takes a Context, so it can be called without an
        // Activity.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                channelSdk.report(context, gameData);
            }
        });
    }

    private void initChannelSdk(Application application, InitCallback callback) {
        Log.i("pay", "调用渠道初始化");
        // Catches any Throwable, including Errors such as a missing class. It logs the failure and
        // reports result code 2 to the same callback the channel received.
        try {
            channelSdk.init(application, callback);
        } catch (Throwable throwable) {
            LogUtils.e("initChannelSdk", throwable);
            callback.result(2);
            Log.e("pay", "调用渠道初始化失败", throwable);
        }
    }

    // 生命周期方法============================================================================
    public void onCreate(Activity activity) {
        LogUtils.d("game activity onCreate: " + activity);
        invokeLifecycleMethod("onCreate",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * Gets the instance through PayManager.getInstance by reflection instead of using channelSdk.
     * It then looks up a public method by exact name and parameter types, so int parameters must
     * be declared as int.class. If the method is missing, or the channel throws, the problem is
     * only logged as a warning.
     */
    private void invokeLifecycleMethod(String methodName, Class<?>[] parameterTypes, Object[] args){
        try {
            final Object instance = PayManager.class.getMethod("getInstance").invoke(null);
            if(instance instanceof ActivityLifecycleInterface) {
                final Method method = PayManager.class.getMethod(methodName, parameterTypes);
                method.invoke(instance, args);
            }else{
                LogUtils.d("this channel not implement lifecycle interface");
            }
            // Runs after a successful invoke and also in the not-implemented branch. For every
            // caller here, parameterTypes[0] is Activity.
            if(parameterTypes.length > 0) {
                Log.d("pay", "lifecycleMethod: " + methodName + "\n" +
                        "className: " + parameterTypes[0].getSimpleName());
            }
        }catch (Throwable e){
            LogUtils.w("invoke lifecycle method warn, " + e);
        }
    }

    /**
     * The two int codes are boxed into the Object array. Method.invoke unboxes them to match the
     * int.class parameters.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        invokeLifecycleMethod("onActivityResult",
                new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("game activity onNewIntent: " + activity);
        invokeLifecycleMethod("onNewIntent",
                new Class<?>[]{Activity.class, Intent.class},
                new Object[]{activity, intent});
    }

    public void onRestart(Activity activity) {
        LogUtils.d("game activity onRestart: " + activity);
        invokeLifecycleMethod("onRestart",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    public void onStart(Activity activity) {
        LogUtils.d("game activity onStart: " + activity);
        invokeLifecycleMethod("onStart",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * The JS side is told first, then the channel. Both happen before the Activity is gone.
     */
    public void onDestroy(Activity activity) {
        if(null != jsActions) {
            jsActions.onDestroy();
        }
        LogUtils.d("game activity onDestroy: " + activity);
        invokeLifecycleMethod("onDestroy",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    public void onStop(Activity activity) {
        LogUtils.d("game activity onStop: " + activity);
        invokeLifecycleMethod("onStop",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    public void onPause(Activity activity) {
        // Umeng page tracking pauses before the JS layer and the channel are told.
        MobclickAgent.onPause(activity);
        if(null != jsActions) {
            jsActions.onPause();
        }
        LogUtils.d("game activity onPause: " + activity);
        invokeLifecycleMethod("onPause",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }


    public void onResume(Activity activity) {
        // Same order as onPause: Umeng, then JsActions, then the channel.
        MobclickAgent.onResume(activity);
        if(null != jsActions) {
            jsActions.onResume();
        }
        LogUtils.d("game activity onResume: " + activity);
        invokeLifecycleMethod("onResume",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * Passes the new Configuration along unchanged and writes no local log.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        invokeLifecycleMethod("onConfigurationChanged",
                new Class<?>[]{Activity.class, Configuration.class},
                new Object[]{activity, newConfig});
    }
    // ================================================================================================================

    public void attachJsActions(JsActions jsActions) {
        // Replaces any earlier JsActions. Passing null stops all JS notifications.
        this.jsActions = jsActions;
    }

    public void onConsoleError(int line, String msg, String sourceId) {
        // The argument order changes here: the helper takes sourceId before msg. A call before
        // attachment is dropped without notice.
        if(null != jsActions) {
            jsActions.onConsoleError(JsActions.Params.makeConsoleErrorParams(line, sourceId, msg));
        }
    }
}
