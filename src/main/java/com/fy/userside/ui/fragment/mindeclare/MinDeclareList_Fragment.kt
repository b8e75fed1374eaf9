/*
 * Shows one paged list of declarations that the server filters by a status chosen from the
 * fragment's type argument. setUpView reads the type, binds the adapter to the shared article list
 * and loads page 1. Pull-to-refresh, load-more and each resume after the first all go through
 * loadPage with a page size of "10". The request callback fills article, and the callback also
 * ends both refresh indicators.
 */
package com.fy.userside.ui.fragment.mindeclare

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.fy.userside.R
import com.fy.userside.adapter.MinDeckareListAdapter
import com.fy.userside.model.EarlyModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.fragment_mindeckare_list_.view.*
import java.util.ArrayList

class MinDeclareList_Fragment : BaseFragment() {
    var index = 1
    var adapter: MinDeckareListAdapter? = null
    /**
     * Set once in setUpView from the arguments; loadPage and onResume read it later, so setUpView
     * must run first.
     */
    private lateinit var type: String

    override fun onResume() {
        super.onResume()
        // The first resume only arms the flag; later resumes reload the first page
        if(!hasResumed){
            hasResumed = true
        }else{
            index = 1
            loadPage(index, "10",type)
        }
    }

    /**
     * The adapter holds this same list, so changing it and calling notifyDataSetChanged is how the
     * rows update.
     */
    var article = ArrayList<EarlyModel.EarlyListtModel>()

    var hasResumed = false
    override fun setUpView() {
        // The value comes from newInstance; with no "type" argument the cast to String throws.
        type = arguments?.get(KEY_TYPE) as String

        adapter = MinDeckareListAdapter(activity as Context, article,type)
        contentView.rlv_list.layoutManager = LinearLayoutManager(activity as Context)
        contentView.rlv_list.adapter = adapter
        contentView.refreshLayout_mindeckare
            .setOnRefreshListener {
                index = 1
                loadPage(index, "10",type)
            }
        contentView.refreshLayout_mindeckare
            .setOnLoadMoreListener {
                // The page number goes up before the request, so the callback sees pageNo > 1 and
                // appends rather than clears.
                index += 1
                loadPage(index, "10",type)
            }

        loadPage(index, "10",type)
    }

    fun loadPage(pageNo: Int, pageSize: String,type:String) {

        val map = App.instance.createParams()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        // Each tab title maps to a status code; any other string, such as "已完结", falls through to
        // the finished status.
        if(type=="未受理"){
            map["declarationCustomerStatus"] = "declaration_customer_status_not"

        }else if(type=="未完结"){
            map["declarationCustomerStatus"] = "declaration_customer_status_notfinish"

        }else {
            map["declarationCustomerStatus"] = "declaration_customer_status_finish"

        }
        // Every request sends this same declaration type, whatever the tab.
        map["declarationTypeStatus"] = "failure_declaration"
         HttpRequst.getInstall().go(HttpUrl.pageDeclarationList, map,
            object : HttpResponse<EarlyModel>() {
                override fun onResponse(model: EarlyModel?) {
                    if (model != null && model.code == 200) {
                        // Only page 1 replaces the list, so a refresh drops the old rows while a
                        // later page adds to them.
                        if (pageNo == 1) {
                            article.clear()
                        }
                        article.addAll(model.result?.data?.list!!)
                        adapter?.notifyDataSetChanged()
                        // The empty view depends on the total list size, not on the size of the
                        // page just loaded.
                        if (article.size == 0){
                            contentView.enmp_layout.visibility = View.VISIBLE
                        }else{
                            contentView.enmp_layout.visibility = View.GONE
                        }
                    } else {
                        toast(model?.message)
                    }
                    // Both indicators are closed after 500 ms on success and on failure, since
                    // only one of them was started.
                    contentView.refreshLayout_mindeckare.finishLoadMore(500)
                    contentView.refreshLayout_mindeckare.finishRefresh(500)
                }
            })

    }

    override fun setParams(): Int = R.layout.fragment_mindeckare_list_

    companion object {
        val  KEY_TYPE="type"
        /**
         * Pass one of the tab titles; the string selects the status filter in loadPage.
         */
        fun newInstance( type: String): MinDeclareList_Fragment {
            val fragment =
                MinDeclareList_Fragment()
            val args = Bundle()
            args.putString(KEY_TYPE,type)
            fragment.arguments = args
            return fragment
        }
    }
}
