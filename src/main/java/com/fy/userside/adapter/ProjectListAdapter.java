/*
 * Binds each project row with its name, its address, its status text and its remaining maintenance
 * days, each after a fixed label. Tapping anywhere on the row opens ProjectDetialsActivity with
 * the project id under the "projectid" key.
 */
package com.fy.userside.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.ProjectListModel;
import com.fy.userside.ui.activity.home.ProjectDetialsActivity;

import java.util.List;

public class ProjectListAdapter extends BaseQuickAdapter<ProjectListModel.ProjectDataListModel, BaseViewHolder> {
    public ProjectListAdapter(List<ProjectListModel.ProjectDataListModel> data) {
        super(R.layout.projectlist_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProjectListModel.ProjectDataListModel item) {
        // This id comes from com.fy.UserSide.R, not from the imported com.fy.userside.R, which
        // supplies the other ids.
        helper.setText(com.fy.UserSide.R.id.project_name, item.getProjectName());
        helper.setText(R.id.project_address_tv, "项目地址：" + item.getAddress());
        helper.setText(R.id.weibao_type, "状态：" + item.getMaintenanceStatusText());
        helper.setText(R.id.Remainingdays, "剩余维保天数：" + item.getSurplusMaintenanceDays());
        // The listener covers the whole row. It uses mContext, which it gets from
        // BaseQuickAdapter, because this adapter keeps no Context of its own.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProjectDetialsActivity.class);
                intent.putExtra("projectid",item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
