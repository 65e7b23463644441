/*
 * Lists picked images as 100 dp square cells and adds one add cell after them while fewer than MAX
 * images are present. Positions below the data size show the bitmap decoded from each item's path.
 * The extra last position is the add cell, and tapping it calls AddMoreListener.onAddButtonClick
 * so the owner can pick more and pass the new list through setData.
 */
package com.evterio.ugc.createugc;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterio.base.utils.DPUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures, and an add cell while fewer than MAX are picked.
 */
public class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MAX = 3;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;
    private final Activity activity;
    private final AddMoreListener listener;
    private List<LocalMedia> data = new ArrayList<>();

    public interface AddMoreListener {
        void onAddButtonClick();
    }

    public UploadImageAdapter(Activity activity, AddMoreListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setData(List<LocalMedia> data) {
        // Keeps the given list itself, and null becomes an empty list that shows only the add
        // cell; no refresh is triggered here.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = DPUtils.dp2px(activity, 100);
        if (viewType == TYPE_IMAGE) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(image) {
            };
        }
        TextView add = new TextView(activity);
        add.setText("+");
        add.setTextSize(32);
        add.setTextColor(Color.DKGRAY);
        add.setBackgroundColor(Color.LTGRAY);
        add.setGravity(Gravity.CENTER);
        add.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // No position is passed, since there is only ever one add cell.
        add.setOnClickListener(v -> listener.onAddButtonClick());
        return new RecyclerView.ViewHolder(add) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            String path = data.get(position).getPath();
            holder.itemView.setTag(path);
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 items give 3 positions, the last being the add cell; 3 or more items give
        // only the images.
        return data.size() < MAX ? data.size() + 1 : data.size();
    }
}
