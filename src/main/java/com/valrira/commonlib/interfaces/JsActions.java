/*
 * Callbacks through which native code reports results, progress and lifecycle changes, mostly as
 * JSONObject payloads. PayManager, for instance, calls onLoginSuccess, onLoginCancel,
 * onPaySuccess, onPayFailed, onExitConfirm and onExitCancel. The nested Params class builds those
 * payloads. Each factory puts fixed keys into a new JSONObject, logs any JSONException and still
 * returns the object, so the caller always gets a non-null result.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsActions {

    void onResume();

    void onPause();

    void onLoginSuccess(JSONObject jsParams);

    void onLoginFailed();

    void onPaySuccess(JSONObject jsParams);

    void onPayFailed(JSONObject jsParams);

    void onPayDoing(JSONObject jsParams);

    void onPayCancel(JSONObject jsParams);

    void onExitConfirm();

    void onExitCancel();

    void onRealName(JSONObject jsParams);

    void onUpgradeProgress(JSONObject jsParams);

    void onUpgradeComplete();

    void onUpgradeError(String message);

    void onConsoleError(JSONObject jsParams);

    void onLoginCancel();

    void onDestroy();

    void onAppInfoResult(JSONObject appInfo);

    void onCopyFailed();

    void onCopySuccess();

    void onLoginOut();

    /**
     * fileId travels as a separate argument, because makeLoadFileResult puts no fileId key into
     * the JSON.
     */
    void onLoadFileComplete(JSONObject params, int fileId);

    void onDelFileComplete(JSONObject params);

    class Params {

        /**
         * The overloads chain down to the four-argument form, filling the rest with null.
         * Android's JSONObject.put removes a key whose value is null, so
         * makeLoginSuccessParams("abc") yields {"openId":"abc"} with no token, ts or playerLevel
         * keys.
         */
        public static JSONObject makeLoginSuccessParams(String openId) {
            return makeLoginSuccessParams(openId, null);

        }

        public static JSONObject makeLoginSuccessParams(String openId, String token) {
            return makeLoginSuccessParams(openId, token, null , null);
        }

        public static JSONObject makeLoginSuccessParams(String openId, String token,String ts,String playerLevel) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openId", openId);
                jsonObject.put("token", token);
                jsonObject.put("ts", ts);
                jsonObject.put("playerLevel", playerLevel);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return jsonObject;
        }

        /**
         * The age limit is stored under the key "code", so 18 gives {"code":18}.
         */
        public static JSONObject makeRealNameParams(int ageLimit) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", ageLimit);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return jsonObject;
        }

        /**
         * rate is stored as given; no range is enforced here.
         */
        public static JSONObject makeUpgradeProgress(int rate) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rate", rate);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return jsonObject;
        }

        public static JSONObject makeConsoleErrorParams(int lineNumber, String sourceId, String message) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lineNumber", lineNumber);
                jsonObject.put("sourceId", sourceId);
                jsonObject.put("message", message);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return jsonObject;
        }


        /**
         * fileSize is a long, so sizes beyond the int range are kept; a null url or savePath
         * leaves its key out.
         */
        public static JSONObject makeLoadFileResult(String url, int code, String savePath, long fileSize) {
            JSONObject result = new JSONObject();
            try {
                result.put("url", url);
                result.put("code", code);
                result.put("savePath", savePath);
                result.put("fileSize", fileSize);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        /**
         * Uses the same "code" key as makeRealNameParams, but here it carries a delete result.
         */
        public static JSONObject makeDelFileResult(int code) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }
    }
}
