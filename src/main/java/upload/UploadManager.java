/*
 * Uploads a local file as the raw POST body to the server's upload endpoint and reports the stored
 * file's address. The shared instance posts every callback through a Handler on the main looper,
 * because OkHttp delivers its results on its own threads. init only reports whether the base URL
 * is set, and upload assumes that it is.
 */
package upload;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

import callback.SimpleInitCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：把本地文件交给服务器保存，回调它的地址；回调都在主线程
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallback {
        void progress(int progress);

        void success(String url);

        void failure();
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * 上传前的准备：服务器地址在启动时已设置
     */
    public void init(SimpleInitCallback callback) {
        // Checked here because upload joins the base URL to the path without checking it.
        if (EasyHttp.getBaseUrl() == null) {
            callback.initFail();
        } else {
            callback.initSucess();
        }
    }

    /**
     * 上传 filePath，服务器按 prefix 与原文件名保存
     */
    public void upload(String prefix, String filePath, UploadCallback callback) {
        File file = new File(filePath);
        // The token comes from shared preferences, or "" when absent. The saved name is prefix
        // plus the file's own name: prefix "avatar/" with /a/b/p.jpg gives "avatar/p.jpg".
        HttpUrl url = HttpUrl.get(EasyHttp.getBaseUrl() + BaseNetWorkAllApi.APP_upload).newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getString(EasyHttp.getContext(), "token", ""))
                .addQueryParameter("name", prefix + file.getName()).build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(file, MediaType.get("application/octet-stream"))).build();
        EasyHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::failure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                String fileUrl = null;
                try {
                    // Any RuntimeException, such as malformed JSON, a non-object root, or a
                    // missing code or data member, leaves fileUrl null, so the upload ends in
                    // failure.
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    if (json.get("code").getAsInt() == 0) {
                        fileUrl = json.get("data").getAsString();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the lambda cannot capture fileUrl, which is
                // reassigned above.
                String result = fileUrl;
                mainHandler.post(() -> {
                    if (result == null) {
                        callback.failure();
                    } else {
                        // Progress is reported only once, as 100, just before success; the upload
                        // gives no intermediate values.
                        callback.progress(100);
                        callback.success(result);
                    }
                });
            }
        });
    }
}
