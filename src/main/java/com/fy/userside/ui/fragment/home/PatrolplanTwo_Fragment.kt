/*
 * Shows one project's patrol or maintenance records for the month of a chosen date, as a list with
 * a header. It follows the same steps as the yearly page: newInstance stores the type, project id
 * and date as arguments, and onActivityCreated runs init. init reads them back, attaches a
 * PatrolWhAdapter and requests statisticsByMonth. The response sets the host activity's header and
 * gives the task list to the adapter.
 */
package com.fy.userside.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fy.userside.R
import com.fy.userside.adapter.PatrolWhAdapter
import com.fy.userside.model.ParamsKey
import com.fy.userside.model.PatrolModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.home.PatrolPlanActivity
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.fragment_patrolplan_two_.view.*

class PatrolplanTwo_Fragment : BaseFragment() {
    // Given to the adapter at construction and empty at first, so no rows appear before the
    // response.
    var article: ArrayList<PatrolModel.PatrolTaskList> = arrayListOf()
    var projectId: String? = null
    var taskTypeStatus: String? = null

    var date: String? = ""

    private var adapter: PatrolWhAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called at this point so that the activity is available to the adapter and the layout
        // manager.
        init()
    }

    override fun setUpView() {

    }

    fun init() {
        // An argument that is absent makes its cast throw, so instances must come from
        // newInstance.
        projectId = arguments?.get("projectId") as String
        taskTypeStatus = arguments?.get("type") as String
        date = arguments?.get("date") as String

        // Unlike the yearly page, this adapter gets only the task type, not the project id or
        // date.
        adapter = PatrolWhAdapter(activity, article, taskTypeStatus)
        getContentView().patrol_list.layoutManager = LinearLayoutManager(activity)
        getContentView().patrol_list.adapter = adapter

        // Only the maintenance type rewrites the three header labels; other types keep the layout
        // defaults.
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            getContentView().jihua_tv.text = "计划维护时间段"
            getContentView().yiwh_tv.text = "实际维护时间"
            getContentView().jielun_tv.text = "维护结论"
        }

        // The casts above have already rejected null, so these `!!` operators do not throw.
        getservice(projectId!!, taskTypeStatus!!, date!!)
    }

    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_two_
    }

    companion object {
        /**
         * Writes the keys "type", "projectId" and "date" that init expects; the parameter named
         * data becomes "date".
         */
        fun newInstance(type: String, projectId: String, data: String): PatrolplanTwo_Fragment {
            val fragment = PatrolplanTwo_Fragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("date", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /******************巡检/维护页面数据请求*******************/
    fun getservice(projectId: String, taskTypeStatus: String, date: String) {
        val params: HashMap<String, Any> = App.getInstance().createParams()
        params["projectId"] = projectId//项目ID
        params["selectDate"] = date//时间
        params["taskTypeStatus"] = taskTypeStatus//任务类型
        // The monthly statistics URL; the request shape is the same as the yearly page.
        HttpRequst.getInstall().go(HttpUrl.statisticsByMonth, params, object : HttpResponse<PatrolModel>() {
            override fun onResponse(response: PatrolModel?) {
                if (response != null && response.code == 200) {
                    // The cast needs PatrolPlanActivity as host; once the page has left it, the header
                    // is skipped. A null project name or address throws before any tasks are added.
                    val data = response.result?.data
                    (activity as? PatrolPlanActivity)?.setTvData(data?.fiyoungProject?.projectName!!, data.fiyoungProject?.address!!)

                    // A missing taskList leaves the list empty while the header is still set.
                    if (data?.taskList != null) {
                        adapter?.addData(data?.taskList!!)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Shows the server message for a non-200 code; for a null response the message
                    // is null.
                    toast(response?.message)
                }
            }
        })
    }
}
