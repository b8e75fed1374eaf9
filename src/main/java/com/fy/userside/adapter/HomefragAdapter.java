/*
 * Binds home article rows with a cover image, title and a line of hits and publish date, and opens
 * NewsDetialActivity with the article id when a row is tapped.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.HomeModel;
import com.fy.userside.ui.activity.home.NewsDetialActivity;

import core.library.com.Utils.GlideUtils;

import java.util.List;

public class HomefragAdapter extends BaseQuickAdapter<HomeModel.HomeArticle, BaseViewHolder> {
    private Context context;

    public HomefragAdapter(Context context, List<HomeModel.HomeArticle> data) {
        super(R.layout.homefrag_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeModel.HomeArticle item) {
        GlideUtils.loadImage(context, item.getImage(), holder.getView(com.fy.UserSide.R.id.image_item));
        holder.setText(com.fy.UserSide.R.id.xw_title, item.getTitle());
        // The stats line is one string: a fixed prefix, then the hit count and publish date, each
        // preceded by four spaces.
        holder.setText(com.fy.UserSide.R.id.text_view, "FEDL    阅读" + item.getHits() + "    " + item.getPublishDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's inherited mContext is used here rather than the context field
                // passed to the constructor.
                Intent intent = new Intent(mContext, NewsDetialActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
