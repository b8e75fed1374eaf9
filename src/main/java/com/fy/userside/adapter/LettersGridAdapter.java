/*
 * Shows a letter's attached images in a grid and opens ImageLookActivity on a tap, passing every
 * image URL and the tapped cell's position so the viewer can page through them all. The URL list
 * is one public field shared by all cells and rebuilt whenever any cell binds.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.LettersDetialModel;

import core.library.com.Utils.GlideUtils;
import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class LettersGridAdapter extends BaseQuickAdapter<LettersDetialModel.LetterImageDataModel, BaseViewHolder> {
    private Context context;
    /**
     * Shared by every click listener; each intent carries this same list object, filled by the
     * most recent bind.
     */
    public ArrayList<String> images = new ArrayList<>();

    public LettersGridAdapter(Context context, List<LettersDetialModel.LetterImageDataModel> data) {
        super(R.layout.letters_grid_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LettersDetialModel.LetterImageDataModel item) {
        GlideUtils.loadImage(context, item.getFileUrl(), holder.getView(com.fy.UserSide.R.id.image_item));
        // Each bind refills images from the data list, so the viewer's list and positions match
        // the grid however often cells are bound.
        images.clear();
        for (LettersDetialModel.LetterImageDataModel image : getData()) {
            images.add(image.getFileUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageLookActivity.class);
                intent.putExtra("images", images);
                // getPosition is the cell's layout position, which lines up with the order of
                // images because both follow the data list.
                intent.putExtra("pos", holder.getPosition());
                mContext.startActivity(intent);
            }
        });

    }
}
