/*
 * Shows a paged article list with pull-to-refresh and load-more, requesting 15 items per page.
 * init wires the adapter and listeners through initlister and then loads page 1. loadPage clears
 * the shared list for page 1, appends each returned page and notifies the adapter. Both refresh
 * indicators are finished after every response.
 */
package com.fy.userside.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fy.userside.R
import com.fy.userside.adapter.HomefragAdapter
import com.fy.userside.model.HomeModel
import com.fy.userside.model.NewsCenterModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_news_center.*

class NewsCenterActivity : BaseActivity() {
    private var adapter: HomefragAdapter? = null
    var article = ArrayList<HomeModel.HomeArticle>()
    // Nullable, but only ever assigned non-null values, so the !! reads in this class find a
    // number.
    var pageNo: Int? = 1
    var pageSize: String? = "15"
    override fun init(savedInstanceState: Bundle?) {
        initlister()
        loadPage(pageNo!!, pageSize!!)
    }

    fun initlister() {
        adapter = HomefragAdapter(this, article)
        news_conter_list.layoutManager = LinearLayoutManager(this)
        news_conter_list.adapter = adapter

        refreshLayout_sm.setOnRefreshListener {
            pageNo=1
            loadPage(pageNo!!, pageSize!!)
        }
        refreshLayout_sm.setOnLoadMoreListener {
            // Advances before the request, for example from 2 to 3, so loadPage asks for the next
            // page.
            pageNo = pageNo?.plus(1)
            loadPage(pageNo!!, pageSize!!)
        }
    }

    override fun setParams() {
        title = resources.getString(R.string.news_center)
        SlidrBack = true
        ContentLayoutId = R.layout.activity_news_center
    }

    // The pageNo parameter shadows the field, so the page-1 check below uses the page this request
    // asked for.
    fun loadPage(pageNo: Int, pageSize: String) {
        val map: HashMap<String, Any> = App.getInstance().createParams()
        map.put("pageNo", pageNo)
        map.put("pageSize", pageSize)

        HttpRequst.getInstall().go(HttpUrl.pageArticle, map, object : HttpResponse<NewsCenterModel>() {
            override fun onResponse(model: NewsCenterModel?) {
                if (model != null && model.code == 200) {
                    if (pageNo == 1) {
                        article.clear()
                    }
                    model.result?.data?.list?.let {
                        article.addAll(it)
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    // Failure only shows the server message and leaves pageNo and the list
                    // unchanged.
                    toast(model?.message)
                }
                refreshLayout_sm.finishLoadMore(500)
                refreshLayout_sm.finishRefresh(500)
            }
        })
    }
}
