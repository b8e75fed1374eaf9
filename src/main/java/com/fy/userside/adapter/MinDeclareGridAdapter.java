/*
 * Shows a declaration's images in a grid and opens ImageLookActivity on a tap with all their URLs
 * and the tapped position, so the viewer can page from that picture. All cells share one public
 * URL list rebuilt on each bind.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.MindeckareDetialModel;

import core.library.com.Utils.GlideUtils;
import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class MinDeclareGridAdapter extends BaseQuickAdapter<MindeckareDetialModel.DeclarationImageList, BaseViewHolder> {
    private Context context;
    /**
     * Public, so callers can read the URL list; every click intent carries this same list object.
     */
    public ArrayList<String> images = new ArrayList<>();
    public MinDeclareGridAdapter(Context context, List<MindeckareDetialModel.DeclarationImageList> data) {
        super(R.layout.handling_grid_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MindeckareDetialModel.DeclarationImageList item) {
        // Images load by URL through GlideUtils into the cell's image_item view.
        GlideUtils.loadImage(context, item.getFileUrl(), holder.getView(com.fy.UserSide.R.id.image_item));
        // Each bind refills images from the data list, so it holds every URL once, in data order.
        images.clear();
        for (MindeckareDetialModel.DeclarationImageList image : getData()) {
            images.add(image.getFileUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageLookActivity.class);
                intent.putExtra("images", images);
                // Layout position of the tapped cell, used by the viewer as an index into images.
                intent.putExtra("pos", holder.getPosition());
                mContext.startActivity(intent);
            }
        });
    }
}
