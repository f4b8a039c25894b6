package util;

import java.io.File;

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
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
