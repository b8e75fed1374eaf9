/*
 * Hosts the main screen: a pager of four fragments driven by a bottom navigation bar, plus a push
 * alias bound to the cached customer id. init sets the alias, registers the alias-result receiver,
 * builds the pager and then selects the home tab, which runs through switchPage. When the push
 * service reports code 6002, the receiver posts a delayed message to mHandler, whose handler calls
 * setAlias again. onDestroy unregisters the receiver and drops any pending retry.
 */
package com.fy.userside

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage

import com.fy.userside.model.ParamsKey
import com.fy.userside.ui.fragment.Mailbox.MailboxFragment
import com.fy.userside.ui.fragment.home.HomeFragment
import com.fy.userside.ui.fragment.mindeclare.MineDeclareFragment
import com.fy.userside.ui.fragment.mine.MineFragment

import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.jpush.MyJPushMessageReceiver
import core.library.com.widget.xrecyclerview.adapter.SlidingFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList

class MainActivity : BaseActivity() {


    /**
     * Tells BaseActivity to hide its top view and which layout to use as content.
     */
    override fun setParams() {
        hideTopView = true
        ContentLayoutId = R.layout.activity_main
    }

    /**
     * The order of pages here fixes the pager indices 0 to 3 that switchPage selects.
     */
    var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Replaced in initpageview; switchPage reads projectStatus from this instance, so it must be
     * the one placed in the pager.
     */
    var homefrag: HomeFragment = HomeFragment()

    override fun init(savedInstanceState: Bundle?) {
        setAlias()
        // The receiver is unregistered in onDestroy; keep the two calls paired.
        // The push service reports alias results under this action, with the app's package as category.
        registerReceiver(jPushMessageReceiver, IntentFilter("cn.jpush.android.intent.RECEIVE_MESSAGE").apply { addCategory(packageName) })
        statusBarBgColor = Color.parseColor("#006F6B")
        setStatusBarColor(statusBarBgColor)
        // The pager must have its adapter before the tab is selected below, since selecting a tab
        // moves the pager.
        initpageview()
        bottom_navigation.setOnNavigationItemSelectedListener {
            switchPage(it.itemId)
        }
        // Setting the selected item runs the listener above, so the home page and its status bar
        // colour are applied through switchPage.
        bottom_navigation.selectedItemId = R.id.main_home
    }

    //极光设置别名
    fun setAlias() {
        // The value cached under CUSTOMERID is cast to String; an empty id leaves the alias unset.
        val customerID = Cacher.get(ParamsKey.CUSTOMERID) as String
        if (customerID.length != 0) {
            JPushInterface.setAlias(this, 1000, customerID)
        }
    }

    private fun initpageview() {
        homefrag = HomeFragment()
        mFragments.add(homefrag)
        mFragments.add(MineDeclareFragment())
        mFragments.add(MailboxFragment())
        mFragments.add(MineFragment())
        val adapter = SlidingFragmentPagerAdapter(supportFragmentManager, mFragments)
        viewpager_home?.adapter = adapter
        // With four pages, a limit of 4 keeps every page alive while another is shown.
        viewpager_home?.offscreenPageLimit = 4
        viewpager_home?.setNoScroll(true)
    }

    /**
     * Created while the activity is built, so it handles messages on that thread; what 100 is the
     * alias-retry signal.
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                setAlias()
            }

        }
    }
    private var jPushMessageReceiver = object : MyJPushMessageReceiver() {
        override fun onAliasOperatorResult(p0: Context?, jPushMessage: JPushMessage?) {
            super.onAliasOperatorResult(p0, jPushMessage)
            //错误码6002时一分钟后重新设置别名
            if (jPushMessage != null && jPushMessage.errorCode == 6002) {
                // Each 6002 result queues one more setAlias a minute later (1000 * 60 = 60,000
                // ms); any other code is only logged.
                var message = Message.obtain()
                message?.what = 100
                mHandler?.sendMessageDelayed(message, 1000 * 60)
                return
            } else {
                Log.e("onAliasOperatorResult: ", jPushMessage?.errorCode.toString() + "")
            }
        }
    }

    // Returns false when the page is not shown, so the tab is not selected either.
    private fun switchPage(itemId: Int): Boolean {
        val transaction = supportFragmentManager.beginTransaction()
        when (itemId) {
            R.id.main_home -> {
                // Home and mine use statusBarBgColor from init; the two middle pages use white.
                setStatusBarColor(statusBarBgColor)
                viewpager_home.currentItem = 0
            }
            R.id.mine_sb -> {
                setStatusBarColor(Color.parseColor("#ffffff"))
                viewpager_home.currentItem = 1
                title = "我的申报"
            }
            R.id.message -> {
                // On an expired project the dialog is shown and the method returns, so the pager
                // and the selected tab stay where they were and nothing is committed.
                if (homefrag.projectStatus == "expire") {
                    homefrag.showStopAppDialog(true)
                    return false
                }
                setStatusBarColor(Color.parseColor("#ffffff"))
                viewpager_home.currentItem = 2
                title = "信箱"
            }
            R.id.mine -> {
                setStatusBarColor(statusBarBgColor)
                viewpager_home.currentItem = 3
            }
        }
        transaction.commit()
        return true
    }


    /**
     * 获取虚拟按键的高度
     */
    private fun getNavigationBarHeight(): Int {
        // Returns 0 when isNavigationBarShow reports no bar, else the platform's
        // navigation_bar_height dimension in pixels.
        if (!isNavigationBarShow()) {
            return 0
        }
        val resources = this.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId)
    }


    /**
     * 判断虚拟按键栏是否显示
     */
    private fun isNavigationBarShow(): Boolean {
        // From API 17 a bar counts as shown when the real display height differs from the usable
        // height, e.g. real 1920 against usable 1794 gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val realSize = Point()
            val size = Point()
            val windowManager = windowManager
            val display = windowManager.defaultDisplay
            display.getSize(size)
            display.getRealSize(realSize)
            return realSize.y != size.y
        } else {
            // On older devices the bar is assumed present only when there is neither a permanent
            // menu key nor a hardware back key.
            val menu = ViewConfiguration.get(this).hasPermanentMenuKey()
            val back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            return !(menu || back)
        }
    }


    /**
     * 注销极光广播
     */
    override fun onDestroy() {
        super.onDestroy()
        // Matches the registerReceiver call in init; a pending alias retry is dropped with it.
        unregisterReceiver(jPushMessageReceiver)
        mHandler.removeMessages(100)
    }
}
