/*
 * Drives the home screen, news centre, news detail, project list and detail, and map screens under
 * Robolectric. Each test edits the JSON in backend.state, then checks what the views show and
 * which activity each tap starts. Every test logs in through loginToMain, so edits meant to shape
 * the first screen must come before that call. Private helpers look up seeded records, pop started
 * intents, reach list rows and simulate pull gestures. Delayed work such as banner loading, paging
 * and staff updates is reached by advancing the main looper with idle or by polling with waitFor.
 */
package com.fy.userside

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.amap.api.maps.MapView
import com.fy.userside.model.ParamsKey
import com.fy.userside.ui.Login_Activity
import com.fy.userside.ui.activity.home.*
import com.google.gson.JsonObject
import com.youth.banner.Banner
import com.zenlarix.launcher.app.App
import core.library.com.Utils.Cacher
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Home page, news centre and detail, project list and detail, map. */
class HomeTest : AppTestBase() {
    /**
     * Returns the live JsonObject from the seeded projects array, so addProperty on it changes
     * what the backend serves next. first throws if no project has that id.
     */
    private fun project(id: String) = backend.state.getAsJsonArray("projects").map { it as JsonObject }.first { it["id"].asString == id }
    /**
     * Same lookup, over the articles array.
     */
    private fun article(id: String) = backend.state.getAsJsonArray("articles").map { it as JsonObject }.first { it["id"].asString == id }
    private fun home(main: MainActivity) = main.homefrag.view!!
    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls yield successive
     * starts and null once none are left. The expired-project test relies on that null.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * The row must already be bound; the !! fails for a position that is not laid out, which is
     * why callers wait for the view holder first.
     */
    private fun rowText(list: RecyclerView, pos: Int, id: Int) = (list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<android.widget.TextView>(id)).text.toString()
    /**
     * Compares backgrounds by the resource id the drawable was inflated from, e.g. home_yuan
     * versus home_yuan_red.
     */
    private fun bg(v: View) = shadowOf(v.background).createdFromResId
    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so delayed posts
     * and polling are reached without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun row(list: RecyclerView, pos: Int): View {
        // findViewHolderForAdapterPosition only sees laid-out rows, so the list is scrolled there
        // first and then polled until the holder exists.
        list.scrollToPosition(pos)
        waitFor("row $pos") { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /** Drags the refresh layout down (refresh) or, at the list's end, up (load more). */
    private fun pull(layout: View, down: Boolean) {
        // Lets pending layout and animation work settle before the gesture starts.
        idle(600)
        val t = SystemClock.uptimeMillis()
        val x = layout.width / 2f
        val y = layout.height / 2f
        // The gesture moves 400 px from the view's centre in two 200 px steps; positive dy pulls
        // down to refresh, negative drags up to load more.
        val dy = if (down) 400f else -400f
        for ((a, to) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy))
            // All four events share one timestamp t; only the y position changes between them.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, to, 0))
    }

    /** Home: index fills status, days, address, cache, markers; banner/article taps, maintenance dialog and buttons open their screens. */
    @Test
    fun homeShowsProjectAndOpensEachScreen() {
        // Logs in with the seeded project p1; everything below reads what the home fragment built
        // from that project's data.
        val main = loginToMain()
        val home = home(main)
        assertEquals("状态:正常", text(main, R.id.maintenanceStatusText))
        assertEquals(R.drawable.home_yuan, bg(home.findViewById<ImageView>(R.id._home_yuan)))
        // The expected value is counted from today to 2027-06-30, so it follows the clock, e.g. 29
        // when the test runs 29 days before that end date.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-06-30")).toString(), text(main, R.id.surplusMaintenanceDays))
        assertEquals("杭州市西湖区文三路100号", text(main, R.id.address))
        // Loading the home screen caches the current project id.
        assertEquals("p1", Cacher.get(ParamsKey.PROJECTID))
        val markers = home.findViewById<MapView>(R.id.mapview).map.mapScreenMarkers
        // There is one marker per seeded office, in array order. The office test removes the first
        // office's latitude and expects 30.252 to drop out.
        assertEquals(listOf(30.252, 30.301, 31.228, 30.274), markers.map { it.position.latitude })
        val banner = home.findViewById<Banner>(R.id.banner)
        // Banner pages are added asynchronously, so the test waits for at least two children;
        // child 1 is expected to open article a5.
        waitFor("banner") { banner.childCount >= 2 }
        banner.getChildAt(1).performClick()
        assertEquals("a5", started(main).getStringExtra("id"))
        val list = rows(main, R.id.list_recyclerview)
        // Five articles are expected on home. Waiting for holder 0 as well ensures the first row
        // is bound before its text is read.
        waitFor("articles") { list.adapter!!.itemCount == 5 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("元旦假期值班安排通知", rowText(list, 0, R.id.xw_title))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("a4", started(main).getStringExtra("id"))

        // Tapping the maintenance status opens a dialog. Each of its buttons starts a screen while
        // the dialog stays open, until the close image dismisses it.
        home.findViewById<View>(R.id.wehu_statr).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.dingqiwh_btn).performClick()
        // Both patrol buttons start PatrolPlanActivity with project p1. They differ only in the
        // value stored under the TASK_TYPE_STATUS_TOURCHECK key: MAINTAIN for dingqiwh_btn and
        // TOURCHECK for xunshi_btn.
        started(main).let {
            assertEquals(PatrolPlanActivity::class.java.name, it.component!!.className)
            assertEquals("p1", it.getStringExtra("projectId"))
            assertEquals(ParamsKey.TASK_TYPE_STATUS_MAINTAIN, it.getStringExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK))
        }
        dialog.findViewById<View>(R.id.houtaiyujing_btn).performClick()
        assertEquals(EarlyWarningActivity::class.java.name, started(main).component!!.className)
        dialog.findViewById<View>(R.id.xunshi_btn).performClick()
        started(main).let {
            assertEquals(PatrolPlanActivity::class.java.name, it.component!!.className)
            assertEquals("p1", it.getStringExtra("projectId"))
            assertEquals(ParamsKey.TASK_TYPE_STATUS_TOURCHECK, it.getStringExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK))
        }
        dialog.findViewById<View>(R.id.cols_image).performClick()
        assertFalse(dialog.isShowing)

        // news_center and new_dongtai both lead to the news centre. Each click's intent is popped
        // in turn, so every assertion checks that click's own target.
        for ((id, cls) in listOf(R.id.news_center to NewsCenterActivity::class.java, R.id.new_dongtai to NewsCenterActivity::class.java,
                R.id.fault_layout to FaultUploadActivity::class.java, R.id.project_list to ProjectListActivity::class.java, R.id.add_layout to MapActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            assertEquals(cls.name, started(main).component!!.className)
        }
    }

    /** A disabled project's stop dialog logs out; an expired one (red status) only closes. */
    @Test
    fun disabledProjectLogsOutExpiredOnlyCloses() {
        // Set before login, because the project status is read when the home screen loads.
        project("p1").addProperty("projectStatus", "disable")
        var main = loginToMain()
        // For a disabled project the dialog appears on its own. Confirming it returns to login,
        // finishes main and clears the cached project id.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_I_Know).performClick()
        assertEquals(Login_Activity::class.java.name, started(main).component!!.className)
        assertTrue(main.isFinishing)
        assertNull(Cacher.get(ParamsKey.PROJECTID))
        // An expired project keeps the user logged in but shows the backend's status text and the
        // red status drawable.
        project("p1").apply { addProperty("projectStatus", "expire"); addProperty("maintenanceStatusText", "超时保养") }
        main = loginToMain()
        assertEquals("状态:超时保养", text(main, R.id.maintenanceStatusText))
        assertEquals(R.drawable.home_yuan_red, bg(home(main).findViewById(R.id._home_yuan)))
        // Here the stop dialog only appears after tapping the status. Closing it starts nothing,
        // so started returns null.
        home(main).findViewById<View>(R.id.wehu_statr).performClick()
        val stop = ShadowDialog.getLatestDialog()
        stop.findViewById<View>(R.id.btn_I_Know).performClick()
        assertFalse(stop.isShowing)
        assertFalse(main.isFinishing)
        assertNull(started(main))
    }

    /** An office without coordinates gets no marker on home or map; one without a name still gets its marker. */
    @Test
    fun officeWithoutCoordinatesOrNameOnHomeAndMap() {
        // Offices are edited before login so that both the home map and MapActivity build their
        // markers from the changed data.
        val offices = backend.state.getAsJsonArray("offices")
        (offices[0] as JsonObject).remove("latitude")
        (offices[1] as JsonObject).remove("name")
        val main = loginToMain()
        // Worked case: of the four seeded latitudes, 30.252 is lost because office 0 has no
        // latitude, while 30.301 stays even though office 1 has no name.
        val left = listOf(30.301, 31.228, 30.274)
        assertEquals(left, home(main).findViewById<MapView>(R.id.mapview).map.mapScreenMarkers.map { it.position.latitude })
        home(main).findViewById<View>(R.id.add_layout).performClick()
        assertEquals(left, next(main).findViewById<MapView>(R.id.mapview_view).map.mapScreenMarkers.map { it.position.latitude })
        // Closes the socket held by App.instance before the test ends.
        App.instance.closeSocket()
    }

    /** News centre: pageArticle by 15, load-more, refresh; an article without category toasts on "more". */
    @Test
    fun newsCentrePagesRefreshesAndOpensArticle() {
        val articles = backend.state.getAsJsonArray("articles")
        // Ten copies of a6 get new ids, the date 2026-01-01 and no categoryCode. Load-more then
        // grows the news centre from a first page of 15 to 16.
        for (i in 1..10) articles.add(article("a6").deepCopy().apply { addProperty("id", "x$i"); addProperty("publishDate", "2026-01-01"); remove("categoryCode") })
        val main = loginToMain()
        home(main).findViewById<View>(R.id.news_center).performClick()
        val nc = next(main)
        val list = rows(nc, R.id.news_conter_list)
        waitFor("page 1") { list.adapter!!.itemCount == 15 }
        assertEquals("新闻中心", text(nc, R.id.basetitle_tv))
        // Scrolls to the last row of page one so the upward drag is taken as load-more.
        row(list, 14)
        pull(nc.findViewById(R.id.refreshLayout_sm), false)
        waitFor("page 2") { list.adapter!!.itemCount == 16 }
        // The appended row opens a detail, and its More link only toasts because that article has
        // no category.
        row(list, 15).performClick()
        val detail = next(nc)
        waitFor("detail") { text(detail, R.id.title_tv) == "客户满意度调查" }
        detail.findViewById<View>(R.id.More_tv).performClick()
        assertEquals("该新闻没有详情", toast())
        row(list, 0)
        // Back at the top, a downward pull reloads from page one, and the list drops back to 15
        // rows.
        pull(nc.findViewById(R.id.refreshLayout_sm), true)
        waitFor("refreshed") { list.adapter!!.itemCount == 15 }
    }

    /** News detail: HTML, source line with counted hits, related article, "more" lists its category. */
    @Test
    fun newsDetailShowsArticleRelatedAndCategory() {
        val main = loginToMain()
        val list = rows(main, R.id.list_recyclerview)
        waitFor("articles") { list.adapter!!.itemCount == 5 }
        row(list, 0).performClick()
        val detail = next(main)
        waitFor("detail") { text(detail, R.id.title_tv) == "元旦假期值班安排通知" }
        // The source line joins source, hit count and publish date; the 33 shown must equal the
        // hits stored for a4 after the detail is opened.
        assertEquals("来源 安维行政部   阅读33   2026-12-16", text(detail, R.id.laiyuan_tv))
        assertEquals(33, article("a4")["hits"].asInt)
        // The WebView receives the article's HTML through loadDataWithBaseURL, and it is checked
        // against the stored content verbatim.
        assertEquals(article("a4")["content"].asString, shadowOf(detail.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)
        assertEquals("关于系统升级维护的公告", text(detail, R.id.xw_title))
        // The related item opens another detail. More then opens a news centre with the
        // related-list title, listing that category's 3 articles.
        detail.findViewById<View>(R.id.xiangguantuijian).performClick()
        val related = next(detail)
        waitFor("related") { text(related, R.id.title_tv) == "关于系统升级维护的公告" }
        detail.findViewById<View>(R.id.More_tv).performClick()
        val nc = next(detail)
        assertEquals("相关推荐", text(nc, R.id.basetitle_tv))
        val cat = rows(nc, R.id.news_conter_list)
        waitFor("category") { cat.adapter!!.itemCount == 3 }
        assertEquals("客户满意度调查", rowText(cat, 2, R.id.xw_title))
    }

    /** Project list with refresh; a row opens findProjectById. */
    @Test
    fun projectListRefreshesAndOpensDetail() {
        val main = loginToMain()
        home(main).findViewById<View>(R.id.project_list).performClick()
        val pl = next(main)
        val list = rows(pl, R.id.projectList)
        // Two projects are seeded; waiting for holder 1 ensures both rows are bound.
        waitFor("projects") { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("西湖广场维保项目", rowText(list, 0, R.id.project_name))
        assertEquals("状态：超时保养", rowText(list, 1, R.id.weibao_type))
        // Renames p2 in backend state before pulling down, so the row only changes if the refresh
        // refetches the list.
        project("p2").addProperty("projectName", "滨江园区二期")
        pull(pl.findViewById(R.id.smart_refreshlayout), true)
        waitFor("refreshed") { list.findViewHolderForAdapterPosition(1)?.let { rowText(list, 1, R.id.project_name) } == "滨江园区二期" }
        // Row 1's detail loads by project id, so it shows the new name along with p2's contact,
        // phone and status text.
        row(list, 1).performClick()
        val detail = next(pl)
        waitFor("detail") { text(detail, R.id.projectName) == "滨江园区二期" }
        assertEquals("周经理", text(detail, R.id.contacts))
        assertEquals("0571-88000002", text(detail, R.id.contactsTelephone))
        assertEquals("超时保养", text(detail, R.id.maintenanceStatusText))
    }

    /** Map: office markers, then staff near the project from the websocket, redrawn on each ask. */
    @Test
    fun mapShowsOfficesAndNearbyStaff() {
        val main = loginToMain()
        home(main).findViewById<View>(R.id.add_layout).performClick()
        // The map screen first places the four office markers and centres the camera on latitude
        // 30.274.
        val map = next(main).findViewById<MapView>(R.id.mapview_view).map
        assertEquals(listOf(30.252, 30.301, 31.228, 30.274), map.mapScreenMarkers.map { it.position.latitude })
        assertEquals(30.274, map.cameraPosition.target.latitude, 0.0)
        // Staff markers arrive after a delay: two more on top of the four offices, at 30.28 and
        // 30.262, taken from the employees array.
        idle(2000)
        waitFor("staff") { map.mapScreenMarkers.size == 6 }
        assertEquals(listOf(30.28, 30.262), map.mapScreenMarkers.drop(4).map { it.position.latitude })
        (backend.state.getAsJsonArray("employees")[0] as JsonObject).addProperty("latitude", "30.29")
        // Ten minutes of looper time after moving employee 0 must redraw marker 4 at 30.29 while
        // the count stays at 6.
        idle(600000)
        waitFor("moved") { map.mapScreenMarkers.size == 6 && map.mapScreenMarkers[4].position.latitude == 30.29 }
        App.instance.closeSocket()
    }
}
