/*
 * A sample card with a swipe-to-refresh RecyclerView backed by a new adapter. Pulling down loads
 * nothing and only stops the spinner one second later through a Handler and a Runnable.
 */
package com.ixsara.views;

import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsara.niuniuapp.R;
import com.ixsara.views.adapter.IKABaseRecycAdapter;

public class ListCardFragment extends BaseCardFragment {
	public static final String[] TITLES = new String[] { "1" };
	private RecyclerView mList;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		//inflater and customsample swiperefleshview
		View view = inflater.inflate(R.layout.swipe_refresh_layout, null);
		mList = (RecyclerView) view.findViewById(R.id.recyclerview);
		mList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mList.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built without an item list, unlike the paged fragment, which passes its
		// own list.
		mList.setAdapter(new IKABaseRecycAdapter(getActivity()));
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(orl);
		return view;
	}
	SwipeRefreshLayout.OnRefreshListener orl=new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};
	/**
	 * Removing the pending callback before posting keeps a single timer, so repeated pulls restart
	 * the one-second wait instead of queuing several stops.
	 */
	private void refresh() {
		mHandler.removeCallbacks(mRefreshDone);
		mHandler.postDelayed(mRefreshDone, 1000);
	}
	/**
	 * Handler for the refresh task.
	 */
	private Handler mHandler = new Handler();
	private final Runnable mRefreshDone = new Runnable() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
}
