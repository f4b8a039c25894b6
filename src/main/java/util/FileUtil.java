/*
 * Checks for and names local files, and downloads a URL with the shared OkHttp client into the
 * app's external pictures directory. The downloaded file is named after the URL's last path
 * segment, and the result is reported with a toast posted to the main thread.
 */
package util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.EasyHttp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 本地文件
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** 地址或路径中的文件名 */
    public static String fileNameOf(String url) {
        // Returns everything after the last '/': "a/b/c.jpg" gives "c.jpg". With no '/',
        // lastIndexOf is -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 把网络图片存到应用的图片目录，完成后提示
     */
    public static void saveImage(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Toasts are posted through this Handler because OkHttp runs these callbacks off the main
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        EasyHttp.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> ToastUtil2.show("保存失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Files.write(new File(dir, fileNameOf(url)).toPath(), response.body().bytes());
                response.close();
                main.post(() -> ToastUtil2.show("保存成功"));
            }
        });
    }
}
