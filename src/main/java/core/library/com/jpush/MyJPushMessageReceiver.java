package core.library.com.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * The app's push receiver; screens subclass it for the callbacks they need.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
}
