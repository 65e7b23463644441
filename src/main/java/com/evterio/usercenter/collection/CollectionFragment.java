/*
 * Shows one kind of the user's collected items as a paged list with its own title bar. The title
 * and type come in through the arguments bundle that newInstance builds and getDataFromBundle
 * reads back. Each requestData call asks the API for one page of that type. The listener
 * registered in init decides how each reply changes the list.
 */
package com.evterio.usercenter.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterio.base.ui.recyclerextension.BaseRecyclerViewFragment;
import com.evterio.usercenter.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CollectionFragment extends BaseRecyclerViewFragment {
    private CollectionAdapter adapter;
    private CollectionApi collectionApi;
    private String titleStr;
    private String type;

    public static Fragment newInstance(String titleStr, String type) {
        CollectionFragment mFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", titleStr);
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void getDataFromBundle() {
        titleStr = getArguments().getString("title");
        type = getArguments().getString("type");
    }

    @Override
    protected boolean init() {
        collectionApi = new CollectionApi();
        // The listener uses the adapter field, which only getAdapter assigns, so a reply must not
        // arrive before getAdapter has run.
        collectionApi.setListener((page, dataList) -> {
            if (null != dataList && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // On page 1 the old items are cleared first, so a refresh does not keep stale
                // rows.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    requestComplete();
                }
                adapter.setData(dataList);
                hasMoreData(dataList.size(), page);
                adapter.notifyDataSetChanged();
            } else {
                // An empty first page clears the list and hides it behind the empty state, while
                // an empty later page reports a count of 0 through hasMoreData.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    requestEmpty();
                    recyclerView.setVisibility(View.GONE);
                } else {
                    hasMoreData(0, page);
                }
            }
        });
        return super.init();
    }

    @Override
    public void requestData(int page) {
        collectionApi.queryCollectionList(page, type);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        adapter = new CollectionAdapter();
        return adapter;
    }


    @Override
    public int getTitleVisible() {
        // The title text comes from titleStr, so getDataFromBundle must have run before this
        // method for the title to show.
        setNavigationOnClickListener(v -> {
            getActivity().finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tv_title = commonTitle.findViewById(R.id.title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(titleStr);
        return View.VISIBLE;
    }
}
