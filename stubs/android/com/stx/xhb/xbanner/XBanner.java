/*
 * Keeps the models, the caller's adapter and the click listener in fields read at bind time, so
 * setData or loadImage rebinds every page; startAutoPlay cancels a pending turn first, so only one
 * chain of page turns runs.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XBanner library (not served here): a horizontal pager with one image page per
 * model; the caller's adapter fills each page and a tap on a page reaches its click listener. Auto play
 * moves to the next page (after the last, the first) every setAutoPalyTime milliseconds.
 */
public class XBanner extends RecyclerView {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, android.view.View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, android.view.View view, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener clickListener;
    private int autoPlayTime = 5000;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!models.isEmpty()) {
                current = (current + 1) % models.size();
                smoothScrollToPosition(current);
            }
            handler.postDelayed(this, autoPlayTime);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView page = new ImageView(parent.getContext());
                page.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                if (bannerAdapter != null) {
                    bannerAdapter.loadBanner(XBanner.this, models.get(position), holder.itemView, position);
                }
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(XBanner.this, models.get(position), v, position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return models.size();
            }
        });
    }

    /** tips: a caption per page (not shown here) */
    public void setData(List<?> data, List<String> tips) {
        models.clear();
        models.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        getAdapter().notifyDataSetChanged();
    }

    /** (sic: the library's own spelling) */
    public void setAutoPalyTime(int milliseconds) {
        autoPlayTime = milliseconds;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        handler.postDelayed(nextPage, autoPlayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextPage);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }
}
