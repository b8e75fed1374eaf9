/*
 * Loads one project's details from the server and shows them. init reads the project id from the
 * "projectid" intent extra and passes it to service, which sends it to findProjectById. A reply
 * with code 200 fills seven text views from result.data; any other reply shows its message as a
 * toast.
 */
package com.fy.userside.ui.activity.home

import android.os.Bundle
import android.widget.TextView

import com.fy.userside.R
import com.fy.userside.model.ProjectDetialsModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class ProjectDetialsActivity : BaseActivity() {
var projectId:String? = null
    override fun init(savedInstanceState: Bundle?) {
        projectId = intent.getStringExtra("projectid")
        service(projectId!!)
    }

    override fun setParams() {
        title = "项目详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_project_detials_ac
    }

    /**
     * 获取项目详情
     */
    fun service(projectId:String){
        // The common parameters from App are extended with just the project id.
        val params =  App.instance.createParams()
        params.put("projectId",projectId)
        HttpRequst.getInstall().go(HttpUrl.findProjectById,params,object : HttpResponse<ProjectDetialsModel>(){
            override fun onResponse(response: ProjectDetialsModel?) {
                // A null response also goes to the else branch, where response?.message hands null
                // to toast.
                if(response!=null&&response.code==200){
                    val data = response.result?.data!!
                    findViewById<TextView>(R.id.projectName).text = data.projectName
                    findViewById<TextView>(R.id.address).text = data.address
                    findViewById<TextView>(R.id.maintenanceStatusText).text = data.maintenanceStatusText
                    findViewById<TextView>(R.id.surplusMaintenanceDays).text = data.surplusMaintenanceDays
                    findViewById<TextView>(R.id.campanyName).text = data.campanyName
                    findViewById<TextView>(R.id.contacts).text = data.contacts
                    findViewById<TextView>(R.id.contactsTelephone).text = data.contactsTelephone
                }else{
                    toast(response?.message)
                }
            }
        })
    }
}
