package core.library.com.base;

import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import core.library.com.Utils.Cacher;
import core.library.com.http.HttpRequst;

/**
 * Subclasses supply the base URL and their own setup through geturl and setConfig.
 */
public abstract class BaseAppliction extends MultiDexApplication {
    public Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // The HTTP client is set up before setConfig, so setConfig can already use it.
        HttpRequst.getInstall().Init(this, geturl());
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info
                .methodCount(1)         // (Optional) How many method line to show
                .methodOffset(7)        // (Optional) Hides internal method calls up to offset
                .tag("Logger")   // (Optional) Global tag for every log
                .build();
        // isLoggable always returns true, so every log is printed whatever the build type.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
        setConfig();
        // Cacher is initialised only after setConfig, so setConfig must not rely on it.
        Cacher.init(this);
    }
    public abstract String geturl();

    public abstract void setConfig();


}
