/*
 * Shows the details of one declaration, identified by the "projectId" extra, and lets the user
 * confirm the employee's arrival, rate the work or declare it again. init reads the extras, binds
 * a three-column image grid to the shared images list, wires the buttons and makes the first call
 * to getdetilData. getdetilData fills the views from the server reply and decides whether the
 * confirm and employee-location buttons are usable. arriveTime posts the arrival and then reloads
 * through getdetilData. onResume reloads again on every resume after the first, and the companion
 * instance points at the live screen from setParams until onDestroy.
 */
package com.fy.userside.ui.activity.mindeclare

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.fy.userside.R
import com.fy.userside.adapter.MinDeclareGridAdapter
import com.fy.userside.model.MindeckareDetialModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.home.EvaluateActivity
import com.fy.userside.ui.activity.home.FaultUploadActivity
import com.zenlarix.launcher.app.App

import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_min_declareone_detial.*

class MinDeclareDetialOneActivity : BaseActivity() {
    // Built in init over the same images list that getdetilData clears and refills.
    private var adapter:MinDeclareGridAdapter?=null
    var projectId: String? = null
    var project_name: String? = null
    private var hasResumed:Boolean=false
    // These four coordinates stay 0.0 until a reply with a departure time sets them, and they are
    // read only when the location button is clicked.
    var employeeLongitude :Double=0.0
    var employeeLatitude :Double=0.0
    var longitude :Double=0.0
    var latitude :Double=0.0
    // Emptied at the start of every getdetilData call and refilled only on a successful reply.
    private var images:ArrayList<MindeckareDetialModel.DeclarationImageList> = ArrayList()
    companion object {
        var instance: MinDeclareDetialOneActivity? = null
    }
    override fun onResume() {
        super.onResume()
        // the first resume follows init(), which already loads the details
        if (!hasResumed) {
            hasResumed=true
        }else{
            // The reload is delayed by 300 ms, and projectId!! throws here if the screen was
            // opened without the extra.
            handler.postDelayed(Runnable {
                getdetilData(projectId!!)
            },300)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference unless a newer detail screen has taken it.
        if (instance === this) instance = null
    }
    override fun init(savedInstanceState: Bundle?) {
        // A missing extra leaves projectId null, so the !! in the first getdetilData call below
        // throws.
        projectId = intent.getStringExtra("projectId")
        project_name=intent.getStringExtra("projectname")
        project_name_tv.text=project_name
        adapter= MinDeclareGridAdapter(this,images)
        grid_recycler_list.layoutManager=GridLayoutManager(this,3)
        grid_recycler_list.adapter=adapter
        complete_btn.setOnClickListener {
            // The check reads the arrival TextView, so it reflects the last successful load: an
            // empty or placeholder arrival time blocks evaluation.
            if (TextUtils.isEmpty(reallyArriveTime.text.toString())|| reallyArriveTime.text.toString()=="暂无"){
                toast("请确认员工到达")
            }else {
                val intent = Intent()
                intent.setClass(this, EvaluateActivity::class.java)
                intent.putExtra("id", projectId)
                intent.putExtra("type", "申报评价")
                startActivity(intent)
            }
        }
        // Here "id" carries this declaration's id, while "projectId" carries the project id cached
        // under ParamsKey.PROJECTID, not this screen's projectId.
        Not_finished_btn.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, FaultUploadActivity::class.java)
            intent.putExtra("id", projectId)
            intent.putExtra("projectname", project_name)
            intent.putExtra("projectId", Cacher.get(ParamsKey.PROJECTID) as String?)
            intent.putExtra("type", "再次申报")
            startActivity(intent)
        }
        confirm_btn.setOnClickListener {
            arriveTime()
        }
        getdetilData(projectId!!)
        closeSoftInput()
    }
    // Marks the employee as arrived; a 200 reply triggers a full reload, any other reply only
    // shows its message, and the loading indicator is closed in both cases.
    fun arriveTime() {
        showLoading()
        val map = App.getInstance().createParams()
        map.put("id",projectId!!);
        HttpRequst.getInstall().go(HttpUrl.arriveTime,map,object :HttpResponse<BaseModel>(){
            override fun onResponse(response: BaseModel?) {
                if (response!=null&&response.code==200){
                    getdetilData(projectId!!)
                } else{
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }
    override fun setParams() {
        title = "申报详情"
        SlidrBack = true
        // Exposes the live instance through the companion object until it is destroyed.
        instance = this
        ContentLayoutId = R.layout.activity_min_declareone_detial

    }
    // Fetches one declaration by id and copies its fields into the views; every view update
    // happens inside the callback.
    fun getdetilData(id: String) {
        images.clear()
        val map = App.getInstance().createParams()
        map.put("id",id)
        HttpRequst.getInstall().go(HttpUrl.getDeclaration, map,object : HttpResponse<MindeckareDetialModel>(){
            override fun onResponse(response: MindeckareDetialModel?) {
                // Any other code, or a null reply, changes no view and only shows the message,
                // which may be null.
                if (response!=null&&response.code==200){
                   val data=response.result?.data
                    contacts_tv.setText(data?.contacts)
                    call_phone.setText(data?.customerTelephone)
                    call_phone.setText(data?.customerTelephone)
                    // Only the exact value "again_status_yes" shows the yes text; null or any
                    // other value shows the no text.
                    if (data?.againStatus=="again_status_yes"){
                        isDeclare.setText("是")
                    }else{
                        isDeclare.setText("否")
                    }
                    service_marck.setText(data?.faultDescription)
                    applyTime.setText(data?.applyTime)
                    acceptanceTime.setText(data?.acceptanceTime)
                    reallyName.setText(data?.reallyName)
                    planArriveTime.setText(data?.planArriveTime)
                    reallyArriveTime.setText(data?.reallyArriveTime)
                    Contactinfo.setText(data?.employeeTelephone)
                    // A null address leaves the field empty.
                    project_address_tv_view.setText(data?.address)
                    // The result layout is only ever made visible here, never hidden, so once
                    // shown it stays shown for the life of the screen.
                    if (!TextUtils.isEmpty(data?.declarationResultStatus)) {
                        if (data?.declarationResultStatus != "暂无") {
                            complay_btn_show_layout.visibility = View.VISIBLE
                        }
                    }
                    // arrival can be confirmed once the employee has departed and no arrival is recorded yet
                    if (!TextUtils.isEmpty(data?.departTime)
                            &&(TextUtils.isEmpty(data?.reallyArriveTime)||data?.reallyArriveTime.equals("暂无",false))){
                    // equals with ignoreCase false is a plain case-sensitive match against the
                    // placeholder text.
                    confirm_btn.isEnabled = true
                    confirm_btn.setBackgroundResource(R.drawable.handling_btn_style3)
                } else{
                    confirm_btn.isEnabled=false
                    confirm_btn.setBackgroundResource(R.drawable.handling_btn_style2)
                }
                    declarationResultStatus.setText(data?.declarationResultStatusText)
                    if (!TextUtils.isEmpty(data?.departTime)) {
                        staff_address.isEnabled = true
                        staff_address.setText("员工位置")
                        latitude = data?.latitude!!.toDouble()
                        longitude = data?.longitude!!.toDouble()
                        employeeLongitude = data?.employeeLongitude!!.toDouble()
                        employeeLatitude = data?.employeeLatitude!!.toDouble()
                        staff_address.setBackgroundResource(R.drawable.handling_btn_style3)
                    }
                    // The listener is attached again on every successful load, and it reads the
                    // coordinate fields when clicked, so it sends the last parsed values or 0.0 if
                    // none were parsed.
                    staff_address.setOnClickListener {
                        val intent= Intent()
                        intent.setClass(this@MinDeclareDetialOneActivity,MapAddressActivity::class.java)
                        intent.putExtra("employeeLongitude",employeeLongitude)
                        intent.putExtra("employeeLatitude",employeeLatitude)
                        intent.putExtra("longitude",longitude)
                        intent.putExtra("latitude",latitude)
                        intent.putExtra("employeeId",data?.employeeId)
                        startActivity(intent)
                    }
                    // A null image list leaves the grid empty because images was already cleared.
                    if (data?.declarationImageList!=null){
                        // New images go into the list the adapter was constructed with.
                        images.addAll(data?.declarationImageList!!)
                        adapter?.images?.clear()
                        adapter?.notifyDataSetChanged()
                    }
                    // Hides the keyboard again after the fields are refilled.
                    closeSoftInput()
                } else{
                    toast(response?.message)
                }
            }
        })
    }
}
