/*
 * Shows the details of one declaration. init reads the project id and name from the launching
 * Intent, binds three three-column image grids to three lists the activity owns, and starts
 * getdetilData. getdetilData empties those lists, requests the record by id and, on success, fills
 * the text fields and the lists from the response. Every resume after the first schedules the same
 * request again. setParams publishes the instance through the companion object, and onDestroy
 * withdraws it.
 */
package com.fy.userside.ui.activity.mindeclare

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import com.fy.userside.R
import com.fy.userside.adapter.MinDeclareGridAdapter
import com.fy.userside.model.MindeckareDetialModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class MinDeclareDetialTwoActivity : BaseActivity() {
    /**
     * Each adapter is bound in init to one list: adapter to images, adapterone to reportImages,
     * adaptertwo to evaluationImages.
     */
    private var adapter: MinDeclareGridAdapter? = null
    private var adapterone: MinDeclareGridAdapter? = null
    private var adaptertwo: MinDeclareGridAdapter? = null
    /**
     * These lists are emptied at the start of every getdetilData call and refilled only from a
     * successful response.
     */
    private var images= ArrayList<MindeckareDetialModel.DeclarationImageList>()
    private var reportImages= ArrayList<MindeckareDetialModel.DeclarationImageList>()
    private var evaluationImages= ArrayList<MindeckareDetialModel.DeclarationImageList>()

     /**
      * Set from the "projectId" extra in init; the !! uses in init and onResume throw
      * NullPointerException if the extra is absent.
      */
     var projectId:String?=null
     var project_name:String?=null
    private var hasResumed = false
    override fun onResume() {
        super.onResume()
        // The first resume is already covered by init; later ones reload the details
        if (!hasResumed) {
            hasResumed = true
        } else {
            // The reload runs on handler after 300 ms with the same projectId that init read.
            handler.postDelayed(Runnable { getdetilData(projectId!!) }, 300)
        }
    }
    companion object {
        /**
         * Points at the activity instance most recently set up, assigned in setParams and cleared
         * when that instance is destroyed.
         */
        var instance: MinDeclareDetialTwoActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // that setParams has since assigned.
        if (instance === this) instance = null
    }

    override fun init(savedInstanceState: Bundle?) {
        projectId=getIntent().getStringExtra("projectId")
        project_name = getIntent().getStringExtra("projectname")
        findViewById<TextView>(R.id.project_name_tv).text = project_name
        adapter = MinDeclareGridAdapter(this, images)
        val grid_recycler_list=findViewById<RecyclerView>(R.id.grid_recycler_list)
        // Three columns per row, so seven images lay out as rows of 3, 3 and 1.
        grid_recycler_list.layoutManager= GridLayoutManager(this,3)
        grid_recycler_list.adapter=  adapter
        adapterone = MinDeclareGridAdapter(this, reportImages)
        val grid_recycler_listimage=findViewById<RecyclerView>(R.id.grid_recycler_listimage)
        grid_recycler_listimage.layoutManager= GridLayoutManager(this,3)
        grid_recycler_listimage.adapter=  adapterone
        adaptertwo = MinDeclareGridAdapter(this, evaluationImages)
        val grid_number3=findViewById<RecyclerView>(R.id.grid_number3)
        grid_number3.layoutManager= GridLayoutManager(this,3)
        grid_number3.adapter=  adaptertwo
        // This is the first load; onResume skips its first call because this request is already
        // under way.
        getdetilData(projectId!!)
        closeSoftInput()
    }

    override fun setParams() {
        title="申报详情"
        SlidrBack=true
        instance=this
        ContentLayoutId=R.layout.activity_min_declaretwo_detial
    }
    fun getdetilData(id:String){

        // Emptying before the request keeps a reload from appending to the previous entries; if
        // the request fails, the grids' lists stay empty.
        images.clear()
        reportImages.clear()
        evaluationImages.clear()
        val map = App.instance.createParams()
        map.put("id",id)
                HttpRequst.getInstall().go(HttpUrl.getDeclaration, map, object : HttpResponse<MindeckareDetialModel>() {
                    override fun onResponse(response: MindeckareDetialModel?) {
                        // Fields are filled only for a non-null response with code 200; any other
                        // outcome shows the response's message.
                        if (response != null && response.code == 200) {
                            val data = response.result?.data
                          findViewById<EditText>(R.id.contacts_tv).setText(data?.contacts)
                            findViewById<EditText>(R.id.call_phone).setText(data?.customerTelephone)
                            findViewById<EditText>(R.id.call_phone).setText(data?.customerTelephone)
                            // Only the exact value "again_status_yes" shows 是 (yes); any other
                            // value, including a null data or field, shows 否 (no).
                            if(data?.againStatus=="again_status_yes"){
                              findViewById<EditText>(R.id.isDeclare).setText("是")
                            }else{
                                findViewById<EditText>(R.id.isDeclare).setText("否")
                            }
                          findViewById<EditText>(R.id.service_marck).setText(data?.faultDescription)

                            findViewById<TextView>(R.id.applyTime).setText(data?.applyTime)
                            findViewById<TextView>(R.id.acceptanceTime).setText(data?.acceptanceTime)
                           findViewById<EditText>(R.id.reallyName).setText(data?.reallyName)
                            findViewById<TextView>(R.id.planArriveTime).setText(data?.planArriveTime)
                            findViewById<TextView>(R.id.reallyArriveTime).setText(data?.reallyArriveTime)
                            findViewById<EditText>(R.id.Contactinfo).setText(data?.employeeTelephone)
                            findViewById<TextView>(R.id.declarationDescription).setText(data?.declarationDescription)
                            findViewById<TextView>(R.id.pingjiaconeent).setText(data?.content)
                            findViewById<TextView>(R.id.project_address_tv_view).setText(data?.address)
                            findViewById<TextView>(R.id.declarationResultStatus).setText(data?.declarationResultStatusText)
                            // Each image list is copied only when the response carries it; a null
                            // list leaves that grid's list empty after the clear above.
                            if(data?.declarationImageList!=null){
                                images.addAll(data!!.declarationImageList!!)
                                adapter?.images?.clear()
                                adapter?.notifyDataSetChanged()

                            }
                            if(data?.reportImageList!=null){
                                reportImages.addAll(data!!.reportImageList!!)
                                adapterone?.images?.clear()

                                adapterone?.notifyDataSetChanged()

                            }
                            if(data?.declarationEvaluationImageList!=null){
                                evaluationImages.addAll(data!!.declarationEvaluationImageList!!)
                                adaptertwo?.images?.clear()

                                adaptertwo?.notifyDataSetChanged()

                            }
                            // The keyboard is closed again after the EditTexts receive their new
                            // text.
                            closeSoftInput()
                        } else {
                            toast(response?.message)
                        }
                    }
                })
    }


}
