/*
 * Requests channel init when the Application is created and only logs the result code; the
 * Activity runs its own init before it loads the page. appExecutors offers a shared Executor that
 * runs work on the main thread.
 */
package com.web.game;

import android.os.Handler;
import android.os.Looper;

import com.valrira.ChannelApplication;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.utils.LogUtils;

import java.util.concurrent.Executor;

public class GameApplication extends ChannelApplication {

    public static final AppExecutors appExecutors = new AppExecutors();

    @Override
    public void onCreate() {
        super.onCreate();
        GameManager.getInstance().init(this, new InitCallback() {
            @Override
            public void result(int code) {
                LogUtils.i("channel init result: " + code);
            }
        });
    }

    /**
     * mainThread() 把任务投递到主线程的 Looper 上执行
     */
    public static class AppExecutors {
        private final Executor mainThread = new Executor() {
            // The Handler is bound to the main Looper explicitly, so the executor can be built and
            // used from any thread.
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                // post always queues the task, so even a caller already on the main thread has it
                // run later rather than inline.
                handler.post(command);
            }
        };

        public Executor mainThread() {
            return mainThread;
        }
    }
}
