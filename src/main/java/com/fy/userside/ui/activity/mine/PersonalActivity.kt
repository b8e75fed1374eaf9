/*
 * Shows profile fields from the centerIndex endpoint and lets the user log out. init first calls
 * goservice, which fills the nickname, area, address and avatar views from the response, then
 * attaches the logout handler. Logout opens a two-button confirmation dialog: one button closes
 * it, the other clears Cacher, starts Login_Activity and finishes every activity tracked by
 * ActivityManager. setParams supplies the title, the swipe-back flag and the content layout.
 */
package com.fy.userside.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fy.userside.R
import com.fy.userside.model.PersonalModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.Login_Activity

import core.library.com.Utils.ActivityManager
import core.library.com.Utils.Cacher
import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_personal.*

class PersonalActivity:BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        goservice()
        logout_btn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The two ids passed here are the only ones the when below handles.
                val config= BaseDialog(this@PersonalActivity,R.layout.base_exit_dialog,intArrayOf(R.id.clos_btn,R.id.config_btn))
                config.onCenterItemClickListener=object: BaseDialog.OnCenterItemClickListener{
                    override fun OnCenterItemClick(dialog: BaseDialog, view: View?) {
                        // The `!!` throws if the dialog reports a click with a null view.
                        when(view!!.id){
                            R.id.clos_btn->{
                                dialog.dismiss()
                            }
                            R.id.config_btn->{
                                // The cache is cleared before Login_Activity starts, so it does
                                // not see the previous session's cached values.
                                Cacher.clear()
                                val intent= Intent(this@PersonalActivity,Login_Activity::class.java)
                                startActivity(intent)
                                // Login_Activity is started first and then all tracked activities
                                // are finished, including this one, so the dialog is never
                                // dismissed explicitly here.
                                ActivityManager.getInstance().finishAllActivity()
                            }
                        }
                    }
                }
                config.show()
            }
        })
    }

    override fun setParams() {
        title="个人信息"
        SlidrBack=true;
        ContentLayoutId= R.layout.activity_personal
    }

    fun goservice(){
        HttpRequst.getInstall().go(HttpUrl.centerIndex, object : HttpResponse<PersonalModel>() {
            override fun onResponse(result: PersonalModel?) {
                // A null result or any code other than 200 falls through to the toast. A null
                // result shows a null message.
                if (result != null && result.code == 200) {
                    // If data is null, each text view below receives null and the avatar is
                    // skipped.
                    val data =result.result?.data;
                    nickname_.text=data?.nickName
                    address_tv.text=data?.treeNames;
                    detial_address.text=data?.address;
                    // The avatar is optional; only load it when a URL is present
                    data?.customerImages?.fileUrl?.let {
                        GlideUtils.loadCircleImage(this@PersonalActivity,it,heard_img)
                    }
                } else {
                    toast(result?.message)
                }
            }
        })
    }
}
