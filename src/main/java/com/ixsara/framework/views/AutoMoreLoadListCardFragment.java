/*
 * Shows a RecyclerView inside a SwipeRefreshLayout and pages data through the netload hook. It
 * calls netload with page 0 when the activity is created and again on pull-to-refresh, and with
 * the next page number when scrolling stops at the last row. Subclasses start the request in
 * netload and turn a text result into a Message in parsetTextDataMessage. jbparser sends that
 * Message to mhandler, which replaces or extends the shared mlist, notifies the adapter and clears
 * the spinner shortly after.
 */
package com.ixsara.framework.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.adapter.IKABaseRecycAdapter;
import com.ixsara.niuniuapp.R;

import java.util.ArrayList;

public class AutoMoreLoadListCardFragment extends BaseCardFragment {
	public RecyclerView mList;
	public SwipeRefreshLayout mSwipeRefreshWidget;
	public ArrayList mlist = new ArrayList<Object>();
	public IKABaseRecycAdapter mListAdapter = null;
	public LinearLayoutManager llmanager = null;
	public static final int LOADSTATE_INITLOAD = 0;
	public static final int LOADSTATE_REFLASHLOAD = 1;
	public static final int LOADSTATE_MORELOAD = 2;
	 
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Runs after the base class has stored the Bundle, so a subclass reading it here sees the
		// same arguments that onCreate will read.
		setListArguments(args);
	}
	public void setListArguments(Bundle args){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.swipe_refresh_layout, null);
		
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mList = (RecyclerView) view.findViewById(R.id.recyclerview);
		// Runs before the defaults below, so a subclass may assign llmanager or mListAdapter here
		// and they will not be replaced.
		onListCreateView(mList,mSwipeRefreshWidget);
		if (llmanager == null)
			llmanager = new LinearLayoutManager(getActivity());
		// 设置布局管理器
		mList.setLayoutManager(llmanager);
		// 设置ItemAnimator
		mList.setItemAnimator(new DefaultItemAnimator());
		// 设置Adapter
		if (mListAdapter == null)
			mListAdapter = new IKABaseRecycAdapter(getActivity(),mlist);
       
		// The default adapter is built over mlist itself, so the handler's changes to mlist are
		// what the adapter is notified about.
		mList.setAdapter(mListAdapter);
		// 刷新监听器
		mSwipeRefreshWidget.setOnRefreshListener(orl);
		// The listener reads llmanager, which is always set by this point.
		mList.addOnScrollListener(roslistener);
		return view;
	}



	SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 实现网络刷新
			netload(0,LOADSTATE_REFLASHLOAD);
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		netload(0,LOADSTATE_INITLOAD);
		super.onActivityCreated(savedInstanceState);
	}
    /**
     * Page is 0 for the initial and refresh loads, and item count divided by 10 for a more-load;
     * loadstate should come back as the Message what so the handler knows whether to replace or
     * append.
     */
    public void netload(int page,int loadstate){
    	
    }
	public void onListCreateView(RecyclerView recv,SwipeRefreshLayout sfrv){
		
	}
	/**
	 * Posted through mhandler after each result, so the spinner set by a more-load or a pull stays
	 * on until data arrives.
	 */
	private final Runnable mRefreshDone = new Runnable() {
		@Override
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
	RecyclerView.OnScrollListener roslistener = new RecyclerView.OnScrollListener() {
		// Written in onScrolled and read when scrolling goes idle, so it holds the last position
		// seen before the stop.
		int lastVisibleItem=0;
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem + 1 == mListAdapter.getItemCount()) {
				// 开始请求加载下一页数据
				int  dlength = mListAdapter.getItemCount();
				// Pages hold 10 items. A count that is not a non-zero multiple of 10 means the
				// last page was short, so nothing more is requested. For example, 30 items
				// requests page 3; 25 items requests nothing, nor does a bottom reached again
				// while a load still spins.
				if (dlength%10==0&&dlength!=0&&!mSwipeRefreshWidget.isRefreshing()){
					// Turning the spinner on before the request marks a load in flight; the
					// isRefreshing test above then blocks a second request until mRefreshDone
					// runs.
					mSwipeRefreshWidget.setRefreshing(true);
					int page = dlength/10;
					netload(page,LOADSTATE_MORELOAD);
				}
			}

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);// 最后一个可见的ITEM
			//最后一个可见ItemPosition，根据position + 1获得Item总数，比较两者
			lastVisibleItem = llmanager.findLastVisibleItemPosition();

		}
	};
	/**
	 * Default returns null; an override should put the load state in what and an ArrayList of rows
	 * in obj.
	 */
	public Message parsetTextDataMessage(String result, String identify,
											String url, boolean isupdateUI) {
		return null;
	}
	public TextBaseParser jbparser = new TextBaseParser() {

		@Override
		public void parsetTextData(String result, String identify, String url,
								   boolean isupdateUI) {
			// Handing the Message to mhandler moves the list update onto the thread whose Looper
			// the handler was bound to when the fragment was built.
			Message msg = parsetTextDataMessage(result, identify, url, isupdateUI);
			mhandler.sendMessage(msg);
		}
	};
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A wrong obj type throws here, is caught below, and the spinner is still cleared
				// afterwards.
				ArrayList data = (ArrayList) msg.obj;
				// Only the first page, refresh and more-load change mlist. Any other what value
				// only stops the spinner and redraws.
				switch (msg.what) {
					case LOADSTATE_INITLOAD:
					case LOADSTATE_REFLASHLOAD:
						// An empty or null result keeps the old rows rather than clearing the
						// list.
						if (data != null && data.size() > 0) {
							// 清空 再添加
							mlist.clear();
							for (int i = 0; i < data.size(); i++)
								mlist.add(data.get(i));
						}

						break;
					case LOADSTATE_MORELOAD:
						if (data != null && data.size() > 0) {
							for (int i = 0; i < data.size(); i++)
								mlist.add(data.get(i));
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


			// Removing before posting leaves a single pending stop, 100 ms after the latest
			// result.
			mhandler.removeCallbacks(mRefreshDone);
			mhandler.postDelayed(mRefreshDone, 100);
			// Called even when nothing changed, so the view is redrawn after every message.
			mListAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};
}
