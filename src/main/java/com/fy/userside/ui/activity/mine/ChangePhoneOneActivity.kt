/*
 * Changes the account's phone number in one screen. The new number must first be reported as
 * unregistered by judgeTelephone, and only then is an SMS code sent with businessType PHONECHANGE.
 * When that succeeds, a 60-second countdown disables the code button. Pressing next sends the
 * number and code to updatePhone, which shows the server's message and closes the screen on
 * success. Each request shows the loading indicator and cancels it at the end of its response
 * callback, and onDestroy stops the timer.
 */
package com.fy.userside.ui.activity.mine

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

import kotlinx.android.synthetic.main.activity_change_phone.*

class ChangePhoneOneActivity : BaseActivity() {

    // Counts down 60 s in 1 s ticks, and integer division makes 59,400 ms show as 59秒. The
    // isFinishing check skips view updates while closing.
    var countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (!isFinishing) {
                get_captcha.isEnabled = false
                get_captcha.text = "${millisUntilFinished / 1000}秒"
            }
        }

        override fun onFinish() {
            get_captcha.isEnabled = true
            get_captcha.text = "重新获取"
        }
    }


    override fun init(savedInstanceState: Bundle?) {


        btn_login_next.setOnClickListener {
            if (TextUtils.isEmpty(phone_tv.text.toString())) {
                toast("请手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_captcha.text.toString())) {
                toast("请输入验证码")
                return@setOnClickListener
            }
            // updatePhone takes no arguments and reads both fields itself when it runs.
            updatePhone()
        }

        get_captcha.setOnClickListener {
            if (TextUtils.isEmpty(phone_tv.text.toString())) {
                toast("请手机号")
                return@setOnClickListener
            }
            judgeTelephone(phone_tv.text.toString())
        }
    }

    override fun setParams() {
        title = "修改手机号"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_change_phone
    }

    /**
     * 修改手机号接口
     */
    fun updatePhone() {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        // The field is read at send time, so a number edited after the code was requested is the
        // one submitted.
        params["telephone"] = phone_tv.text.toString()
        params["captcha"] = et_captcha.text.toString()

        HttpRequst.getInstall().go(HttpUrl.updatePhone, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    // On success the server's own message is shown instead of fixed text, and then
                    // the screen closes.
                    toast(response.message)
                    finish()
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    /**
     * 判断手机号是否被注册
     */
    fun judgeTelephone(phone: String) {
        showLoading()
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["telephone"] = phone
        // This uses HttpUrl.judgeTelephone, not the judgeTelephone_mine endpoint used by the
        // password screen.
        HttpRequst.getInstall().go(HttpUrl.judgeTelephone, params, object : HttpResponse<JudgeTelephoneModel>() {
            override fun onResponse(model: JudgeTelephoneModel?) {
                if (model != null && model.code == 200) {
                    // The check is inverted against the password flow: only an unregistered number
                    // gets a code, and a registered one shows the top-level message.
                    if (!model.result?.data?.isExitTelephone!!) {
                        validTelephoneCaptcha(phone)
                    } else {
                        toast(model.message)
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
        params["businessType"] = "PHONECHANGE"
        HttpRequst.getInstall().go(HttpUrl.sendSms, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    // The timer starts only when the server accepts the SMS request, so after a
                    // failure the button stays enabled.
                    countDownTimer.start()
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps its callbacks from updating get_captcha after the screen is
        // gone.
        countDownTimer.cancel()
    }
}
