/*
 * Drives GameActivity under Robolectric as the page would. Each test calls the registered JsBridge
 * directly, runs the main looper, and then checks the script the shadowed WebView last evaluated,
 * the logs under the UCGameSdk, pay and game tags, dialogs, started intents and files. Downloads
 * hit a local HttpServer on a free port, and call() polls the looper while PRDownloader works on
 * other threads. GameManager is one instance shared by all tests, so each test starts by detaching
 * any page callbacks an earlier test left.
 */
package com.web.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the page's part: calls the bridge that GameActivity registers and reads what the page is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ShadowWebView page;
    private JsBridge bridge;
    private HttpServer server;

    @Before
    public void openGameScreen() {
        // Clears any JsActions attached by an earlier test, since the GameManager instance
        // outlives each activity.
        GameManager.getInstance().attachJsActions(null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The content view's first child is GameActivity's root FrameLayout, and its child 0 is
        // the X5 WebView. That view is unwrapped here to the android.webkit.WebView that
        // Robolectric shadows.
        page = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) content().getChildAt(0)).getView());
        // The same JsBridge instance that GameActivity registered, so calls here follow the page's
        // own path.
        bridge = (JsBridge) page.getJavascriptInterface(JsBridge.NAME);
        // Runs queued main-thread work so channel init and the page load finish before each test.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Serves "hello" at /pack.zip on 127.0.0.1; any other path is missing. Returns the server's address. */
    private String serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "hello".getBytes();
                boolean found = exchange.getRequestURI().getPath().equals("/pack.zip");
                // A length of -1 means the 404 has no body. For /pack.zip the 5-byte body is sent
                // with its exact length.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(found ? body : new byte[0]);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private ViewGroup content() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page calls the bridge; returns every call the page is sent until one starts with expected. */
    private List<String> call(String action, String json, String expected) throws InterruptedException {
        // Scripts are compared by identity. PageCallbacks builds a new string for every call, so a
        // repeat with the same text still counts as a new call.
        String last = page.getLastEvaluatedJavascript();
        bridge.call(action, json);
        List<String> calls = new ArrayList<>();
        ShadowLooper looper = shadowOf(getMainLooper());
        // Up to 2000 rounds, sleeping 5 ms whenever the looper is idle, gives work on other
        // threads roughly 10 seconds to post its callbacks.
        for (int i = 0; i < 2000; i++) {
            String now = page.getLastEvaluatedJavascript();
            if (now != last) {
                calls.add(now);
                last = now;
                if (now.startsWith(expected)) {
                    return calls;
                }
            }
            // An idle looper may still receive work from a download thread, so the loop waits
            // instead of stopping.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("the page was not sent " + expected + ", only " + calls);
        return calls;
    }

    /** The page calls the bridge and is sent nothing. */
    private void callUnanswered(String action, String json) {
        // assertSame checks that no new script was evaluated, even one whose text matches the
        // last.
        String before = page.getLastEvaluatedJavascript();
        bridge.call(action, json);
        // idle runs everything the bridge posted, so any answer would already have been recorded
        // before the check.
        shadowOf(getMainLooper()).idle();
        assertSame(before, page.getLastEvaluatedJavascript());
    }

    @Test
    public void channelInitLoadsThePageUnderTheCoverInTheSetOrientation() {
        // The URL comes from GAME_URL meta-data and loads only after init reported code 1. Two
        // children means the cover still sits over the WebView.
        assertEquals("http://localhost:8080/index.html", page.getLastLoadedUrl());
        assertEquals(2, content().getChildCount());
        assertEquals("initSdk orientation PORTRAIT", ShadowLog.getLogsForTag("UCGameSdk").get(0).msg);
        // Sets UC_ORIENTATION in the shadow package info and builds a second activity, which shows
        // the orientation is read again at init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("UC_ORIENTATION", "landscape");
        // Clearing the log makes get(0) below the second activity's init line.
        ShadowLog.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("initSdk orientation LANDSCAPE", ShadowLog.getLogsForTag("UCGameSdk").get(0).msg);
    }

    @Test
    public void runtimeStartLetsLifecycleReachThePage() {
        controller.pause();
        // Before runtimeStart, the page receives nothing for lifecycle events.
        assertNull(page.getLastEvaluatedJavascript());
        // The test runs on the main thread, so runOnUiThread runs dispatch at once and no looper
        // idle is needed.
        bridge.call("runtimeStart", null);
        controller.pause();
        assertEquals("onPause()", page.getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("onResume()", page.getLastEvaluatedJavascript());
        controller.pause().stop().destroy();
        assertEquals("onDestroy()", page.getLastEvaluatedJavascript());
    }

    @Test
    public void loginAnswersWithTheSessionAndIsRefusedWhileAnExitIsPending() throws InterruptedException {
        // Only the start of the answer is matched, so the openId value itself is not pinned.
        call("login", null, "onLoginSuccess({\"openId\":\"");
        // Opens the exit dialog; while it is showing, the next login gets no answer.
        bridge.call("exit", null);
        shadowOf(getMainLooper()).idle();
        callUnanswered("login", null);
        // The negative button cancels the exit, which the page hears as onExitCancel and which
        // lets login answer again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("onExitCancel()", page.getLastEvaluatedJavascript());
        call("login", null, "onLoginSuccess");
    }

    @Test
    public void payIsFailedUnpaidAndSucceedsPaid() throws InterruptedException {
        // extra is not a PayData field, yet the page's answer carries the whole object back. Price
        // 1999 fen must appear in the log as orderAmount 19.99.
        String json = "{\"orderId\":\"o1\",\"price\":1999,\"sign\":\"s1\",\"extra\":\"e\"}";
        assertEquals("onPayFailed(" + json + ")", call("pay", json, "onPay").get(0));
        boolean amountLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            amountLogged |= item.msg.contains("'orderAmount':'19.99'");
        }
        assertTrue(amountLogged);
        // setPaid switches the SDK to a paid outcome. finally resets it even if the assert fails,
        // since defaultSdk() is shared with later tests.
        UCGameSdk.defaultSdk().setPaid(true);
        try {
            assertEquals("onPaySuccess(" + json + ")", call("pay", json, "onPay").get(0));
        } finally {
            UCGameSdk.defaultSdk().setPaid(false);
        }
    }

    @Test
    public void exitLeaveConfirmsAndEndsTheProcess() {
        bridge.call("exit", null);
        shadowOf(getMainLooper()).idle();
        // The positive button confirms the exit, which must reach the page and kill the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("onExitConfirm()", page.getLastEvaluatedJavascript());
        // ShadowProcess records killProcess calls instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void reportDataSubmitsTheRoleAndZone() {
        ShadowLog.clear();
        callUnanswered("reportData", "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":3,\"areaId\":\"9\",\"areaName\":\"s9\"}");
        String submitted = ShadowLog.getLogsForTag("UCGameSdk").get(0).msg;
        // The page's areaId and areaName are submitted as zoneId and zoneName. roleCTime= is
        // checked only for presence, since its value is not fixed here.
        for (String pair : new String[]{"roleId=r1", "roleName=hero", "roleLevel=3", "zoneId=9", "zoneName=s9", "roleCTime="}) {
            assertTrue(submitted, submitted.contains(pair));
        }
    }

    @Test
    public void realNameReachesTheChannelWithoutAnswer() {
        // Passes when realName produces no script for the page.
        callUnanswered("realName", null);
    }

    @Test
    public void lifecycleReachesPayManagerAndDestroyUnregistersTheReceiver() {
        ShadowLog.clear();
        // restart runs onRestart and then onStart, which is why the expected list has onStart
        // without an explicit start step.
        controller.pause().stop().restart().resume().newIntent(new Intent())
                .configurationChange(activity.getResources().getConfiguration());
        // Called directly on the activity, so it comes after onConfigurationChanged in the
        // expected order.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        List<String> reached = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pay")) {
            // Keeps the first line of each pay log without its prefix, leaving the lifecycle
            // method name.
            reached.add(item.msg.split("\n")[0].replace("lifecycleMethod: ", ""));
        }
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onConfigurationChanged", "onActivityResult", "onPause", "onStop", "onDestroy"), reached);
        // After destroy, a login request gets no answer.
        callUnanswered("login", null);
    }

    @Test
    public void consoleMessageReachesThePage() {
        // runtimeStart comes first so GameManager holds the page proxy that onConsoleError answers
        // through.
        bridge.call("runtimeStart", null);
        page.getWebChromeClient().onConsoleMessage(new ConsoleMessage("boom", "game.js", 12, ConsoleMessage.MessageLevel.ERROR));
        assertEquals("onConsoleError({\"lineNumber\":12,\"sourceId\":\"game.js\",\"message\":\"boom\"})",
                page.getLastEvaluatedJavascript());
    }

    @Test
    public void loadFileDownloadsAndReportsTheSizeOrCode2() throws Exception {
        String url = serve() + "/pack.zip";
        // The res subfolder does not exist yet, so this also checks that the download creates the
        // parent folder.
        String savePath = new File(activity.getFilesDir(), "res/pack.zip").getPath();
        String done = call("loadFile", "{\"url\":\"" + url + "\",\"savePath\":\"" + savePath + "\",\"fileId\":7}", "onLoadFileComplete").get(0);
        // JSONObject writes / as \/, so the expected path is escaped the same way. fileSize 5 is
        // the length of "hello".
        assertTrue(done, done.contains("\"code\":1,\"savePath\":\"" + savePath.replace("/", "\\/") + "\",\"fileSize\":5},7)"));
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(savePath).toPath())));
        // The .missing URL gets a 404, so the answer has code 2 and ends with this request's
        // fileId 8.
        String missing = call("loadFile", "{\"url\":\"" + url + ".missing\",\"savePath\":\"" + savePath + "2\",\"fileId\":8}", "onLoadFileComplete").get(0);
        assertTrue(missing, missing.contains("\"code\":2") && missing.endsWith(",8)"));
    }

    @Test
    public void delFileReportsWhetherTheFileWasDeleted() throws Exception {
        File file = new File(activity.getFilesDir(), "old.bin");
        assertTrue(file.createNewFile());
        String json = "{\"savePath\":\"" + file.getPath() + "\"}";
        // The first delete finds the file and gets code 1; the second finds nothing and gets code
        // 2.
        assertEquals("onDelFileComplete({\"code\":1})", call("delFile", json, "onDelFileComplete").get(0));
        assertEquals("onDelFileComplete({\"code\":2})", call("delFile", json, "onDelFileComplete").get(0));
    }

    @Test
    public void upgradePackReportsProgressThenCompleteOrError() throws Exception {
        String url = serve() + "/pack.zip";
        String saveFilePath = new File(activity.getFilesDir(), "pack/new.zip").getPath();
        List<String> calls = call("upgradePack", "{\"url\":\"" + url + "\",\"saveFilePath\":\"" + saveFilePath + "\",\"fileId\":1}", "onUpgradeComplete");
        // The call just before onUpgradeComplete must be the 100 percent update, for 5 of 5 bytes.
        assertEquals("onUpgradeProgress({\"rate\":100})", calls.get(calls.size() - 2));
        assertEquals(5, new File(saveFilePath).length());
        // A 404 must end in onUpgradeError with a quoted message string.
        call("upgradePack", "{\"url\":\"" + url + ".missing\",\"saveFilePath\":\"" + saveFilePath + "\",\"fileId\":1}", "onUpgradeError(\"");
    }

    @Test
    public void updateApkOpensTheUrl() {
        // No looper idle is needed, because dispatch runs at once on the test's main thread.
        bridge.call("updateApk", "{\"updateUrl\":\"https://example.com/game.apk\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/game.apk", opened.getDataString());
    }

    @Test
    public void copyToClipCopiesOrFailsOnEmptyContent() throws InterruptedException {
        assertEquals("onCopySuccess()", call("copyToClip", "{\"content\":\"invite-42\"}", "onCopy").get(0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Empty content must fail without touching the clipboard answer path.
        assertEquals("onCopyFailed()", call("copyToClip", "{\"content\":\"\"}", "onCopy").get(0));
    }

    @Test
    public void getAppInfoAnswersPackageVersionAndChannel() throws InterruptedException {
        // The expected values come from the test build: package com.web.game, version 1.0 with
        // code 1, and CHANNEL_ID 1.
        assertEquals("onAppInfoResult({\"packageName\":\"com.web.game\",\"versionName\":\"1.0\",\"versionCode\":1,\"channelId\":1})",
                call("getAppInfo", null, "onAppInfoResult").get(0));
    }

    @Test
    public void clearCachesEmptiesTheCacheFolderAndTheWebCache() throws IOException {
        File nested = new File(activity.getCacheDir(), "img/a.png");
        // A nested file makes clearFileCache recurse through a subfolder.
        assertTrue(nested.getParentFile().mkdirs() && nested.createNewFile());
        callUnanswered("clearFileCache", null);
        // The cache folder itself remains, so list() is not null, but it must be empty.
        assertEquals(0, activity.getCacheDir().list().length);
        callUnanswered("clearWebCache", null);
        assertTrue(page.wasClearCacheCalled());
    }

    @Test
    public void hideFirstLoadingRemovesTheCover() {
        callUnanswered("hideFirstLoading", null);
        // Only the WebView remains in root once the cover is removed.
        assertEquals(1, content().getChildCount());
    }
}
