/*
 * Shows a map with a project marker and an employee marker, keeps a socket message repeating on a
 * timer, and redraws the employee marker from location JSON. setParams reads the coordinates and
 * employee id from the intent through setloco. init opens the socket for the cached customer id
 * and builds the map. inAMap centres the camera, draws both markers and starts a runnable that
 * sends the employee id over the socket every 10 seconds. setLocationdata wipes the map and
 * redraws it from a JSON message, and onDestroy closes the socket and stops the loop.
 */
package com.fy.userside.ui.activity.mindeclare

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
import com.fy.userside.model.LocationModel
import com.fy.userside.model.ParamsKey
import com.google.gson.Gson
import com.zenlarix.launcher.app.App

import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import kotlinx.android.synthetic.main.activity_map_address.*

class MapAddressActivity : BaseActivity() {
    companion object {
        /**
         * Set to the running instance in setParams, giving code outside the activity a static
         * handle to it, such as for calling setLocationdata.
         */
        lateinit var mapaddressactivity: MapAddressActivity

    }

    private var aMap: AMap? = null
    // Holds only the most recently added marker; earlier markers stay on the map but lose this
    // reference.
    private var marker: Marker? = null
    // These four coordinates default to 0.0 when the intent carries no matching extra.
    var latitude = 0.0
    var longitude = 0.0
    var employeeLatitude = 0.0
    var employeeLongitude = 0.0
    // Sent over the socket on each timer tick; when it is null, a tick sends nothing but still
    // reschedules.
    var employeeId:String?=null
    private var markerOption: MarkerOptions? = null

    override fun init(savedInstanceState: Bundle?) {
        (Cacher.get(ParamsKey.CUSTOMERID) as String?)?.let {
            if (!TextUtils.isEmpty(it)) {
                App.getInstance().initSocket(it)
            }
        }
        // The MapView must receive onCreate before initmap reads its map, and the later lifecycle
        // callbacks are forwarded below.
        mapview_view.onCreate(savedInstanceState)
        initmap()
    }

    private fun initmap() {
        if (aMap == null) {
            aMap = mapview_view.map
        }
        inAMap()
    }
    // Redraws from scratch: the clear removes every marker, so the project marker is added again
    // before the employee marker parsed from json.
    fun setLocationdata(json:String){
        aMap?.clear(true)
        addMarkersToMap(longitude!!, latitude!!, "项目位置")
        var messagemodel=gson.fromJson(json,LocationModel.MessageModel::class.java)
        if(!TextUtils.isEmpty(messagemodel.employeeLongitude)&&!TextUtils.isEmpty(messagemodel.employeeLatitude)){
            var longtude=messagemodel!!.employeeLongitude
            var latu=messagemodel!!.employeeLatitude
            longtude?.let { lu->
                latu?.let { la->
                    addMarkersToMap(lu.toDouble(), la.toDouble(), "员工位置")
                }
            }

        }
    }
    var gson:Gson=Gson()
    private var runnable:Runnable?=null
    private var timerHandler= Handler()
    /**
     *
     * 在AMap地图中添加marker，并每10秒通过socket发送员工id
     */
    private fun inAMap() {
        // The camera targets the project point with zoom 13, tilt 0 and a bearing of 30 degrees.
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(latitude, longitude),
                13f,
                0f,
                30f
            )
        )
        aMap?.moveCamera(cameraUpdate)
        addMarkersToMap(employeeLongitude, employeeLatitude, "员工位置")
        addMarkersToMap(longitude, latitude, "项目位置")
        // Re-posts itself after each run, so the socket message repeats every 10 000 ms until
        // onDestroy removes it.
        runnable = object : Runnable {
            override fun run() {
                employeeId?.let {
                    App.getInstance().sendMessage(it)
                }
                timerHandler.postDelayed(this, 10 * 1000)
            }
        }
        timerHandler.postDelayed(runnable, 10 * 1000)

    }

    override fun setParams() {
        title = "地图详情"
        setloco()
        mapaddressactivity=this
        ContentLayoutId = R.layout.activity_map_address
    }

    private fun setloco() {
        employeeLongitude = intent.getDoubleExtra("employeeLongitude", 0.0)
        employeeLatitude = intent.getDoubleExtra("employeeLatitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        latitude = intent.getDoubleExtra("latitude", 0.0)
        employeeId=intent.getStringExtra("employeeId")


    }

    // Takes longitude before latitude, the reverse of LatLng, so callers pass (longitude,
    // latitude).
    private fun addMarkersToMap(longitude: Double, latitude: Double, msg: String) {
        val latLng = LatLng( latitude,longitude)
        var viewer=View.inflate(this,R.layout.view_marker,null)
        var marke_image=viewer.findViewById<ImageView>(R.id.marke_image)
       var textview_name= viewer.findViewById<TextView>(R.id.textview_name)
        // The label 项目位置 selects marker_icon; any other label gets the peoer image.
        if (msg=="项目位置"){
            marke_image.setBackgroundResource(R.mipmap.marker_icon)
            textview_name.setText(msg)
        }else{
            marke_image.setBackgroundResource(R.mipmap.peoer)
            textview_name.setText(msg)
        }
        // Acts on the marker added in the previous call, before the reference is replaced below.
        marker?.showInfoWindow()
        markerOption = MarkerOptions().position(latLng)
            .draggable(true)
            .icon(BitmapDescriptorFactory
                .fromBitmap(convertViewToBitmap(viewer)))
        marker = aMap?.addMarker(markerOption)
    }
    fun convertViewToBitmap(view: View): Bitmap {
        // UNSPECIFIED specs let the inflated view take its own content size, and layout gives it
        // those bounds; without both steps the drawing cache would have zero size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

    override fun onResume() {
        super.onResume()
        mapview_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview_view.onDestroy()
        App.getInstance().closeSocket()
        // Stops the 10-second loop so it does not keep running after the activity is destroyed.
        timerHandler.removeCallbacks(runnable)
    }
}
