package com.quaviro.sdk.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP calls. JSON requests are POSTed to WebServerConfig's server url plus the path
 * and answered through a JsonResponseCallback; requestUrl GETs a full url and hands over the raw
 * body. Every callback runs on the main thread.
 */
public abstract class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /**
     * One client for every call, built on first use: 15 s to connect, read and write.
     */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = DefaultTrustOkHttp.createClient(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS));
        }
        return client;
    }

    /**
     * POSTs the params as JSON to the server path.
     */
    public static void request(Context context, String path, JSONObject params, JsonResponseCallback callback) {
        post(path, params.toString(), false, callback);
    }

    public static void post(Context context, String path, JSONObject params, JsonResponseCallback callback) {
        request(context, path, params, callback);
    }

    /**
     * POSTs a JSON text to the server path. With withSession the current user name and token are
     * added where the text lacks them, for callers that have no Context to build the common params.
     */
    public static void post(String path, String json, boolean withSession, final JsonResponseCallback callback) {
        String body = json;
        if (withSession) {
            try {
                JSONObject params = new JSONObject(json);
                if (!params.has("userName")) {
                    params.put("userName", SessionManager.getInstance().getAccountId());
                }
                if (!params.has("token")) {
                    params.put("token", SessionManager.getInstance().getToken());
                }
                body = params.toString();
            } catch (JSONException e) {
                LogUtil.e("post body is not JSON: " + e.getMessage());
            }
        }
        String url = WebServerConfig.getServerUrl() + path;
        LogUtil.i("http post: " + url);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, -1, networkMessage(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), "服务器错误: " + response.code() + " " + response.message());
                        return;
                    }
                    String text = response.body().string();
                    // An encrypted answer carries "k" and "v" instead of the envelope.
                    JSONObject raw = new JSONObject(text);
                    if (raw.has("k") && raw.has("v")) {
                        text = ResponseDecryptor.decrypt(raw);
                    }
                    MAIN_HANDLER.post(callback.parse(text));
                } catch (IOException e) {
                    deliverError(callback, -1, networkMessage(e));
                } catch (Exception e) {
                    deliverError(callback, -1, "数据解析错误: " + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * GETs the url with the params as its query and hands the raw body to the callback; a non-2xx
     * status or an I/O error goes to onFailure.
     */
    public static void requestUrl(String url, Map<String, String> params, final RawResponseCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(-1, "url错误: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        LogUtil.i("http get: " + url);
        Request request = new Request.Builder().url(builder.build()).get().build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, -1, networkMessage(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postFailure(callback, response.code(), response.message());
                        return;
                    }
                    final String text = response.body().string();
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, -1, networkMessage(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String networkMessage(IOException e) {
        String message = CommonUtil.getNetworkErrorMessage(e);
        return message != null ? message : "网络错误: " + e.getMessage();
    }

    private static void deliverError(final JsonResponseCallback callback, final int code, final String msg) {
        LogUtil.e("http error: " + code + " " + msg);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    private static void postFailure(final RawResponseCallback callback, final int code, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
