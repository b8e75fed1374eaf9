/*
 * A Dialog that inflates a layout and routes taps on chosen views to one listener, which receives
 * the dialog and the tapped view and decides whether to dismiss. The listener is set after
 * construction, and until then taps are ignored.
 */
package core.library.com.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog showing a layout; taps on the listed ids go to the OnCenterItemClickListener.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    private OnCenterItemClickListener onCenterItemClickListener;

    public BaseDialog(Context context, int layoutResID, int[] listenedItems) {
        this(context, layoutResID, listenedItems, true);
    }

    public BaseDialog(Context context, int layoutResID, int[] listenedItems, boolean cancelable) {
        super(context);
        setContentView(layoutResID);
        setCancelable(cancelable);
        // setContentView must come first so the ids resolve. Every listed id must exist in the
        // layout, since findViewById returns null for a missing one.
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The id must name a TextView, or a subclass of it, in the layout.
     */
    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View view) {
        if (onCenterItemClickListener != null) {
            onCenterItemClickListener.OnCenterItemClick(this, view);
        }
    }

    public OnCenterItemClickListener getOnCenterItemClickListener() {
        return onCenterItemClickListener;
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener onCenterItemClickListener) {
        this.onCenterItemClickListener = onCenterItemClickListener;
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(BaseDialog dialog, View view);
    }
}
