package com.fy.userside.model

/**
 * A websocket frame: its type and, as a JSON string, the message (one MessageModel or a list of them).
 */
class LocationModel {
    var websocketType: String? = null
    var message: String? = null

    class MessageModel {
        var employeeName: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var employeeLongitude: String? = null
        var employeeLatitude: String? = null
    }
}
