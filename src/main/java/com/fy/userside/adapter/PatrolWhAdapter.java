/*
 * Binds each patrol task row in a list. Rows alternate between two background colours, and each
 * row shows the planned start and end dates and the actual time. The status text, its colour and
 * the look_tv button depend on taskTypeStatus, which the constructor gets and every row shares. If
 * it is the maintain constant, the row uses the conclusion status; otherwise it uses the result
 * status. Tapping look_tv opens AllDetialACtivity with the item id and taskTypeStatus.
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
import com.fy.userside.ui.activity.home.AllDetialACtivity;

import java.util.List;

public class PatrolWhAdapter extends BaseQuickAdapter<PatrolModel.PatrolTaskList, BaseViewHolder> {
    private Context context;
    /**
     * equals is called on this field in every bind, so it must not be null. Any value other than
     * the maintain constant takes the result-status branch.
     */
    private String taskTypeStatus;//判断是维护还是巡视

    public PatrolWhAdapter(Context context, List<PatrolModel.PatrolTaskList> list, String taskTypeStatus) {
        super(R.layout.patrol_item_wh, list);
        this.context = context;
        this.taskTypeStatus = taskTypeStatus;
    }

    @Override
    protected void convert(BaseViewHolder holder, final PatrolModel.PatrolTaskList item) {
        // The colour depends on the position at bind time. Positions 0, 2 and 4 get colorf7f8fa,
        // and 1, 3 and 5 get backgtound_All_page.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.colorf7f8fa));
        } else {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.backgtound_All_page));
        }
        // The planned dates are stacked on three lines, with "-" on the middle line.
        holder.setText(R.id.planCount, item.getPlanStartdate() + "\n-\n" + item.getPlanEnddate());
        holder.setText(R.id.reallyCount, item.getReallyTime());
        if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN())) {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceConclusionStatusText());
            // "not_finish" gives red text with the button shown. An empty or null status gives
            // grey text with the button hidden. Any other value gives dark text with the button
            // shown.
            if ("maintenance_conclusion_status_not_finish".equals(item.getMaintenanceConclusionStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setVisible(R.id.look_tv, true);
            } else if (TextUtils.isEmpty(item.getMaintenanceConclusionStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#999999"));
                holder.setVisible(R.id.look_tv, false);
            } else {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setVisible(R.id.look_tv, true);
            }
        } else {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceResultStatusText());
            // A non-empty value other than "abnormity" or "normal" matches no branch. In that case
            // the text colour, the button background and the button visibility keep whatever this
            // recycled holder was last given.
            if ("maintenance_result_status_abnormity".equals(item.getMaintenanceResultStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);//背景
                holder.setVisible(R.id.look_tv, true);
            } else if ("maintenance_result_status_normal".equals(item.getMaintenanceResultStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
                holder.setVisible(R.id.look_tv, true);
            } else if (TextUtils.isEmpty(item.getMaintenanceResultStatus())) {//表示未维护
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#999999"));
                holder.setVisible(R.id.look_tv, false);
            }
        }
        // The listener is set again on each bind, so it always holds the item now shown in this
        // row. It passes taskTypeStatus so the detail screen receives the same type as this list.
        holder.setOnClickListener(R.id.look_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllDetialACtivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("taskTypeStatus", taskTypeStatus);
                context.startActivity(intent);
            }
        });
    }

}
