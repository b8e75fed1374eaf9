package com.fy.userside

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App
import core.library.com.http.HttpRequst
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

/** Starts the backend stand-in for each test and points the app at it, as the start command does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var backend: Backend
    val app: App get() = App.instance

    @Before
    fun startBackend() {
        backend = Backend.start()
        HttpUrl.baseurl = backend.baseUrl()
        HttpUrl.sockurl = backend.sockUrl()
        HttpRequst.getInstall().Init(app, HttpUrl.baseurl)
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** The activity that the given one started last, created and shown. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens and leaves the intent's screen while the backend is held, so its answers come after it is gone. */
    fun leaveBeforeAnswers(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        synchronized(backend) { Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy() }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Logs in through the login screen as a user does and returns the main screen it opens. */
    fun loginToMain(account: String = "zhangsan", password: String = "123456"): MainActivity {
        val login = start(com.fy.userside.ui.Login_Activity::class.java)
        login.findViewById<android.widget.EditText>(R.id.et_pwd_phone).setText(account)
        login.findViewById<android.widget.EditText>(R.id.pwdEdit).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("login") { login.isFinishing }
        val main = next(login) as MainActivity
        waitFor("home page") { main.findViewById<TextView>(R.id.address)?.text?.isNotEmpty() == true }
        return main
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitForToast(text: String) = waitFor("toast $text") { toast() == text }

    /** Clicks a view whose screen guards against double clicks (500 ms, shared by all screens). */
    fun guardedClick(view: View) {
        Thread.sleep(510)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
