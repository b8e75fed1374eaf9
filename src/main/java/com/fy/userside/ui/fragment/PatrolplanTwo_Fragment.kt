/*
 * Shows one project's task statistics, either patrol or maintenance, as a list. newInstance packs
 * the task type, project id and date into the arguments. init reads them back once the host
 * activity is created, builds the list, renames the column headers for the maintenance type and
 * requests the statistics. The response sends the project name and address to the host activity
 * and adds the tasks to the adapter.
 */
package com.fy.userside.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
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

class PatrolplanTwo_Fragment : BaseFragment(){
    var projectId:String?=null
    var taskTypeStatus:String?=null
    /**
     * This list is passed to PatrolWhAdapter when the adapter is built, and the adapter adds the
     * rows that arrive.
     */
    var article= ArrayList<PatrolModel.PatrolTaskList>()
    private var adapter: PatrolWhAdapter?=null
    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_two_
    }

    override fun setUpView() {

    }

    /**
     * setUpView is empty, so all view setup and the first request happen here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }
    var date:String?=""
    fun init(){
        // Each cast to String throws if the arguments bundle is missing or lacks the key, so the
        // fragment should be built through newInstance.
        projectId=arguments?.get("projectId")as String
        taskTypeStatus=arguments?.get("type")as String
        date=arguments?.get("date")as String
        adapter=PatrolWhAdapter(activity,article,taskTypeStatus)
        contentView.findViewById<RecyclerView>(R.id.patrol_list).layoutManager= LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.patrol_list).adapter=adapter
        // Only the maintenance type changes the header labels, to planned maintenance period,
        // actual maintenance time and maintenance conclusion; other types keep the layout's own
        // text.
        if(taskTypeStatus==ParamsKey.TASK_TYPE_STATUS_MAINTAIN){
            contentView.findViewById<TextView>(R.id.jihua_tv).text="计划维护\n时间段"
            contentView.findViewById<TextView>(R.id.yiwh_tv).text="实际维护\n时间"
            contentView.findViewById<TextView>(R.id.jielun_tv).text="维护结论"

        }
        getservice(projectId!!,taskTypeStatus!!,date!!)
    }
    fun  getservice(projectId: String,taskTypeStatus:String,date:String){
        val params = App.instance.createParams()
        params["projectId"] = projectId
        params["selectDate"] = date
        params["taskTypeStatus"] =taskTypeStatus
        HttpRequst.getInstall().go(
            HttpUrl.statisticsByMonth,
            params, object : HttpResponse<PatrolModel>(){
                override fun onResponse(respons: PatrolModel?) {
                    if(respons!=null&&respons.code==200){
                        // The header fields are passed on through a cast, so this fragment must be
                        // hosted by PatrolPlanActivity; once detached (no activity) they are skipped.
                        val data= respons.result?.data
                        (activity as? PatrolPlanActivity)?.
                            setTvData(data?.fiyoungProject?.projectName!!,data?.fiyoungProject?.address!!)
                        // Tasks are appended without clearing, so each further call to getservice
                        // would add more rows to those already shown.
                        if(data?.taskList!=null){
                            adapter?.addData(data?.taskList!!)
                            adapter?.notifyDataSetChanged()
                        }

                    }else{
                        toast(respons?.message)
                    }
                }

            })

    }
    companion object {
        /**
         * The third argument is stored under the key "date", which init reads and getservice sends
         * as selectDate.
         */
        fun newInstance(type:String, projectId:String,data:String):PatrolplanTwo_Fragment{
            var fragment=PatrolplanTwo_Fragment()
            var bundle=Bundle()
            bundle.putString("type",type)
            bundle.putString("projectId",projectId)
            bundle.putString("date",data)
            fragment.arguments=bundle
            return fragment
        }
    }
}
