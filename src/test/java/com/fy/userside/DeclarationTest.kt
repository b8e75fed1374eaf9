/*
 * Drives the declaration screens end to end under Robolectric against the backend started by the
 * base class, reading and editing its JSON state directly. Helpers log in, open tabs of the
 * my-declarations page, lay out lists at a fixed size to get their rows, send pull gestures, and
 * feed picked files into image grids the way the picker would. Tests cover creating, editing and
 * re-declaring, required fields, paging and refresh, routing to detail screens, arrival, the staff
 * map, evaluation, the image viewer, and uploads after tokens are cleared. Most checks poll with
 * waitFor because answers arrive on other threads.
 */
package com.fy.userside

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import com.amap.api.maps.MapView
import com.fy.userside.ui.activity.home.EarlyWarningActivity
import com.fy.userside.ui.activity.home.EvaluateActivity
import com.fy.userside.ui.activity.home.FaultUploadActivity
import com.fy.userside.ui.activity.mindeclare.*
import com.fy.userside.ui.fragment.mindeclare.MinDeclareList_Fragment
import com.fy.userside.ui.fragment.mindeclare.MineDeclareFragment
import core.library.com.base.BaseDialog
import core.library.com.base.activity.ImageLookActivity
import core.library.com.picutils.PhotoPickActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class DeclarationTest : AppTestBase() {
    /**
     * first throws NoSuchElementException when no id matches. The returned object is the stored
     * one, so tests mutate it to change the backend state.
     */
    private fun decl(id: String) = backend.state.getAsJsonArray("declarations").map { it.asJsonObject }.first { it["id"].asString == id }
    /**
     * Id of the most recent upload, used to check that a saved record points at the file just
     * picked.
     */
    private fun upload() = backend.state.getAsJsonArray("uploads").last().asJsonObject["id"].asString
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Advances the main looper's clock by ms, running posts that fall due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Reads the intent that from started last and sets that activity up. The controller is
     * returned so tests can pause and resume the screen later. If nothing was started, this throws
     * NullPointerException.
     */
    private fun ctl(from: Activity): ActivityController<Activity> {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Same steps as loginToMain but returns the controller. Login counts as done when the login
     * screen finishes, and home as loaded once the address text is non-empty.
     */
    private fun mainCtl(): ActivityController<Activity> {
        val login = start(com.fy.userside.ui.Login_Activity::class.java)
        login.findViewById<EditText>(R.id.et_pwd_phone).setText("zhangsan")
        login.findViewById<EditText>(R.id.pwdEdit).setText("123456")
        tap(login, R.id.btn_login)
        waitFor("login") { login.isFinishing }
        return ctl(login).also { c -> waitFor("home") { text(c.get(), R.id.address).isNotEmpty() } }
    }

    /**
     * RecyclerView and GridView create child views only during layout, so this forces a 1080 x
     * 4000 px pass. Rows that fall below that height are not in the result.
     */
    private fun rows(rv: ViewGroup): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texts(rv: ViewGroup, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Sends down, two moves and up at x 100, starting at y 600, all with one timestamp. The tests
     * pass a negative dy to drag up for the next page and a positive dy to drag down for a
     * refresh.
     */
    private fun pull(layout: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 600f + dy / 2, MotionEvent.ACTION_MOVE to 600f + dy, MotionEvent.ACTION_UP to 600f + dy)
            .forEach { (a, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0)) }
    }

    /**
     * Taps the last cell, which is the add cell while under the cap, and checks the adapter asked
     * for request 21. It then delivers a result carrying a temp file path without running
     * PhotoPickActivity. Only the path matters, so three bytes are enough content.
     */
    private fun pick(a: Activity, grid: Int) {
        rows(a.findViewById<GridView>(grid)).last().performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(21, req.requestCode)
        val f = File.createTempFile("pick", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("image_Path", f.path))
    }

    /**
     * Child 1 of a cell is the delete badge, added after the image view.
     */
    private fun removeCell(a: Activity, grid: Int, i: Int) = (rows(a.findViewById<GridView>(grid))[i] as ViewGroup).getChildAt(1).performClick()

    /**
     * zip pairs the fields with only the values given, so passing two values leaves the
     * description field unchanged.
     */
    private fun form(a: Activity, vararg v: String) = listOf(R.id.contacts_tv, R.id.call_phone, R.id.service_marck).zip(v).forEach { (id, s) -> a.findViewById<EditText>(id).setText(s) }

    /**
     * Selects the my-declarations page, takes the list fragment at tab i, and waits until its list
     * has rows. A tab with no rows fails after the 10 s timeout.
     */
    private fun declareTab(main: MainActivity, i: Int): View {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.mine_sb
        val f = main.supportFragmentManager.fragments.filterIsInstance<MineDeclareFragment>().first().mFragments[i] as MinDeclareList_Fragment
        waitFor("tab $i") { f.contentView.findViewById<RecyclerView>(R.id.rlv_list).adapter!!.itemCount > 0 }
        return f.contentView
    }

    /**
     * The row tap starts the detail screen from the main activity, so the started intent is read
     * from main.
     */
    private fun openRow(main: MainActivity, tab: Int, row: Int): ActivityController<Activity> {
        rows(declareTab(main, tab).findViewById(R.id.rlv_list))[row].performClick()
        return ctl(main)
    }

    /** A 未完结 row's detail once its 完成 / 未完成 buttons show. */
    private fun settled(main: MainActivity, row: Int) = openRow(main, 1, row).get().also { d ->
        waitFor("buttons") { d.findViewById<View>(R.id.complay_btn_show_layout).visibility == View.VISIBLE }
    }

    @Test
    fun faultDeclarationAppearsUnderNotAccepted() {
        // Uses the controller form of login so the main screen can be paused and resumed after the
        // submit.
        val mc = mainCtl()
        val main = mc.get() as MainActivity
        tap(main, R.id.fault_layout)
        val fault = next(main) as FaultUploadActivity
        assertEquals("西湖广场维保项目", text(fault, R.id.project_name_tv))
        form(fault, "张三", "13800138001", "水管爆裂")
        pick(fault, R.id.phonegrild)
        tap(fault, R.id.summit_btn)
        waitFor("saved") { fault.isFinishing }
        assertEquals("上报成功", toast())
        // The new record is appended, so it is the last entry in the list.
        val d = backend.state.getAsJsonArray("declarations").last().asJsonObject
        assertEquals("水管爆裂", d["faultDescription"].asString)
        assertEquals(upload(), d.getAsJsonArray("images")[0].asString)
        // Cycles the main screen through pause and resume. The wait below expects the list to show
        // the new row first, ahead of the existing one.
        mc.pause().resume()
        val list = declareTab(main, 0).findViewById<RecyclerView>(R.id.rlv_list)
        waitFor("new row") { texts(list, R.id.faultDescription) == listOf("水管爆裂", "3号楼电梯运行时有异响") }
    }

    @Test
    fun faultDeclarationRequiresEveryField() {
        val main = loginToMain()
        tap(main, R.id.fault_layout)
        val fault = next(main)
        val submit = fault.findViewById<View>(R.id.summit_btn)
        // Each of the first three cases blanks one input, and the last fills all three but adds no
        // image. Each expected message therefore maps to one missing input.
        listOf("请输入联系人" to arrayOf("", "1", "x"), "请输入联系人电话" to arrayOf("a", "", "x"),
            "请输入故障描述" to arrayOf("a", "1", ""), "请上传图片" to arrayOf("a", "1", "x")).forEach { (msg, v) ->
            form(fault, *v); submit.performClick(); assertEquals(msg, toast())
        }
        pick(fault, R.id.phonegrild)
        // Removing the only picked image takes the grid back to zero images, which must be
        // reported as no image.
        removeCell(fault, R.id.phonegrild, 0)
        submit.performClick()
        assertEquals("请上传图片", toast())
        assertFalse(fault.isFinishing)
        // The backend still holds its 10 starting records, so none of the rejected submits reached
        // it.
        assertEquals(10, backend.state.getAsJsonArray("declarations").size())
    }

    @Test
    fun pickerCopiesTheChosenImageIntoTheGrid() {
        val main = loginToMain()
        tap(main, R.id.fault_layout)
        val fault = next(main)
        rows(fault.findViewById<GridView>(R.id.phonegrild)).last().performClick()
        val req = shadowOf(fault).nextStartedActivityForResult
        assertEquals(21, req.requestCode)
        // This time the real picker runs; its onCreate must ask for ACTION_GET_CONTENT.
        val picker = Robolectric.buildActivity(PhotoPickActivity::class.java, req.intent).setup().get()
        val ask = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.action)
        val chosen = File.createTempFile("chosen", ".png").apply { writeBytes(byteArrayOf(7, 8, 9)); deleteOnExit() }
        // Returns a file URI as the chosen content. The picker must copy those three bytes into
        // its own file.
        shadowOf(picker).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(chosen)))
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        assertArrayEquals(byteArrayOf(7, 8, 9), File(result.getStringExtra("image_Path")!!).readBytes())
        shadowOf(fault).receiveResult(req.intent, Activity.RESULT_OK, result)
        // One image plus the add cell.
        assertEquals(2, rows(fault.findViewById<GridView>(R.id.phonegrild)).size)
    }

    /**
     * Appends n deep copies of a declaration with ids x0, x1 and so on. The day in applyTime is n
     * - i, so x0 carries the highest day and each later copy one less.
     */
    private fun copies(src: String, n: Int) = repeat(n) { i ->
        backend.state.getAsJsonArray("declarations").add(decl(src).deepCopy().apply { addProperty("id", "x$i"); addProperty("applyTime", "2026-01-%02d".format(n - i)) })
    }

    @Test
    fun myDeclarationsTabsRefreshLoadMoreCallAndRouting() {
        copies("d1", 12)
        val main = loginToMain()
        val tab0 = declareTab(main, 0)
        val rv0 = tab0.findViewById<RecyclerView>(R.id.rlv_list)
        // d1 and its 12 copies make 13 rows in this tab, and the first page shows 10 of them.
        assertEquals(10, rows(rv0).size)
        pull(tab0.findViewById(R.id.refreshLayout_mindeckare), -300f)
        // Loading more brings the remaining 3, for 13 in all.
        waitFor("page 2") { rv0.adapter!!.itemCount == 13 }
        // All 13 applyTime texts differ, showing the second page appended new rows rather than
        // repeating the first.
        assertEquals(13, texts(rv0, R.id.applyTime).toSet().size)
        assertEquals(listOf("地下车库照明灯不亮", "消防水泵压力偏低", "大堂门禁无法刷卡"), texts(declareTab(main, 1).findViewById(R.id.rlv_list), R.id.faultDescription))
        val tab2 = declareTab(main, 2)
        assertEquals(listOf("已完结"), texts(tab2.findViewById(R.id.rlv_list), R.id.button_tv))
        // Tab 2 holds one finished row, so its empty view stays hidden.
        assertEquals(View.GONE, tab2.findViewById<View>(R.id.enmp_layout).visibility)
        // Each tab routes a row tap to a different detail activity.
        mapOf(0 to MinDeclareDetialActivity::class.java, 1 to MinDeclareDetialOneActivity::class.java, 2 to MinDeclareDetialTwoActivity::class.java).forEach { (tab, cls) ->
            rows(declareTab(main, tab).findViewById(R.id.rlv_list))[0].performClick()
            assertEquals(cls.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // Changing d5's customer status in place takes it out of the finished tab. The refresh
        // below must then show the empty view and no rows.
        decl("d5").addProperty("declarationCustomerStatus", "declaration_customer_status_notfinish")
        pull(tab2.findViewById(R.id.refreshLayout_mindeckare), 300f)
        waitFor("empty view") { tab2.findViewById<View>(R.id.enmp_layout).visibility == View.VISIBLE }
        assertEquals(0, rows(tab2.findViewById(R.id.rlv_list)).size)

        val call = rows(rv0)[0].findViewById<View>(R.id.call_tv)
        // The call dialog opens twice. The first close goes through clos_btn, and the second
        // confirms, which starts the dial intent. The null check after the loop shows that only
        // one activity was started.
        for (btn in listOf(R.id.clos_btn, R.id.config_btn)) {
            call.performClick()
            val dialog = ShadowDialog.getLatestDialog() as BaseDialog
            assertEquals("13800138001", (dialog.findViewById<TextView>(R.id.call_phone_tv)).text.toString())
            dialog.findViewById<View>(btn).performClick()
            assertFalse(dialog.isShowing)
        }
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800138001", dial.dataString)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun notAcceptedDetailAndEdit() {
        val main = loginToMain()
        val dc = openRow(main, 0, 0)
        val detail = dc.get()
        waitFor("detail") { text(detail, R.id.service_marck) == "3号楼电梯运行时有异响" }
        assertEquals("未处理", text(detail, R.id.declarationResultStatus))
        // d1's two images fill the detail grid. The edit grid then shows them plus the add cell,
        // hence 3 below.
        assertEquals(2, rows(detail.findViewById(R.id.grid_recycler_list)).size)
        tap(detail, R.id.summit_btn_jump)
        val edit = next(detail)
        waitFor("edit") { text(edit, R.id.contacts_tv) == "张三" && rows(edit.findViewById(R.id.phonegrild_gr)).size == 3 }
        // The first submit leaves the phone blank to check its message.
        form(edit, "李四", "", "电梯异响加剧")
        tap(edit, R.id.summit_text_btn)
        assertEquals("请输入联系人电话", toast())
        form(edit, "李四", "13900000000")
        // Removing index 0 twice clears both server images, so the saved record must list only the
        // new upload.
        removeCell(edit, R.id.phonegrild_gr, 0)
        removeCell(edit, R.id.phonegrild_gr, 0)
        pick(edit, R.id.phonegrild_gr)
        tap(edit, R.id.summit_text_btn)
        waitFor("saved") { edit.isFinishing }
        val d1 = decl("d1")
        assertEquals("电梯异响加剧", d1["faultDescription"].asString)
        assertEquals(listOf(upload()), d1.getAsJsonArray("images").map { it.asString })
        // Resuming the detail must reload it from the backend. idle(300) runs any posts delayed up
        // to 300 ms first.
        dc.pause().resume()
        idle(300)
        waitFor("reloaded") { text(detail, R.id.service_marck) == "电梯异响加剧" && text(detail, R.id.contacts_tv) == "李四" }
    }

    @Test
    fun inProgressArrivalOnlyAfterDeparture() {
        val main = loginToMain()
        val d2 = openRow(main, 1, 0).get()
        waitFor("d2") { text(d2, R.id.service_marck) == "地下车库照明灯不亮" }
        // d2's staff member has not set out, so arrival cannot be confirmed and the finish buttons
        // stay hidden.
        assertFalse(d2.findViewById<View>(R.id.confirm_btn).isEnabled)
        assertEquals("员工未出发", text(d2, R.id.staff_address))
        assertEquals(View.GONE, d2.findViewById<View>(R.id.complay_btn_show_layout).visibility)
        val d3 = openRow(main, 1, 1).get()
        // d3's staff member has set out, which enables confirm. After the tap it disables, and the
        // shown arrival time must equal the one the backend stored.
        waitFor("d3") { d3.findViewById<View>(R.id.confirm_btn).isEnabled }
        tap(d3, R.id.confirm_btn)
        waitFor("arrived") { !d3.findViewById<View>(R.id.confirm_btn).isEnabled }
        assertEquals(decl("d3")["reallyArriveTime"].asString, text(d3, R.id.reallyArriveTime))
    }

    @Test
    fun staffLocationMapFollowsTheEmployee() {
        val main = loginToMain()
        val d3 = openRow(main, 1, 1).get()
        // The staff address becomes tappable once departure is known.
        waitFor("departed") { d3.findViewById<View>(R.id.staff_address).isEnabled }
        tap(d3, R.id.staff_address)
        val mc = ctl(d3)
        val map = mc.get().findViewById<MapView>(R.id.mapview_view).map
        fun spots() = map.mapScreenMarkers.map { it.position.latitude to it.position.longitude }.toSet()
        // One marker per employee position.
        assertEquals(setOf(30.262 to 120.170, 30.274 to 120.155), spots())
        val e2 = backend.state.getAsJsonArray("employees")[1].asJsonObject
        e2.addProperty("latitude", "30.270"); e2.addProperty("longitude", "120.160")
        // Ten simulated seconds let the screen poll again, so only the second employee's marker
        // should move.
        idle(10000)
        waitFor("marker moved") { spots() == setOf(30.270 to 120.160, 30.274 to 120.155) }
        mc.pause().stop().destroy()
    }

    @Test
    fun finishedOpensEvaluationWhichSavesAndClosesTheDetail() {
        val main = loginToMain()
        val d4 = settled(main, 2)
        tap(d4, R.id.complete_btn)
        val ev = next(d4) as EvaluateActivity
        assertEquals("申报评价", ev.type)
        val submit = ev.findViewById<View>(R.id.summit_evaluate)
        submit.performClick()
        // Submit checks the star rating first, then the comment.
        assertEquals("请评价星级", toast())
        ev.findViewById<RatingBar>(R.id.rating_bar_spoken).rating = 4f
        submit.performClick()
        assertEquals("请填写您的评论", toast())
        ev.findViewById<EditText>(R.id.content_editext).setText("修得很好")
        pick(ev, R.id.phone_grild)
        submit.performClick()
        waitFor("saved") { ev.isFinishing }
        // Saving the evaluation also closes the detail screen behind it.
        assertTrue(d4.isFinishing)
        val e = decl("d4")["evaluation"].asJsonObject
        assertEquals("4.0", e["star"].asString)
        assertEquals("修得很好", e["content"].asString)
        assertEquals(upload(), e.getAsJsonArray("images")[0].asString)
        // Evaluating marks d4 as finished for the customer.
        assertEquals("declaration_customer_status_finish", decl("d4")["declarationCustomerStatus"].asString)
    }

    @Test
    fun reDeclarationStoresWhatTheGridShowsAfterNoOrYes() {
        // d4 gets a second image before the copy, so x0 carries both.
        decl("d4").getAsJsonArray("images").add("img6")
        copies("d4", 1)
        val main = loginToMain()
        // 否 with one new image stores only that image; on x0, removing a server image then 是 stores both again.
        for ((row, pre) in listOf(2 to "d4", 3 to "x0")) {
            val detail = settled(main, row)
            tap(detail, R.id.Not_finished_btn)
            val fault = next(detail)
            val grid = fault.findViewById<GridView>(R.id.phonegrild)
            // Two server images plus the add cell.
            waitFor("filled") { grid.adapter.count == 3 }
            if (pre == "d4") {
                choose(fault, 1)
                form(fault, "张三", "13800138001", "门禁仍无法刷卡")
                pick(fault, R.id.phonegrild)
            } else {
                removeCell(fault, R.id.phonegrild, 0)
                choose(fault, 0)
                waitFor("reloaded") { grid.adapter.count == 3 }
            }
            tap(fault, R.id.summit_btn)
            waitFor("saved") { fault.isFinishing }
            val d = backend.state.getAsJsonArray("declarations").last().asJsonObject
            assertEquals(pre, d["preDeclarationId"].asString)
            assertEquals(if (pre == "d4") listOf(upload()) else listOf("img7", "img6"), d.getAsJsonArray("images").map { it.asString })
        }
    }

    @Test
    fun taskEvaluationWithoutType() {
        loginToMain()
        val task = start(com.fy.userside.ui.activity.home.AllDetialACtivity::class.java, Intent().putExtra("id", "tm01"))
        tap(task, R.id.summit_evaluate)
        val ev = next(task)
        ev.findViewById<RatingBar>(R.id.rating_bar_spoken).rating = 5f
        ev.findViewById<EditText>(R.id.content_editext).setText("准时")
        tap(ev, R.id.summit_evaluate)
        waitFor("saved") { ev.isFinishing && task.isFinishing }
        // Reads the evaluation stored on the second task in backend state.
        assertEquals("准时", backend.state.getAsJsonArray("tasks")[1].asJsonObject["evaluation"].asJsonObject["content"].asString)
    }

    /**
     * Opens the yes/no choice dialog, selects index choice, confirms, then runs due main-looper
     * posts. As the next test shows, index 1 clears the form and index 0 reloads it.
     */
    private fun choose(fault: Activity, choice: Int) {
        tap(fault, R.id.yes_noe_data)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, choice, 0)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(0)
    }

    @Test
    fun notFinishedReDeclaresWithDeletions() {
        val main = loginToMain()
        val d4 = settled(main, 2)
        tap(d4, R.id.Not_finished_btn)
        val fault = next(d4)
        val grid = fault.findViewById<GridView>(R.id.phonegrild)
        // Filled means d4's description and contact are shown, and the grid holds one server image
        // plus the add cell, 2 cells in all.
        fun filled() = text(fault, R.id.service_marck) == "大堂门禁无法刷卡" && text(fault, R.id.contacts_tv) == "张三" && grid.adapter.count == 2
        waitFor("filled") { filled() }
        for (choice in listOf(1, 0)) {
            choose(fault, choice)
            // Choice 1 leaves the description empty and the grid with only the add cell.
            if (choice == 1) assertTrue(text(fault, R.id.service_marck).isEmpty() && grid.adapter.count == 1) else waitFor("reloaded") { filled() }
        }
        // Removes the reloaded server image so only the new pick remains.
        removeCell(fault, R.id.phonegrild, 0)
        pick(fault, R.id.phonegrild)
        tap(fault, R.id.summit_btn)
        waitFor("saved") { fault.isFinishing && d4.isFinishing }
        val d = backend.state.getAsJsonArray("declarations").last().asJsonObject
        // The new record links back to d4, is marked again_status_yes and keeps the reloaded
        // description.
        assertEquals(listOf("d4", "again_status_yes", "大堂门禁无法刷卡"), listOf("preDeclarationId", "againStatus", "faultDescription").map { d[it].asString })
        assertEquals(listOf(upload()), d.getAsJsonArray("images").map { it.asString })
        assertEquals("declaration_customer_status_finish", decl("d4")["declarationCustomerStatus"].asString)
    }

    @Test
    fun finishedDetailShowsThreeGridsAndTheViewer() {
        val main = loginToMain()
        // Adds two report images to d5 before its detail loads.
        decl("d5").add("reportImages", com.google.gson.JsonParser.parseString("[\"img8\",\"img6\"]"))
        val two = openRow(main, 2, 0).get()
        waitFor("d5") { text(two, R.id.pingjiaconeent) == "维修及时,服务很好" }
        assertEquals(listOf("已疏通冷凝水管", "是", "赵师傅"), listOf(R.id.declarationDescription, R.id.isDeclare, R.id.reallyName).map { text(two, it) })
        // The middle grid shows the two report images just added.
        assertEquals(listOf(1, 2, 1), listOf(R.id.grid_recycler_list, R.id.grid_recycler_listimage, R.id.grid_number3).map { rows(two.findViewById(it)).size })
        val grid = two.findViewById<RecyclerView>(R.id.grid_recycler_listimage)
        grid.adapter!!.notifyDataSetChanged() // a refresh binds the cells again
        // Tapping the second cell must open the viewer on page 1. Every image URL in that grid is
        // built from the base URL plus "files/" and the image id.
        rows(grid)[1].performClick()
        val look = next(two) as ImageLookActivity
        assertEquals(listOf("img8", "img6").map { backend.baseUrl() + "files/" + it }, look.intent.getStringArrayListExtra("images"))
        assertEquals(1, ((look.window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as android.support.v4.view.ViewPager).currentItem)
    }

    @Test
    fun failedUploadShowsWhyAndEndsTheLoading() {
        val main = loginToMain()
        tap(main, R.id.fault_layout)
        val fault = next(main)
        // The edit screen of d1 opens while the new-declaration form stays alive, so both submit
        // paths run against the same cleared tokens.
        val edit = openRow(main, 0, 0).get().let { d -> tap(d, R.id.summit_btn_jump); next(d) }
        waitFor("edit") { text(edit, R.id.contacts_tv) == "张三" }
        val tokens = backend.state.getAsJsonObject("tokens")
        // Removing every stored token makes authenticated requests fail. Both screens must then
        // show the session-expired message.
        tokens.keySet().toList().forEach { tokens.remove(it) }
        for ((a, grid, btn) in listOf(Triple(fault, R.id.phonegrild, R.id.summit_btn), Triple(edit, R.id.phonegrild_gr, R.id.summit_text_btn))) {
            form(a, "张三", "13800138001", "水管爆裂")
            pick(a, grid)
            // Resetting means toast() reads only this submit's message.
            ShadowToast.reset()
            tap(a, btn)
            // The loading dialog must close after the failure.
            waitFor("loading ended") { !ShadowDialog.getLatestDialog().isShowing }
            assertEquals("登录已失效,请重新登录", toast())
            // The form stays open so the user can retry.
            assertFalse(a.isFinishing)
        }
    }

    @Test
    fun earlyWarningsListRefreshLoadMoreAndRouting() {
        copies("d6", 8)
        val main = loginToMain()
        tap(main, R.id.wehu_statr)
        (ShadowDialog.getLatestDialog() as BaseDialog).findViewById<View>(R.id.houtaiyujing_btn).performClick()
        val early = next(main) as EarlyWarningActivity
        val rv = early.findViewById<RecyclerView>(R.id.early_list)
        // The first page holds 10 rows.
        waitFor("list") { rv.adapter!!.itemCount == 10 }
        assertEquals(listOf("后台预警:2号水泵电流过载", "后台预警:配电柜温度过高", "后台预警:烟感探测器离线"), texts(rv, R.id.faultDescription).take(3))
        pull(early.findViewById(R.id.refreshLayout_early), -300f)
        // Loading more adds one row, for 11 in all.
        waitFor("page 2") { rv.adapter!!.itemCount == 11 }
        decl("d6").addProperty("faultDescription", "后台预警:已更新")
        // Runs posts delayed up to 500 ms before the refresh pull.
        idle(500)
        pull(early.findViewById(R.id.refreshLayout_early), 300f)
        // Refresh replaces the list rather than appending to it. It drops back to 10 rows, with
        // the edited d6 first.
        waitFor("refreshed") { rv.adapter!!.itemCount == 10 && texts(rv, R.id.faultDescription)[0] == "后台预警:已更新" }
        // The first three rows route to three detail screens and pass ids d6, d7 and d8 in the
        // "projectId" extra.
        listOf(MinDeclareDetialActivity::class.java, MinDeclareDetialOneActivity::class.java, MinDeclareDetialTwoActivity::class.java).forEachIndexed { i, cls ->
            rows(rv)[i].performClick()
            val open = shadowOf(early).nextStartedActivity
            assertEquals(cls.name to "d${6 + i}", open.component!!.className to open.getStringExtra("projectId"))
        }
    }
}
