/*
 * Shows a map with office markers passed in the intent and live employee markers, while sending a
 * position through the app's socket on a timer. init forwards the saved state to the MapView,
 * publishes this instance in the companion, opens the socket when a customer id is cached, builds
 * the map and schedules the runnable to run first after two seconds. refreshLocation clears the
 * map, redraws the offices and adds one marker per employee parsed from a JSON array. Each marker
 * icon is a small inflated view drawn into a bitmap. onDestroy closes the socket, stops the timer
 * and clears the static reference.
 */
package com.fy.userside.ui.activity.home

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.fy.userside.R
import com.fy.userside.model.HomeModel
import com.fy.userside.model.LocationModel
import com.fy.userside.model.ParamsKey
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenlarix.launcher.app.App

import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.widget.map.MapLocationUtils

import kotlinx.android.synthetic.main.activity_map_address.*

/**
 * 功能:点击查看
 */

class MapActivity : BaseActivity() {
    private var aMap: AMap? = null
    private var marker: Marker? = null
    var utils: MapLocationUtils? = null
    private lateinit var markerOption: MarkerOptions
    // Latitude and longitude start at 0 and take the coordinates of the last project-type office
    // in showCompanyList; they centre the camera and are what the timer sends.
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var timerHandler = Handler()
    // Assigned in init; onDestroy removes it from the handler.
    private lateinit var runnable: Runnable

    override fun init(savedInstanceState: Bundle?) {
        mapview_view.onCreate(savedInstanceState)
        // The static reference lets code outside this screen call refreshLocation when new
        // positions arrive.
        mapActivity = this
        // The socket is opened only when a customer id has been cached.
        var customerId = Cacher.get(ParamsKey.CUSTOMERID) as String?
        if (!TextUtils.isEmpty(customerId)) {
            App.instance.initSocket(customerId!!)
        }
        runnable = object : Runnable {
            override fun run() {
                // handler自带方法实现定时器
                App.instance.sendMessage(longitude, latitude)
                // The runnable reposts itself, so after the first run it repeats every 60 × 10 ×
                // 1000 = 600000 ms, ten minutes.
                timerHandler.postDelayed(runnable, 60 * 10 * 1000.toLong())
            }
        }
        initmap()
        timerHandler.postDelayed(runnable, 2000)//两秒后首次执行runnable
    }

    private fun initmap() {
        if (aMap == null) {
            aMap = mapview_view.map
        }
        inAMap()
    }

    /**
     * 显示地图
     */
    private fun inAMap() {
        // Offices are drawn first because that sets the project coordinates; without a project
        // office the camera centres on 0,0. The camera uses zoom 11, tilt 0 and bearing 30.
        showCompanyList()
        //移动地图
        var update = CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(latitude, longitude), 11f, 0f, 30f))
        aMap?.moveCamera(update)
    }

    /**
     * 刷新员工定位
     */
    fun refreshLocation(json: String) {
        // Clears earlier markers so repeated refreshes do not stack employee markers; the offices
        // are drawn again right after.
        aMap?.clear(true)
        showCompanyList()
        val messageModelList = jsonToArrayList<LocationModel.MessageModel>(json, LocationModel.MessageModel::class.java)
        messageModelList.forEach {
            if (it.longitude != null && it.latitude != null) {
                // Employee markers pass the name as the type argument, so addMarkersToMap takes
                // its last branch and labels the person icon with that name.
                addMarkersToMap(it.longitude!!.toDouble(), it.latitude!!.toDouble(), it.employeeName)
            }
        }
    }


    /**
     * 添加坐标
     */
    fun showCompanyList() {

        // The "serial2" extra must be an array of HomeBannerListModel, or this cast throws.
        val all = intent.getSerializableExtra("serial2") as Array<HomeModel.HomeBannerListModel>
        all.forEach {
            // An office missing either coordinate gets no marker, as on the home page.
            if (it.longitude == null || it.latitude == null) return@forEach
            // Main and child offices only get markers, while a project office also moves the
            // stored centre; with several project offices the last one wins.
            if (it.isMainCenter == "sys_office_type_main") {
                addMarkersToMap(it.longitude!!, it.latitude!!, it.isMainCenter, it.name)
            } else if (it.isMainCenter == "sys_office_type_child") {
                addMarkersToMap(it.longitude!!, it.latitude!!, it.isMainCenter, it.name)
            } else if (it.isMainCenter == "sys_office_type_project") {
                this.longitude = it.longitude!!
                this.latitude = it.latitude!!
                addMarkersToMap(this.longitude, this.latitude, it.isMainCenter, it.name)
            }
        }
    }

    /**
     *
     *  集合转换通用方法
     */
    fun <T> jsonToArrayList(json: String, clazz: Class<T>): List<T> {
        // The JSON is first read as a list of JsonObject and each element is then mapped to clazz;
        // "[{...},{...}]" gives a list of two models.
        val type = object : TypeToken<ArrayList<JsonObject>>() {

        }.type
        val jsonObjects = Gson().fromJson<ArrayList<JsonObject>>(json, type)

        val arrayList = ArrayList<T>()
        for (jsonObject in jsonObjects) {
            arrayList.add(Gson().fromJson<T>(jsonObject, clazz))
        }
        return arrayList
    }


    override fun setParams() {
        title = "地图详情"
        ContentLayoutId = R.layout.activity_map_address
    }

    // Longitude comes before latitude here, the reverse of LatLng's order.
    private fun addMarkersToMap(longitude: Double, latitude: Double, str: String?, name: String? = "") {
        val lng = LatLng(latitude, longitude)

        val inflate = View.inflate(this, R.layout.view_marker, null)
        val marke_image = inflate.findViewById<ImageView>(R.id.marke_image)
        val textview_name = inflate.findViewById<TextView>(R.id.textview_name)

        // The type string picks the icon; any unmatched value, including an employee name, gets
        // the person icon and is shown as the label itself.
        if (str == "sys_office_type_project") {
            marke_image.setBackgroundResource(R.mipmap.marker_icon)
            textview_name.text = name
        } else if (str == "sys_office_type_child") {
            marke_image.setBackgroundResource(R.mipmap.star)
            textview_name.text = name
        } else if (str == "sys_office_type_main") {
            marke_image.setBackgroundResource(R.mipmap.hongqi)
            textview_name.text = name
        } else {
            marke_image.setBackgroundResource(R.mipmap.peoer)
            textview_name.text = str
        }
        // Before a new marker is added, the one added last shows its info window.
        if (marker != null)
            marker!!.showInfoWindow()
        markerOption = MarkerOptions()
                .position(lng)
                // 将Marker设置为可拖动
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(inflate)))
        // Holds the most recently added marker, which the next call uses.
        marker = aMap?.addMarker(markerOption)
    }


    fun convertViewToBitmap(view: View): Bitmap {
        // Measuring with UNSPECIFIED lets the view take its natural size, and it must be measured
        // and laid out before the drawing cache can hold pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

    companion object {

        /**
         * Set in init and cleared in onDestroy.
         */
        var mapActivity: MapActivity? = null
    }

    override fun onResume() {
        super.onResume()
        // The MapView needs the activity's lifecycle calls forwarded to it.
        mapview_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview_view.onDestroy()
        App.instance.closeSocket()
        timerHandler.removeCallbacks(runnable)
        // Cleared only if it still points here, so a newer MapActivity stays published.
        if (mapActivity == this) mapActivity = null
    }
}
