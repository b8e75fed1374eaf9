/*
 * Collects a star rating, a written review and optional photos for a record whose id arrives in
 * the launching intent, then posts them to one of two endpoints. setParams reads the extras before
 * init sizes the star bar and builds the photo grid. Tapping submit checks the rating and text,
 * then submit_Image uploads each picked photo before saveEvaluation sends the form. Photo paths
 * come back through onActivityResult and are handed to the grid adapter. On success the detail
 * screens reached through static instances are closed along with this one.
 */
package com.fy.userside.ui.activity.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.RelativeLayout

import com.fy.userside.R
import com.fy.userside.model.AllDetialModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialOneActivity
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter

import kotlinx.android.synthetic.main.activity_evaluate.*

/**
 * 功能:评价
 */

class EvaluateActivity : BaseActivity() {
    private var maintenance_task_id: String? = null
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null
    // Null or empty selects the maintenance-task endpoint in saveEvaluation; any other value
    // selects the declaration endpoint.
    var type: String? = null
    // Starts as an empty list handed to the adapter and is not read here afterwards.
    private var datas: List<Map<String, Any>>? = null

    override fun init(savedInstanceState: Bundle?) {
        initview()
    }

    override fun setParams() {
        this.title = "评价"
        SlidrBack = true
        this.ContentLayoutId = R.layout.activity_evaluate
        // The "id" extra is required: saveEvaluation dereferences it with !! on either endpoint.
        maintenance_task_id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
    }


    private fun initview() {
        initstar()
        initGridlist()
    }

    private fun initGridlist() {
        datas = ArrayList()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas, this)
        phone_grild.adapter = gridViewAddImgesAdpter
        phone_grild.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                gridViewAddImgesAdpter?.showdialog()
            }
        }
        summit_evaluate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (rating_bar_spoken.rating == 0f) {
                    toast("请评价星级")
                    return
                } else if (TextUtils.isEmpty(content_editext.text.toString())) {
                    toast("请填写您的评论")
                    return
                }
                // The loading indicator is cancelled in saveEvaluation's response callback, or when an
                // image upload fails.
                showLoading()
                submit_Image()
            }
        })
    }

    /**
     * 发表评论前，提交服务器 并上传图片
     */
    fun submit_Image() {
        // With no photos picked, the form is sent at once with the default empty image string, so
        // no image parameter is added.
        if (gridViewAddImgesAdpter!!.imageData != null && gridViewAddImgesAdpter!!.imageData.size == 0) {
            saveEvaluation()
            return
        }
        //证明有图片
        val imageIds = ArrayList<String>()
        gridViewAddImgesAdpter!!.imageData.forEach {
            val image_Path = it["path"].toString()
            // One upload request is started per photo, all without waiting for the others.
            HttpRequst.getInstall().upload(HttpUrl.upload, image_Path, object : HttpResponse<AllDetialModel>() {
                override fun onResponse(response: AllDetialModel?) {
                    super.onResponse(response)
                    if (response != null && response.code == 200) {
                        imageIds.add(response.result?.data?.id!!)
                        // Only the response that brings the count up to the number of photos sends
                        // the form; with three photos the third success triggers it.
                        if (gridViewAddImgesAdpter!!.imageData.size == imageIds.size) {
                            //循环结束 发送评价
                            val s = imageIds.toString()
                            // The list prints as "[a, b, c]", so the text between the brackets is
                            // "a, b, c", ids joined by a comma and a space.
                            saveEvaluation(s.substring(s.indexOf("[") + 1, s.indexOf("]")))
                        }
                    } else {
                        // A failed upload stops the submission; the message is shown and a new
                        // tap uploads again.
                        toast(response?.message)
                        cancelLoading()
                    }
                }
            })
        }
    }

    /**
     * 发表评论申请
     */
    fun saveEvaluation(imageurl: String = "") {
        var params = App.instance.createParams()
        params.put("star", rating_bar_spoken.rating)
        params.put("content", content_editext.text.toString())
        val url: String
        // Both branches put the same id under a different key and use an endpoint-specific image
        // key.
        if (TextUtils.isEmpty(type)) {
            url = HttpUrl.save
            params.put("maintenanceTaskId", maintenance_task_id!!)
            if (!TextUtils.isEmpty(imageurl)) {
                params.put("fiyoungMaintenanceTaskEvaluationImage", imageurl)
            }
        } else {
            url = HttpUrl.saveDeclarationEvaluation
            params.put("declarationId", maintenance_task_id!!)
            if (!TextUtils.isEmpty(imageurl)) {
                params.put("fiyoungDeclarationEvaluationImage", imageurl)
            }
        }
        HttpRequst.getInstall().go(url, params, object : HttpResponse<AllDetialModel>() {
            override fun onResponse(response: AllDetialModel?) {
                if (response != null && response.code == 200) {
                    //返回信息正确
                    AllDetialACtivity.instance?.finish()
                    MinDeclareDetialOneActivity.instance?.finish()
                    finish()
                } else {
                    toast(response?.message)
                }
                // Runs on both success and failure, so the indicator shown on submit is always
                // dismissed once the save responds.
                cancelLoading()
            }
        })
    }

    private fun initstar() {

        // The bar's height is set to the pixel height of the select_star drawable, and its width
        // wraps its content.
        val st = rating_bar_spoken.layoutParams as RelativeLayout.LayoutParams
        st.width = WindowManager.LayoutParams.WRAP_CONTENT;
        st.height = BitmapFactory.decodeResource(this.resources, R.drawable.select_star).height
        rating_bar_spoken.layoutParams = st
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 21 carry a chosen photo path under image_Path, which the
        // adapter adds to the grid.
        if (requestCode == 21) {
            if (data != null) {
                gridViewAddImgesAdpter?.photoPath(data.getStringExtra("image_Path"))
            }

        }
    }
}
