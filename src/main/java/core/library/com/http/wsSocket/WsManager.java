/*
 * Wraps one OkHttp websocket built from a Builder's URL and timings. startConnect opens a socket,
 * replacing any previous one. OkHttp's callbacks run off the main thread and go through report,
 * which posts the text to the main-thread handler. A failure on the current socket triggers
 * reconnect, which schedules another startConnect on the same handler. stopConnect sets stopped,
 * drops every pending post and closes the socket, so no messages or retries arrive until
 * startConnect runs again.
 */
package core.library.com.http.wsSocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp websocket to wsUrl. Reports "onOpen", each text message and a failure's text to the
 * listener on the main thread; after a failure it reconnects every reconnectIntervalTime seconds
 * until reconnectMaxTime seconds have passed without a connection.
 */
public class WsManager {
    public interface Listener {
        void onMessage(String text);
    }

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private WebSocket webSocket;
    private Listener listener;
    private boolean stopped;
    /**
     * Time of the first failure since the last successful open, with 0 meaning none; onOpen resets
     * it.
     */
    private long failingSince;

    private WsManager(Builder builder) {
        this.builder = builder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the client, so the timeout applies from the next startConnect on.
     */
    public void setReadTimeout(long millis) {
        client = new OkHttpClient.Builder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
    }

    public synchronized void startConnect() {
        stopped = false;
        if (client == null) {
            client = new OkHttpClient();
        }
        // The old socket is cancelled first; its later onFailure is ignored because it no longer
        // equals the field.
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = client.newWebSocket(new Request.Builder().url(builder.wsUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                failingSince = 0;
                report("onOpen");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                report(text);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // Inside the listener, webSocket is the manager's field, so failures of replaced
                // sockets and any failure after stopConnect are dropped.
                if (socket != webSocket || stopped) {
                    return;
                }
                report(t.toString());
                reconnect();
            }
        });
    }

    public synchronized void stopConnect() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            // Code 1000 is a normal closure. The field is cleared so that sendMessage returns
            // false until the next connect.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    public boolean sendMessage(String text) {
        return webSocket != null && webSocket.send(text);
    }

    private void reconnect() {
        long now = System.currentTimeMillis();
        if (failingSince == 0) {
            failingSince = now;
        }
        // Retries happen only while the first failure is younger than reconnectMaxTime. With
        // interval 5 and max 60, a retry comes 5 s after each failure until 60 s after the first
        // failure. Max 0 gives no retries, which is how SocketUtil turns reconnecting off.
        if (now - failingSince < builder.reconnectMaxTime * 1000L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        startConnect();
                    }
                }
            }, builder.reconnectIntervalTime * 1000L);
        }
    }

    private void report(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so text already queued is not delivered once
                // stopped.
                if (listener != null && !stopped) {
                    listener.onMessage(text);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String wsUrl;
        /**
         * Both times are in seconds and default to 0; an interval of 0 retries on the next turn of
         * the main loop.
         */
        private int reconnectIntervalTime;
        private int reconnectMaxTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder reconnectIntervalTime(int seconds) {
            this.reconnectIntervalTime = seconds;
            return this;
        }

        public Builder reconnectMaxTime(int seconds) {
            this.reconnectMaxTime = seconds;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
