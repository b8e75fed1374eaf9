/*
 * Base for activities: onCreate registers the activity with ActivityManager before calling the
 * onBaseCreate hook, and onDestroy removes it again. This lets finishAllActivity reach each live
 * instance of a subclass.
 */
package core.library.com.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import core.library.com.Utils.ActivityManager;

/**
 * Root of every screen: tracked by ActivityManager while alive; subclasses build in onBaseCreate.
 */
public class BaseRootActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the hook keeps the activity tracked even if onBaseCreate calls
        // finish.
        ActivityManager.getInstance().addActivity(this);
        onBaseCreate(savedInstanceState);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    public void toast(String msg) {
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
