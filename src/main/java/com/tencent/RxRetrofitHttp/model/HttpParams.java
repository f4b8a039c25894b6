/*
 * Collects text fields and upload files, which PostRequest.params(HttpParams) then copies into its
 * own request state.
 */
package com.tencent.RxRetrofitHttp.model;

import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数集合
 */
public class HttpParams {

    /**
     * Insertion order is kept, so fields are sent in the order they were put; putting an existing
     * key replaces its value without moving it.
     */
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();
    /** 要上传的文件（有文件时请求按 multipart 发出） */
    public final List<FileParam> fileParams = new ArrayList<>();

    /** 一个上传的文件：参数名、文件、文件名 */
    public static class FileParam {
        public final String key;
        public final File file;
        public final String fileName;

        FileParam(String key, File file, String fileName) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
        }
    }

    /**
     * A null value is allowed here; PostRequest later sends it as an empty string.
     */
    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    /** 上传一个文件；同一参数名可多次加入。进度不回调 */
    public void put(String key, File file, String fileName, UIProgressResponseCallBack callBack) {
        // Each call appends one entry with no deduplication, so the same file added twice is
        // uploaded twice.
        fileParams.add(new FileParam(key, file, fileName));
    }
}
