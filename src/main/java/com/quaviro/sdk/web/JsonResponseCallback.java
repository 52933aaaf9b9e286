package com.quaviro.sdk.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Result of one server request, parsed from the FormatResponse envelope. Code 0 goes to
 * onSuccess with the parsed data, any other code to onFailure with the server message, and a
 * network, HTTP or parse problem to onError. All three run on the main thread.
 */
public abstract class JsonResponseCallback<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> dataClass;
    private final Type responseType;

    /**
     * "data" is parsed as this class; for String.class the callback gets the data text as is.
     */
    public JsonResponseCallback(Class<T> dataClass) {
        this.dataClass = dataClass;
        this.responseType = null;
    }

    /**
     * The full envelope type, e.g. FormatResponse&lt;List&lt;Vouchers&gt;&gt;, for generic data.
     */
    public JsonResponseCallback(Type responseType) {
        this.dataClass = null;
        this.responseType = responseType;
    }

    public abstract void onSuccess(int code, T data);

    public abstract void onFailure(int code, String msg);

    public abstract void onError(int code, String msg);

    /**
     * Parses a (decrypted) body on the calling thread and returns the matching callback call, to
     * be run on the main thread. A body that does not parse becomes onError(-1, ...).
     */
    @SuppressWarnings("unchecked")
    final Runnable parse(String body) {
        final int code;
        final String msg;
        T data = null;
        try {
            if (responseType != null) {
                FormatResponse<T> response = GSON.fromJson(body, responseType);
                code = response.getCode();
                msg = response.getMsg();
                data = response.getData();
            } else {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                code = json.get("code").getAsInt();
                msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                JsonElement element = json.get("data");
                // Data is only read on success; a failure carries just code and message.
                if (code == 0 && element != null && !element.isJsonNull()) {
                    if (dataClass == String.class) {
                        data = (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
                    } else {
                        data = GSON.fromJson(element, dataClass);
                    }
                }
            }
        } catch (RuntimeException e) {
            final String error = "数据解析错误: " + e.getMessage();
            return new Runnable() {
                @Override
                public void run() {
                    onError(-1, error);
                }
            };
        }
        final T result = data;
        return new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    onSuccess(code, result);
                } else {
                    onFailure(code, msg);
                }
            }
        };
    }
}
