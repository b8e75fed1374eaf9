/*
 * Checks the app's launch path and one failed login under Robolectric. The manifest launcher must
 * resolve to the login screen with its fields visible and the account field empty. A login attempt
 * while the backend is down must leave the user on that screen with no dialog left showing.
 */
package com.fy.userside

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.fy.userside.ui.Login_Activity
import com.zenlarix.launcher.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class AppStartTest : AppTestBase() {
    @Test
    fun manifestLauncherShowsLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // Reads the launcher intent the way the system would, so the test fails if the manifest
        // names another activity as launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(Login_Activity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val login = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        for (id in intArrayOf(R.id.et_pwd_phone, R.id.pwdEdit, R.id.checkbox_password, R.id.btn_login)) {
            assertEquals(View.VISIBLE, login.findViewById<View>(id).visibility)
        }
        assertEquals("", login.findViewById<EditText>(R.id.et_pwd_phone).text.toString())
        assertTrue(!login.isFinishing)
    }

    @Test
    fun loginWithServerDownStaysOnLoginScreen() {
        // Shutting the backend before the click leaves the login request nothing to reach.
        backend.shutdown()
        val login = start(Login_Activity::class.java)
        login.findViewById<EditText>(R.id.et_pwd_phone).setText("zhangsan")
        login.findViewById<EditText>(R.id.pwdEdit).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitForToast("")
        // Also passes when no dialog was ever created, because a null latest dialog does not
        // compare equal to true.
        assertTrue(!login.isFinishing && ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
