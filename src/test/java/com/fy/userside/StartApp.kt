/*
 * Launches whatever activity the manifest names as launcher and optionally drives its login
 * fields. It then renders the reached screen's decor view into target/screen.png and prints the
 * activity name, any toast and an indented tree of the visible views that have an id name or text.
 */
package com.fy.userside

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the backend stand-in, opens the manifest's launcher, logs in
 * when -Daccount and -Dpassword are given, and leaves a PNG of the screen it reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        var screen: Activity = Robolectric.buildActivity(cls, launch).setup().get()
        val account = System.getProperty("account")
        if (!account.isNullOrEmpty()) {
            screen.findViewById<EditText>(R.id.et_pwd_phone).setText(account)
            screen.findViewById<EditText>(R.id.pwdEdit).setText(System.getProperty("password", ""))
            screen.findViewById<View>(R.id.btn_login).performClick()
            val login = screen
            // Waits until the login screen finishes or a toast appears. Only a finished login
            // moves on to the activity it started; a refused login is captured with its toast.
            waitFor("login") { screen.isFinishing || toast() != null }
            if (login.isFinishing) screen = next(login)
            Thread.sleep(1500)
            waitFor { true }
        }
        val root = screen.window.decorView
        // Sizes are raised to at least 1 because Bitmap.createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${screen.javaClass.name}" + (toast()?.let { " (toast: $it)" } ?: ""))
        dump(root, "")
        println("PNG of the screen: $png")
    }

    private fun dump(view: View, indent: String) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids it cannot find in the resources, and runCatching
        // turns that into no name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName} ${id ?: ""} ${text ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
