/*
 * Binds declaration rows with project, fault, time, contact and phone, and adds a phone-call path
 * and a type tag. Rows whose customer status is not get the homelist button style, hide the
 * emergency label and make call_tv open a confirm dialog that, on its config button, launches the
 * dialer with the row's phone number. The type given to the constructor travels as the type extra
 * to whichever detail screen a row tap opens, chosen by the three status values.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.EarlyModel;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialActivity;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialOneActivity;
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialTwoActivity;

import core.library.com.base.BaseDialog;

import java.util.List;

public class MinDeckareListAdapter extends BaseQuickAdapter<EarlyModel.EarlyListtModel, BaseViewHolder> {
    /**
     * Opaque tag from the creator, never read here except to forward it as the type extra.
     */
    private String type;
    private Context context;
    public MinDeckareListAdapter(Context context, List<EarlyModel.EarlyListtModel> data, String type) {
        super(R.layout.mindeckare_list_item, data);
        this.context = context;
        this.type =type;
    }

    @Override
    protected void convert(BaseViewHolder holder, EarlyModel.EarlyListtModel item) {
        holder.setText(com.fy.UserSide.R.id.projectName, item.getProjectName());
        holder.setText(R.id.faultDescription, item.getFaultDescription());
        holder.setText(com.fy.UserSide.R.id.applyTime, item.getApplyTime());
        holder.setText(R.id.lianxi_ren, "联系人:" + item.getContacts());
        holder.setText(R.id.lianxifangshi, "联系方式:" + item.getTelephone());
        // A recycled row shows the label again and drops an earlier row's call handler; only
        // not-handled rows hide the one and set the other below.
        holder.getView(R.id.emergencyStatusText).setVisibility(View.VISIBLE);
        holder.getView(R.id.call_tv).setOnClickListener(null);
        // Background choice uses the same three status values as EarlyListAdapter; an unknown
        // value keeps whatever background was set before.
        if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_finish")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.handling_btn_style3);
        } else if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_notfinish")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.handling_btn_style1);
        } else if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_not")) {
            holder.setBackgroundRes(R.id.button_tv, R.drawable.homelist_btn_style);
            holder.getView(R.id.emergencyStatusText).setVisibility(View.GONE);
            holder.getView(R.id.call_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built per tap, with clos_btn and config_btn as its clickable
                    // ids; either one dismisses it.
                    BaseDialog baseDialog = new BaseDialog(mContext, R.layout.base_exit_dialog, new int[]{R.id.clos_btn, R.id.config_btn});
                    baseDialog.show();
                    // The dialog shows the number the dialer will get, so the user confirms the
                    // exact value.
                    baseDialog.setText(R.id.call_phone_tv, item.getTelephone());
                    baseDialog.setOnCenterItemClickListener(new BaseDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(BaseDialog dialog, View view) {
                            dialog.dismiss();
                            // Only config_btn leads to a call; clos_btn just closes the dialog.
                            if (view.getId() == R.id.config_btn) { //确定
                                callPhone(item.getTelephone());
                            }
                        }
                    });
                }
            });

        }
        // Both type values set the label to the item's type text; any other type leaves the text
        // from the layout or an earlier bind, though not-handled rows hide the label anyway.
        if(item.getDeclarationTypeStatus().equals("background_task")){
            holder.setText(R.id.emergencyStatusText, item.getDeclarationTypeStatusText());
        }else if(item.getDeclarationTypeStatus().equals("failure_declaration")){
            holder.setText(R.id.emergencyStatusText, item.getDeclarationTypeStatusText());
        }
        holder.setText(R.id.button_tv, item.getDeclarationCustomerStatusText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap routes by status: not to MinDeclareDetialActivity, notfinish to the One
                // screen, finish to the Two screen; any other status, unlike in EarlyListAdapter,
                // starts nothing.
                if (item.getDeclarationCustomerStatus().equals("declaration_customer_status_not")) {
                    Intent intent = new Intent(context, MinDeclareDetialActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }else if(item.getDeclarationCustomerStatus().equals("declaration_customer_status_notfinish")){
                    Intent intent = new Intent(context, MinDeclareDetialOneActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }
                else if(item.getDeclarationCustomerStatus().equals("declaration_customer_status_finish")){
                    Intent intent = new Intent(context, MinDeclareDetialTwoActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("projectname", item.getProjectName());
                    intent.putExtra("projectId", item.getId());
                    context.startActivity(intent);
                }

            }
        });
    }
    /**
     * Opens the dialer with a tel: URI built from the number as given; ACTION_DIAL fills in the
     * number without placing the call, and null or empty input still yields a URI.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
