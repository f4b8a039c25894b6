/*
 * Fluent builder that collects settings into one intent for ImageLookActivity and launches it from
 * the given activity in start. Each setter writes an extra and returns the builder, so calls
 * chain, and a later call to the same setter overwrites the earlier value. Only the URL of each
 * ImageViewInfo is kept, and setDrag and setDeleteEnabled leave the intent unchanged. Unset extras
 * fall back to the activity's defaults: index 0, no tap to close, no indicator and no saving.
 */
package com.torteren.secondmoveliveproject.lookimage;

import android.app.Activity;
import android.content.Intent;

import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动翻页，从指定的一张开始
 */
public class ImageLookBuilder {

    /** 页码指示：Number 为“第几张/共几张” */
    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    private final Intent intent;

    private ImageLookBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ImageLookActivity.class);
    }

    public static ImageLookBuilder from(Activity activity) {
        return new ImageLookBuilder(activity);
    }

    public ImageLookBuilder setData(List<ImageViewInfo> data) {
        // URLs are copied in order, so index i in the preview matches item i of data.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageViewInfo info : data) {
            urls.add(info.getUrl());
        }
        intent.putStringArrayListExtra(ImageLookActivity.EXTRA_URLS, urls);
        return this;
    }

    /** 单击图片关闭 */
    public ImageLookBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(ImageLookActivity.EXTRA_TAP_TO_CLOSE, singleFling);
        return this;
    }

    /** 拖动关闭：本预览不支持，只接受 false */
    public ImageLookBuilder setDrag(boolean drag) {
        return this;
    }

    /** 长按图片可保存 */
    public ImageLookBuilder setSaveEnabled(boolean saveEnabled) {
        intent.putExtra(ImageLookActivity.EXTRA_SAVE, saveEnabled);
        return this;
    }

    /** 在预览中删除：本预览不支持，只接受 false */
    public ImageLookBuilder setDeleteEnabled(boolean deleteEnabled) {
        return this;
    }

    /**
     * Zero-based: 0 opens the first image, which the indicator shows as 1.
     */
    public ImageLookBuilder setCurrentIndex(int index) {
        intent.putExtra(ImageLookActivity.EXTRA_INDEX, index);
        return this;
    }

    public ImageLookBuilder setType(IndicatorType type) {
        // Any type other than Number, including null, hides the indicator.
        intent.putExtra(ImageLookActivity.EXTRA_NUMBER, type == IndicatorType.Number);
        return this;
    }

    /**
     * setData must have been called first, because the activity pages through the URL list extra.
     */
    public void start() {
        activity.startActivity(intent);
    }
}
