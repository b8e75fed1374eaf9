/*
 * Loads one existing declaration from the server, shows its fields and images in an editable form,
 * and saves the edited contacts, phone, fault description and image changes. init calls initdata,
 * which reads the intent extras and starts getdetilData. That request's response fills the views
 * and feeds each server image URL to the grid adapter, which initGridlist creates after the
 * request has started. The submit button checks three fields and calls the three-argument submit,
 * which uploads local images and passes their ids to the four-argument submit that sends the save.
 * declarationImageList and deletedImageIds are kept in step with grid removals, so images deleted
 * on the server can be reported on save.
 */
package com.fy.userside.ui.activity.mindeclare

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fy.userside.R
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.MindeckareDetialModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App
import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter
import core.library.com.picutils.GridViewForScrollView

class MinDeclareEditActivity : BaseActivity() {

    var projectId: String? = null
    var project_name: String? = null
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null
    /**
     * Backing list handed to the grid adapter; the adapter's getImageData is read back on submit
     * instead of this list.
     */
    private var datas: List<Map<String, Any>>? = null
    /**
     * Server images from the last detail load, in grid order; an entry is dropped whenever its
     * grid position is removed, so indexes keep matching grid positions.
     */
    var declarationImageList: List<MindeckareDetialModel.DeclarationImageList?>? = null
    /**
     * Comma-joined ids of removed server images; it starts empty, so no deletion parameter is sent
     * unless something was removed.
     */
    var fiyoungDeclarationImageDel: String? = ""
    var deletedImageIds = ArrayList<String>()

    /**
     * getdetilData is started inside initdata before initGridlist builds the adapter; its callback
     * reaches the adapter through a null-safe call.
     */
    override fun init(savedInstanceState: Bundle?) {
        initdata()
        initlister()
        initGridlist()
    }

    override fun setParams() {
        title = "申报详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_min_declare_edit
    }

    private fun initdata() {
        projectId = intent.getStringExtra("projectId")
        project_name = intent.getStringExtra("projectname")
        findViewById<TextView>(R.id.project_name_tv).text = project_name
        // A missing "projectId" extra throws here, because the id is required for the detail
        // request.
        getdetilData(projectId!!)
    }

    private fun initlister() {
        findViewById<Button>(R.id.summit_text_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Fields are checked in screen order; the first empty one shows its prompt and
                // stops the submit, so only the first problem is reported.
                var contacts_et = findViewById<EditText>(R.id.contacts_tv).text.toString()
                if (TextUtils.isEmpty(contacts_et)) {
                    toast("请输入联系人")
                    return
                }
                var call_phone_et: String = findViewById<EditText>(R.id.call_phone).text.toString()
                if (TextUtils.isEmpty(call_phone_et)) {
                    toast("请输入联系人电话")
                    return
                }
                var service_marck_et: String = findViewById<EditText>(R.id.service_marck).text.toString()
                if (TextUtils.isEmpty(service_marck_et)) {
                    toast("请输入故障描述")
                    return
                }

                submit(findViewById<EditText>(R.id.contacts_tv).text.toString(),
                        findViewById<EditText>(R.id.call_phone).text.toString(),
                        findViewById<EditText>(R.id.service_marck).text.toString())
            }

        })
    }

    /**
     * Splits the grid images into local files that still need uploading and server URLs that are
     * already stored. It then uploads each local file and sends the save once every upload has
     * returned an id.
     */
    fun submit(contacts: String, telephone: String, faultDescription: String) {
        showLoading()
        val imageIds = ArrayList<String>()

        val pathlist = ArrayList<String>()

        // only local images still need uploading; remote ones already have an http url
        for (url in gridViewAddImgesAdpter!!.getImageData()) {
            // Any path containing "http" anywhere is treated as already on the server and skipped.
            if (!url.get("path").toString().contains("http")) {
                pathlist.add(url.get("path").toString())
            }
        }

        // With nothing to upload, the save goes out at once with an empty image string, so the
        // fiyoungDeclarationImage parameter is left out.
        if (pathlist.size == 0) {
            submit(contacts, telephone, faultDescription, "")
            return
        }

        for (item in pathlist) {
            // Every upload is started at once; ids are appended in the order responses arrive,
            // which need not match the order of pathlist.
            HttpRequst.getInstall().upload(HttpUrl.upload,
                    item, object : HttpResponse<AllDetialModel>() {
                override fun onResponse(response: AllDetialModel?) {
                    super.onResponse(response)
                    if (response != null && response.code == 200) {
                        imageIds.add(response.result?.data?.id!!)
                        // The save goes out only once every local path has an uploaded id; an
                        // upload that fails or returns a code other than 200 leaves the count
                        // short, so no save is sent and the failure is shown instead.
                        if (pathlist.size == imageIds.size) {
                            // Strips the brackets from the list's toString. For example, ids 12
                            // and 34 give "[12, 34]", which becomes "12, 34", with a comma and a
                            // space between ids.
                            var imagestr = imageIds.toString().substring(imageIds.toString().indexOf("[") + 1, imageIds.toString().indexOf("]"))
                            submit(contacts, telephone, faultDescription, imagestr)
                        }
                    } else {
                        toast(response?.message)
                        cancelLoading()
                    }
                }
            })
        }
    }

    /**
     * Builds the save request from the form values, the uploaded image ids and the removed image
     * ids, and closes the screen when the server returns 200.
     */
    fun submit(contacts: String, telephone: String, faultDescription: String, fiyoungDeclarationImage: String) {
        if (deletedImageIds.size > 0) {
            // Uses the same bracket stripping as the upload path. For example, removed ids 5 and 9
            // become "5, 9".
            fiyoungDeclarationImageDel = deletedImageIds.toString().substring(deletedImageIds.toString().indexOf("[") + 1, deletedImageIds.toString().indexOf("]"))
        }
        // This local value shadows the field: the cached project id is sent as "projectId", while
        // this.projectId, the id from the intent, is sent as "id".
        var projectId = Cacher.get(ParamsKey.PROJECTID) as String?
        val params = App.instance.createParams()
        params.put("id", this.projectId!!)
        params.put("projectId", projectId!!)
        params.put("contacts", contacts)
        params.put("telephone", telephone)
        params.put("faultDescription", faultDescription)
        // Every save from this screen marks the declaration as not a repeat declaration.
        params.put("againStatus", "again_status_no")
        if (!TextUtils.isEmpty(fiyoungDeclarationImageDel)) {
            params.put("fiyoungDeclarationImageDel", fiyoungDeclarationImageDel!!)
        }
        if (!TextUtils.isEmpty(fiyoungDeclarationImage)) {
            params.put("fiyoungDeclarationImage", fiyoungDeclarationImage)
        }
        // On success the activity finishes; on failure the server message is shown and the form
        // stays open. The loading indicator is cancelled in both cases.
        HttpRequst.getInstall().go(HttpUrl.saveDeclaration, params, object : HttpResponse<BaseModel?>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    finish()
                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    /**
     * Attaches the adapter to the grid and records which server images the user removes.
     */
    private fun initGridlist() {
        datas = ArrayList<Map<String, Any>>()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas, this)
        findViewById<GridViewForScrollView>(R.id.phonegrild_gr).adapter = gridViewAddImgesAdpter
        // A tap on any cell, whatever its position, opens the adapter's image dialog.
        findViewById<GridViewForScrollView>(R.id.phonegrild_gr).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                gridViewAddImgesAdpter?.showdialog()
            }
        })
        gridViewAddImgesAdpter!!.setCallbackRemove(object : GridViewAddImgesAdpter.CallbackRemove {
            override fun OnCallBackRemove(position: Int) {
                // remember the ids of removed server images so they can be deleted on submit
                if ((declarationImageList?.size ?: 0) > 0) {
                    for (posi in declarationImageList!!.withIndex()) {
                        // A grid position is matched to the same index in the loaded server list;
                        // positions past its end add no id. The removed image leaves that list.
                        if (position == posi.index) {
                            deletedImageIds.add(posi.value?.id!!)
                        }
                    }
                    declarationImageList = declarationImageList!!.filterIndexed { index, _ -> index != position }
                }

            }

        })
    }


    /**
     * Only results with request code 21 that carry data are used, and resultCode is not checked.
     * The "image_Path" extra is appended to the grid as a new image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21 && data != null) {
            gridViewAddImgesAdpter?.photoPath(data.getStringExtra("image_Path"))
        }
    }


    /**
     * Fetches the declaration by id and copies its fields into the form. Each status code is
     * turned into one of two display labels.
     */
    fun getdetilData(id: String) {
        showLoading()
        val params = App.instance.createParams()
        params.put("id", id)
        HttpRequst.getInstall().go(HttpUrl.getDeclaration,
                params, object : HttpResponse<MindeckareDetialModel>() {
            override fun onResponse(response: MindeckareDetialModel?) {
                if (response != null && response.code == 200) {
                    var data = response.result?.data
                    findViewById<EditText>(R.id.contacts_tv).setText(data?.contacts)
                    findViewById<EditText>(R.id.call_phone).setText(data?.customerTelephone)
                    findViewById<EditText>(R.id.call_phone).setText(data?.customerTelephone)

                    // Any value other than "again_status_yes", including a missing one, shows 否.
                    if (data?.againStatus == "again_status_yes") {
                        findViewById<EditText>(R.id.isDeclare).setText("是")
                    } else {
                        findViewById<EditText>(R.id.isDeclare).setText("否")
                    }
                    findViewById<EditText>(R.id.service_marck).setText(data?.faultDescription)
                    findViewById<TextView>(R.id.applyTime).text = data?.applyTime
                    findViewById<TextView>(R.id.acceptanceTime).text = data?.acceptanceTime
                    findViewById<EditText>(R.id.reallyName).setText(data?.reallyName)
                    findViewById<TextView>(R.id.planArriveTime).text = data?.planArriveTime
                    findViewById<TextView>(R.id.reallyArriveTime).text = data?.reallyArriveTime
                    findViewById<EditText>(R.id.Contactinformation).setText(data?.employeeTelephone)

                    // Any value other than "declaration_result_status_no", including a missing
                    // one, shows 已处理.
                    if (data?.declarationResultStatus == "declaration_result_status_no") {
                        findViewById<TextView>(R.id.declarationResultStatus).text = "未处理"
                    } else {
                        findViewById<TextView>(R.id.declarationResultStatus).text = "已处理"
                    }

                    // 图片列表
                    val res = data?.declarationImageList
                    // The list is stored and each fileUrl is fed to the adapter in the same order,
                    // so grid position n is server image n. The removal callback relies on this
                    // match.
                    if (res != null) {
                        declarationImageList = res
                        for (item in res) {
                            gridViewAddImgesAdpter?.photoPath(item!!.fileUrl)
                        }
                    }


                } else {
                    toast(response?.message)
                }

                // Runs whether or not the request succeeded, so the loading indicator never stays
                // up after a response.
                cancelLoading()
            }
        })
    }
}
