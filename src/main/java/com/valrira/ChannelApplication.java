/*
 * An empty Application subclass that adds nothing beyond the platform's default behaviour.
 */
package com.valrira;

import android.app.Application;

public class ChannelApplication extends Application {
}
