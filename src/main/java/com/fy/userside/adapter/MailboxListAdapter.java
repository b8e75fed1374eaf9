/*
 * Lists mailbox letters with sender nickname, title, content and send time. Tapping the row's
 * all_layout opens LettersDetialActivity for that letter id, while tv_menu2 sends the letter id to
 * the update-letter-status endpoint and, on a 200 reply, drops the row. The request parameters
 * start from App.instance.createParams before letterId is added.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.userside.R;
import com.fy.userside.model.MailboxListModel;
import com.fy.userside.rul.HttpUrl;
import com.fy.userside.ui.activity.Mainlbox.LettersDetialActivity;
import com.zenlarix.launcher.app.App;

import core.library.com.http.BaseModel;
import core.library.com.http.HttpRequst;
import core.library.com.http.HttpResponse;

import java.util.HashMap;
import java.util.List;

public class MailboxListAdapter extends BaseQuickAdapter<MailboxListModel.MailboxFiyoungLetterPageModelLsit, BaseViewHolder> {
    private Context context;

    public MailboxListAdapter(Context context, List<MailboxListModel.MailboxFiyoungLetterPageModelLsit> data) {
        super(R.layout.mailbox_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MailboxListModel.MailboxFiyoungLetterPageModelLsit item) {
        holder.setText(R.id.maix_name, item.getNickName());
        holder.setText(R.id.title, item.getTitle());
        holder.setText(com.fy.UserSide.R.id.content, item.getContent());
        holder.setText(R.id.mailbox_timer, item.getSendTime());
        holder.getView(R.id.all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LettersDetialActivity.class);
                intent.putExtra("letterId", item.getId());
                context.startActivity(intent);
            }
        });
        // The row is removed by its id once the server answers, wherever it is by then.
        holder.setOnClickListener(R.id.tv_menu2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLetterStatus(item.getId(), holder.getPosition());
            }
        });
    }

    /**
     * position is passed in but the response handler matches rows by id, not by this index.
     */
    private void updateLetterStatus(String letterId, int position) {
        HashMap<String, Object> params = App.instance.createParams();
        params.put("letterId", letterId);
        HttpRequst.getInstall().go(HttpUrl.INSTANCE.getUpdateLetterStatus(), params, new HttpResponse<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                // The superclass handler runs first; the list changes only when the response is
                // present and its code is 200, so any other reply leaves the rows as they are.
                super.onResponse(response);
                if (response != null && response.getCode() == 200) {
                    // The row is found again by its id: others may have gone since the tap.
                    for (int i = 0; i < getData().size(); i++) if (letterId.equals(getData().get(i).getId())) getData().remove(i--);
                    // A full refresh redraws all rows, covering however many were removed, zero
                    // included.
                    notifyDataSetChanged();
                }
            }
        });
    }
}
