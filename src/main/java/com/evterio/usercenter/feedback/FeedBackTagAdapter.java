/*
 * Shows feedback tags as 32 dp rows whose colors and selected state come from each TagInfoModel's
 * select flag. setDataList swaps in a list and redraws it. A tap only reports the tapped model to
 * the ClickItem and changes no flag, so the listener has to update the models and refresh before
 * the marking moves.
 */
package com.evterio.usercenter.feedback;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.base.utils.DPUtils;
import com.evterio.usercenter.R;
import com.evterio.usercenter.bean.TagInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback tags, the chosen one marked; a tap reports the tag.
 */
public class FeedBackTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private List<TagInfoModel> dataList = new ArrayList<>();
    private ClickItem clickItem;

    public interface ClickItem {
        void onClickItem(TagInfoModel tagInfoModel);
    }

    public FeedBackTagAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDataList(List<TagInfoModel> dataList) {
        // Keeps the list itself, so getDataList later returns the same models.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<TagInfoModel> getDataList() {
        return dataList;
    }

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tag = new TextView(activity);
        tag.setGravity(Gravity.CENTER);
        tag.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(activity, 32)));
        return new RecyclerView.ViewHolder(tag) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagInfoModel model = dataList.get(position);
        TextView tag = (TextView) holder.itemView;
        tag.setText(model.getName());
        // Selected tags get white text on blue and the others dark text on the normal tag color;
        // setSelected also lets drawables that depend on state follow along.
        tag.setSelected(model.isSelect());
        tag.setTextColor(ContextCompat.getColor(activity, model.isSelect() ? R.color.white : R.color.text_dark));
        tag.setBackgroundColor(ContextCompat.getColor(activity, model.isSelect() ? R.color.blue : R.color.tag_normal));
        // Rebound on every bind, so the listener captures the model now at this position and not
        // one from a recycled row; with no ClickItem set, taps do nothing.
        tag.setOnClickListener(v -> {
            if (clickItem != null) {
                clickItem.onClickItem(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
