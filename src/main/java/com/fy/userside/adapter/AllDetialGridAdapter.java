/*
 * Shows a grid of detail images loaded by URL through GlideUtils, and opens ImageLookActivity on a
 * tap with the full URL list and the tapped cell's position. The URL list is shared by every cell
 * and rebuilt on each bind, so a tap passes whatever the latest bind collected.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.AllDetialModel;

import core.library.com.Utils.GlideUtils;
import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class AllDetialGridAdapter extends BaseQuickAdapter<AllDetialModel.AllDetialImageModel, BaseViewHolder> {
    private Context context;
    /**
     * Public and shared across cells; the same list object goes into every click's intent as the
     * images extra.
     */
    public ArrayList<String> images = new ArrayList<>();

    public AllDetialGridAdapter(Context context, List<AllDetialModel.AllDetialImageModel> data) {
        super(R.layout.handling_grid_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, AllDetialModel.AllDetialImageModel item) {
        GlideUtils.loadImage(context, item.getFileUrl(), holder.getView(com.fy.UserSide.R.id.image_item));
        // Refilled from the data list on each bind, so images holds its URLs in data order however
        // often the cells are bound again.
        images.clear();
        for (AllDetialModel.AllDetialImageModel image : getData()) {
            images.add(image.getFileUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageLookActivity.class);
                intent.putExtra("images", images);
                // getPosition gives the cell's layout position, which indexes images so the viewer
                // starts on the tapped picture.
                intent.putExtra("pos", holder.getPosition());
                mContext.startActivity(intent);
            }
        });
    }
}
