/*
 * Shows the send-success screen; its button opens WriteLettersActivity and finishes this screen,
 * so going back from the new editor skips this one.
 */
package com.fy.userside.ui.activity.Mainlbox

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.fy.userside.R

import core.library.com.base.BaseActivity

class SendSuccessActivity : BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_Again).setOnClickListener {
            val intent = Intent()
            intent.setClass (this,WriteLettersActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun setParams() {
        title = "发送成功"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_send_success
    }
}
