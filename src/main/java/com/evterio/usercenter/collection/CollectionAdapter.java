/*
 * Shows collected items as 56 dp text rows, each showing the JSON object's title field. Every
 * loaded page is kept in one growing list.
 */
package com.evterio.usercenter.collection;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evterio.base.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected items, a row with each one's title.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<JSONObject> data = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in the rows.
     */
    public List<JSONObject> getData() {
        return data;
    }

    /**
     * Appends a page of items.
     */
    public void setData(List<JSONObject> page) {
        // Adds the page after earlier pages instead of replacing them, and sends no change
        // notification.
        data.addAll(page);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DPUtils.dp2px(parent.getContext(), 16);
        row.setPadding(padding, 0, padding, 0);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(parent.getContext(), 56)));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getString("title"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
