/*
 * Lists employees by name with a check box that mirrors each item's newRecord flag, used here as
 * the selected state. Tapping a row flips that flag and hands the item and its adapter position
 * back to MainlBoxContactsActivity.replaceItem, which is left to refresh the row.
 */
package com.fy.userside.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.ConstactsModel;
import com.fy.userside.ui.activity.Mainlbox.MainlBoxContactsActivity;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<ConstactsModel.ConstactsEmployeeListTempModel, BaseViewHolder> {
   private MainlBoxContactsActivity activity;

    public ContactsAdapter(List<ConstactsModel.ConstactsEmployeeListTempModel> data, MainlBoxContactsActivity activity) {
        super(R.layout.contacts_list_item, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConstactsModel.ConstactsEmployeeListTempModel item) {
        holder.setText(com.fy.UserSide.R.id.projectName,item.getReallyName());
        CheckBox  checkBox= holder.getView(R.id.checkbox_tv);
        // Set on every bind so a recycled check box never keeps an earlier row's state.
        checkBox.setChecked(item.isNewRecord());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isNewRecord()){
                    item.setNewRecord(true);
                }else {
                    item.setNewRecord(false);
                }
                // getAdapterPosition is read at tap time, so it is the row's current index rather
                // than the one at bind.
                activity.replaceItem(holder.getAdapterPosition(),item);
            }
        });
    }
}
