/*
 * Shows the user's letters as a paged list and opens the letter-writing screen from a button.
 * Pull-to-refresh reloads page 1, and load-more asks for the next page. Both go through
 * getlistdata, whose callback merges the result into datalist, shows or hides the empty view and
 * stops the refresh and load-more animations. The field index holds the page currently in use and
 * is shared by the listeners and the callback. The list and the adapter share the same datalist,
 * so each change to it must be followed by notifyDataSetChanged.
 */
package com.fy.userside.ui.fragment.Mailbox

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.fy.userside.R
import com.fy.userside.adapter.MailboxListAdapter
import com.fy.userside.model.MailboxListModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.Mainlbox.WriteLettersActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zenlarix.launcher.app.App
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class MailboxFragment : BaseFragment() {
    /**
     * Page number of the latest request: it starts at 1, refresh resets it to 1, load-more raises
     * it and a failed load-more lowers it again.
     */
    var index=1
    /**
     * The adapter receives this same list object, so clearing or appending here changes what the
     * RecyclerView shows once it is notified.
     */
    private val datalist = ArrayList<MailboxListModel.MailboxFiyoungLetterPageModelLsit>()
    private var adapter: MailboxListAdapter?=null
    override fun setParams(): Int {
        return R.layout.fragment_mailbox
    }
    override fun setUpView() {
        adapter= MailboxListAdapter(activity,datalist)
        contentView.findViewById<RecyclerView>(R.id.mailbox_list).layoutManager=LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.mailbox_list).adapter=adapter
        initview()
    }
    private fun initview(){
        contentView.findViewById<RelativeLayout>(R.id.jump_tv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                var i=Intent()
                i.setClass(activity!!, WriteLettersActivity::class.java)
                startActivity(i)
            }
        })
        contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_mindeckare)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    index = 1
                    getlistdata(index)
                }

            })
        contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_mindeckare)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // For example, with index at 2 this requests page 3; if that request fails,
                    // the callback sets index back to 2.
                    index += 1
                    getlistdata(index)
                }
            })
        getlistdata(index)
    }
    /**
     * The parameter shadows the field, so the callback checks the page it was called for, and it
     * writes the field through this@MailboxFragment.
     */
    fun getlistdata(index:Int){
        val params = App.instance.createParams()
        params["pageNo"] = index
        params["pageSize"] = "154"
        HttpRequst.getInstall().go(
            HttpUrl.pageLetter,
            params, object : HttpResponse<MailboxListModel>() {
                override fun onResponse(model: MailboxListModel?) {
                    // A null model and any code other than 200 both take the failure branch.
                    if (model != null&&model.code==200) {

                        // The first page replaces the list, later pages append to it
                        if (index == 1) {
                            datalist.clear()
                        }
                        model.result?.data?.list?.let { datalist.addAll(it) }
                        adapter?.notifyDataSetChanged()
                        // The empty view follows the merged list, so a refresh that returns no
                        // items shows it, while an empty later page leaves earlier rows visible.
                        if(datalist.size==0){
                            contentView.findViewById<View>(R.id.enmp_layout).visibility=View.VISIBLE
                        }else{
                            contentView.findViewById<View>(R.id.enmp_layout).visibility=View.GONE
                        }
                    } else {
                        toast(model?.message)
                        // A failed load-more is asked for again by the next one.
                        if (index > 1) this@MailboxFragment.index = index - 1
                    }
                    // Both animations are finished after every response, success or failure,
                    // because the callback does not know which gesture started the request.
                    contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_mindeckare)
                        .finishLoadMore(500);
                    contentView.findViewById<SmartRefreshLayout>(
                        R.id.refreshLayout_mindeckare
                    ).finishRefresh(500);
                }
            })
    }
}
