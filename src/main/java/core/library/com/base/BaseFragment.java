/*
 * Base for fragments: onAttach keeps the context, onCreateView inflates the layout id from
 * setParams without attaching it, and onViewCreated then calls setUpView, so getContentView is
 * already set when setUpView runs. Clicks from views that use the fragment as their listener are
 * throttled and then forwarded to onMultiClick.
 */
package core.library.com.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Shared fragment base. setParams gives the layout; setUpView runs once the view is inflated.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    private View contentView;

    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * This is static, so the 500 ms window is shared by every BaseFragment: clicks at 0, 300 and
     * 600 ms pass only at 0 and 600, even across fragments.
     */
    private static long lastClickTime;

    public abstract int setParams();

    public abstract void setUpView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(setParams(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
    }

    public View getContentView() {
        return contentView;
    }

    public void toast(String msg) {
        // Uses mContext, so call it only after onAttach; a null message shows an empty toast.
        Toast.makeText(mContext, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    public void onMultiClick(View view) {
    }
}
