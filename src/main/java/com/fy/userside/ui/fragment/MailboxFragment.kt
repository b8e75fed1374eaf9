/*
 * Supplies the mailbox layout through setParams, and its click and view-setup hooks do nothing.
 */
package com.fy.userside.ui.fragment

import android.view.View

import com.fy.userside.R

import core.library.com.base.BaseFragment

//邮箱
class MailboxFragment:BaseFragment() {

    override fun onMultiClick(v: View?) {
    }

    override fun setUpView() {
    }

    override fun setParams(): Int {
        return R.layout.fragment_mailbox
    }
}
