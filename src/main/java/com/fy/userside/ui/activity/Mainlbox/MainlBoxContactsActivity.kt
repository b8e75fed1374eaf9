/*
 * Loads every employee into a list shown by ContactsAdapter, lets callers swap single entries
 * through replaceItem, and returns the whole list when the right-hand title button is pressed.
 */
package com.fy.userside.ui.activity.Mainlbox

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fy.userside.R
import com.fy.userside.adapter.ContactsAdapter
import com.fy.userside.model.ConstactsModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class MainlBoxContactsActivity : BaseActivity() {
    private var adapter: ContactsAdapter? = null
    /**
     * The adapter and the result bundle both use this one ArrayList, so any change to it appears
     * on screen and in the returned data.
     */
    var article = ArrayList<ConstactsModel.ConstactsEmployeeListTempModel>()
    override fun init(savedInstanceState: Bundle?) {


        // Sends back the whole list, including items swapped in by replaceItem, under "data" with
        // result code 2000.
        baseright_tv.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("data", article)
            intent.putExtras(bundle)
            setResult(2000, intent)
            finish()
        }

        adapter = ContactsAdapter(article, this)

        findViewById<RecyclerView>(R.id.Contacts_lsit).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.Contacts_lsit).adapter = adapter
        getEmployees()
    }

    override fun setParams() {
        title = "联系人"
        rightTv = "完成"
        ContentLayoutId = R.layout.activity_mainl_box_contacts
    }


    /**
     * index must lie in 0 until article.size, or set throws IndexOutOfBoundsException; afterwards
     * the whole list is redrawn.
     */
    fun replaceItem(index: Int, isnew: ConstactsModel.ConstactsEmployeeListTempModel) {
        article.set(index, isnew)
        adapter?.notifyDataSetChanged()
    }

    fun getEmployees() {

        // The request sends no parameters; on code 200 the employees are appended, a null list
        // changes nothing, and any other result shows a toast.
        HttpRequst.getInstall().go(HttpUrl.findAllEmployee, object : HttpResponse<ConstactsModel>() {
            override fun onResponse(response: ConstactsModel?) {
                if (response != null && response.code == 200) {

                    val data = response.result?.data?.employeeListTemp
                    if (data != null) {
                        article.addAll(data)
                        adapter?.notifyDataSetChanged()

                    }
                } else {
                    toast(response?.message)
                }
            }
        })
    }

}
