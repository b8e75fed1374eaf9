/*
 * Robolectric tests that walk the plan screens. Each one logs in, opens the maintenance dialog,
 * takes the patrol or maintain button and moves the year page to 2026, then checks rows, month
 * pages, task details and the evaluation form. The helpers build on each other: list forces a
 * layout, row, cell and badge read bound rows from it, and pick, monthPage and detail wait until
 * the new screen has loaded its data. The expected rows are the backend's data, and the evaluation
 * test edits backend.state directly to drop and then restore the login token.
 */
package com.fy.userside

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import com.fy.userside.ui.activity.home.AllDetialACtivity
import com.fy.userside.ui.activity.home.EvaluateActivity
import com.fy.userside.ui.activity.home.PatrolPlanActivity
import core.library.com.base.activity.ImageLookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class PlanTest : AppTestBase() {
    /**
     * Reads the "date" argument of the content fragment. It is null while no fragment or no
     * arguments exist, so a wait on it just keeps polling.
     */
    private fun fragmentDate(a: PatrolPlanActivity) =
        a.supportFragmentManager.findFragmentById(R.id.layout_content_fragment)?.arguments?.getString("date")

    /**
     * Forces an exact 1080 by 9000 layout so rows beyond a phone screen are bound too. The id
     * defaults to the plan list, and the detail screen passes its image grids instead.
     */
    private fun list(a: Activity, id: Int = R.id.patrol_list) = a.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 9000)
    }

    /**
     * The !! throws when the row at adapter position i was never laid out, for example when i is
     * not below the adapter's item count.
     */
    private fun row(a: Activity, i: Int, id: Int = R.id.patrol_list) = list(a, id).findViewHolderForAdapterPosition(i)!!.itemView

    private fun cell(a: Activity, i: Int, id: Int) = row(a, i).findViewById<TextView>(id)

    /**
     * Gives the resource id that the look_tv background was loaded from, so badges compare against
     * R.drawable ids rather than colours.
     */
    private fun badge(a: Activity, i: Int) = shadowOf(row(a, i).findViewById<View>(R.id.look_tv).background).createdFromResId

    /** Picks an item in the year/month picker and waits for the page of that date to load. */
    private fun pick(a: PatrolPlanActivity, item: String, date: String, rows: Int) {
        a.findViewById<View>(R.id.showpacke).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Selects the first entry whose adapter item equals the text. An item missing from the
        // picker makes first throw rather than pick something else.
        shadowOf(d).clickOnItem((0 until d.listView.count).first { d.listView.adapter.getItem(it) == item })
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both conditions are needed: the fragment's date can change before its rows arrive, and a
        // row count alone may already match the page being left.
        waitFor("page $date") { fragmentDate(a) == date && list(a).adapter!!.itemCount == rows }
        assertEquals(date, text(a, R.id.showpacke))
    }

    /** Home page → maintenance dialog → the plan button → the year page, moved to 2026. */
    private fun yearPage(button: Int): PatrolPlanActivity {
        val main = loginToMain()
        main.findViewById<View>(R.id.wehu_statr).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        val plan = next(main) as PatrolPlanActivity
        // The year page opens on the current year, so 2026 is picked explicitly and the row checks
        // do not depend on when the tests run.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString(), text(plan, R.id.showpacke))
        pick(plan, "2026", "2026", 12)
        assertEquals("西湖广场维保项目", text(plan, R.id.project_name))
        assertEquals("杭州市西湖区文三路100号", text(plan, R.id.project_address))
        return plan
    }

    private fun monthPage(year: PatrolPlanActivity, i: Int, date: String, rows: Int): PatrolPlanActivity {
        // Clicking look_tv on year row i opens a new PatrolPlanActivity for month i + 1; for
        // example, i = 11 gives 2026-12.
        row(year, i).findViewById<View>(R.id.look_tv).performClick()
        val month = next(year) as PatrolPlanActivity
        waitFor("month $date") { fragmentDate(month) == date && list(month).adapter!!.itemCount == rows }
        assertEquals(date, text(month, R.id.showpacke))
        return month
    }

    private fun detail(month: Activity, i: Int): AllDetialACtivity {
        row(month, i).findViewById<View>(R.id.look_tv).performClick()
        val d = next(month) as AllDetialACtivity
        waitFor("detail") { text(d, R.id.project_name).isNotEmpty() }
        return d
    }

    @Test
    fun leavingPlanScreensBeforeTheirAnswers() {
        val year = yearPage(R.id.xunshi_btn)
        // leaveBeforeAnswers runs first with the intent that started the year page, then with the
        // one started by the first month's row.
        leaveBeforeAnswers(year.intent)
        row(year, 0).findViewById<View>(R.id.look_tv).performClick()
        leaveBeforeAnswers(shadowOf(year).nextStartedActivity)
    }

    @Test
    fun patrolYearShowsMonthsByStatus() {
        val plan = yearPage(R.id.xunshi_btn)
        assertEquals("巡视计划", text(plan, R.id.basetitle_tv))
        // Row positions are the month minus one: position 2 holds month 3, and position 11 holds
        // month 12.
        assertEquals("3", cell(plan, 2, R.id.month).text)
        assertEquals("异常", cell(plan, 2, R.id.maintenanceResultStatusText).text)
        assertEquals(Color.parseColor("#F54966"), cell(plan, 2, R.id.maintenanceResultStatusText).currentTextColor)
        // The badge is checked apart from the status text: month 3 shows 异常 in #F54966 yet keeps
        // the green badge.
        assertEquals(R.drawable.home_yuan_green, badge(plan, 2))
        assertEquals("正常", cell(plan, 3, R.id.maintenanceResultStatusText).text)
        assertEquals(Color.parseColor("#222222"), cell(plan, 3, R.id.maintenanceResultStatusText).currentTextColor)
        assertEquals(listOf("2", "1"), listOf(cell(plan, 11, R.id.planCount).text, cell(plan, 11, R.id.reallyCount).text).map { it.toString() })
        row(plan, 2).findViewById<View>(R.id.look_tv).performClick()
        // The month screen gets a yyyy-MM date extra built from the picked year and the row's
        // month, here 2026-03 and then 2026-11.
        assertEquals("2026-03", shadowOf(plan).nextStartedActivity.getStringExtra("date"))
        row(plan, 10).findViewById<View>(R.id.look_tv).performClick()
        assertEquals("2026-11", shadowOf(plan).nextStartedActivity.getStringExtra("date"))
    }

    @Test
    fun maintainYearLabelsAndConclusions() {
        val plan = yearPage(R.id.dingqiwh_btn)
        assertEquals("维护计划", text(plan, R.id.basetitle_tv))
        assertEquals("计划维护\n次数", text(plan, R.id.jihua_tv))
        assertEquals("未完成", cell(plan, 4, R.id.maintenanceResultStatusText).text)
        assertEquals(R.drawable.home_yuan_red1, badge(plan, 4))
        assertEquals("未完成", cell(plan, 9, R.id.maintenanceResultStatusText).text)
        assertEquals("已完成", cell(plan, 10, R.id.maintenanceResultStatusText).text)
        assertEquals(R.drawable.home_yuan_green, badge(plan, 10))
        assertEquals("暂无", cell(plan, 11, R.id.maintenanceResultStatusText).text)
        assertEquals(R.drawable.home_yuan_red1, badge(plan, 11))
    }

    @Test
    fun monthListsTasksAndPickerChangesMonth() {
        val month = monthPage(yearPage(R.id.xunshi_btn), 11, "2026-12", 2)
        // A month row puts the planned start and end dates in planCount, joined by newline, dash,
        // newline, and the actual time in reallyCount.
        assertEquals("2026-12-05\n-\n2026-12-10", cell(month, 0, R.id.planCount).text.toString())
        assertEquals("2026-12-07 09:40:00", cell(month, 0, R.id.reallyCount).text.toString())
        assertEquals("正常", cell(month, 0, R.id.maintenanceResultStatusText).text.toString())
        assertEquals(View.VISIBLE, row(month, 0).findViewById<View>(R.id.look_tv).visibility)
        assertEquals("暂无", cell(month, 1, R.id.maintenanceResultStatusText).text.toString())
        // A task still showing 暂无 has look_tv INVISIBLE rather than GONE, so it offers no detail
        // to open.
        assertEquals(View.INVISIBLE, row(month, 1).findViewById<View>(R.id.look_tv).visibility)
        // On a month page the picker lists month numbers; choosing 03 reloads the same screen for
        // 2026-03, which has one task.
        pick(month, "03", "2026-03", 1)
        assertEquals("异常", cell(month, 0, R.id.maintenanceResultStatusText).text.toString())
        assertEquals("tx03", detail(month, 0).id)
        val maintain = monthPage(yearPage(R.id.dingqiwh_btn), 9, "2026-10", 2)
        assertEquals("实际维护时间", text(maintain, R.id.yiwh_tv))
        assertEquals("已完成", cell(maintain, 0, R.id.maintenanceResultStatusText).text.toString())
        assertEquals("维护详情", text(detail(maintain, 0), R.id.basetitle_tv))
    }

    @Test
    fun taskDetailShowsEvaluationOrButton() {
        val month = monthPage(yearPage(R.id.xunshi_btn), 0, "2026-01", 1)
        val d = detail(month, 0)
        assertEquals("任务详情", text(d, R.id.basetitle_tv))
        assertEquals(listOf("2026-01-08 10:00:00", "王师傅", "正常", "巡视正常,设备运行良好"),
            listOf(R.id.shiji_time, R.id.service_perpor, R.id.Result_tv, R.id.service_marck).map { text(d, it) })
        // grid_recycler holds the task's two images, and grid_recycler_one holds the single image
        // of its existing evaluation.
        assertEquals(2, list(d, R.id.grid_recycler).adapter!!.itemCount)
        assertEquals("巡视认真", text(d, R.id.service_marck_one))
        // With an evaluation present, pingji_show is visible and pingjia_layout is GONE; the
        // evaluation test checks the reverse.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.pingji_show).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.pingjia_layout).visibility)
        assertEquals(1, list(d, R.id.grid_recycler_one).adapter!!.itemCount)
        list(d, R.id.grid_recycler).adapter!!.notifyDataSetChanged()
        // Clicking the second image opens ImageLookActivity with every image URL of the task and
        // the clicked index as pos.
        row(d, 1, R.id.grid_recycler).performClick()
        val look = shadowOf(d).nextStartedActivity
        assertEquals(ImageLookActivity::class.java.name, look.component!!.className)
        assertEquals(listOf("img1", "img2").map { backend.baseUrl() + "files/" + it }, look.getStringArrayListExtra("images"))
        assertEquals(1, look.getIntExtra("pos", -1))
    }

    @Test
    fun evaluateTaskStoresItAndDetailShowsIt() {
        val month = monthPage(yearPage(R.id.xunshi_btn), 2, "2026-03", 1)
        val d = detail(month, 0)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.pingjia_layout).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.pingji_show).visibility)
        d.findViewById<View>(R.id.summit_evaluate).performClick()
        val ev = next(d) as EvaluateActivity
        // The star rating is checked before the comment: an empty form gives the rating toast, and
        // a rating alone gives the comment toast.
        ev.findViewById<View>(R.id.summit_evaluate).performClick()
        assertEquals("请评价星级", toast())
        ev.findViewById<RatingBar>(R.id.rating_bar_spoken).rating = 4f
        ev.findViewById<View>(R.id.summit_evaluate).performClick()
        assertEquals("请填写您的评论", toast())
        ev.findViewById<EditText>(R.id.content_editext).setText("处理及时")
        val grid = ev.findViewById<GridView>(R.id.phone_grild)
        // Clicking the first grid cell starts an image picker. receiveResult then hands back a
        // temporary .png path, as if the picker had answered RESULT_OK.
        grid.performItemClick(null, 0, 0)
        val png = File.createTempFile("pick", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(ev).receiveResult(shadowOf(ev).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("image_Path", png.path))
        // single() also asserts that exactly one login token exists. Removing it gets the next
        // submit refused as logged out, while the form stays filled.
        val tokens = backend.state.getAsJsonObject("tokens")
        val token = tokens.keySet().single()
        val who = tokens.remove(token)
        ev.findViewById<View>(R.id.summit_evaluate).performClick()
        waitForToast("登录已失效,请重新登录")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Putting the same token back lets the retry succeed under the original login.
        tokens.add(token, who)
        ev.findViewById<View>(R.id.summit_evaluate).performClick()
        waitFor("saved") { ev.isFinishing && d.isFinishing }
        val stored = backend.state.getAsJsonArray("tasks").map { it.asJsonObject }.first { it["id"].asString == "tx03" }["evaluation"].asJsonObject
        assertEquals("处理及时", stored["content"].asString)
        assertEquals(4.0, stored["star"].asDouble, 0.0)
        // The last upload the backend recorded must be the picked file, and its id must be the
        // only image stored in the evaluation.
        val upload = backend.state.getAsJsonArray("uploads").last().asJsonObject["id"].asString
        assertEquals(upload, stored["images"].asJsonArray.single().asString)
        val again = detail(month, 0)
        assertEquals("处理及时", text(again, R.id.service_marck_one))
        assertEquals(1, list(again, R.id.grid_recycler_one).adapter!!.itemCount)
        assertTrue(again.findViewById<View>(R.id.pingjia_layout).visibility == View.GONE)
    }
}
