/*
 * Shows one letter fetched by its id. init attaches a three-column image grid to the shared image
 * list, reads "letterId" from the launching intent and requests that letter. The response callback
 * fills the title, sender name, content and send time views, then appends any images and refreshes
 * the grid. A click on the detail text toggles the timer layout and swaps the label between its
 * two texts.
 */
package com.fy.userside.ui.activity.Mainlbox

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fy.userside.R
import com.fy.userside.adapter.LettersGridAdapter
import com.fy.userside.model.LettersDetialModel
import com.fy.userside.rul.HttpUrl
import com.zenlarix.launcher.app.App

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class LettersDetialActivity : BaseActivity() {

    private var adapter: LettersGridAdapter? = null
    /**
     * The adapter holds this same list, so appending here and calling notifyDataSetChanged is how
     * new images reach the grid.
     */
    var image = ArrayList<LettersDetialModel.LetterImageDataModel>()
    override fun init(savedInstanceState: Bundle?) {
        adapter = LettersGridAdapter(this, image)
        findViewById<RecyclerView>(R.id.letters_lsit_iamge).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.letters_lsit_iamge).adapter = adapter

        // The launching intent has to carry "letterId", because the value goes straight into a
        // non-null String parameter.
        val letterId = intent.getStringExtra("letterId")
        getLetterDetail(letterId)

        findViewById<TextView>(R.id.detial_tv).setOnClickListener {
            // Only VISIBLE counts as shown, so a layout that is INVISIBLE or GONE becomes VISIBLE
            // on the next click.
            if (findViewById<LinearLayout>(R.id.show_layout_timer).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.show_layout_timer).visibility = View.GONE
                findViewById<TextView>(R.id.detial_tv).text = "详情"
            } else {
                findViewById<LinearLayout>(R.id.show_layout_timer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detial_tv).text = "隐藏"
            }
        }
    }

    override fun setParams() {
        title = "信箱详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_letters_detial
    }


    fun getLetterDetail(letterId: String) {
        val map = App.instance.createParams()
        map.put("letterId", letterId)
        HttpRequst.getInstall().go(HttpUrl.findLetterByID, map, object : HttpResponse<LettersDetialModel>() {
            override fun onResponse(response: LettersDetialModel?) {

                // Only code 200 counts as success; a null response or any other code shows the
                // response message as a toast.
                if (response != null && response.code == 200) {

                    val data = response.result?.data
                    findViewById<TextView>(R.id.title_tv).text = data?.fiyoungLetterTemp?.title
                    findViewById<TextView>(R.id.nickName).text = data?.nickName
                    findViewById<TextView>(R.id.nickName_tv).text = data?.nickName
                    findViewById<TextView>(R.id.content).text = data?.fiyoungLetterTemp?.content
                    findViewById<TextView>(R.id.send_time).text = data?.fiyoungLetterTemp?.sendTime

                    var data1 = data?.letterImage
                    // A null or empty image list leaves the grid as it is; otherwise the images
                    // are added after any entries already in the list.
                    if (data1 != null&&data1.size>0) {
                        image.addAll(data1)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    toast(response?.message)
                }


            }
        })

    }

}
