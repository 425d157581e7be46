/*
 * Hosts the game page and answers its native requests. The page calls JsBridge, which runs an
 * AndroidActions method here on the UI thread. Results go back through a JsActions proxy that
 * evaluates script in the same WebView. The page URL is loaded only after the channel's activity
 * init reports code 1, and the proxy reaches GameManager only when the page sends runtimeStart.
 * File transfers run through PRDownloader, and its listeners report to the page.
 */
package com.web.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.AndroidActions;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 游戏页面：X5 WebView 打开游戏网页，首次加载时盖一层加载图；生命周期转给 GameManager，页面的原生请求由 AndroidActions 处理。
 */
public class GameActivity extends Activity implements AndroidActions {

    /**
     * Holds both the WebView and the cover image; hideFirstLoading removes the cover from it.
     */
    private FrameLayout root;
    private ImageView firstLoading;
    private WebView webView;
    /**
     * Proxy that turns each call into a script run in webView. It is created once in onCreate and
     * shared by every callback below.
     */
    private JsActions jsActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before any URL is loaded, so page script can reach GameBridge
        // from its first run.
        webView.addJavascriptInterface(new JsBridge(this, this), JsBridge.NAME);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Passes each console message's line, text and source to GameManager, then returns
                // super's result so default handling is kept.
                GameManager.getInstance().onConsoleError(message.lineNumber(), message.message(), message.sourceId());
                return super.onConsoleMessage(message);
            }
        });
        // Built before init starts, so the proxy already exists when the page first makes a
        // request.
        jsActions = PageCallbacks.create(this, webView);
        firstLoading = new ImageView(this);
        firstLoading.setImageResource(R.drawable.first_loading);
        // FIT_XY stretches the image to fill the screen and ignores its aspect ratio.
        firstLoading.setScaleType(ImageView.ScaleType.FIT_XY);
        root = new FrameLayout(this);
        root.addView(webView);
        // Added after the WebView, so the cover draws on top until it is removed.
        root.addView(firstLoading);
        setContentView(root);

        // GameManager is told of onCreate before the channel's activity init is requested.
        GameManager.getInstance().onCreate(this);
        GameManager.getInstance().initInOnCreate(this, new InitCallback() {
            @Override
            public void result(int code) {
                // Only code 1 loads the page. Any other code, such as 2 for failure, only logs and
                // leaves the cover over an empty WebView.
                if (code == 1) {
                    webView.loadUrl(DeviceInfoUtils.getStringMetadata(GameActivity.this, "GAME_URL"));
                } else {
                    LogUtils.e("渠道初始化失败 code = " + code);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback below calls super first and then forwards this activity, plus
        // any arguments, to GameManager.
        super.onStart();
        GameManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameManager.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameManager.getInstance().onConfigurationChanged(this, newConfig);
    }

    // AndroidActions ===================================================================

    @Override
    public void runtimeStart() {
        // The page sends runtimeStart when its script is ready, and only then does GameManager
        // receive the proxy that speaks to the page.
        GameManager.getInstance().attachJsActions(jsActions);
    }

    @Override
    public void updateApk(String updateUrl) {
        // Hands the URL to whatever app handles ACTION_VIEW, for example a browser for an https
        // link. No download happens here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
    }

    @Override
    public void exit() {
        GameManager.getInstance().exit(this, jsActions);
    }

    @Override
    public void login() {
        GameManager.getInstance().login(this, jsActions);
    }

    @Override
    public void pay(PayData payData) {
        GameManager.getInstance().pay(this, payData, jsActions);
    }

    @Override
    public void hideFirstLoading() {
        // Removing the cover reveals the WebView. A second call does nothing, because removeView
        // ignores a view that is not a child.
        root.removeView(firstLoading);
    }

    @Override
    public void upgradePack(String url, String saveFilePath, int fileId) {
        // The save path is split into parent folder and file name, because PRDownloader takes them
        // separately.
        File file = new File(saveFilePath);
        PRDownloader.download(url, file.getParent(), file.getName()).build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        // Progress is sent as a whole percent, truncated. For example, 2 of 5
                        // bytes gives 200 / 5 = 40. A total of 0 or less is skipped so nothing is
                        // divided by zero.
                        if (totalBytes > 0) {
                            // currentBytes * 100 is computed as a long before the int cast, so
                            // large files do not overflow the multiplication.
                            jsActions.onUpgradeProgress(JsActions.Params.makeUpgradeProgress((int) (currentBytes * 100 / totalBytes)));
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        jsActions.onUpgradeComplete();
                    }

                    @Override
                    public void onError(String message) {
                        jsActions.onUpgradeError(message);
                    }
                });
    }

    @Override
    public void loadFile(final String url, final String savePath, final int fileId) {
        // url, savePath and fileId are final because the listener reads them after this method has
        // returned.
        final File file = new File(savePath);
        PRDownloader.download(url, file.getParent(), file.getName()).build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Code 1 reports success with the file's size on disk, read when the
                        // download finishes. For example, a 5-byte body reports fileSize 5.
                        jsActions.onLoadFileComplete(JsActions.Params.makeLoadFileResult(url, 1, savePath, file.length()), fileId);
                    }

                    @Override
                    public void onError(String message) {
                        LogUtils.e("loadFile " + url + " failed: " + message);
                        // Code 2 reports failure with size 0. fileId is passed back so the page
                        // can match the result to its request.
                        jsActions.onLoadFileComplete(JsActions.Params.makeLoadFileResult(url, 2, savePath, 0), fileId);
                    }
                });
    }

    @Override
    public void delFile(String savePath) {
        // File.delete returns false when nothing was removed, for example when the file is already
        // gone or is a folder that still has children. That case reports code 2.
        jsActions.onDelFileComplete(JsActions.Params.makeDelFileResult(new File(savePath).delete() ? 1 : 2));
    }

    @Override
    public void copyToClip(String content) {
        // TextUtils.isEmpty treats both null and "" as empty. JsBridge passes "" when the content
        // key is missing, so that case fails too.
        if (TextUtils.isEmpty(content)) {
            jsActions.onCopyFailed();
            return;
        }
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", content));
        jsActions.onCopySuccess();
    }

    @Override
    public void getAppInfo() {
        try {
            // Flags 0 is enough, since only the package name and version fields are read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            JSONObject appInfo = new JSONObject();
            appInfo.put("packageName", info.packageName);
            appInfo.put("versionName", info.versionName);
            // getLongVersionCode combines versionCodeMajor and versionCode into one long.
            appInfo.put("versionCode", info.getLongVersionCode());
            // Comes from CHANNEL_ID meta-data, and is 0 when that key is missing.
            appInfo.put("channelId", DeviceInfoUtils.getChannelId(this));
            jsActions.onAppInfoResult(appInfo);
        } catch (Exception e) {
            // Any failure, including a JSONException from put, is only logged, and the page then
            // gets no onAppInfoResult.
            LogUtils.e("getAppInfo", e);
        }
    }

    @Override
    public void clearFileCache() {
        // Only the children are deleted; the cache folder itself stays, so getCacheDir keeps
        // returning a usable folder.
        deleteChildren(getCacheDir());
    }

    /**
     * Works depth-first: a folder's contents go before the folder itself, because File.delete
     * fails on a non-empty folder. listFiles returns null for a plain file, which ends the
     * recursion.
     */
    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteChildren(child);
                child.delete();
            }
        }
    }

    @Override
    public void clearWebCache() {
        // true also removes disk-cached files, not only those held in memory.
        webView.clearCache(true);
    }

    @Override
    public void reportData(GameData data) {
        // Role reports get no page callback; the data goes straight to the channel.
        GameManager.getInstance().report(this, data);
    }

    @Override
    public void realName() {
        GameManager.getInstance().realName(this, jsActions);
    }
}
