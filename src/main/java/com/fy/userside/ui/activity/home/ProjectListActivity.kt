/*
 * Shows a paged list of projects kept in one ArrayList that the adapter is built over. service
 * requests one page from findProjectList. A successful page-1 reply clears the list first; every
 * successful reply then appends its items and notifies the adapter, and a failed reply shows a
 * toast. Pull-to-refresh resets the page to 1, and the load-more listener asks for the following
 * page, although load-more is switched off in init. Both indicators are finished after every
 * reply.
 */
package com.fy.userside.ui.activity.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fy.userside.R
import com.fy.userside.adapter.ProjectListAdapter
import com.fy.userside.model.ProjectListModel
import com.fy.userside.rul.HttpUrl
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.ArrayList

class ProjectListActivity : BaseActivity() {
    private var adapter:ProjectListAdapter? = null
    /**
     * Changed only inside service: cleared when page 1 succeeds, and appended to on every
     * successful reply.
     */
    var article: ArrayList<ProjectListModel.ProjectDataListModel> = ArrayList()
    var pageNo:Int? = 1
    var pageSize:String? = "15"
    override fun init(savedInstanceState: Bundle?) {
        adapter =  ProjectListAdapter(article)
        findViewById<RecyclerView>(R.id.projectList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.projectList).adapter = adapter
        // The first load asks for page 1 with 15 items, so the list starts from empty.
        service(pageNo!!,pageSize!!)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshlayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshlayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                pageNo = 1
                service(pageNo!!,pageSize!!)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.smart_refreshlayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Moves the stored page on by one, e.g. 1 becomes 2, before requesting it.
                pageNo = if (pageNo!=null)pageNo!! + 1 else null
                service(pageNo!!,pageSize!!)
            }
        })
    }

    override fun setParams() {
        title = "项目列表"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_project_list
    }

    /**
     * 获取项目列表
     */
    fun service(pageNo:Int,pageSize:String){
        val params = App.instance.createParams()
        params.put("pageNo",pageNo)
        params.put("pageSize",pageSize)
        HttpRequst.getInstall().go(HttpUrl.findProjectList,params,object : HttpResponse<ProjectListModel>(){
            override fun onResponse(response: ProjectListModel?) {
                if(response!=null&&response.code==200){
                    // pageNo here is service's parameter, which hides the field, so this checks
                    // the page that this request asked for.
                    if(pageNo==1){
                        article.clear()
                    }
                    // A missing result, data or list adds nothing, but the adapter is still
                    // notified.
                    response.result?.data?.list?.let { article.addAll(it) }
                    adapter?.notifyDataSetChanged()

                }else{
                    toast(response?.message)
                }
                // Both indicators are closed after 500 ms on success and on failure, since either
                // gesture may have started the request.
                findViewById<SmartRefreshLayout>(R.id.smart_refreshlayout).finishLoadMore(500)
                findViewById<SmartRefreshLayout>(R.id.smart_refreshlayout).finishRefresh(500)
            }

        })
    }
}
