/*
 * Shows one project's patrol or maintenance statistics for the year containing a chosen date, as a
 * list with a header. newInstance packs the task type, project id and date into the fragment
 * arguments. onActivityCreated then calls init, which reads them back, wires a PatrolAdapter to
 * the RecyclerView and sends a single request to the yearly statistics endpoint. The response
 * fills the host activity's header and hands the returned task list to the adapter.
 */
package com.fy.userside.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fy.userside.R
import com.fy.userside.adapter.PatrolAdapter
import com.fy.userside.model.ParamsKey
import com.fy.userside.model.PatrolModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.home.PatrolPlanActivity
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.fragment_patrolplan_one_.view.*

class PatrolplanOne_Fragment : BaseFragment() {
    // Passed to the adapter when it is built in init; it starts empty, so the list shows no rows
    // until the response arrives.
    var article: ArrayList<PatrolModel.PatrolTaskList> = arrayListOf()
    var projectId: String? = null
    var taskTypeStatus: String? = null

    var date: String? = ""

    private var adapter: PatrolAdapter? = null

    companion object {
        /**
         * The three keys written here are exactly the ones init reads back; the date is passed in
         * as data and stored under "date".
         */
        fun newInstance(type: String, projectId: String, data: String): PatrolplanOne_Fragment {
            val fragment = PatrolplanOne_Fragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("date", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreate because the adapter and LinearLayoutManager need the
        // host activity.
        init()
    }

    override fun setUpView() {

    }

    fun init() {
        // Each `as String` cast throws if its key is missing, so the fragment only works when it
        // is created through newInstance.
        projectId = arguments?.get("projectId") as String
        taskTypeStatus = arguments?.get("type") as String
        date = arguments?.get("date") as String
        adapter = PatrolAdapter(activity, article, taskTypeStatus, projectId, date)
        getContentView().patrol_list.layoutManager = LinearLayoutManager(activity)
        getContentView().patrol_list.adapter = adapter

        // Only the maintenance type relabels the column headers; any other type keeps the layout's
        // own labels.
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            getContentView().jihua_tv.text = "计划维护\n次数"
            getContentView().yiwh_tv.text = "已维护次\n数"
            getContentView().jielun_tv.text = "维护结论"
        }
        // The `!!` operators cannot fail here, because the casts above would already have thrown
        // on a null value.
        getservice(projectId!!, taskTypeStatus!!, date!!)
    }

    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_one_
    }

    /******************巡检/维护页面数据请求*******************/
    fun getservice(projectId: String, taskTypeStatus: String, date: String) {
        // The app supplies the base parameter map, and the three query fields are added to it.
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["projectId"] = projectId//项目ID
        params["selectDate"] = date//时间
        params["taskTypeStatus"] = taskTypeStatus//任务类型
        // Goes to the yearly statistics URL; the same request shape sent to statisticsByMonth
        // drives the month view.
        HttpRequst.getInstall().go(HttpUrl.statisticsByYear, params, object : HttpResponse<PatrolModel>() {
            override fun onResponse(response: PatrolModel?) {
                if (response != null && response.code == 200) {
                    // The host must be PatrolPlanActivity; once the page has left it, the header is
                    // skipped. A missing project name or address throws before the task list is added.
                    val data = response.result?.data
                    (activity as? PatrolPlanActivity)?.setTvData(data?.fiyoungProject?.projectName!!, data.fiyoungProject?.address!!)

                    // If the result has no taskList, the list stays empty and only the header is
                    // updated.
                    if (data?.taskList != null) {
                        adapter?.addData(data?.taskList!!)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Runs for a null response or any code other than 200; a null response shows a
                    // null message.
                    toast(response?.message)
                }
            }
        })
    }
}
