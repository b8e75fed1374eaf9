/*
 * Shows the detail of one task, with its service images and any evaluation already given.
 * setParams reads the id and taskTypeStatus extras, picks the title, stores this screen in the
 * static instance and sets the layout. init relies on that id. It sets up two three-column image
 * grids, each over its own list, and a button that opens the evaluation screen. It then calls
 * getDetial, which fills the text fields from the response and appends images to those lists. If
 * an evaluation with text already exists, getDetial swaps the submit area for the evaluation view.
 */
package com.fy.userside.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.fy.userside.R
import com.fy.userside.adapter.AllDetialGridAdapter
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_all_detial_activity.*

import java.util.ArrayList

/**
 *所有的详情页
 * */
class AllDetialACtivity : BaseActivity() {
    /**
     * The same list object is handed to the first grid's adapter, so appending to it and notifying
     * the adapter makes the images show.
     */
    private var images = ArrayList<AllDetialModel.AllDetialImageModel>()
    private var evaluationImages = ArrayList<AllDetialModel.AllDetialImageModel>()
    private var adapter: AllDetialGridAdapter? = null
    private var adapterone: AllDetialGridAdapter? = null
    /**
     * getStringExtra can return null here, and init then skips the request.
     */
    var id: String? = ""
    var taskTypeStatus:String?=null
    companion object {
        /**
         * Points to the most recently created detail screen; onDestroy clears it only while it
         * still points to that screen.
         */
        var instance: AllDetialACtivity? = null
    }

    override fun setParams() {
        id = intent.getStringExtra("id")
        taskTypeStatus = intent.getStringExtra("taskTypeStatus")
        SlidrBack = true
        // Any other status, including a missing extra, gives the task-detail title.
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN){
            title = "维护详情"
        }
        else {
            title = "任务详情"
        }
        instance = this
        ContentLayoutId = R.layout.activity_all_detial_activity
    }

    override fun init(savedInstanceState: Bundle?) {
        adapter = AllDetialGridAdapter(this, images)
        grid_recycler.layoutManager = GridLayoutManager(this, 3)
        grid_recycler.adapter = adapter
        grid_recycler.setNestedScrollingEnabled(false)
        adapterone = AllDetialGridAdapter(this, evaluationImages)
        grid_recycler_one.layoutManager = GridLayoutManager(this, 3)
        grid_recycler_one.adapter = adapterone
        grid_recycler_one.setNestedScrollingEnabled(false)
        // The evaluation screen receives the same task id that this screen loaded.
        summit_evaluate.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, EvaluateActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }
        // isEmpty is true for both null and "", so no request is sent without an id and the fields
        // stay blank.
        if (!TextUtils.isEmpty(id)) {
            getDetial(id!!)
        }
    }

    /**
     * 获取详情
     * */
    fun getDetial(id: String) {
        val params = App.getInstance().createParams()
        params["id"] = id
        HttpRequst.getInstall().go(HttpUrl.getTaskDetail, params, object : HttpResponse<AllDetialModel>() {
            override fun onResponse(response: AllDetialModel?) {
                if (response != null && response.code == 200) {
                    // A missing data or maintenanceTask makes each safe call yield null, so the
                    // fields below are set to empty text.
                    val data = response.result!!.data?.maintenanceTask
                    project_name.text = data?.projectName
                    project_address.text = data?.address
                    shiji_time.text = data?.reallyTime
                    service_perpor.text = data?.reallyName
                    Result_tv.text = data?.maintenanceResultStatusText
                    service_marck.text = data?.description
                    // The submit-evaluation area is visible by default and is hidden below only
                    // when an evaluation with text exists.
                    pingjia_layout.visibility = View.VISIBLE
                    if (data?.fiyoungMaintenanceTaskImage != null) {
                        images.addAll(data?.fiyoungMaintenanceTaskImage!!)
                        adapter?.notifyDataSetChanged()
                    }
                    var model = response.result!!.data?.evaluationResult
                    if (model != null) {
                        // An evaluation counts as given only when its content is non-empty; one
                        // with images but blank content leaves the submit area up and its images
                        // unshown.
                        if (!model.content.isNullOrEmpty()) {
                            pingji_show.visibility = View.VISIBLE
                            pingjia_layout.visibility = View.GONE
                            service_marck_one.text = model.content
                            if (model.fiyoungMaintenanceTaskEvaluationImage != null) {
                                evaluationImages.addAll(model.fiyoungMaintenanceTaskEvaluationImage!!)
                                adapterone?.notifyDataSetChanged()
                            }
                        }
                    }

                } else {
                    // Also reached with a null response, in which case a null message is passed to
                    // toast.
                    toast(response?.message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer detail screen may already hold the reference; only this one's is dropped.
        if (instance == this) instance = null
    }
}
