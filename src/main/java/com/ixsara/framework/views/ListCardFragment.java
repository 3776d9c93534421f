/*
 * A card page with a RecyclerView inside a SwipeRefreshLayout that loads no data. The adapter is
 * made without a list, and a pull-to-refresh only schedules the spinner to stop one second later
 * through mHandler and mRefreshDone.
 */
package com.ixsara.framework.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsara.framework.views.adapter.IKABaseRecycAdapter;
import com.ixsara.niuniuapp.R;

public class ListCardFragment  extends BaseCardFragment{
	private RecyclerView mList;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * A single one-entry title set, suited to a pager adapter that shows one page.
	 */
	public static final String[] TITLES = new String[] {
		"1"
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.swipe_refresh_layout, null);
		// 获取RecyclerView
		mList = (RecyclerView) view.findViewById(R.id.recyclerview);
		// 设置布局管理器
		mList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// 设置ItemAnimator
		mList.setItemAnimator(new DefaultItemAnimator());
		// Built without a list; the rows come only from what the adapter itself renders.
		mList.setAdapter(new IKABaseRecycAdapter(getActivity()));
		// 设置SwipeRefreshLayout
		mSwipeRefreshWidget = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		// 刷新监听器
		mSwipeRefreshWidget.setOnRefreshListener(orl);
		return view;
	}

	SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};
	private void refresh() {
		 

		// 这里作为demo上拉只是显示一秒钟刷新
		 
		
		// 以下延时用于Dome演示
		// 延时清除刷新状态
		
		mHandler.removeCallbacks(mRefreshDone);
		// Removing first means repeated pulls leave one pending stop, 1000 ms after the last pull.
		mHandler.postDelayed(mRefreshDone, 1000);
	}
	private Handler mHandler = new Handler();
	private final Runnable mRefreshDone = new Runnable() {
		@Override
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
}
