/*
 * Shows a paged list of background-task declarations with pull-to-refresh and load-more.
 * initlister binds the adapter to the shared article list, registers both gesture listeners and
 * requests the first page. loadPage sends the page number, a page size of "10" and a fixed status
 * filter. On success it clears the list only for page 1, appends the new rows and notifies the
 * adapter; refresh and load-more indicators are both closed after every response.
 */
package com.fy.userside.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fy.userside.R
import com.fy.userside.adapter.EarlyListAdapter
import com.fy.userside.model.EarlyModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_early_warning.*

class EarlyWarningActivity : BaseActivity(){

    // Next page to request. Refresh resets it to 1, and load-more advances it before calling
    // loadPage.
    var index = 1
    // Backing list handed to EarlyListAdapter in initlister; loadPage changes it in place and then
    // calls notifyDataSetChanged.
    var article = ArrayList<EarlyModel.EarlyListtModel>()
    private var adapter: EarlyListAdapter? = null
    override fun init(savedInstanceState: Bundle?) {
        initlister()
    }

    override fun setParams() {
        title="后台预警"
        SlidrBack=true
        ContentLayoutId= R.layout.activity_early_warning
    }

    fun initlister(){
        adapter = EarlyListAdapter(this,article)
        early_list.layoutManager = LinearLayoutManager(this)
        early_list.adapter = adapter

        refreshLayout_early.setOnRefreshListener {
            index=1
            loadPage(index,"10")
        }
        refreshLayout_early.setOnLoadMoreListener {
            index++
            loadPage(index,"10")
        }
        // Runs after the listeners are registered, so the first page loads when the screen opens.
        loadPage(index,"10")

    }

    fun loadPage(pageNo :Int ,pageSize : String){
        val map:HashMap<String,Any> = App.getInstance().createParams()
        map.put("pageNo",pageNo)
        map.put("pageSize",pageSize)
        map.put("declarationTypeStatus","background_task")

        HttpRequst.getInstall().go(HttpUrl.pageDeclarationList,map,object : HttpResponse<EarlyModel>(){
            override fun onResponse(model: EarlyModel?) {
                if (model!=null&&model.code==200){
                    // Page 1 replaces the rows: after a refresh with 30 rows shown, the list is
                    // cleared and holds only the 10 just returned.
                    if (pageNo==1){
                        article.clear()
                    }
                    model.result?.data?.list?.let { article.addAll(it) }
                    adapter?.notifyDataSetChanged()
                }else{
                    // A failed load-more steps back, so the next one asks for this page again.
                    if (pageNo>1) index=pageNo-1
                    toast(model?.message)
                }
                // Both indicators are finished whichever gesture started the call, each after a
                // 500 ms delay.
                refreshLayout_early.finishLoadMore(500)
                refreshLayout_early.finishRefresh(500)
            }
        })
    }
}
