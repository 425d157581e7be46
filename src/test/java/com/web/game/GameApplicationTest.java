/*
 * Checks under Robolectric that the running Application is GameApplication, that its startup has
 * already initialized Umeng, and that a later GameManager.init logs under tag "game" that no
 * second initialization is needed, then rejects a null application or a null callback with
 * IllegalArgumentException.
 */
package com.web.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.valrira.commonlib.interfaces.InitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    private final InitCallback callback = new InitCallback() {
        @Override
        public void result(int code) {
        }
    };

    @Test
    public void startsTheSdksOnceInTheMainProcess() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof GameApplication);
        assertTrue(UMConfigure.getInitStatus());
        // Clearing the shadow log first makes entry 0 the message from this init call rather than
        // anything logged during startup.
        ShadowLog.clear();
        GameManager.getInstance().init(application, callback);
        assertTrue(ShadowLog.getLogsForTag("game").get(0).msg.contains("无需再次初始化"));
        try {
            GameManager.getInstance().init(null, callback);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            GameManager.getInstance().init(application, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
