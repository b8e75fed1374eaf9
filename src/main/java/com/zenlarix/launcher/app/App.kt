/*
 * Sets up the application: the base URL and push config for the base class, a static instance, a
 * shared Gson and a location websocket. initSocket replaces any running connection with one keyed
 * by the customer id. Each incoming text is a timeout that schedules a reconnect, an open notice
 * that is ignored, or a JSON location message that is routed by type to an open map activity. The
 * sendMessage overloads write the matching request types to the same socket.
 */
package com.zenlarix.launcher.app

import cn.jpush.android.api.JPushInterface

import com.fy.userside.model.LocationModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.activity.home.MapActivity
import com.fy.userside.ui.activity.mindeclare.MapAddressActivity
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.wsmanager.SocketUtil

import core.library.com.base.BaseAppliction
import core.library.com.http.wsSocket.WsManager

class App : BaseAppliction() {
    override fun geturl(): String =HttpUrl.baseurl

    override fun setConfig() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this);
    }

    companion object {
        /**
         * Set in onCreate; as with any unset lateinit, reading it earlier throws.
         */
        lateinit var instance: App
        @JvmName("app") fun getInstance(): App = instance
    }
    override fun onCreate() {
        super.onCreate()
        instance =this

    }

    var gson = Gson()

    fun createParams(): HashMap<String, Any> = HashMap<String, Any>()

    var round: Runnable? =null
    fun initSocket(customerid:String){
        round=Runnable {
            SocketUtil.instance.wsManager?.startConnect()
        }

        var wsManager =WsManager.Builder(App.instance)
                .wsUrl(HttpUrl.sockurl+customerid)
                .reconnectIntervalTime(10)
                .reconnectMaxTime(30)

        // 1000 * 30 = 30000 ms is handed to SocketUtil as keepSend, and a timeout reconnect waits
        // time/3, which is 10000 ms.
        var time =1000*30L
        SocketUtil.keepSend=time

        // Stops any earlier connection before the new manager is set up.
        SocketUtil.instance.stopConnect()
        SocketUtil.instance.init(true,wsManager, {
            Logger.e("wss_handle:" + it)
            when {
                // on a read timeout, schedule a reconnect
                it ==   "java.net.SocketTimeoutException: timeout"||it ==   "java.net.SocketTimeoutException: Read timed out"
                ->  handler.postDelayed(round,time/3)
                it =="onOpen" ->  return@init
                else -> try {
                    // Any text that fails to parse, and any error in the handlers below, is
                    // printed and dropped.
                    var model = gson.fromJson(it.toString(), LocationModel::class.java)

                    // Each handler is reached through a static activity field and is skipped when
                    // that field is null.
                    if(model.websocketType=="websocket_type_req_employee_location"){
                        var address= model.message
                        if (address != null) {
                            MapAddressActivity.mapaddressactivity?.setLocationdata(address)
                        }
                    }else if(model.websocketType=="websocket_type_employee_location_near"){
                        model.message?.let { MapActivity.mapActivity?.refreshLocation(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun sendMessage(employeeId :String){
        var requ="{\"websocketType\":\"websocket_type_req_employee_location\",\"message\":{\"employeeId\":\""+employeeId+"\"}}"
        SocketUtil.instance.send(requ)
    }

    fun sendMessage(vlongitude :Double,vlatitude: Double){
        // Coordinates are sent as quoted strings under destination, with latitude first.
        var requ="{\"websocketType\":\"websocket_type_employee_location_near\",\"destination\":{\"latitude\":\""+vlatitude+"\",\"longitude\":\""+vlongitude+"\"}}"
        SocketUtil.instance.send(requ)
    }


    fun closeSocket(){
        SocketUtil.instance.stopConnect()
    }

}
