/*
 * Base RecyclerView adapter that inflates a layout chosen per view type into a BaseViewHolder and
 * hands binding to onBind; the item count follows the size of the caller's list.
 */
package com.torteren.secondmoveliveproject.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局 getLayoutId(itemType) 并在 onBind 中填充；列表由调用方持有
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context context;
    /**
     * Stored as given, not copied, so the caller's changes count only after a notify call. The
     * field is private, so subclasses read items through their own reference to the list.
     */
    private final List<T> list;

    public BaseItemAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getLayoutId(int itemType);

    public abstract void onBind(BaseViewHolder holder, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so viewType is 0 unless a subclass overrides it.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
