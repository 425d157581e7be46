/* Stand-in for the UC game SDK: see cn.uc.gamesdk.UCGameSdk. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
