/*
 * Shows the image maps held in the caller's list as grid cells built in code, each with a delete
 * badge, plus a trailing add cell while the list holds fewer than nine entries. The list is
 * shared, not copied: removals and photoPath additions change it in place and refresh the grid,
 * and getImageData hands back that same list. Tapping the add cell starts PhotoPickActivity from
 * the context, which must be an Activity. A picked path reaches the grid only when the hosting
 * Activity passes it to photoPath.
 */
package core.library.com.picutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of picked images (map key "path", server images also "id"), each removable, followed by a
 * "+" cell that opens PhotoPickActivity (request code 21) while fewer than MAX images are shown.
 */
public class GridViewAddImgesAdpter extends BaseAdapter {
    /**
     * getCount and showdialog both check this cap, so at 9 images the add cell disappears and
     * further picks are refused with a toast.
     */
    private static final int MAX = 9;
    private final List<Map<String, Object>> datas;
    private final Context context;
    private CallbackRemove callbackRemove;

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Adds one slot for the add cell while under the cap. For example, 3 images give 4 cells,
        // 9 give 9, and an empty list gives the add cell alone.
        return datas.size() < MAX ? datas.size() + 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position has no data map behind it, so it yields null.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cell height is 80dp in pixels, for example 200 px at density 2.5. The delete badge takes
        // a third of it.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Positions past the data can only be the single trailing add cell that getCount allows.
        if (position >= datas.size()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            cell.addView(add, new FrameLayout.LayoutParams(-1, -1));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog();
                }
            });
            return cell;
        }
        // A fresh cell is built on every call because convertView is never reused, so each refresh
        // starts a new Glide load for every image.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
        // String.valueOf turns a missing "path" entry into the text "null" instead of throwing.
        Glide.with(context).load(String.valueOf(datas.get(position).get("path"))).into(image);
        ImageView remove = new ImageView(context);
        remove.setImageResource(android.R.drawable.ic_delete);
        cell.addView(remove, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this cell was built. notifyDataSetChanged
                // rebuilds every cell, so later taps use the shifted indexes. The callback gets
                // the removed index after the list has already shrunk.
                datas.remove(position);
                notifyDataSetChanged();
                if (callbackRemove != null) {
                    callbackRemove.OnCallBackRemove(position);
                }
            }
        });
        return cell;
    }

    /**
     * Checks the cap again because this method is public and can be called while the add cell is
     * hidden. The cast throws ClassCastException if the adapter was built with a non-Activity
     * context.
     */
    public void showdialog() {
        if (datas.size() >= MAX) {
            Toast.makeText(context, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ((Activity) context).startActivityForResult(new Intent(context, PhotoPickActivity.class), 21);
    }

    public void photoPath(String path) {
        photoPath(path, null);
    }

    /**
     * A null path, such as one from a cancelled pick, is ignored. The "id" key is stored only when
     * an id is given, so entries added through photoPath(String) never carry one.
     */
    public void photoPath(String path, String id) {
        if (path == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        if (id != null) {
            map.put("id", id);
        }
        // There is no cap or duplicate check here. The same path added twice shows twice, and past
        // the cap getCount simply returns the list size.
        datas.add(map);
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getImageData() {
        return datas;
    }

    public void setCallbackRemove(CallbackRemove callbackRemove) {
        this.callbackRemove = callbackRemove;
    }

    /**
     * Called after a removal, with the index that was removed.
     */
    public interface CallbackRemove {
        void OnCallBackRemove(int i);
    }
}
