/*
 * Shows a paged article list with pull-to-refresh. It shows the general feed, or a category's
 * articles when a category code arrives in the "title" extra. setParams reads that extra and picks
 * the screen title. init wires the adapter and both listeners, then loads page one, and refresh
 * and load-more both go through loadPage. The list behind the adapter is the shared state: page
 * one replaces it, later pages append to it, and pageNo holds the last page asked for.
 */
package com.fy.userside.ui.activity.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.fy.userside.R
import com.fy.userside.adapter.HomefragAdapter
import com.fy.userside.model.HomeModel
import com.fy.userside.model.NewsCenterModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_news_center.*

class NewsCenterActivity : BaseActivity() {

    // The adapter holds this list as its data, so it is changed in place and the adapter is then
    // notified.
    var article = ArrayList<HomeModel.HomeArticle>()
    private var adapter: HomefragAdapter? = null

    var pageNo: Int? = 1
    var pageSize: String? = "15"
    // Filled in setParams; loadPage sends it and switches to the category URL only when it is
    // non-empty, so it must be set before the first load.
    private var categoryCode: String? = null


    override fun init(savedInstanceState: Bundle?) {
        initlister()
        loadPage(pageNo!!, pageSize!!)
    }


    fun initlister() {
        adapter = HomefragAdapter(this@NewsCenterActivity, article)
        news_conter_list.layoutManager = LinearLayoutManager(this@NewsCenterActivity)
        news_conter_list.adapter = adapter
        refreshLayout_sm.setOnRefreshListener {
            // Refresh starts again at page one, whose successful reply clears the old rows.
            pageNo = 1
            loadPage(pageNo!!, pageSize!!)

        }

        refreshLayout_sm.setOnLoadMoreListener {
            // Load-more moves the page on before the request; for example, from page 2 it asks for
            // page 3.
            pageNo = pageNo?.plus(1)
            loadPage(pageNo!!, pageSize!!)

        }

    }

    override fun setParams() {
        categoryCode = intent.getStringExtra("title")
        if (TextUtils.isEmpty(categoryCode)){
            title = getString(R.string.news_center)
        }else{
            title = "相关推荐"
        }
        SlidrBack = true
        ContentLayoutId = R.layout.activity_news_center
    }


    /**
     * 分页加载文章列表，有分类时按分类加载
     */
    fun loadPage(pageNo: Int, pageSize: String) {
        val pram = App.getInstance().createParams()
        pram.put("pageNo", pageNo)
        pram.put("pageSize", pageSize)
        var url = HttpUrl.pageArticle
        if (!TextUtils.isEmpty(categoryCode)){
            pram.put("categoryCode", categoryCode!!)
            url = HttpUrl.pageCategory
        }
        HttpRequst.getInstall().go(url, pram, object : HttpResponse<NewsCenterModel>() {
            override fun onResponse(response: NewsCenterModel?) {

                if (response != null && response.code == 200) {
                    // This is the page this request asked for, not the field, so a page-1 reply
                    // clears the list even if pageNo has moved on since.
                    if (pageNo == 1) {
                        article.clear()
                    }
                    // A missing list adds nothing, but the adapter is still notified and both
                    // spinners are still ended below.
                    response.result?.data?.list?.let { article.addAll(it) }
                    adapter?.notifyDataSetChanged()

                } else {
                    // A failed load-more steps back, so the next one asks for this page again.
                    if (pageNo > 1) this@NewsCenterActivity.pageNo = pageNo - 1
                    toast(response?.message)
                }

                // Both are ended on every reply, success or failure, because one callback serves
                // both refresh and load-more.
                refreshLayout_sm.finishLoadMore(500)
                refreshLayout_sm.finishRefresh(500)
            }
        })

    }
}
