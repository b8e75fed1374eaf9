/*
 * Lists one project's patrol or maintenance tasks for a chosen date. newInstance stores type,
 * projectId and date in the arguments. onActivityCreated calls init, which reads them back,
 * attaches PatrolAdapter to the RecyclerView, relabels the header columns for the maintain type,
 * then requests statisticsByYear. The response sets the project name and address on the host
 * PatrolPlanActivity and hands the task list to the adapter.
 */
package com.fy.userside.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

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

import java.util.ArrayList

class PatrolplanOne_Fragment:BaseFragment() {
    private var adapter:PatrolAdapter? =null;
    //执勤计划的项目id
     var projectId:String? =null;
     var taskTypeStatus:String? =null;
    var article:ArrayList<PatrolModel.PatrolTaskList> =ArrayList();
    var date:String?="";
    override fun setUpView() {
    }

    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_one_;
    }
    companion object {
        /**
         * The parameter named data is stored under the "date" key that init reads.
         */
        fun newInstance(type:String,projectId:String,data:String): PatrolplanOne_Fragment {
            val fragment = PatrolplanOne_Fragment()
            val args = Bundle()
            args.putString("type",type);
            args.putString("projectId",projectId)
            args.putString("date",data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init();
    }

    fun init(){
        // The casts to non-null String throw if the arguments or any of the three keys are
        // missing, so the fragment must be built through newInstance.
        projectId = arguments?.get("projectId")as String;
        taskTypeStatus = arguments?.get("type") as String ;
        date=arguments?.get("date")as String;

        // The adapter holds the same article list instance, plus the type, project and date.
        adapter= PatrolAdapter(activity,article,taskTypeStatus,projectId,date)
        contentView.findViewById<RecyclerView>(R.id.patrol_list).layoutManager= LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.patrol_list).adapter=adapter;
        // Only the maintain status changes the labels. Any other type keeps the layout's own text.
        if (taskTypeStatus==ParamsKey.TASK_TYPE_STATUS_MAINTAIN){
            contentView.findViewById<TextView>(R.id.jihua_tv).text="计划维护\n次数"
            contentView.findViewById<TextView>(R.id.yiwh_tv).text="已维护次\n数"
            contentView.findViewById<TextView>(R.id.jielun_tv).text="维护结论"
        }
        // These `!!` cannot fail, because the casts above already required non-null values.
        getservice(projectId!!,taskTypeStatus!!,date!!);
    }
    fun getservice(projectId:String,taskTypeStatus:String,date:String){
        // The base map from createParams gets the three query keys added to it.
        val map=App.getInstance().createParams();
        map["projectId"]=projectId
        map["selectDate"]=date
        map["taskTypeStatus"]=taskTypeStatus
        HttpRequst.getInstall().go(HttpUrl.statisticsByYear,map, object : HttpResponse<PatrolModel>() {
            override fun onResponse(result: PatrolModel?) {
                if (result != null && result.code == 200) {
                    val data =result.result?.data;
                    //显示项目名称 (skipped once the fragment is detached and has no activity)
                    (activity as? PatrolPlanActivity)?.setTvData(data?.fiyoungProject?.projectName!!,data?.fiyoungProject?.address!!);
                    if(data?.taskList!=null){
                        // The adapter is notified only after the new list is added, and only when
                        // taskList is present.
                        adapter?.addData(data?.taskList!!);
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    toast(result?.message)
                }
            }
        })
    }

}
