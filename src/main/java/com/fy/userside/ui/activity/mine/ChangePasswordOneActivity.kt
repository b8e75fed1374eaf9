/*
 * Runs the second step of a password change: it takes the new password twice and posts both values
 * to updatePassword. On success it closes the first-step screen through
 * ChangePasswordActivity.instance, then itself, and shows a confirmation.
 */
package com.fy.userside.ui.activity.mine

import android.os.Bundle
import android.text.TextUtils

import com.fy.userside.R
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_change_one_password.*

/**
 * 修改密码页面不带验证码页面
 */
class ChangePasswordOneActivity : BaseActivity() {

    // Read from the "phone" extra set by ChangePasswordActivity, and null when the screen is
    // started without it.
    var tellphone: String? = null

    override fun init(savedInstanceState: Bundle?) {
        btn_confim.setOnClickListener {

            if (TextUtils.isEmpty(et_pwd_phone.text.toString())) {
                toast("密码不能为空")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_pwd_phone_two.text.toString())) {
                toast("确认密码不能为空")
                return@setOnClickListener
            }

            // The two entries are not compared here, and both go into the request unchanged as
            // password and passwordReapeate.
            updatePassword(et_pwd_phone.text.toString(), et_pwd_phone_two.text.toString())

        }
    }

    override fun setParams() {
        title = "修改密码"
        SlidrBack = true
        tellphone = intent.getStringExtra("phone")

        ContentLayoutId = R.layout.activity_change_one_password
    }

    fun updatePassword(password: String, passwordReapeate: String) {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["password"] = password
        params["passwordReapeate"] = passwordReapeate

        HttpRequst.getInstall().go(HttpUrl.updatePassword, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    // If the first screen is already gone, instance is null and only this screen
                    // closes. Finishing both returns the user to the screen that started the flow.
                    ChangePasswordActivity.instance?.finish()
                    finish()
                    toast("修改成功")
                } else {
                    toast(response?.message)
                }
                cancelLoading()

            }
        })
    }
}
