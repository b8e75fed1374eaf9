/*
 * Covers login validation, token caching, the main screen's tabs and push alias, the mine tab's
 * profile and logout, and the two-step password and phone changes. All of it runs against the JSON
 * in backend.state. Tests read backend.state to see what the app wrote (tokens, captchas,
 * passwords, phone numbers) and Cacher to see what it kept locally. Helpers type into fields,
 * click views, switch the bottom navigation and return the activity a click started. mineRow
 * switches to the mine tab first because the rows it clicks live there.
 */
package com.fy.userside

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.fy.userside.ui.Login_Activity
import com.fy.userside.ui.activity.mine.ChangePasswordActivity
import com.fy.userside.ui.activity.mine.ChangePasswordOneActivity
import com.fy.userside.ui.activity.mine.ChangePhoneOneActivity
import com.fy.userside.ui.activity.mine.PersonalActivity
import com.google.gson.JsonObject
import core.library.com.Utils.Cacher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class LoginAndMineTest : AppTestBase() {
    /**
     * Live customer record; edits made before login change what the profile screens load.
     */
    private fun customer(id: String): JsonObject =
        backend.state.getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("id").asString == id }

    /**
     * Captchas are keyed as phone:PURPOSE. Null means none was issued for that pair, which
     * changePhone uses to show that a registered number gets no code.
     */
    private fun captcha(key: String): String? = backend.state.getAsJsonObject("captchas").get(key)?.asString

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Selecting a bottom-navigation item pages the ViewPager. The returned page index lets tests
     * check which page a tab maps to, e.g. mine is 3.
     */
    private fun tab(main: MainActivity, item: Int): Int {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        waitFor { true }
        return main.findViewById<ViewPager>(R.id.viewpager_home).currentItem
    }

    private fun mineRow(main: MainActivity, id: Int): Activity {
        tab(main, R.id.mine)
        click(main, id)
        return next(main)
    }

    @Test
    fun loginRulesAndCachedToken() {
        // Empty fields are rejected in order, username first and then password, each with its own
        // toast.
        val login = start(Login_Activity::class.java)
        click(login, R.id.btn_login)
        assertEquals("用户名不能为空", toast())
        type(login, R.id.et_pwd_phone, "zhangsan")
        click(login, R.id.btn_login)
        assertEquals("密码不能为空", toast())
        val pwd = login.findViewById<EditText>(R.id.pwdEdit)
        // Checking the box drops the password transformation so the text is shown; unchecking
        // restores it.
        login.findViewById<CheckBox>(R.id.checkbox_password).isChecked = true
        assertFalse(pwd.transformationMethod is PasswordTransformationMethod)
        login.findViewById<CheckBox>(R.id.checkbox_password).isChecked = false
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)
        // A wrong password gets an error toast, leaves the login screen open and caches no token.
        type(login, R.id.pwdEdit, "000000")
        click(login, R.id.btn_login)
        waitForToast("密码错误")
        assertFalse(login.isFinishing)
        assertNull(Cacher.get("JWTTOKEN"))

        // A successful login caches a JWT that the backend's tokens map ties to customer c1, along
        // with a refresh token and the customer id.
        loginToMain()
        val token = Cacher.get("JWTTOKEN") as String
        assertEquals("c1", backend.state.getAsJsonObject("tokens").get(token).asString)
        assertTrue((Cacher.get("REFRESHTOKEN") as String).isNotEmpty())
        assertEquals("c1", Cacher.get("customerId"))
        // With a token cached, opening login again finishes it at once and forwards to
        // MainActivity.
        val again = start(Login_Activity::class.java)
        assertTrue(again.isFinishing)
        assertTrue(next(again) is MainActivity)
    }

    @Test
    fun mainScreenTabsAndPushAlias() {
        // Clearing the alias first proves that the main screen sets it to the customer id on
        // login.
        JPushInterface.alias = null
        val main = loginToMain()
        assertEquals("c1", JPushInterface.alias)
        JPushInterface.alias = null
        // The broadcast carries error code 6002; after 61 s of looper time the alias must be set
        // again.
        app.sendBroadcast(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).putExtra("errorCode", 6002))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("alias set again a minute after 6002", "c1", JPushInterface.alias)
        // Tab order is mine_sb 1, message 2, mine 3 and home 0. Going back to home last checks
        // that the index returns to 0.
        assertEquals(1, tab(main, R.id.mine_sb))
        assertEquals(2, tab(main, R.id.message))
        assertEquals(3, tab(main, R.id.mine))
        assertEquals(0, tab(main, R.id.main_home))
    }

    @Test
    fun leavingMainScreenBeforeItsAnswers() {
        // Runs the shared leave-early check with the intent that started the main screen.
        leaveBeforeAnswers(loginToMain().intent)
    }

    @Test
    fun expiredProjectMailboxShowsStopDialog() {
        // With project 0 expired, the message tab stays on page 1 and a stop dialog shows instead.
        // Closing the dialog keeps the user logged in.
        backend.state.getAsJsonArray("projects")[0].asJsonObject.addProperty("projectStatus", "expire")
        val main = loginToMain()
        assertEquals(1, tab(main, R.id.mine_sb))
        assertEquals(1, tab(main, R.id.message))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_I_Know).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        assertEquals("c1", Cacher.get("customerId"))
    }

    @Test
    fun mineProfilePersonalInfoAndLogout() {
        val main = loginToMain()
        tab(main, R.id.mine)
        // Name, phone and avatar load asynchronously after switching to the mine tab.
        waitFor("profile") { text(main, R.id.username) == "张三" }
        assertEquals("13800138001", text(main, R.id.telphone))
        waitFor("avatar") { main.findViewById<ImageView>(R.id.heard_image).drawable != null }
        val personal = mineRow(main, R.id.personal_layout) as PersonalActivity
        waitFor("personal") { text(personal, R.id.nickname_) == "张三" }
        assertEquals("浙江省/杭州市/西湖区", text(personal, R.id.address_tv))
        assertEquals("杭州市西湖区文三路100号", text(personal, R.id.detial_address))
        waitFor("avatar") { personal.findViewById<ImageView>(R.id.heard_img).drawable != null }
        // The first logout is cancelled with clos_btn and only closes the dialog; the second is
        // confirmed.
        click(personal, R.id.logout_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clos_btn).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(personal, R.id.logout_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.config_btn).performClick()
        assertLoggedOut(personal, main)
    }

    @Test
    fun logoutFromMineTabWithoutAvatar() {
        // Without an avatar, the mine tab must still load and log out.
        customer("c1").remove("avatar")
        val main = loginToMain()
        tab(main, R.id.mine)
        waitFor("profile") { text(main, R.id.username) == "张三" }
        click(main, R.id.Exit_layout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.config_btn).performClick()
        assertLoggedOut(main, main)
    }

    /**
     * Logout must clear the token and customer id and finish both main and the screen it started
     * from. It must also start a login screen that stays open, which happens only when no token is
     * cached.
     */
    private fun assertLoggedOut(from: Activity, main: MainActivity) {
        assertNull(Cacher.get("JWTTOKEN"))
        assertNull(Cacher.get("customerId"))
        assertTrue(main.isFinishing && from.isFinishing)
        val login = next(from)
        assertTrue(login is Login_Activity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun changePassword() {
        val main = loginToMain()
        val one = mineRow(main, R.id.changepassword) as ChangePasswordActivity
        // The send-code button checks for an empty phone first, then for an unregistered one,
        // before a code is issued.
        click(one, R.id.getvercode_tv)
        assertEquals("手机号不能为空", toast())
        type(one, R.id.et__phone, "13000000000")
        click(one, R.id.getvercode_tv)
        waitForToast("该手机号未注册")
        type(one, R.id.et__phone, "13800138001")
        click(one, R.id.getvercode_tv)
        waitFor("countdown") { text(one, R.id.getvercode_tv).startsWith("重新发送(") }
        assertFalse(one.findViewById<View>(R.id.getvercode_tv).isEnabled)
        // The countdown disables the button; after 61 s it is re-enabled with the retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取", text(one, R.id.getvercode_tv))
        assertTrue(one.findViewById<View>(R.id.getvercode_tv).isEnabled)
        val code = captcha("13800138001:UPDATEPASSWORD")!!
        click(one, R.id.btn_login_next)
        assertEquals("验证码不能为空", toast())
        // Picks a code that cannot match: 1001 if the real code is 1000, otherwise 1000.
        type(one, R.id.captcha_tv, if (code == "1000") "1001" else "1000")
        click(one, R.id.btn_login_next)
        waitForToast("验证码错误")
        type(one, R.id.captcha_tv, code)
        click(one, R.id.btn_login_next)
        // Step two opens only after the backend accepts the code, so the test polls for the
        // started activity.
        waitFor("second screen") { shadowOf(one).peekNextStartedActivity() != null }
        val two = next(one) as ChangePasswordOneActivity
        click(two, R.id.btn_confim)
        assertEquals("密码不能为空", toast())
        // An empty password, an empty confirmation and a mismatch (abc123 against abc124) are each
        // rejected before submission.
        type(two, R.id.et_pwd_phone, "abc123")
        click(two, R.id.btn_confim)
        assertEquals("确认密码不能为空", toast())
        type(two, R.id.et_pwd_phone_two, "abc124")
        click(two, R.id.btn_confim)
        waitForToast("两次输入的密码不一致")
        type(two, R.id.et_pwd_phone_two, "abc123")
        click(two, R.id.btn_confim)
        // Success finishes both steps and stores the new password. Logging in afresh with it after
        // clearing the cache confirms it.
        waitForToast("修改成功")
        assertTrue(one.isFinishing && two.isFinishing)
        assertEquals("abc123", customer("c1").get("password").asString)
        Cacher.clear()
        loginToMain(password = "abc123")
    }

    @Test
    fun changePhone() {
        val main = loginToMain()
        val screen = mineRow(main, R.id.modify_telphone) as ChangePhoneOneActivity
        click(screen, R.id.get_captcha)
        // After the empty-phone toast, 13900139002 is rejected as already registered, and no
        // PHONECHANGE code is stored for it.
        assertEquals("请手机号", toast())
        type(screen, R.id.phone_tv, "13900139002")
        click(screen, R.id.get_captcha)
        waitForToast("该手机号已注册")
        assertNull(captcha("13900139002:PHONECHANGE"))
        type(screen, R.id.phone_tv, "13700001111")
        click(screen, R.id.get_captcha)
        waitFor("countdown") { text(screen, R.id.get_captcha).endsWith("秒") }
        val code = captcha("13700001111:PHONECHANGE")!!
        type(screen, R.id.et_captcha, if (code == "1000") "1001" else "1000")
        click(screen, R.id.btn_login_next)
        waitForToast("验证码错误")
        type(screen, R.id.et_captcha, code)
        click(screen, R.id.btn_login_next)
        // A correct code finishes the screen and updates c1's telephone in backend state.
        waitForToast("手机号修改成功")
        assertTrue(screen.isFinishing)
        assertEquals("13700001111", customer("c1").get("telephone").asString)
    }
}
