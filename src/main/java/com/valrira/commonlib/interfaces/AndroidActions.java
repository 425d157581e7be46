/*
 * Declares the actions the shell can perform natively, pairing a string name with each method.
 * Each ACTION_ constant equals the name of one of the fifteen methods below, such as "reportData"
 * for reportData(GameData). Results of these actions are reported separately, through JsActions.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

public interface AndroidActions {
    //APP生命周期
    String ACTION_RUNTIME_START = "runtimeStart";
    //更新APK
    String ACTION_UPDATE_APK = "updateApk";
    //退出
    String ACTION_EXIT = "exit";
    //登录
    String ACTION_LOGIN = "login";
    //充值
    String ACTION_PAY = "pay";
    //上报数据
    String ACTION_REPORT_DATA = "reportData";
    //隐藏加载页
    String ACTION_HIDE_FIRST_LOADING = "hideFirstLoading";
    //更新网页包
    String ACTION_UPGRADE_PACK = "upgradePack";
    //下载文件
    String ACTION_LOAD_FILE = "loadFile";
    //删除文件
    String ACTION_DEL_FILE = "delFile";
    //复制文本到剪切板
    String ACTION_COPY_TO_CLIP = "copyToClip";
    //获取应用信息
    String ACTION_GET_APP_INFO = "getAppInfo";
    //清除文件缓存
    String ACTION_CLEAR_FILE_CACHE = "clearFileCache";
    //清除web缓存
    String ACTION_CLEAR_WEB_CACHE = "clearWebCache";
    //实名制
    String ACTION_REAL_NAME = "realName";

    void runtimeStart();

    void updateApk(String updateUrl);

    void exit();

    void login();

    void pay(PayData payData);

    void hideFirstLoading();

    /**
     * upgradePack and loadFile share the shape url, save path and int fileId, while delFile takes
     * only the path.
     */
    void upgradePack(String url, String saveFilePath, int fileId);

    void loadFile(String url, String savePath, int fileId);

    void delFile(String savePath);

    void copyToClip(String content);

    void getAppInfo();

    void clearFileCache();

    void clearWebCache();

    /**
     * Takes the same GameData type that ChannelSdk.report receives in PayManager.
     */
    void reportData(GameData data);

    void realName();
}
