// Stand-in for ImmersionBar: status bar styling is cosmetic and the app colours the bar itself, so
// init() and destroy() have nothing to do here.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public void init() {}

    public void destroy() {}
}
