/*
 * Shows a paged, pull-to-refresh list of declarations filtered to the background_task type. The
 * field index holds the last page requested. Refresh resets it to 1 and load-more increments it,
 * and both then call loadPage with a page size of "10". A successful page 1 replaces the list,
 * while later pages are appended. A failed load-more steps index back, and every response ends
 * both the refresh and load-more indicators.
 */
package com.fy.userside.ui.activity.home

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

import java.util.ArrayList

/**
 *后台预警的列表
 * */
class EarlyWarningActivity : BaseActivity() {
    private var adapter: EarlyListAdapter? = null
    /**
     * Shared with the adapter, which is notified after each change.
     */
    var article = ArrayList<EarlyModel.EarlyListtModel>()
    var index = 1
    override fun init(savedInstanceState: Bundle?) {
        initlister()
    }

    override fun setParams() {
        title = "后台预警"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_early_warning
    }

    fun initlister() {
        adapter = EarlyListAdapter(this, article)
        early_list.layoutManager = LinearLayoutManager(this)
        early_list.adapter = adapter
        // After pages 1 to 3 have loaded, index is 3; a pull sets it to 1, and the list is cleared
        // only once that request succeeds.
        refreshLayout_early.setOnRefreshListener { index = 1;loadPage(index, "10") }
        refreshLayout_early.setOnLoadMoreListener { index++;loadPage(index, "10") }
        loadPage(index, "10")
    }

    /**
     * 获取消息数据
     * @param  pageNo 页码
     * @param  pageSize 页容量
     * */
    fun loadPage(pageNo: Int, pageSize: String) {
        val params = App.getInstance().createParams()
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        // Fixed filter sent with every page request.
        params["declarationTypeStatus"] = "background_task"
        HttpRequst.getInstall().go(HttpUrl.pageDeclarationList, params, object : HttpResponse<EarlyModel>() {
            override fun onResponse(response: EarlyModel?) {
                if (response != null && response.code == 200) {
                    // Clearing waits for the response, so the old rows stay visible while a
                    // refresh is in flight.
                    if (pageNo == 1) {
                        article.clear()
                    }
                    response.result?.data?.list?.let { article.addAll(it) }
                    adapter?.notifyDataSetChanged()
                } else {
                    // A failed load-more steps back, so the next one asks for this page again.
                    if (pageNo > 1) index = pageNo - 1
                    toast(response?.message)
                }
                // Both calls run on every outcome, so whichever indicator is active stops after
                // 500 ms.
                refreshLayout_early.finishLoadMore(500)
                refreshLayout_early.finishRefresh(500)
            }
        })
    }
}
