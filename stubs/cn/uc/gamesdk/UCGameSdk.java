/*
 * Stand-in for the UC game SDK, a billing and sign-in service that no registry serves. It signs no
 * one in and takes no money: it checks each call as the project's code relies on and answers with
 * the SDK's events. Events go to every registered receiver on the main looper after the call has
 * returned, to each method, private ones too, whose @Subscribe(event = N) matches. A pay is unpaid
 * (event 8) unless a test's own call has set it paid (event 7).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final UCGameSdk sdk = new UCGameSdk();

    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    private boolean initialized;

    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Tests only: whether later pays are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params.get("gameParams");
        initialized = gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0;
        if (initialized) {
            Log.i("UCGameSdk", "initSdk orientation " + ((ParamInfo) gameParams).getOrientation());
            send(1, null);
        } else {
            send(2, "game id must be above 0");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        // No sign-in screen appears and activity and params are ignored; event 4 carries a random
        // UUID rather than a real session id.
        send(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params)
            throws AliNotInitException, AliLackActivityException {
        checkInit();
        if (activity == null) {
            throw new AliLackActivityException();
        }
        String cpOrderId = (String) params.get("cpOrderId");
        if (cpOrderId == null || cpOrderId.isEmpty()) {
            throw new IllegalArgumentException("cpOrderId is missing");
        }
        // a NumberFormatException is an IllegalArgumentException too
        String amount = String.valueOf(params.get("amount"));
        if (!(Double.parseDouble(amount) > 0)) {
            throw new IllegalArgumentException("amount must be above 0: " + amount);
        }
        // No payment screen opens; the result depends only on setPaid and is delivered once the
        // main looper runs.
        send(paid ? 7 : 8, new OrderInfo(cpOrderId, amount));
    }

    public void exit(Activity activity, SDKParams params) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, null);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            Object value = params.get(key);
            if (value == null || value.toString().isEmpty()) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
        // Only logs the role data; the SDK sends it to its servers.
        Log.i("UCGameSdk", "submitRoleData " + params);
    }

    private void checkInit() throws AliNotInitException {
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void send(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, method.getParameterTypes().length == 0
                                    ? new Object[0] : new Object[]{arg});
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
