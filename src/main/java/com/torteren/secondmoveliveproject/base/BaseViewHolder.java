/*
 * Wraps one list item view and looks its children up by id.
 */
package com.torteren.secondmoveliveproject.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目：按 id 取条目中的控件
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Searches the item on every call with no caching; an unknown id gives null, and getTextView
     * or getImageView throw ClassCastException if the id belongs to another kind of view.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return itemView.findViewById(id);
    }
}
