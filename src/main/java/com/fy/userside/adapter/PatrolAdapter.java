/*
 * Binds one patrol row per month with planned and actual counts and a status text, in alternating
 * backgrounds. The constructor's taskTypeStatus selects which status is shown: the maintain type
 * shows the conclusion status, any other shows the result status, each with its own colours and
 * look_tv background. Tapping look_tv opens PatrolPlanActivity with the project id, a year-month
 * date built from the date field and the row's month, and the task type.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.ParamsKey;
import com.fy.userside.model.PatrolModel;
import com.fy.userside.ui.activity.home.PatrolPlanActivity;

import java.util.List;

public class PatrolAdapter extends BaseQuickAdapter<PatrolModel.PatrolTaskList, BaseViewHolder> {
    private Context context;
    private String taskTypeStatus;
    private String projectid;
    private String date;

    public PatrolAdapter(Context context, List<PatrolModel.PatrolTaskList> data,
                         String taskTypeStatus, String projectid, String date) {
        super(R.layout.patrol_item, data);
        this.context = context;
        this.taskTypeStatus = taskTypeStatus;
        this.projectid = projectid;
        this.date = date;
    }

    @Override
    protected void convert(BaseViewHolder holder, PatrolModel.PatrolTaskList item) {
        // Even adapter positions get colorf7f8fa and odd ones backgtound_All_page, giving striped
        // rows; position 0, the first row, takes the first colour.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.colorf7f8fa));
        } else {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.backgtound_All_page));
        }
        holder.setText(R.id.planCount, item.getPlanCount());
        holder.setText(R.id.month, item.getMonth());
        holder.setText(R.id.reallyCount, item.getReallyCount());
        if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN())) {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceConclusionStatusText());
            // A not-finished or empty conclusion shows red text and the red look_tv background;
            // every other value is treated as done.
            if (item.getMaintenanceConclusionStatus().equals("maintenance_conclusion_status_not_finish") || TextUtils.isEmpty(item.getMaintenanceConclusionStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_red1);
            } else {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            }
        } else {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceResultStatusText());
            // Abnormal results get red text but the green background; empty results get grey text
            // and the red background; any other value leaves both as a recycled row last had them.
            if (item.getMaintenanceResultStatus().equals("maintenance_result_status_abnormity")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            } else if (item.getMaintenanceResultStatus().equals("maintenance_result_status_normal")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            } else if (TextUtils.isEmpty(item.getMaintenanceResultStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#999999"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_red1);
            }
        }
        holder.setOnClickListener(R.id.look_tv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PatrolPlanActivity.class);
                intent.putExtra("projectId", projectid);
                // Months below 10 get a leading zero: a date field of Y with month 3 gives Y-03,
                // with month 11 gives Y-11; a month that is not an integer makes parseInt throw.
                if (Integer.parseInt(item.getMonth()) < 10) {
                    intent.putExtra("date", date + "-0" + item.getMonth());
                } else {
                    intent.putExtra("date", date + "-" + item.getMonth());
                }
                // The task type is stored under the key returned by getTASK_TYPE_STATUS_TOURCHECK,
                // whatever the type is.
                intent.putExtra(ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK(), taskTypeStatus);
                context.startActivity(intent);
            }
        });
    }
}
