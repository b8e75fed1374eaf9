/*
 * Shows one project's plan screen in one of two modes, chosen by whether the intent carries a
 * date. setParams copies the task type, project id and date from the intent, and init reads those
 * fields, so it relies on setParams having run first. With no date, the screen works by year and
 * the picker offers years. With a date, it works by month and the picker offers 01 to 12. Every
 * pick rewrites the showpacke label and swaps in a new fragment built from that label's text.
 */
package com.fy.userside.ui.activity.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.TextView

import cn.qqtheme.framework.picker.SinglePicker

import com.fy.userside.R
import com.fy.userside.model.ParamsKey
import com.fy.userside.ui.fragment.home.PatrolplanOne_Fragment
import com.fy.userside.ui.fragment.home.PatrolplanTwo_Fragment

import core.library.com.base.BaseActivity

import java.util.ArrayList
import java.util.Calendar

class PatrolPlanActivity : BaseActivity() {
    var taskTypeStatus:String? = null
    var projectId:String? = null
    var date:String? = ""
    private var picker: SinglePicker<String>? = null

    override fun setParams() {
         taskTypeStatus =  intent.getStringExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK)
        projectId =  intent.getStringExtra("projectId")
        date =  intent.getStringExtra("date")
        title = "巡视计划"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_patrol_plan
    }

    override fun init(savedInstanceState: Bundle?) {
        // Only the title differs for the maintain task type; the fragments and the picker are the
        // same.
        if(taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN){
            setTitle("维护计划")
        }
        if(TextUtils.isEmpty(date))
         {
        // The year sent to the fragment and shown on the label both come from Calendar, so they
        // match the current-year default that pickshow preselects.
        replaceFragment(PatrolplanOne_Fragment.newInstance(taskTypeStatus!!, projectId!!, Calendar.getInstance().get(Calendar.YEAR).toString()))
            findViewById<TextView>(R.id.showpacke).setText(Calendar.getInstance().get(Calendar.YEAR).toString())
        }else{
            replaceFragment(PatrolplanTwo_Fragment.newInstance(taskTypeStatus!!, projectId!!, date!!))
            findViewById<TextView>(R.id.showpacke).text = date.toString()
        }
        initlister()
    }
    /**
     * init事件
     */
    private fun initlister(){

        findViewById<TextView>(R.id.showpacke).setOnClickListener {
            pickshow()
        }
    }

    /**
     * 更改fragment
     */
    fun replaceFragment(resid:Fragment){
        // replace removes whatever fragment is in the container, so only one plan fragment is
        // attached at a time.
        supportFragmentManager.beginTransaction().replace(R.id.layout_content_fragment,resid).commit()
    }


    fun setTvData(projectName: String, address: String) {
        findViewById<TextView>(R.id.project_name).text = projectName
        findViewById<TextView>(R.id.project_address).text = address
    }

    /**
     * 参数选择
     */
    fun pickshow(){
        val firstData: ArrayList<String> = ArrayList()
        if(TextUtils.isEmpty(date)){

          // For current year Y this gives 1995 through Y+5, so index size-1 is Y+5 and index
          // size-6 is Y.
          for(x in 1995..(Calendar.getInstance().get(Calendar.YEAR)+5)){
              firstData.add(x.toString())
          }
        }else{
            for(x in 1..12){
                // Single-digit months get a leading zero, e.g. 7 becomes "07", so every month
                // entry has two characters.
                if(x<10){
                    firstData.add("0"+x)
                }else{
                    firstData.add(x.toString())
                }
            }
        }
        // The picker is created once and reused; later calls only reconfigure it and attach a new
        // listener that reads the new list.
        if (picker == null){
            picker = SinglePicker<String>(this, firstData)
        }
        picker!!.setCanceledOnTouchOutside(false)
        // In month mode this preselects index 11, "12"; in year mode the next step overrides it so
        // the current year is preselected.
        picker!!.setSelectedIndex(firstData.size-1)
        if(TextUtils.isEmpty(date)){
            picker!!.setSelectedIndex(firstData.size-6)
        }
        picker!!.setTextColor(Color.parseColor("#006F6B"),Color.parseColor("#006F6B"))
        picker!!.setCancelTextColor(Color.parseColor("#006F6B"))
        picker!!.setLabelTextColor(Color.parseColor("#006F6B"))
        picker!!.setSubmitTextColor(Color.parseColor("#006F6B"))
        picker!!.setCancelTextSize(18)
        picker!!.setSubmitTextSize(18)
        picker!!.setTextSize(17)
        picker!!.setCycleDisable(true)
        picker!!.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
            @SuppressLint("SetTextI18n")
            override fun onItemPicked(index: Int, item: String?) {
                if(TextUtils.isEmpty(date)){
                    findViewById<TextView>(R.id.showpacke).text = firstData[index]
           replaceFragment(PatrolplanOne_Fragment.newInstance(taskTypeStatus!!, projectId!!, findViewById<TextView>(R.id.showpacke).text.toString()))
                }else{
                    // Keeps the text before the first "-" of the intent's date and appends the
                    // picked month, so a date P-03 with "07" picked shows P-07; the new fragment
                    // then gets that label text.
                    findViewById<TextView>(R.id.showpacke).text = date!!.substring(0,date!!.indexOf("-"))+"-"+firstData[index]
                    replaceFragment(PatrolplanTwo_Fragment.newInstance(taskTypeStatus!!, projectId!!, findViewById<TextView>(R.id.showpacke).text.toString()))
                }


            }

        })
        picker!!.show()
    }
}
