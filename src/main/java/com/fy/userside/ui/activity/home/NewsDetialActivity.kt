/*
 * Shows one news article. init reads the id from the intent and fetches it once, and the reply
 * fills a WebView with the article HTML, the header texts and a card for one same-kind article.
 * The WebView is set up before the request so the reply can load into it. The category code from a
 * successful reply is the state shared with the "more" button, which opens the category list for
 * that code. Until such a reply arrives, the button only shows a toast. Tapping the recommendation
 * card opens another detail screen for that article.
 */
package com.fy.userside.ui.activity.home

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fy.userside.R
import com.fy.userside.model.ProjectDetialsModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_news_detial.*

class NewsDetialActivity : BaseActivity() {


    var id: String? = null

    // Set only from a successful reply; while it is null or empty, More_tv shows a toast instead
    // of opening the list.
    var categoryCode: String? = null

    override fun init(savedInstanceState: Bundle?) {
        id = intent.getStringExtra("id")
        initWebview()
        More_tv.setOnClickListener {
            if (TextUtils.isEmpty(categoryCode)){
                toast("该新闻没有详情")
            }else{
                val intent = Intent()
                intent.setClass(this, NewsCenterActivity::class.java)
                // The category code travels under the "title" key, which NewsCenterActivity reads
                // as its category, so it loads that category's list.
                intent.putExtra("title", categoryCode)
                startActivity(intent)
            }
        }


        // Throws if the intent carried no "id" extra.
        service(id!!)
    }

    override fun setParams() {
        title = "新闻详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_news_detial
    }


    /**
     * 加载新闻详情
     */

    fun service(projectId: String) {
        val pram = App.getInstance().createParams()
        pram.put("id", projectId)
        HttpRequst.getInstall().go(HttpUrl.articleInfo, pram, object : HttpResponse<ProjectDetialsModel>() {
            override fun onResponse(response: ProjectDetialsModel?) {

                if (response != null && response.code == 200) {
                    // Throws if the reply has no result or no data, even when the code is 200.
                    var data = response.result?.data!!

                    // The article body arrives as an HTML string and is loaded as it is, with no
                    // base URL, so Chinese text and % or # signs need no URL encoding.
                    web_view.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
                    title_tv.text = data.title
                    // Joins source, hit count and publish date, for example "来源 X   阅读12   date".
                    laiyuan_tv.text = "来源 ${data.copyfrom}   阅读${data.hits}   ${data.publishDate}"
                    description.text = data.description  // 描述

                    // Only the card is hidden; the lines below still run and fill it.
                    if (data.sameKindArticle == null) {
                        tuijian_layout.visibility = View.GONE
                    }

                    xw_title.text = data.sameKindArticle?.title
                    text_view.text = "FEDL  阅读${data.sameKindArticle?.hits}   ${data.sameKindArticle?.publishDate}"

                    GlideUtils.loadImage(this@NewsDetialActivity, data.sameKindArticle?.image, image_item);

                    categoryCode = data.categoryCode
                    // The listener keeps this reply's data and opens a new detail screen for the
                    // same-kind article on top of this one.
                    xiangguantuijian.setOnClickListener {
                        val intent = Intent(this@NewsDetialActivity, NewsDetialActivity::class.java)
                        intent.putExtra("id", data.sameKindArticle?.id)
                        startActivity(intent)
                    }

                } else {
                    toast(response?.message)
                }

            }
        })

    }

    private fun initWebview() {
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true;  //支持js
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.domStorageEnabled = true; //开启DOM storage API功能

        // Overview mode with the single-column layout fits the article to the screen width.
        webSettings.loadWithOverviewMode  = true; // 缩放至屏幕的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Made visible here, once the HTML has finished loading.
                web_view.visibility=View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }//复写WebViewClient类
        web_view.isVerticalScrollBarEnabled  = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }
}
