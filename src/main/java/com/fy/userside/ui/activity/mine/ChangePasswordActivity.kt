/*
 * Runs the first step of a password change: judgeTelephone checks the entered number with the
 * server, and only when the number is reported as registered is an SMS code requested. Once the
 * code is sent, a 60-second countdown locks the resend button. Pressing next posts the number and
 * code to validTelephone, and on success the number goes to ChangePasswordOneActivity as the
 * "phone" extra. Each request shows the loading indicator first and calls cancelLoading at the end
 * of both branches of its response callback. onDestroy stops the timer and releases the shared
 * instance.
 */
package com.fy.userside.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.fy.userside.R
import com.fy.userside.model.JudgeTelephoneModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_change_password.*

/**
 * 修改密码页面带验证码页面
 */
class ChangePasswordActivity : BaseActivity() {

    companion object {
        /**
         * Latest instance, set in setParams and cleared when it is destroyed;
         * ChangePasswordOneActivity finishes it through this after a successful update.
         */
        var instance: ChangePasswordActivity? = null
    }

    // Counts down 60 s in 1 s ticks, and integer division sets the label: with 45,999 ms left it
    // reads 重新发送(45S). The isFinishing check skips view updates while the activity is closing.
    var countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (!isFinishing) {
                getvercode_tv.isEnabled = false
                getvercode_tv.text = "重新发送(" + millisUntilFinished / 1000 + "S)"
            }
        }

        // After the full minute the button is enabled again, so another code can be requested.
        override fun onFinish() {
            getvercode_tv.isEnabled = true
            getvercode_tv.text = "重新获取"
        }
    }


    override fun init(savedInstanceState: Bundle?) {
        // Only emptiness is checked here, for the phone first and then the code, and the number's
        // format is not checked.
        btn_login_next.setOnClickListener {
            if (TextUtils.isEmpty(et__phone.text.toString())) {
                toast("手机号不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(captcha_tv.text.toString())) {
                toast("验证码不能为空")
                return@setOnClickListener
            }

            validTelephone(et__phone.text.toString(), captcha_tv.text.toString())
        }

        // A code request needs only the phone, and it goes through the registration check in
        // judgeTelephone rather than straight to sendSms.
        getvercode_tv.setOnClickListener {
            if (TextUtils.isEmpty(et__phone.text.toString())) {
                toast("手机号不能为空")
                return@setOnClickListener
            }
            judgeTelephone(et__phone.text.toString())
        }
    }

    override fun setParams() {
        title = "修改密码"
        SlidrBack = true
        instance = this
        ContentLayoutId = R.layout.activity_change_password
    }


    // Asks the server, through judgeTelephone_mine, whether the number is registered, and sends
    // the code only if it is.
    fun judgeTelephone(telephone: String) {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["telephone"] = telephone
        HttpRequst.getInstall().go(HttpUrl.judgeTelephone_mine, params, object : HttpResponse<JudgeTelephoneModel>() {
            override fun onResponse(model: JudgeTelephoneModel?) {
                if (model != null && model.code == 200) {
                    // A password change requires an existing number, so a true isExitTelephone
                    // leads to the SMS request. The phone-change screen uses the opposite test.
                    if (model.result?.data?.isExitTelephone!!) {
                        validTelephoneCaptcha(telephone)
                    } else {
                        // A refusal shows the nested result.data.message, not the top-level
                        // message.
                        toast(model.result?.data?.message)
                    }
                } else {
                    toast(model?.message)
                }
                cancelLoading()
            }
        })
    }

    /**
     * 发送验证码
     */
    fun validTelephoneCaptcha(telephone: String) {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["telephone"] = telephone
        // UPDATEPASSWORD marks the purpose of this SMS, while the phone-change screen sends
        // PHONECHANGE to the same sendSms URL.
        params["businessType"] = "UPDATEPASSWORD"
        HttpRequst.getInstall().go(HttpUrl.sendSms, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    // The countdown starts only after the server accepts, so after a failure the
                    // button stays usable.
                    countDownTimer.start()
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    /**
     * 验证手机号
     * telephone 手机号
     */
    fun validTelephone(telephone: String, captcha: String) {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["telephone"] = telephone
        params["captcha"] = captcha
        // Once the code is accepted, this screen stays open under the next one, and
        // ChangePasswordOneActivity closes it later through instance.
        HttpRequst.getInstall().go(HttpUrl.validTelephone, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(model: BaseModel?) {
                if (model != null && model.code == 200) {
                    val intent = Intent()
                    intent.setClass(this@ChangePasswordActivity, ChangePasswordOneActivity::class.java)
                    intent.putExtra("phone", telephone)
                    startActivity(intent)
                } else {
                    toast(model?.message)
                }
                cancelLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer keeps onTick and onFinish from touching views after destruction.
        countDownTimer.cancel()
        // Comparing with this means an older screen being destroyed cannot clear a newer screen's
        // reference.
        if (instance == this) instance = null
    }
}
