/*
 * Full-screen pager over the image URLs passed in its intent: a horizontal RecyclerView with a
 * snap helper shows one full-size ImageView per URL, loaded with Glide. It opens at the requested
 * index and keeps an optional "n/total" label in step after each swipe settles. Tap-to-close and
 * long-press saving are switched by boolean extras read from the starting intent. The URL list
 * extra must be present, since the adapter and the label both use its size.
 */
package com.torteren.secondmoveliveproject.lookimage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteren.secondmoveliveproject.dialog.SaveImageDialog;
import com.xttxqq.slpp.R;

import java.util.List;

import util.FileUtil;

/**
 * 全屏看图（ImageLookBuilder 打开）
 */
public class ImageLookActivity extends AppCompatActivity {

    /**
     * Extra keys shared with the builder in the same package; both sides must use the same
     * strings.
     */
    static final String EXTRA_URLS = "urls";
    static final String EXTRA_INDEX = "index";
    static final String EXTRA_TAP_TO_CLOSE = "tapToClose";
    static final String EXTRA_NUMBER = "numberIndicator";
    static final String EXTRA_SAVE = "save";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_look);
        List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        boolean tapToClose = getIntent().getBooleanExtra(EXTRA_TAP_TO_CLOSE, false);
        TextView indicator = findViewById(R.id.tvIndicator);
        indicator.setVisibility(getIntent().getBooleanExtra(EXTRA_NUMBER, false) ? View.VISIBLE : View.GONE);
        RecyclerView images = findViewById(R.id.rvImages);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        images.setLayoutManager(manager);
        // The snap helper makes each fling settle on a single page, which gives the list its pager
        // behaviour.
        new PagerSnapHelper().attachToRecyclerView(images);
        images.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(ImageLookActivity.this).load(urls.get(position)).into((ImageView) holder.itemView);
                // Listeners are set again on every bind because holders are recycled. The position
                // captured here is the one the save action uses.
                holder.itemView.setOnClickListener(v -> {
                    if (tapToClose) {
                        finish();
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    // The save flag is read from the intent at each long press. With it off, the
                    // long press is still consumed but nothing opens.
                    if (getIntent().getBooleanExtra(EXTRA_SAVE, false)) {
                        SaveImageDialog.show(ImageLookActivity.this, () -> FileUtil.saveImage(ImageLookActivity.this, urls.get(position)));
                    }
                    // Returning true consumes the long press, so the same touch is not also
                    // delivered as a click.
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // The scroll listener is added only afterwards and reacts only to scroll-state changes, so
        // the first label is set here directly. For example, index 2 of 5 images shows 3/5.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        images.scrollToPosition(index);
        indicator.setText((index + 1) + "/" + urls.size());
        images.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a fully visible page counts, which after a snap is the settled one. In
                // mid-scroll this can be NO_POSITION, which the check below skips.
                int position = manager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    indicator.setText((position + 1) + "/" + urls.size());
                }
            }
        });
    }
}
