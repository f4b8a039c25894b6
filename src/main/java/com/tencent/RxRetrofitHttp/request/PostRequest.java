/*
 * Builds one POST request from collected form fields and files, appends the locally stored token
 * and an optional timestamp, and sends it through the shared OkHttp client without blocking. The
 * builder methods only record state; execute reads all of it when called, so they must run before
 * it. Fields alone give a url-encoded form body, while any file turns the whole body into
 * multipart/form-data. OkHttp reports the outcome on a worker thread, and the result is then
 * posted to the main thread as exactly one onSuccess or onError call, unless reading the body
 * itself throws.
 */
package com.tencent.RxRetrofitHttp.request;

import android.os.Handler;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求，结果在主线程回调
 */
public class PostRequest {

    /**
     * One handler on the main looper, shared by every request, moves OkHttp's background callbacks
     * onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    /**
     * Insertion-ordered; a later params call with the same key replaces the earlier value but
     * keeps its position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<HttpParams.FileParam> files = new ArrayList<>();
    /**
     * Defaults to false, so no timeStamp field is sent unless timeStamp(true) is called before
     * execute.
     */
    private boolean timeStamp;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(HttpParams httpParams) {
        // Copies the map's current entries, so fields put into httpParams after this call are not
        // seen; same-named keys overwrite earlier ones.
        params.putAll(httpParams.urlParamsMap);
        files.addAll(httpParams.fileParams);
        return this;
    }

    /** 登录后保存的 token 每个请求都带上（服务器按它识别用户），这里无需再设 */
    public PostRequest accessToken(boolean accessToken) {
        // The argument is ignored; execute adds the token field whether this is passed true or
        // false.
        return this;
    }

    /** 是否带上时间戳 */
    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public void execute(SimpleCallBack<String> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings, so every key is still sent.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Added after the caller's fields, so a caller-supplied "token" key is sent as a second
        // entry. With no stored token the value is "".
        body.add("token", SharedPreferencesUtils.getString(EasyHttp.getContext(), "token", ""));
        if (timeStamp) {
            // Milliseconds since the epoch, taken when execute runs, not when the flag was set.
            body.add("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        String fullUrl = url.startsWith("http") ? url : EasyHttp.getBaseUrl() + url;
        RequestBody requestBody = body.build();
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The cast holds because requestBody was just produced by a FormBody.Builder.
            FormBody form = (FormBody) requestBody;
            for (int i = 0; i < form.size(); i++) {
                // Every form field, token and timeStamp included, becomes a plain part in the same
                // order.
                multipart.addFormDataPart(form.name(i), form.value(i));
            }
            for (HttpParams.FileParam file : files) {
                // Each file gets its own part under its key and file name, typed as generic
                // binary.
                multipart.addFormDataPart(file.key, file.fileName, RequestBody.create(file.file, MediaType.get("application/octet-stream")));
            }
            requestBody = multipart.build();
        }
        Request request = new Request.Builder().url(fullUrl).post(requestBody).build();
        // enqueue returns at once; both methods below run on an OkHttp worker thread, never on the
        // caller's.
        EasyHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, which yields an ApiException with a null message.
                mainHandler.post(() -> callBack.onError(new ApiException(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before close, because a closed body can no longer be
                // read; the lambdas below capture these local copies.
                String text = response.body().string();
                int status = response.code();
                response.close();
                // Only exactly 200 counts as success. A 201 reaches onError as "HTTP 201", and an
                // error response's body text is dropped.
                if (status == 200) {
                    mainHandler.post(() -> callBack.onSuccess(text));
                } else {
                    mainHandler.post(() -> callBack.onError(new ApiException("HTTP " + status)));
                }
            }
        });
    }
}
