/*
 * Exercises the mailbox tab: listing letters, opening a letter and its images, removing letters,
 * paging and refreshing, and writing a letter with chosen recipients and an image. openMailbox
 * must run first, because it assigns main, which the box and list getters read on each use. List
 * rows are reached by forcing a 1080×1600 measure and layout so view holders exist. pull drags the
 * refresh layout to refresh or load more. Assertions compare the views with the letters array in
 * backend.state, which changes as the app removes and sends letters.
 */
package com.fy.userside

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.fy.userside.ui.activity.Mainlbox.LettersDetialActivity
import com.fy.userside.ui.activity.Mainlbox.MainlBoxContactsActivity
import com.fy.userside.ui.activity.Mainlbox.SendSuccessActivity
import com.fy.userside.ui.activity.Mainlbox.WriteLettersActivity
import com.fy.userside.ui.fragment.Mailbox.MailboxFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class MailboxTest : AppTestBase() {
    private lateinit var main: MainActivity
    /**
     * Looked up anew on each access, so it follows the current MailboxFragment view; it throws if
     * that fragment is absent or has no view.
     */
    private val box: View get() = main.supportFragmentManager.fragments.first { it is MailboxFragment }.view!!
    private val list: RecyclerView get() = box.findViewById(R.id.mailbox_list)
    /**
     * Reads the array each time, so it reflects letters the app has since marked removed or added.
     */
    private fun letters() = backend.state.getAsJsonArray("letters").map { it.asJsonObject }

    private fun openMailbox(rows: Int) {
        main = loginToMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.message
        // Waits until the list holds exactly rows items, e.g. 2 for the seeded letters.
        waitFor("letters") { list.adapter!!.itemCount == rows }
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // Forces a layout pass at 1080×1600 so view holders exist for the rows that fit; the !!
        // fails for a position outside that area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1600)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun row(i: Int) = row(list, i)

    /** Drags the refresh layout by dy (down: refresh, up at the end: load more). */
    private fun pull(dy: Float) {
        val v = box.findViewById<View>(R.id.refreshLayout_mindeckare)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val t = SystemClock.uptimeMillis()
        // Events start at y 200 and x 500 and move dy in two halves; negative dy drags up.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
            .forEach { (a, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 500f, 200f + y, 0)) }
        // One second of looper time lets the refresh or load-more request and its animation
        // finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun mailboxListsOpensAndRemovesLetters() {
        openMailbox(2)
        assertEquals(listOf("张三", "关于维保时间的建议", "建议把每月保养安排在周末进行,避免影响办公。", "2026-12-10 09:12:00"),
            listOf(R.id.maix_name, R.id.title, R.id.content, R.id.mailbox_timer).map { row(0).findViewById<TextView>(it).text.toString() })
        row(0).findViewById<View>(R.id.all_layout).performClick()
        val d = next(main) as LettersDetialActivity
        waitFor("letter") { text(d, R.id.title_tv) == "关于维保时间的建议" }
        assertEquals("建议把每月保养安排在周末进行,避免影响办公。", text(d, R.id.content))
        assertEquals("张三", text(d, R.id.nickName_tv))
        val grid = d.findViewById<RecyclerView>(R.id.letters_lsit_iamge)
        assertEquals(2, grid.adapter!!.itemCount)
        row(grid, 0)
        grid.adapter!!.notifyDataSetChanged()
        row(grid, 1).performClick()
        val look = shadowOf(d).nextStartedActivity
        // The viewer gets full URLs, built as baseUrl + files/ + stored name for each image, and
        // the clicked index 1.
        assertEquals(letters()[0]["images"].asJsonArray.map { backend.baseUrl() + "files/" + it.asString }, look.getStringArrayListExtra("images"))
        assertEquals(1, look.getIntExtra("pos", -1))
        // The toggle shows the send-time panel and switches its label; the second click hides the
        // panel again.
        d.findViewById<View>(R.id.detial_tv).performClick()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.show_layout_timer).visibility)
        assertEquals("隐藏", text(d, R.id.detial_tv))
        assertEquals("2026-12-10 09:12:00", text(d, R.id.send_time))
        d.findViewById<View>(R.id.detial_tv).performClick()
        assertEquals(View.GONE, d.findViewById<View>(R.id.show_layout_timer).visibility)
        // Removing row 1 takes letter l2 off the list and marks it removed in backend state rather
        // than dropping it.
        row(1).findViewById<View>(R.id.tv_menu2).performClick()
        waitFor("removed") { list.adapter!!.itemCount == 1 }
        assertEquals("关于维保时间的建议", row(0).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(true, letters().first { it["id"].asString == "l2" }["removed"]?.asBoolean)
        row(0).findViewById<View>(R.id.tv_menu2).performClick()
        waitFor("all removed") { list.adapter!!.itemCount == 0 }
        // With no letters left, a downward pull reloads and the empty-state view must appear.
        pull(600f)
        waitFor("empty view") { box.findViewById<View>(R.id.enmp_layout).visibility == View.VISIBLE }
    }

    @Test
    fun loadMoreAppendsNextPageAndRefreshStartsOver() {
        val seed = letters().first()
        // 2 seeded letters plus 160 copies make 162. The first load shows 154, and load-more at
        // row 153 adds the remaining 8.
        repeat(160) { i -> backend.state.getAsJsonArray("letters").add(seed.deepCopy().apply { addProperty("id", "x$i"); addProperty("sendTime", "2025-01-01 00:00:00") }) }
        openMailbox(154)
        list.scrollToPosition(153)
        pull(-600f)
        waitFor("page 2") { list.adapter!!.itemCount == 162 }
        list.scrollToPosition(0)
        // Refreshing from the top reloads only the first page, back to 154.
        pull(600f)
        waitFor("page 1 again") { list.adapter!!.itemCount == 154 }
    }

    @Test
    fun writeLetterWithRecipientsAndImage() {
        openMailbox(2)
        box.findViewById<View>(R.id.jump_tv).performClick()
        val w = next(main) as WriteLettersActivity
        val send = w.findViewById<View>(R.id.baseright_tv)
        // Send validates title, project name and recipients in that order, each with its own
        // toast.
        send.performClick(); assertEquals("请输入标题", toast())
        w.findViewById<EditText>(R.id.table_title).setText("空调维修")
        send.performClick(); assertEquals("请输入项目名称", toast())
        w.findViewById<EditText>(R.id.project_name_dt).setText("西湖广场维保项目")
        send.performClick(); assertEquals("请选择收件人", toast())
        w.findViewById<View>(R.id.add_persion).performClick()
        // The contacts request intent is kept so the result can be returned to it later.
        val pickContacts = shadowOf(w).peekNextStartedActivity()
        val c = next(w) as MainlBoxContactsActivity
        val rv = c.findViewById<RecyclerView>(R.id.Contacts_lsit)
        waitFor("employees") { rv.adapter!!.itemCount == 4 }
        assertEquals("赵师傅", row(rv, 1).findViewById<TextView>(R.id.projectName).text.toString())
        // Clicking rows 0, 2 and 3 checks them and leaves row 1 unchecked.
        listOf(0, 2, 3).forEach { row(rv, it).performClick() }
        assertEquals(listOf(true, false, true, true), (0..3).map { row(rv, it).findViewById<CheckBox>(R.id.checkbox_tv).isChecked })
        c.findViewById<View>(R.id.baseright_tv).performClick()
        // Returns the contacts screen's result with request code 2000; the writer turns it into
        // one tag per chosen name.
        shadowOf(w).receiveResult(pickContacts, 2000, shadowOf(c).resultIntent)
        val tags = w.findViewById<ViewGroup>(R.id.container)
        fun tagNames() = (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.table_textview).text.toString() }
        assertEquals(listOf("王师傅", "钱师傅", "孙师傅"), tagNames())
        // Tapping a tag removes that recipient, so the middle name drops and the send later
        // carries e1 and e4.
        tags.getChildAt(1).performClick()
        assertEquals(listOf("王师傅", "孙师傅"), tagNames())
        send.performClick(); assertEquals("请输入写信内容", toast())
        w.findViewById<EditText>(R.id.content_edt).setText("请尽快上门检修")
        // Clicking grid item 0 starts an image picker; its result returns a temporary file path
        // under image_Path.
        w.findViewById<GridView>(R.id.phonegrild).performItemClick(null, 0, 0)
        val png = File.createTempFile("pick", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(w).receiveResult(shadowOf(w).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("image_Path", png.path))
        // Removing the session token makes the confirmed send fail with the expired-login toast,
        // which closes the dialog but leaves the writer open. Restoring the token lets the same
        // letter send.
        val tokens = backend.state.getAsJsonObject("tokens")
        val session = tokens.entrySet().first().toPair()
        tokens.remove(session.first)
        send.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.config_btn).performClick()
        waitForToast("登录已失效,请重新登录")
        assertFalse(ShadowDialog.getLatestDialog().isShowing || w.isFinishing)
        tokens.add(session.first, session.second)
        send.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.config_btn).performClick()
        waitFor("sent") { w.isFinishing }
        val l: JsonObject = letters().last()
        // The stored letter keeps the typed fields and employeeIds ["e1","e4"], and its single
        // image id matches the latest upload.
        assertEquals(listOf("空调维修", "西湖广场维保项目", "请尽快上门检修", "[\"e1\",\"e4\"]"),
            listOf("title", "projectName", "content", "employeeIds").map { if (it == "employeeIds") l[it].toString() else l[it].asString })
        assertEquals(backend.state.getAsJsonArray("uploads").last().asJsonObject["id"], l["images"].asJsonArray.single())
        val ok = next(w) as SendSuccessActivity
        // Sending again from the success screen starts a new writer.
        ok.findViewById<View>(R.id.btn_Again).performClick()
        assertEquals(WriteLettersActivity::class.java.name, shadowOf(ok).nextStartedActivity.component!!.className)
    }
}
