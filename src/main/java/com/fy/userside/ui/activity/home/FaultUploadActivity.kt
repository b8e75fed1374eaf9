/*
 * Collects a fault declaration (contact name, phone, description and at least one picture) and
 * saves it to the server, either as a new declaration or as a re-declaration of an earlier one
 * when a "type" extra is passed. Pictures are held in a grid adapter. Submitting first uploads
 * each local picture one by one, collects the returned ids, adds the ids of pictures already on
 * the server, and only then posts the save request. In re-declaration mode the earlier declaration
 * is fetched to prefill the form, and server pictures the user removes are collected so the save
 * can report them as deleted.
 */
package com.fy.userside.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import cn.qqtheme.framework.picker.SinglePicker

import com.fy.userside.R
import com.fy.userside.model.AgainDeclarationModel
import com.fy.userside.model.AllDetialModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.mindeclare.MinDeclareDetialOneActivity
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter
import core.library.com.picutils.GridViewForScrollView

class FaultUploadActivity : BaseActivity() {
    /**
     * Runs before init, so the extras read here are already set when the views are filled. A
     * missing "id" extra throws at the !!. An empty or missing "type" selects new-declaration
     * mode; any other value selects re-declaration mode, which the rest of the class checks in the
     * same way.
     */
    override fun setParams() {
        SlidrBack = true
        projectId = intent.getStringExtra("projectId")
        id_2 = intent.getStringExtra("id")!!

        project_name = intent.getStringExtra("projectname")
        type = intent.getStringExtra("type")
        if (TextUtils.isEmpty(type)) {
            title = "故障申报"
        } else {
            title = "再次申报详情"
        }
        ContentLayoutId = R.layout.activity_fault_upload
    }

    var projectId: String? = null
    private var id_2:String = ""
    var project_name: String? = null
    var type: String? = null

    /**
     * initGridlist runs before initlister, so the adapter already exists when initlister sends the
     * re-declaration request whose response adds pictures to it.
     */
    override fun init(savedInstanceState: Bundle?) {
        initdata()
        initGridlist()
        initlister()
    }

    private fun initdata() {
        findViewById<TextView>(R.id.project_name_tv).text = project_name
    }

    /**
     * Only in re-declaration mode is the earlier declaration loaded and the yes/no row shown; the
     * submit listener is set in both modes.
     */
    private fun initlister() {
        if (!TextUtils.isEmpty(type)) {
            againDeclarationView()
            findViewById<RelativeLayout>(R.id.yes_noe_data).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.yes_noe_data).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pickshow()
                }

            })
        }
        findViewById<Button>(R.id.summit_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val contacts_tv: EditText = findViewById(R.id.contacts_tv)
                if (TextUtils.isEmpty(contacts_tv.text.toString())) {
                    toast("请输入联系人")
                    return
                }
                val call_phone: EditText = findViewById(R.id.call_phone)
                if (TextUtils.isEmpty(call_phone.text.toString())) {
                    toast("请输入联系人电话")
                    return
                }
                val service_marck: EditText = findViewById(R.id.service_marck)
                if (TextUtils.isEmpty(service_marck.text.toString())) {
                    toast("请输入故障描述")
                    return
                }
                // If the adapter returns a null list, the picture check is skipped and the submit
                // goes ahead.
                if (gridViewAddImgesAdpter!!.getImageData() != null) {
                    if (gridViewAddImgesAdpter!!.getImageData().size == 0) {
                        toast("请上传图片")
                        return
                    }
                }
                submit(
                    findViewById<EditText>(R.id.contacts_tv).text.toString(),
                    findViewById<EditText>(R.id.call_phone).text.toString(),
                    findViewById<EditText>(R.id.service_marck).text.toString()
                )
            }

        })
    }

    /**
     * Ids of server pictures the user removed from the grid; filled by the remove callback and
     * cleanData, and emptied when the earlier declaration is reloaded.
     */
    var deletedImageIds: ArrayList<String> = ArrayList()
    /**
     * Stays "" unless at least one server picture was removed before a save.
     */
    var fiyoungDeclarationImageDel: String? = ""
    /**
     * Paths with "http" are treated as pictures already on the server and are not uploaded again.
     * With no local paths the save is sent at once with an empty picture string. Otherwise one
     * upload is started for each local path, and the save is sent only from the callback whose
     * success makes the id count equal the path count. Ids are added in the order the uploads
     * finish, not in grid order.
     */
    fun submit(contacts: String, telephone: String, faultDescription: String) {
        showLoading()
        val imageIds = ArrayList<String>()
        val pathlist = ArrayList<String>()
        for (i in gridViewAddImgesAdpter!!.getImageData()) {
            if (!i["path"].toString().contains("http")) {
                pathlist.add(i["path"].toString())
            }
        }
        if (pathlist.size == 0) {
            submit(contacts, telephone, faultDescription, "")
            return
        }
        for (j in pathlist) {
            HttpRequst.getInstall().upload(HttpUrl.upload, j, object : HttpResponse<AllDetialModel>() {
                override fun onResponse(response: AllDetialModel?) {
                    super.onResponse(response)
                    if (response != null && response.code == 200) {
                        imageIds.add(response.result?.data?.id!!)
                        // once every local image is uploaded, add the ids of already remote images and submit them comma-separated
                        if (pathlist.size == imageIds.size) {
                            for (i in gridViewAddImgesAdpter!!.getImageData()) {
                                if (i["path"].toString().contains("http")) {
                                    imageIds.add(i["id"].toString())
                                }
                            }
                            // The list's text form has its brackets and spaces removed, so ids [a,
                            // b, c] become "a,b,c".
                            submit(contacts, telephone, faultDescription, imageIds.toString().substring(imageIds.toString().indexOf("[") + 1, imageIds.toString().indexOf("]")).replace(" ", ""))
                        }
                    } else {
                        // A failed upload sends no save, so the loading ends here.
                        toast(response?.message)
                        cancelLoading()
                    }


                }

            })
        }
    }

    /**
     * Backing list passed to the grid adapter when the grid is built.
     */
    private var datas: List<MutableMap<String, Any>>? = null
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null

    /**
     * The loading shown by the three-argument submit ends in this request's callback, whether the
     * save succeeds or fails.
     */
    fun submit(contacts: String, telephone: String, faultDescription: String, fiyoungDeclarationImage: String) {
        if (deletedImageIds.size > 0) {
            // Only the brackets are removed here, so ids [x, y] become "x, y" with the space kept.
            fiyoungDeclarationImageDel = deletedImageIds.toString().substring(deletedImageIds.toString().indexOf("[") + 1, deletedImageIds.toString().indexOf("]"))
        }
        var map: MutableMap<String, Any> = App.getInstance().createParams()
        map["projectId"] = projectId!!
        map["id"] = id_2
        // preDeclarationId points at the earlier declaration only in re-declaration mode; a new
        // declaration sends it empty.
        if (!TextUtils.isEmpty(type)) {
            map["preDeclarationId"] = id_2
        } else {
            map["preDeclarationId"] = ""
        }
        map["contacts"] = contacts
        map["telephone"] = telephone
        map["faultDescription"] = faultDescription
        if(TextUtils.isEmpty(type)){
            map["againStatus"] = "again_status_no"
        }else{
            map["againStatus"] = "again_status_yes"
        }

        map["fiyoungDeclarationImage"] = fiyoungDeclarationImage
        map["fiyoungDeclarationImageDel"] = fiyoungDeclarationImageDel!!
        HttpRequst.getInstall().go(HttpUrl.saveDeclaration, map, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    toast("上报成功")
                    // After a successful re-declaration, the detail screen it was opened from is
                    // closed too, if it is still open.
                    if (!TextUtils.isEmpty(type)){
                        MinDeclareDetialOneActivity.instance?.finish()
                    }
                    finish()
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }

        })
    }
 /**
  * Server pictures of the earlier declaration still shown in the grid, in the order they were
  * added, so a grid position can be mapped to a server id.
  */
 var   declarationImageList : List<AgainDeclarationModel.DeclarationImageListModel>? = null
    /**
     * Fetches the earlier declaration by id_2, fills the three text fields, and adds each of its
     * pictures to the grid with its server id. It runs once from initlister and again each time
     * "是" is picked in the yes/no picker.
     */
    fun againDeclarationView() {
        var map: MutableMap<String, Any> = App.getInstance().createParams()
        map["id"] = id_2
        HttpRequst.getInstall().go(HttpUrl.againDeclarationView, map, object : HttpResponse<AgainDeclarationModel>() {
            override fun onResponse(response: AgainDeclarationModel?) {
                if (response != null && response.code == 200) {
                    var data: AgainDeclarationModel.AgainDeclarationResultModel.AgainDeclarationDataModel? = response.result?.data

                    findViewById<EditText>(R.id.contacts_tv).setText(data?.contacts)
                    findViewById<EditText>(R.id.call_phone).setText(data?.telephone)
                    findViewById<EditText>(R.id.service_marck).setText(data?.faultDescription)
                    if (gridViewAddImgesAdpter!=null){
                        // The grid is cleared before reloading, so picking "是" again does not
                        // duplicate the server images, and every server image is kept again.
                        gridViewAddImgesAdpter!!.getImageData()?.clear()
                        deletedImageIds.clear()
                    }
                    if (data?.declarationImageList != null) {
                        declarationImageList = data!!.declarationImageList
                        for (image in data!!.declarationImageList!!) {
                            gridViewAddImgesAdpter?.photoPath(image.fileUrl, image.id)
                        }

                    }
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }

        })
    }

    /**
     * Builds the adapter on a fresh list and attaches it to the grid. A tap on any grid item opens
     * the adapter's dialog.
     */
    private fun initGridlist() {
        datas = ArrayList()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas, this)
        findViewById<GridViewForScrollView>(R.id.phonegrild).setAdapter(gridViewAddImgesAdpter)
        gridViewAddImgesAdpter!!.setCallbackRemove(object : GridViewAddImgesAdpter.CallbackRemove {
            override fun OnCallBackRemove(position: Int) {
                // The removed grid position is matched by index against declarationImageList.
                // Server images are added to the grid in that same order, and only they carry a
                // deletable id; the removed one leaves the list so later positions still match.
                if (declarationImageList!=null&&declarationImageList!!.size > 0) {
                    // Example: with server pictures [p0, p1] and position 1 removed, the id of p1
                    // is recorded and the list becomes [p0].
                    for ((index, data) in declarationImageList!!.withIndex()) {
                        if (position==index){
                            deletedImageIds.add(data?.id!!)
                        }
                    }
                    declarationImageList = declarationImageList!!.filterIndexed { index, _ -> index != position }
                }
            }
        })
        findViewById<GridViewForScrollView>(R.id.phonegrild).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                gridViewAddImgesAdpter?.showdialog()
            }
        })

    }

    /**
     * Results with request code 21 add the returned "image_Path" to the grid as a local picture
     * with no id, so it is uploaded on submit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21) {
            if (data != null) {
                gridViewAddImgesAdpter?.photoPath(data.getStringExtra("image_Path"))
            }
        }
    }

    private var picker: SinglePicker<String>? = null

    /**
     * The picker is created once and reused, but its listener is set again on each call. The
     * default selection is the last entry, "否".
     */
    fun pickshow() {
        val firstData = ArrayList<String>()
        firstData.add("是")
        firstData.add("否")

        if (picker == null) {
            picker = SinglePicker(this, firstData)
        }
        picker!!.setCanceledOnTouchOutside(false)
        picker!!.setSelectedIndex(firstData.size - 1)
        picker!!.setCycleDisable(true)
        picker!!.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String?) {
                findViewById<TextView>(R.id.yes_noe_data_tv).setText(firstData.get(index))
                if (firstData.get(index).equals("是")) {
                    againDeclarationView()
                }else{
                    cleanData()
                }
            }

        })
        picker!!.show()
    }
    /**
     * Empties the form when "否" is picked, and marks every server picture still shown as deleted
     * so the save reports them.
     */
    fun cleanData(){
        findViewById<EditText>(R.id.contacts_tv).setText("")
        findViewById<EditText>(R.id.call_phone).setText("")
        findViewById<EditText>(R.id.service_marck).setText("")
        if (gridViewAddImgesAdpter!=null){
            // Clearing the backing list alone does not redraw the grid, so the adapter is notified
            // afterwards. The cleared server images are deleted and no longer match grid positions.
            gridViewAddImgesAdpter!!.getImageData()?.clear()
            declarationImageList?.forEach { deletedImageIds.add(it.id!!) }
            declarationImageList = null
        }
        gridViewAddImgesAdpter?.notifyDataSetChanged()
    }
}
