// Stand-in for AndroidPicker's SinglePicker: a dialog listing the items with the selected one
// checked; "确定" reports the checked index and item to the OnItemPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * Shows the items as a plain AlertDialog single-choice list, unlike the library's wheel picker;
 * tapping an item only moves the check, and "确定" reports the checked index and item.
 */
public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private boolean canceledOnTouchOutside = true;
    private OnItemPickListener<T> listener;

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setOnItemPickListener(OnItemPickListener<T> l) {
        listener = l;
    }

    // Text styling of the wheel: nothing to style in this plain list.
    public void setCycleDisable(boolean disable) {}
    public void setTextColor(int focusColor, int normalColor) {}
    public void setCancelTextColor(int color) {}
    public void setLabelTextColor(int color) {}
    public void setSubmitTextColor(int color) {}
    public void setCancelTextSize(int size) {}
    public void setSubmitTextSize(int size) {}
    public void setTextSize(int size) {}

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, selectedIndex, (d, which) -> selectedIndex = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
