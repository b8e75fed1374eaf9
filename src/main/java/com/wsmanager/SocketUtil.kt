package com.wsmanager

import core.library.com.http.wsSocket.WsManager

/**
 * Holds the app's one websocket. keepSend is the read timeout in ms: with no frame for that long the
 * socket fails with a timeout, which the listener sees like any failure text.
 */
class SocketUtil {
    companion object {
        val instance = SocketUtil()
        @JvmStatic
        var keepSend = 0L
    }

    var wsManager: WsManager? = null

    fun init(reconnect: Boolean, builder: WsManager.Builder, listener: (String) -> Unit) {
        stopConnect()
        if (!reconnect) builder.reconnectMaxTime(0)
        wsManager = builder.build().apply {
            if (keepSend > 0) setReadTimeout(keepSend)
            setListener { listener(it) }
            startConnect()
        }
    }

    fun send(text: String) {
        wsManager?.sendMessage(text)
    }

    fun stopConnect() {
        wsManager?.stopConnect()
    }
}
