/*
 * Receives calls from page script, parses the JSON argument on the calling thread, then moves to
 * the UI thread and maps the action name onto one AndroidActions method. PayData or GameData is
 * built when the action needs it. Missing keys fall back through optString and optInt to "" for
 * strings and 0 for numbers, so a request with absent fields still runs. Unknown actions are only
 * logged.
 */
package com.web.game;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.AndroidActions;
import com.valrira.commonlib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面调用原生的入口：window.GameBridge.call(action, JSON 字符串)，action 为 AndroidActions.ACTION_*，
 * JSON 的 key 为参数名或 PayData、GameData 的字段名；在 UI 线程执行同名的 AndroidActions 方法。
 */
public class JsBridge {

    /**
     * Must match the name under which GameActivity registers this object and the name page script
     * uses.
     */
    public static final String NAME = "GameBridge";

    private final Activity activity;
    private final AndroidActions actions;

    public JsBridge(Activity activity, AndroidActions actions) {
        this.activity = activity;
        this.actions = actions;
    }

    @JavascriptInterface
    public void call(final String action, String params) {
        final JSONObject json;
        try {
            // A null or empty string becomes {}, so actions without arguments can pass nothing.
            // Malformed JSON is logged and the request is dropped without any answer to the page.
            json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            LogUtils.e("bridge params of " + action, e);
            return;
        }
        // Script calls do not arrive on the UI thread, and the actions touch views and start
        // activities, so dispatch is posted there. If the caller is already on the UI thread,
        // runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(action, json);
            }
        });
    }

    private void dispatch(String action, JSONObject json) {
        switch (action) {
            case AndroidActions.ACTION_RUNTIME_START:
                actions.runtimeStart();
                break;
            case AndroidActions.ACTION_UPDATE_APK:
                actions.updateApk(json.optString("updateUrl"));
                break;
            case AndroidActions.ACTION_EXIT:
                actions.exit();
                break;
            case AndroidActions.ACTION_LOGIN:
                actions.login();
                break;
            case AndroidActions.ACTION_PAY:
                PayData payData = new PayData();
                payData.orderId = json.optString("orderId");
                payData.extend = json.optString("extend");
                payData.callbackUrl = json.optString("callbackUrl");
                // price stays in fen as an int, for example 1999. optInt coerces "1999" to 1999,
                // truncates 19.99 to 19, and gives 0 when the key is missing.
                payData.price = json.optInt("price");
                payData.accessKey = json.optString("accessKey");
                payData.sign = json.optString("sign");
                // The whole request object is kept as well, so keys not mapped above, such as
                // extra, still travel with the payment.
                payData.jsParams = json;
                actions.pay(payData);
                break;
            case AndroidActions.ACTION_HIDE_FIRST_LOADING:
                actions.hideFirstLoading();
                break;
            case AndroidActions.ACTION_UPGRADE_PACK:
                // upgradePack reads saveFilePath, while loadFile and delFile read savePath, so the
                // page must send the key each action expects.
                actions.upgradePack(json.optString("url"), json.optString("saveFilePath"), json.optInt("fileId"));
                break;
            case AndroidActions.ACTION_LOAD_FILE:
                actions.loadFile(json.optString("url"), json.optString("savePath"), json.optInt("fileId"));
                break;
            case AndroidActions.ACTION_DEL_FILE:
                actions.delFile(json.optString("savePath"));
                break;
            case AndroidActions.ACTION_COPY_TO_CLIP:
                actions.copyToClip(json.optString("content"));
                break;
            case AndroidActions.ACTION_GET_APP_INFO:
                actions.getAppInfo();
                break;
            case AndroidActions.ACTION_CLEAR_FILE_CACHE:
                actions.clearFileCache();
                break;
            case AndroidActions.ACTION_CLEAR_WEB_CACHE:
                actions.clearWebCache();
                break;
            case AndroidActions.ACTION_REPORT_DATA:
                GameData gameData = new GameData();
                gameData.roleId = json.optString("roleId");
                gameData.roleName = json.optString("roleName");
                // A missing or non-numeric roleLevel becomes 0.
                gameData.roleLevel = json.optInt("roleLevel");
                gameData.areaId = json.optString("areaId");
                gameData.areaName = json.optString("areaName");
                actions.reportData(gameData);
                break;
            case AndroidActions.ACTION_REAL_NAME:
                actions.realName();
                break;
            default:
                // Unknown names reach only the log, and the page gets no answer.
                LogUtils.w("unknown action: " + action);
        }
    }
}
