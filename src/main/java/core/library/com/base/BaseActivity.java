/*
 * Base activity. onBaseCreate calls setParams so a subclass can set the public fields. It then
 * applies the status bar settings, optionally attaches Slidr, and inflates activity_base.
 * ContentLayoutId goes into content_view, and the top bar is wired from title, rightTv and the
 * hide flags. Next it calls init and hides the keyboard. The class also offers debounced clicks, a
 * double back press to exit, a reusable loading dialog and keyboard helpers. onDestroy tears down
 * ImmersionBar and calls HttpRequst's ondestory.
 */
package core.library.com.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.r0adkll.slidr.Slidr;

import core.library.com.R;
import core.library.com.Utils.ImmersionUtils.StatusBarUtil;
import core.library.com.http.HttpRequst;
import core.library.com.widget.loading.LoadingDialog;

import java.util.Date;

public abstract class BaseActivity extends BaseRootActivity implements View.OnClickListener {
    public String title = "";
    public String rightTv = "";
    public Boolean hideTopView = false;
    public Boolean hideBackView = false;
    public Boolean immersedStatusbar = true;
    public Boolean fitSystemWindows = true;
    public Boolean isStatusBarDarkTheme = true;
    /**
     * A value of 0 makes the status bar translucent. Any other value is set as a solid status bar
     * colour.
     */
    public int statusBarBgColor = 0;
    /**
     * -1 makes initTopView return early. The top-bar fields then stay null, and setTitle,
     * setRightTvText and hideTopView would throw.
     */
    public int ContentLayoutId = -1;
    public Handler handler = new Handler();
    public boolean isExit = false;
    public boolean SlidrBack = false;

    protected View basetop_view;
    protected ImageView baseback_img;
    protected View godbase_view;

    protected TextView basetitle_tv;
    protected TextView baseright_tv;


    /**
     * 防止暴力点击bug
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * This field is static, so every BaseActivity instance shares one clock. A click accepted on
     * one screen blocks clicks on another screen for 500 ms.
     */
    private static long lastClickTime;

    /**
     * 初始化的时候调用
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 设置参数
     */
    public abstract void setParams();

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Must run before setImmersioninfo, which reads the status bar fields, and before
        // initTopView, which reads ContentLayoutId, title, rightTv, hideTopView and hideBackView.
        setParams();
        if (immersedStatusbar) {
            setImmersioninfo();
        }
        if (SlidrBack) {
            // Slidr is attached before setContentView runs.
            Slidr.attach(this);

        }
        setContentView(R.layout.activity_base);
        initTopView();
        // init runs after initTopView, so a subclass can already use the top-bar views and its
        // content layout.
        init(savedInstanceState);
        closeSoftInput();

    }

    protected void initTopView() {
        if (ContentLayoutId == -1) {
            return;
        }
        // The layout is inflated with no parent, so layout params are set by hand to fill
        // content_view.
        View view = LayoutInflater.from(this).inflate(ContentLayoutId, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout contentView = findViewById(R.id.content_view);
        contentView.addView(view);
        basetop_view = findViewById(R.id.basetop_view);
        baseback_img = findViewById(R.id.baseback_img);
        basetitle_tv = findViewById(R.id.basetitle_tv);
        baseright_tv = findViewById(R.id.baseright_tv);
        godbase_view = findViewById(R.id.godbase_view);
        // The back arrow calls finish directly, skipping onBackPressed, so the isExit double-press
        // check does not apply to it.
        findViewById(R.id.baseback_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(title);
        if (!TextUtils.isEmpty(rightTv)){  //设置右方标题
            setRightTvText(rightTv);
        }
        if (hideTopView) {
            hideTopView(View.GONE);
        }
        if (hideBackView) {
            hideBackView();

        }
    }

    public void setRightTvText(String s){
        baseright_tv.setVisibility(View.VISIBLE);
        baseright_tv.setText(s);
    }
    protected void setTopViewBackgroundColor(int color) {
        basetop_view.setBackgroundColor(color);
    }

    protected void setTitle(String title) {
        basetitle_tv.setText(title);
    }

    public void hideTopView(int GONE) {
        basetop_view.setVisibility(GONE);
    }

    public void hideBackView() {
        baseback_img.setVisibility(View.GONE);
    }

    public void setImmersioninfo() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, fitSystemWindows);
        //不支持深色状态栏文字时改用半透明黑色状态栏
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isStatusBarDarkTheme)) {
            setStatusBarColor(0x55000000);
        }
        // A non-zero statusBarBgColor replaces the fallback colour set just above.
        if (statusBarBgColor == 0) {
            StatusBarUtil.setTranslucentStatus(this);
        } else {
            setStatusBarColor(statusBarBgColor);
        }
    }

    public void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    private void setStatusBarTheme(Boolean isDarkTheme) {
        StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme);
    }

    //按钮点击监听
    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Example: a click at 1000 ms fires, one at 1300 ms is dropped (300 < 500), and one at
        // 1500 ms fires. Only accepted clicks move lastClickTime.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    /**
     * Subclasses override this to handle debounced clicks. It is called only for views that have
     * this activity as their click listener.
     */
    public void onMultiClick(View view) {
    }

    private long lastBackpressTime;

    @Override
    public void onBackPressed() {
        if (isExit) {
            long now = new Date().getTime();
            // The first press stores the time and shows a toast. A second press less than 2000 ms
            // later closes the screen. A later press restarts the wait.
            if (lastBackpressTime > 0 && now - lastBackpressTime < 2 * 1000) {
                super.onBackPressed();
                finish();
            } else {
                lastBackpressTime = now;
                toast("再点一次退出应用");
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // This runs when any subclass is destroyed, not only the last one.
        HttpRequst.getInstall().ondestory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ImmersionBar is set up again after a configuration change.
        ImmersionBar.with(this).init();
    }

    private LoadingDialog mProgressDialog;

    /**
     * 显示加载
     */
    public void showLoading() {
        showLoading("", false, false);
    }

    /**
     * 显示加载
     *
     * @param message           加载文字
     * @param outSideIsCancel   是否可以触摸外部点击消失
     * @param canCelableOnclick 是否可以取消
     */
    public void showLoading(CharSequence message, Boolean outSideIsCancel,
                            Boolean canCelableOnclick) {
        try {
            // The dialog is created lazily and reused. cancelLoading sets it to null, so the next
            // call builds a new one.
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(this);

            }
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(outSideIsCancel);
            mProgressDialog.setCancelable(canCelableOnclick);
            // If isShowing throws, show is tried anyway. Any failure reaches the outer catch,
            // which ignores it.
            try {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                mProgressDialog.show();
            }

        } catch (Exception e) {
        }

    }

    /**
     * 取消加载框
     */
    public void cancelLoading() {
        // If no dialog exists, the NullPointerException is caught, so calling this before
        // showLoading has no effect.
        try {
            mProgressDialog.cancel();
            mProgressDialog = null;
        } catch (Exception e) {
        }

    }

    /***
     * 隐藏软键盘
     */
    public void closeSoftInput() {
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }
    /***
     * 显示键盘
     */
    protected void showSoftInput(EditText et){
        // A null EditText is ignored. Flag 0 asks the keyboard to show with no extra options.
        if (et!=null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et, 0);
        }
    }

}
