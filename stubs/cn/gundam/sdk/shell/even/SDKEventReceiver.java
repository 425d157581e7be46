/* Stand-in for the UC game SDK: see cn.uc.gamesdk.UCGameSdk. */
package cn.gundam.sdk.shell.even;

/**
 * Receives SDK events through its methods annotated with {@link Subscribe}.
 */
public abstract class SDKEventReceiver {
}
