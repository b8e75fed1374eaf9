// Stand-in for the JPush SDK entry point: there is no push server here; setAlias keeps the alias
// the app registers under in the static field alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String alias;

    public static void setDebugMode(boolean debug) {}

    public static void init(Context context) {}

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }
}
