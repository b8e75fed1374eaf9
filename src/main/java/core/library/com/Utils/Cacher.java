package core.library.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value cache kept in SharedPreferences, so it survives restarts. Values are stored as
 * Strings; setting null removes the key.
 */
public class Cacher {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("Cacher", Context.MODE_PRIVATE);
    }

    public static Object get(String key) {
        return prefs.getString(key, null);
    }

    public static void set(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, String.valueOf(value)).commit();
        }
    }

    public static void clear() {
        prefs.edit().clear().commit();
    }
}
