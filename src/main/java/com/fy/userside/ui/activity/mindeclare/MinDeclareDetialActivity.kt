/*
 * Shows one declaration's details and image grid for the project id passed in the intent, and
 * links to the edit screen. init reads projectname and projectId, wires a 3-column grid to the
 * images list and loads the details once. onResume reloads them 300 ms after every resume except
 * the first, so returning from the edit screen shows fresh data.
 */
package com.fy.userside.ui.activity.mindeclare

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.fy.userside.R
import com.fy.userside.adapter.MinDeclareGridAdapter
import com.fy.userside.model.MindeckareDetialModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_min_declare_detial.*

import java.util.ArrayList

class MinDeclareDetialActivity : BaseActivity() {
    /**
     * Comes from the projectId extra; getdetilData is called with projectId!!, so a missing extra
     * throws.
     */
    var projectId: String? = null
    var project_name: String? = null
    /**
     * This is the list passed to the adapter; getdetilData clears it before each request and
     * appends the returned images.
     */
    private val images = ArrayList<MindeckareDetialModel.DeclarationImageList>()
    private var adapter: MinDeclareGridAdapter? = null
    /**
     * Stays false until the first onResume, which comes right after init's own load and so skips
     * the reload.
     */
    private var hasResumed=false
    override fun init(savedInstanceState: Bundle?) {
        projectId = intent.getStringExtra("projectId")
        project_name = intent.getStringExtra("projectname")
        project_name_tv.text = project_name

        adapter =
            MinDeclareGridAdapter(this@MinDeclareDetialActivity, images)
        // Three images per row.
        grid_recycler_list.layoutManager = GridLayoutManager(this@MinDeclareDetialActivity, 3)

        grid_recycler_list.adapter = adapter
        // Forwards the same project name and id to the edit screen.
        summit_btn_jump.setOnClickListener {
            var intent = Intent()
            intent.setClass(this@MinDeclareDetialActivity, MinDeclareEditActivity::class.java)
            intent.putExtra("projectname", project_name)
            intent.putExtra("projectId", projectId)
            startActivity(intent)
        }
        getdetilData(projectId!!)
    }

    override fun setParams() {
        title = "申报详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_min_declare_detial
    }

    fun getdetilData(id: String) {
        images.clear()
        App.getInstance().apply {
            var params = createParams()
           params.put("id", id)
            HttpRequst.getInstall()
                .go(HttpUrl.getDeclaration, params,
                    object : HttpResponse<MindeckareDetialModel>() {
                        override fun onResponse(response: MindeckareDetialModel?) {
                            // Fields are filled only for a non-null response with code 200;
                            // anything else shows the response message as a toast, and that
                            // message is null when the response itself is null.
                            if (response != null && response.code == 200) {
                                var data = response.result?.data
                                contacts_tv.setText(data?.contacts)
                                call_phone.setText(data?.customerTelephone)
                                call_phone.setText(data?.customerTelephone)
                                // Only again_status_yes shows 是; any other value, including a null
                                // data object, shows 否.
                                if (data?.againStatus.equals("again_status_yes")) {
                                    isDeclare.setText("是")
                                } else {
                                    isDeclare.setText("否")
                                }
                                service_marck.setText(data?.faultDescription)
                                applyTime.setText(data?.applyTime)
                                acceptanceTime.setText(data?.acceptanceTime)
                                reallyName.setText(data?.reallyName)
                                planArriveTime.setText(data?.planArriveTime)
                                reallyArriveTime.setText(data?.reallyArriveTime)
                                Contactinfo.setText(data?.employeeTelephone)
                                project_address_tv_view.setText(data?.address)
                                declarationResultStatus.setText(data?.declarationResultStatusText)

                                // Images are appended only when the returned list is present.
                                if (data?.declarationImageList != null) {
                                    images?.addAll(data?.declarationImageList!!)
                                    adapter?.images?.clear()
                                    adapter?.notifyDataSetChanged()
                                }
                                closeSoftInput()
                            } else {
                                toast(response?.message)
                            }

                        }


                    })
        }
    }

    override fun onResume() {
        super.onResume()
        if(!hasResumed){
            hasResumed=true
        }else{
            // The delay is 1000 * 0.3 = 300.0, converted to 300 ms.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    getdetilData(projectId!!)
                }
            }, (1000*0.3).toLong())
        }
    }
}
