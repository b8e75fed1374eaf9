/*
 * Binds declaration rows with project name, fault description, apply time, contact and phone, and
 * picks a button background and a detail screen from the customer status string. The three status
 * values finish, notfinish and not each map to one background; the click handler routes not to
 * MinDeclareDetialActivity, notfinish to MinDeclareDetialOneActivity and anything else to
 * MinDeclareDetialTwoActivity. Every detail screen gets the same two extras, projectname and
 * projectId.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.EarlyModel;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialActivity;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialOneActivity;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialTwoActivity;

import java.util.List;

public class EarlyListAdapter extends BaseQuickAdapter<EarlyModel.EarlyListtModel, BaseViewHolder> {
    private Context context;

    public EarlyListAdapter(Context context, List<EarlyModel.EarlyListtModel> data) {
        super(R.layout.early_list_item, data);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, EarlyModel.EarlyListtModel item) {
        holder.setText(com.fy.UserSide.R.id.projectName, item.getProjectName());
        holder.setText(R.id.faultDescription, item.getFaultDescription());
        holder.setText(com.fy.UserSide.R.id.applyTime, item.getApplyTime());
        // Contact and phone follow a fixed label prefix; a null value is appended as the text null
        // by string concatenation.
        holder.setText(R.id.lianxi_ren, "联系人:" + item.getContacts());
        holder.setText(R.id.lianxifangshi, "联系方式:" + item.getTelephone());
        // The status is compared by calling equals on it, so a null status throws here; a value
        // matching none of the three leaves the background as the layout or an earlier bind set
        // it.
        if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_finish")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.handling_btn_style3);
        } else if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_notfinish")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.handling_btn_style1);
        } else if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_not")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.homelist_btn_style);
        }
        holder.setText(R.id.button_tv, item.getDeclarationCustomerStatusText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_not")) {
                    Intent intent = new Intent(context, MinDeclareDetialActivity.class);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }else if(item.getDeclarationCustomerStatus().equals("declaration_customer_status_notfinish")){
                    Intent intent = new Intent(context, MinDeclareDetialOneActivity.class);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }
                else{
                    // Any status other than not or notfinish, including finish or an unknown
                    // value, opens this second detail screen.
                    Intent intent = new Intent(context, MinDeclareDetialTwoActivity.class);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }
            }
        });
    }
}
