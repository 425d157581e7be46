/*
 * Implements JsActions with a dynamic proxy. Any interface call becomes one script line named
 * after the method, posted to the UI thread, so a new JsActions method needs no code here. The
 * proxy returns null at once, and the script's own result is discarded.
 */
package com.web.game;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.valrira.commonlib.interfaces.JsActions;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 页面回调：每个 JsActions 方法在页面里执行 name(args)，参数按 JSON 写出（对象、带引号的字符串、数字），在 UI 线程执行。
 */
public class PageCallbacks implements InvocationHandler {

    private final Activity activity;
    private final WebView webView;

    private PageCallbacks(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static JsActions create(Activity activity, WebView webView) {
        return (JsActions) Proxy.newProxyInstance(JsActions.class.getClassLoader(),
                new Class<?>[]{JsActions.class}, new PageCallbacks(activity, webView));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString on the proxy run on this handler instead of becoming page
        // calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        StringBuilder script = new StringBuilder(method.getName()).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            // Strings are quoted and escaped by JSONObject.quote, so a"b becomes "a\"b". A
            // JSONObject prints as its JSON text, numbers print as digits and null prints as null.
            // For example, onLoadFileComplete(obj, 7) becomes onLoadFileComplete({...},7).
            script.append(i > 0 ? "," : "").append(args[i] instanceof String
                    ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        final String js = script.append(')').toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null callback means the script's return value is ignored.
                webView.evaluateJavascript(js, null);
            }
        });
        return null;
    }
}
