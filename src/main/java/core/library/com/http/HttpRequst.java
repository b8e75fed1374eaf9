/*
 * One shared instance, created on the first getInstall, sends every request through a single
 * OkHttpClient. go builds a form body and upload a multipart body, and both end in send. Init must
 * run first, because baseUrl is prefixed to each path. send adds the token and enqueues the call;
 * each outcome goes through deliver, which posts to the main thread. The model type is read from
 * the generic superclass of the callback object.
 */
package core.library.com.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import core.library.com.Utils.Cacher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts form requests to baseUrl + path with the cached JWT, parses the JSON answer with Gson into
 * the callback's type argument and answers on the main thread.
 */
public class HttpRequst {
    private static HttpRequst install;
    private OkHttpClient client = new OkHttpClient();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();
    private String baseUrl = "";

    public static HttpRequst getInstall() {
        if (install == null) {
            install = new HttpRequst();
        }
        return install;
    }

    public void Init(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void go(String url, Map<String, ?> params, HttpResponse<?> response) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Values become text through String.valueOf, so a null value is sent as the word
                // null; a null map sends an empty form.
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(url, body.build(), response);
    }

    public void go(String url, HttpResponse<?> response) {
        go(url, null, response);
    }

    public void upload(String url, String filePath, HttpResponse<?> response) {
        File file = new File(filePath);
        // The file goes into one part named file, with its own name and a binary media type. It is
        // read while the body is written, so an unreadable path ends in onFailure and a null
        // result.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(url, body, response);
    }

    /**
     * Called when a screen closes: idle connections are released, calls still running go on.
     */
    public void ondestory() {
        client.connectionPool().evictAll();
    }

    private void send(String url, RequestBody body, final HttpResponse<?> response) {
        Request.Builder request = new Request.Builder().url(baseUrl + url).post(body);
        Object token = Cacher.get("JWTTOKEN");
        // The cached value is sent as is, with no scheme prefix added, and no header is sent when
        // the value is absent or empty.
        if (token != null && !"".equals(token)) {
            request.header("Authorization", token.toString());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(response, null);
            }

            @Override
            public void onResponse(Call call, Response answer) throws IOException {
                Object data = null;
                try {
                    // The body is parsed whatever the status code. A body that does not fit the
                    // model throws, the trace is printed, and null is delivered.
                    data = gson.fromJson(answer.body().string(), modelType(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(response, data);
            }
        });
    }

    private static Type modelType(HttpResponse<?> response) {
        // The callback must be an anonymous subclass with a concrete argument. For new
        // HttpResponse<HomeModel>() {}, the generic superclass is HttpResponse<HomeModel>, which
        // gives HomeModel.class.
        Type type = response.getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * The cast to HttpResponse<Object> only drops the type argument. data is either null or was
     * parsed as modelType, so it matches the callback's type.
     */
    @SuppressWarnings("unchecked")
    private void deliver(final HttpResponse<?> response, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((HttpResponse<Object>) response).onResponse(data);
            }
        });
    }
}
