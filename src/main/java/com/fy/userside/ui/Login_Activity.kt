/*
 * Signs the user in and then opens MainActivity. On start, init wires the show-password checkbox
 * and skips the form entirely when a JWT token is already cached. Otherwise the login button
 * checks that both fields are filled and passes their text to loginservice, which posts the
 * credentials to HttpUrl.login. A reply with code 200 stores the JWT token, refresh token and
 * customer ID in Cacher before MainActivity opens; any other reply shows its message instead.
 */
package com.fy.userside.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.fy.userside.MainActivity
import com.fy.userside.R
import com.fy.userside.model.LoginModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App
import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class Login_Activity : BaseActivity() {
    override fun setParams() {
        hideTopView = true
        ContentLayoutId = R.layout.activity_login_
    }

    override fun init(savedInstanceState: Bundle?) {
        initview()
        // A null or empty cached token keeps the user on this screen. A non-empty token is treated
        // as an existing session and goes straight to the main screen.
        if (!TextUtils.isEmpty(Cacher.get(ParamsKey.JWTTOKEN) as String?)) {
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val usernameEdit: EditText = findViewById(R.id.et_pwd_phone)!!
            //判断是否是空数据
            if (TextUtils.isEmpty(usernameEdit.text.toString())) {
                toast("用户名不能为空")
                return@setOnClickListener
            }
            //获取Password输入框控件
            val pwdEdit: EditText = findViewById(R.id.pwdEdit)!!
            //判断是否是空数据
            if (TextUtils.isEmpty(pwdEdit.text.toString())) {
                toast("密码不能为空")
                return@setOnClickListener
            }
            loginservice(
                findViewById<EditText>(R.id.et_pwd_phone).text.toString(),
                findViewById<EditText>(R.id.pwdEdit).text.toString()
            )
        }
    }

    fun initview() {
        // The checkbox switches pwdEdit between plain and masked text. This method only attaches
        // the listener, so the field stays as it is until the box is first toggled.
        findViewById<CheckBox>(R.id.checkbox_password).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //显示密码
                findViewById<EditText>(R.id.pwdEdit).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                //隐藏密码
                findViewById<EditText>(R.id.pwdEdit).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    fun loginservice(accountName: String, password: String) {
        showLoading()
        // Starts from the shared parameter map that App builds and adds the two credentials to it.
        var params: HashMap<String, Any> = App.getInstance().createParams()
        params.put("accountName", accountName)
        params.put("password", password)
        HttpRequst.getInstall()
            .go(
                HttpUrl.login,
                params,
                object : HttpResponse<LoginModel>() {
                    override fun onResponse(data: LoginModel?) {
                        // A null body and a non-200 code both fall through to the else branch.
                        // When the body is null, the message passed to toast is null as well.
                        if (data != null && data.code == 200) {
                            // Each value is read through a null-safe chain, so a reply missing
                            // result or data stores null under the key instead of failing.
                            Cacher.set(
                                ParamsKey.JWTTOKEN,
                                data.result?.data?.jwtToken
                            )
                            Cacher.set(
                                ParamsKey.REFRESHTOKEN,
                                data.result?.data?.refreshToken
                            )
                            Cacher.set(
                                ParamsKey.CUSTOMERID,
                                data.result?.data?.customerId
                            )
                            val intent = Intent()
                            intent.setClass(this@Login_Activity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            toast(data?.message)
                        }
                        // Runs after both branches, so the loading indicator from showLoading is
                        // dismissed whether or not the login succeeded.
                        cancelLoading()
                    }
                })
    }
}
