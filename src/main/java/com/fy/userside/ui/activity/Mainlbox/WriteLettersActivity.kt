/*
 * Lets the user write a letter with a title, project name, recipients, body text and optional
 * images, then sends it to the server. Recipients come back from the contacts screen into two
 * parallel lists, one of names shown as tags and one of ids, and tapping a tag drops the entry
 * from both. Sending checks the required inputs and asks for confirmation in a dialog. It then
 * uploads each picked image and posts the letter through Submission only after every upload has
 * returned an id, and a successful post opens the success screen and closes this one.
 */
package com.fy.userside.ui.activity.Mainlbox

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fy.userside.R
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.ConstactsModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter
import kotlinx.android.synthetic.main.activity_write_letters.*

class WriteLettersActivity : BaseActivity() {
    var dialog: BaseDialog? = null
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null
    // Backing list handed to the image grid adapter; the adapter's getImageData is read at send
    // time to decide whether uploads are needed.
    private var datas: MutableList<Map<String, Any?>>? = null
    private var adapter_textview: TagAdapter<String>? = null

    // Display names of chosen recipients, kept index-aligned with idlist so that a tag position
    // also finds the matching id.
    var listadata = ArrayList<String>()
    var idlist = ArrayList<String>()

    // Ids of the two dialog buttons passed to BaseDialog; the click listener in init branches on
    // exactly these two.
    val resid = intArrayOf(R.id.config_btn, R.id.clos_btn)


    // The send button validates title, project name, recipients and content in that order and
    // stops at the first failure with a toast.
    override fun init(savedInstanceState: Bundle?) {
        initGridlist()
        baseright_tv.setOnClickListener {

            val titlename = findViewById<EditText>(R.id.table_title)
            if (TextUtils.isEmpty(titlename.text.toString())) {
                toast("请输入标题")
                return@setOnClickListener
            }

            val projectname = findViewById<EditText>(R.id.project_name_dt)
            if (TextUtils.isEmpty(projectname.text.toString())) {
                toast("请输入项目名称")
                return@setOnClickListener
            }

            if (idlist.size == 0) {
                toast("请选择收件人")
                return@setOnClickListener
            }
            val contentname = findViewById<EditText>(R.id.content_edt)
            if (TextUtils.isEmpty(contentname.text.toString())) {
                toast("请输入写信内容")
                return@setOnClickListener
            }



            // A new dialog is built on each valid tap; confirming runs submit_Btn, while closing
            // only dismisses it.
            dialog = BaseDialog(this, R.layout.base_writeleter_dialog, resid)
            dialog!!.setOnCenterItemClickListener { dialogInterface, view ->
                when (view.id) {
                    R.id.clos_btn -> dialogInterface.dismiss()
                    R.id.config_btn -> {
                        submit_Btn()
                    }
                }
            }
            dialog!!.show()


        }

        add_persion.setOnClickListener {
            val intent = Intent(this, MainlBoxContactsActivity::class.java)
            startActivityForResult(intent, 2000)
        }

        // Removing at the same position from both lists keeps names and ids aligned; returning
        // true marks the click as handled.
        container.setOnTagClickListener({ view, position, parent ->

            listadata.removeAt(position)
            idlist.removeAt(position)
            adapter_textview?.notifyDataChanged()
            true
        })

    }

    // Supplies the base activity with the screen title, the right-hand button text used as the
    // send action, swipe-back and the content layout.
    override fun setParams() {
        title = "写信"
        rightTv = "发送"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_write_letters
    }

    private fun initGridlist() { //配置图片列表
        datas = ArrayList()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas, this)
        phonegrild.adapter = gridViewAddImgesAdpter
        //GridView的条目监听事件
        phonegrild.setOnItemClickListener { parent, view, position, id ->
            gridViewAddImgesAdpter?.showdialog()//调用显示对话框的方法
        }
    }

    // Request code 21 adds an image path to the grid; request 2000 with result 2000 merges
    // contacts returned from MainlBoxContactsActivity.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21) {
            if (data != null) {
                //获取自己的意图中传过来的图片地址,并将其添加到list当中
                gridViewAddImgesAdpter?.photoPath(data.getStringExtra("image_Path"))
            }

        } else if (requestCode == 2000 && resultCode == 2000) {


            // The contacts screen returns its selection as a serializable list under the key data.
            val list = data?.extras?.getSerializable("data") as ArrayList<ConstactsModel.ConstactsEmployeeListTempModel>


            // A fresh adapter over the same listadata is created on each return, so earlier tags
            // are rebuilt along with the new ones.
            adapter_textview = object : TagAdapter<String>(listadata) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    val view = LayoutInflater.from(this@WriteLettersActivity).inflate(R.layout.item_tv,
                            container, false)
                    view.findViewById<TextView>(R.id.table_textview).text = s
                    return view
                }
            }
            // Only entries with isNewRecord set are appended. Earlier picks stay in the lists, and
            // one picked again on a later trip to the contacts screen is not added twice.
            for (item in list) {
                if (item.isNewRecord && !idlist.contains(item.id!!)) {
                    listadata.add(item.reallyName!!)
                    idlist.add(item.id!!)
                }
            }
            // Setting the adapter after the loop makes the tag view show the merged list.
            container.adapter = adapter_textview
        }
    }


    // Shows the loader, then either uploads images first or submits at once; the loader is cleared
    // by Submission's callback or by a failed upload.
    fun submit_Btn() {

        showLoading()
        // Cuts the list's text form down to its contents, e.g. ids 7 and 9 give "[7, 9]" and then
        // "7, 9"; Submission later strips spaces to "7,9".
        var idlistpersion = idlist.toString().substring(idlist.toString().indexOf("[") + 1, idlist.toString().indexOf("]"))
        var imageIds = ArrayList<String>()  //已经上传图片的id集合


        // Each image is uploaded in its own asynchronous request, and imageIds collects returned
        // ids in the order responses arrive.
        if (gridViewAddImgesAdpter!!.getImageData() != null && gridViewAddImgesAdpter!!.getImageData().size > 0) {

            for (item in gridViewAddImgesAdpter!!.getImageData()) {
                HttpRequst.getInstall().upload(HttpUrl.upload, item.get("path").toString(), object : HttpResponse<AllDetialModel>() {
                    override fun onResponse(response: AllDetialModel?) {
                        super.onResponse(response)

                        if (response != null && response.code == 200) {

                                imageIds.add(response.result?.data?.id!!)

                                // Sending happens only when the count of returned ids equals the
                                // number of images, so with three images the third successful
                                // response triggers it.
                                if (gridViewAddImgesAdpter!!.getImageData().size == imageIds.size) {  //下面判断全部图片上传成功后，发送信件


                                    // Same bracket trimming as for recipients, giving e.g. "12,
                                    // 15" for two image ids.
                                    var imgeid =imageIds.toString().substring(imageIds.toString().indexOf("[") + 1, imageIds.toString().indexOf("]"))
                                    Submission(idlistpersion, findViewById<EditText>(R.id.project_name_dt).text.toString(), findViewById<EditText>(R.id.table_title).text.toString(), findViewById<EditText>(R.id.content_edt).text.toString(), imgeid)


                                }


                        } else {
                            // A failed upload stops the send: the letter needs every image.
                            toast(response?.message)
                            cancelLoading()
                        }

                    }
                })

            }


        } else {
            // With no images the letter goes out with an empty letterImage.
            Submission(idlistpersion, findViewById<EditText>(R.id.project_name_dt).text.toString(), findViewById<EditText>(R.id.table_title).text.toString(), findViewById<EditText>(R.id.content_edt).text.toString(), "")
        }


    }


    // Posts the letter to HttpUrl.saveLetter; spaces are removed from the recipient and image
    // lists so they reach the server as plain comma-separated ids.
    fun Submission(employeeIds: String, projectName: String, title: String, content: String, letterImage: String) {

        var param = App.getInstance().createParams()

        param.put("employeeIds", employeeIds.replace(" ", ""))
        param.put("projectName", projectName)
        param.put("title", title)
        param.put("content", content)
        param.put("letterImage", letterImage.replace(" ", ""))

        HttpRequst.getInstall().go(HttpUrl.saveLetter, param, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    var intent = Intent()
                    intent.setClass(this@WriteLettersActivity, SendSuccessActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    toast(response?.message)
                }
                // Runs on success and failure alike, so the loader shown in submit_Btn is cleared
                // whenever the server's answer arrives here.
                cancelLoading()
            }

        })
    }


}
